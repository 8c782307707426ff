/*
 * Connects over BLE to the device passed in the launching intent, then runs a two-page setup: the
 * Wi-Fi page sends a "link" JSON message and the device-set page sends a "setHome" message. Each
 * outgoing string is split into headed packets kept in configDataList. The first packet is written
 * directly, and the GATT write callback writes each next one in turn. Replies arrive as
 * notification fragments, are joined in receiveBuffer until one ends with "}", and are then
 * handled as JSON. Sending needs the service and characteristic found at SERVICE_DISCOVERED, and
 * delayed handler tasks bound each wait for the device.
 */
package com.sylarex.smartPartner.activity.device.addGuide.mesh;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import cn.wandersnail.ble.Device;
import cn.wandersnail.ble.RequestBuilderFactory;
import cn.wandersnail.ble.RequestType;
import cn.wandersnail.ble.WriteOptions;
import cn.wandersnail.ble.Request;
import cn.wandersnail.ble.WriteRequestBuilder;
import cn.wandersnail.ble.Connection;
import cn.wandersnail.ble.ConnectionState;
import cn.wandersnail.ble.BleManager;
import cn.wandersnail.ble.EventObserver;
import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.poster.ThreadMode;
import cn.wandersnail.commons.poster.Tag;
import cn.wandersnail.commons.util.StringUtils;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.mesh.fragment.BleMeshDeviceSetFragment;
import com.sylarex.smartPartner.activity.device.addGuide.mesh.fragment.BlueMeshWifiSetFragment;
import com.sylarex.smartPartner.adapter.FragmentAdapter;
import com.sylarex.smartPartner.been.BleConfigData;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.android.BluetoothUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BleMeshDeviceConfigActivity extends BaseActivity implements EventObserver, BlueMeshWifiSetFragment.OnWifiConfigListener, BleMeshDeviceSetFragment.OnHomeSetListener {

    private final static String TAG = "BleMeshDeviceConfigAct";

    private CommonViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragments;
    private Device device;
    private Connection gatt;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattService service;
    private BlueMeshWifiSetFragment wifiSetFragment;
    private BleMeshDeviceSetFragment deviceSetFragment;

    /**
     * Posted for 60 s by onStartConfigWifi and for 10 s by onStartHomeSet. It is removed when a
     * link or setHome reply arrives; if it runs, it opens the failure screen.
     */
    Runnable configTimeoutTask = ()-> showConfigFailed();
    /**
     * Posted for 5 s by connectDevice and removed when the CONNECTED state arrives.
     */
    Runnable connectTimeoutTask = ()-> showConnectFailure();

    /**
     * Index into configDataList of the packet being written. Each send resets it, and it is
     * advanced on the thread that delivers BluetoothGattCallback events, hence volatile.
     */
    private volatile int sendIndex = 0;
    private List<BleConfigData> configDataList = new ArrayList<>();
    /**
     * Holds the text of a reply received so far; it is null between messages.
     */
    private String receiveBuffer = null;
    /**
     * Sequence number put in byte 1 of every packet of one message. It goes up once per message
     * and is truncated to a byte, so 256 is sent as 0.
     */
    private int packageSeq = 0;
    /**
     * Name from the device-set page, kept for the local record made when setHome succeeds.
     */
    private String deviceName = "";
    /**
     * md5 from the last link reply, used as the device key in the record inserted after setHome
     * succeeds.
     */
    private String deviceMd5 = "";
    /**
     * True once the ffe1 characteristic has been found. While it is false, onStartConfigWifi
     * offers a reconnect instead of sending.
     */
    private boolean isConnected = false;

    /**
     * Drives the on-screen countdown during Wi-Fi configuration. The failure itself comes from
     * configTimeoutTask, which is posted with the same 60 s.
     */
    private final CountDownTimer configTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            // l is the number of milliseconds left, so 45300 shows "45s" after the message.
            LoadingDialogUtils.setMessage(getResources().getString(R.string.text_ble_mesh_configing) + l / 1000 + "s");
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Runs from connectTimeoutTask when no CONNECTED state arrives within 5 s.
     */
    private void showConnectFailure(){
        if (context != null) {
            ToastUtils.show(context, R.string.text_not_connect_device);
            LoadingDialogUtils.dismiss();
        }
    }

    /**
     * Called with one complete reply. Replies without an act key are ignored. A JSONException from
     * a malformed reply, or from a missing state, md5 or home key, is only logged.
     */
    private void handleJsonResponse(String json) {
        Log.e(TAG, "dataReceiver: jsonStr = " + json);

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.isNull("act")) return;

            String act = jsonObject.getString("act");
            // A link reply with a state ends the Wi-Fi step, so the countdown, loading dialog and
            // timeout are all cleared before the outcome is examined.
            if (TextUtils.equals(act, "link")) {
                if (!jsonObject.isNull("state")) {
                    // let dialog dismiss
                    configTimer.cancel();
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(configTimeoutTask);

                    String state = jsonObject.getString("state");
                    String md5 = jsonObject.getString("md5");
                    boolean isHomeDevice = jsonObject.getBoolean("home");
                    // Stored before state is checked, so a later setHome success can record the
                    // device by this md5.
                    deviceMd5 = md5;

                    if (TextUtils.equals(state, "ok")) {
                        // When home is true, the current home's host list is searched by md5,
                        // ignoring case, only to choose which message to show.
                        if (isHomeDevice) {
                            List<DeviceInfo> hostList = Global.soLib.roomHandle.getHostList(Global.homeInfo.mHomeId);
                            boolean isInThisHome = false;
                            for (DeviceInfo deviceInfo : hostList) {
                                if (TextUtils.equals(md5.toLowerCase(), deviceInfo.mMd5.toLowerCase())) {
                                    isInThisHome = true;
                                    break;
                                }
                            }
                            String message = isInThisHome ? context.getString(R.string.text_config_successed_and_dev_has_already_in_this_home) : context.getString(R.string.text_config_successed_and_dev_has_already_in_other_home);
                            AlertDialogUtils.showTipMessageDialog(context, message, new OnDialogBtnClickListenerImp() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            super.onClick(dialog, which);
                                            dialog.dismiss();
                                            // Confirming closes the connection and finishes this
                                            // screen. The deviceHomeSetOk broadcast makes the scan
                                            // screen finish too.
                                            releaseDevice();
                                            sendBroadcast(new Intent("deviceHomeSetOk"));
                                            finish();
                                        }
                                    }, null, false, R.string.text_confirm,
                                    R.string.text_cancel);
                        } else {
                            // Page 1 is the device-set fragment, whose listener calls
                            // onStartHomeSet.
                            viewPager.setCurrentItem(1);
                        }
                    } else {
                        // Any state other than ok opens the failure screen.
                        startActivity(new Intent(context, BleMeshDeviceConfigFailedActivity.class));
                        finish();
                    }
                }
            } else if (TextUtils.equals(act, "setHome")) {
                if (!jsonObject.isNull("state")) {
                    if (TextUtils.equals(jsonObject.getString("state"), "ok")) {
                        // Room ID saved in preferences under ROOM_ID, or 0 when none is saved.
                        int mRoomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);
                        // Records the device locally under the name from onStartHomeSet and the
                        // md5 from the link reply, so the link reply must have come first.
                        DeviceBaseInfo item = new DeviceBaseInfo(0, deviceName, DeviceMainType.SYLAREX, deviceMd5, SylarexType.THINKER_BLE.ordinal(),
                                0, "", "", "", mRoomId, 0);
                        Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, item);
                        context.sendBroadcast(new Intent("deviceHomeSetOk"));

                        LoadingDialogUtils.dismiss();
                        handler.removeCallbacks(configTimeoutTask);
                        ToastUtils.show(context, R.string.text_operate_success);
                        releaseDevice();
                        sendBroadcast(new Intent("deviceHomeSetOk"));
                        finish();
                    } else {
                        LoadingDialogUtils.dismiss();
                        handler.removeCallbacks(configTimeoutTask);
                        ToastUtils.show(context, R.string.text_operate_fail);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before finishing after success, and again in onDestroy.
     */
    private void releaseDevice(){
        BleManager.getInstance().unregisterObserver(this);
        BleManager.getInstance().releaseConnection(device);
    }

    /**
     * Called before each message so that the device's replies reach onCharacteristicChanged.
     */
    private void setNotify(BluetoothGattService service, BluetoothGattCharacteristic characteristic, boolean enable) {
        new RequestBuilderFactory().createNotificationRequest(service.getUuid(), characteristic.getUuid(), enable).build().execute(gatt);
    }

    /**
     * Writes one packet; service and gatt must already be set. Later packets are not queued here;
     * the write callback in connectDevice chains them.
     */
    private void writeData(byte[] data, BluetoothGattCharacteristic characteristic) {
        Log.d("EasyBLE", "开始写入，长度 = " + data.length);
        WriteRequestBuilder request = new RequestBuilderFactory().createWriteRequest(service.getUuid(), characteristic.getUuid(), data);
        //写入特征值支持WRITE NO RESPONSE时就无需等待响应
        int writeType;
        if (gatt.hasProperty(service.getUuid(), characteristic.getUuid(), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        } else {
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }
        WriteOptions.Builder builder = new WriteOptions.Builder();
        // ATT uses 3 bytes of each MTU. With the 503 MTU requested at discovery a chunk can hold
        // 500 bytes; with the default 23 it holds 20.
        builder.setPacketSize(gatt.getMtu() - 3);
        builder.setDelay(5);
        builder.setRetryCount(10);
        builder.setWaitResponse(true);
        builder.setWriteType(writeType);
        request.setWriteOptions(builder.build());
        request.build().execute(gatt);
    }

    /**
     * Registers this activity for BleManager events, shows the loading dialog and starts the 5 s
     * timeout before connecting. A reconnect from onStartConfigWifi runs the same steps.
     */
    private void connectDevice() {
        BleManager.getInstance().registerObserver(this);

        LoadingDialogUtils.show(context);
        handler.postDelayed(connectTimeoutTask,5000);

        gatt = BleManager.getInstance().connect(device);
        if (gatt != null) {

            // Chains the packets: each successful write advances sendIndex and writes the next
            // packet until the list is done. A write with any other status stops the chain, and
            // configTimeoutTask then ends the wait.
            gatt.setBluetoothGattCallback(new BluetoothGattCallback() {
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    Log.d(TAG, "原始写入数据：" + StringUtils.toHex(characteristic.getValue()));
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        try {
                            // Spaces the packets 200 ms apart; the pause blocks the callback
                            // thread, not the main thread.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendIndex++;
                        if (sendIndex < configDataList.size()) {
                            // The qualified name is needed because the callback's characteristic
                            // parameter hides the field.
                            writeData(configDataList.get(sendIndex).getValues(), BleMeshDeviceConfigActivity.this.characteristic);
                        }
                    }
                }
            });

        }
    }

    /**
     * Runs from configTimeoutTask when no reply has ended the wait.
     */
    private void showConfigFailed() {
        if (context != null) {
            LoadingDialogUtils.dismiss();
            startActivity(new Intent(context, BleMeshDeviceConfigFailedActivity.class));
            finish();
        }
    }

    /**
     * Page order matters: index 0 is the Wi-Fi page, and index 1 is the device-set page that
     * handleJsonResponse switches to.
     */
    @Override
    public void initView() {
        viewPager = (CommonViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<>();

        wifiSetFragment = new BlueMeshWifiSetFragment();
        wifiSetFragment.setWifiConfigListener(this);
        fragments.add(wifiSetFragment);

        deviceSetFragment = new BleMeshDeviceSetFragment();
        deviceSetFragment.setHomeSetListener(this);
        fragments.add(deviceSetFragment);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setScanScroll(false);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Each notification has a 5-byte header followed by text, so value must hold at least 5 bytes.
     * A reply split over two notifications is parsed only after the second one, whose text ends
     * with }.
     */
    @Override
    public void onCharacteristicChanged(Device device, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        Log.i(TAG, "onCharacteristicChanged!");

        // 去掉5字节包头
        byte[] data = new byte[value.length - 5];
        System.arraycopy(value, 5, data, 0, value.length - 5);
        // trim removes leading and trailing characters up to space, zero bytes included, so a
        // fragment padded with zeros still passes the end check.
        String partData = new String(data).trim();
        if (receiveBuffer == null) {
            receiveBuffer = "";
        }

        if (partData.endsWith("}")) {
            receiveBuffer += partData;
            Log.e(TAG, "onCharacteristicChanged: 接收到的完整数据：" + receiveBuffer);
            handleJsonResponse(receiveBuffer);
            receiveBuffer = null;
        } else {
            receiveBuffer += partData;
        }

        Log.i(TAG, "onCharacteristicChanged! 接收到数据 ： " + partData);
    }


    /**
     * Only logs the written payload, with its 5-byte header removed.
     */
    @Override
    public void onCharacteristicWrite(Request e0, byte[] value) {
        byte[] data = new byte[value.length - 5];
        System.arraycopy(value, 5, data, 0, value.length - 5);
        Log.d(TAG, "成功写入：" + new String(data).trim());
    }

    /**
     * Delivered on the main thread; only SERVICE_DISCOVERED and CONNECTED are acted on.
     */
    @Observe
    @cn.wandersnail.commons.poster.RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    public void onConnectionStateChanged(Device device) {
        Log.e(TAG, "onConnectionStateChanged: " + device.getConnectionState().name());
        switch (device.getConnectionState()) {
            case SERVICE_DISCOVERED:
                // Looks for a service whose UUID string contains ffe0 and takes its first
                // characteristic whose UUID string contains ffe1. The outer loop stops at the
                // first service that yields one.
                List<BluetoothGattService> services = gatt.getGatt().getServices();
                for (BluetoothGattService gattService : services) {
                    String uuid = gattService.getUuid().toString();
                    Log.e(TAG, "getReadAndWriteAndMd5Characteristic: serverUuid = " + uuid);
                    // 查找 ffe0 服务中的 ffe1 特征
                    if (uuid.toLowerCase().contains("ffe0")) {
                        service = gattService;
                        List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                        for (BluetoothGattCharacteristic gattCharacteristic : characteristics) {
                            String cUuid = gattCharacteristic.getUuid().toString();
                            Log.e(TAG, " cUuid:" + cUuid);
                            if (cUuid.toLowerCase().contains("ffe1")) {
                                characteristic = gattCharacteristic;
                                break;
                            }
                        }
                        if (characteristic != null) {
                            break;
                        }
                    }
                }

                // Both must be found before onStartConfigWifi will send.
                isConnected = service != null && characteristic != null;
                // Asks for a 503-byte MTU so that writeData can use larger chunks; the callback
                // does nothing.
                BleManager.getInstance()
                        .getConnection(device)
                        .execute(new RequestBuilderFactory()
                                .createMtuRequest(503)
                                .setCallback(new cn.wandersnail.ble.callback.MtuChangeCallback() {
                                })
                                .build());
                break;
            // CONNECTED clears the connect timeout; onStartConfigWifi may send once SERVICE_DISCOVERED
            // has found the ffe1 characteristic.
            case CONNECTED:
                isConnected = false;
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(connectTimeoutTask);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_mesh_device_config);

        // connectDevice uses this device right after the views are set up.
        device = getIntent().getParcelableExtra("device");

        initView();

        connectDevice();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops the connection and observer on every way out of this
        // screen.
        configTimer.cancel();
        releaseDevice();
    }

    /**
     * Only logs whether notification or indication was turned on or off.
     */
    @Observe
    @Override
    public void onNotificationChanged(Request request, boolean enabled) {
        if (request.getType() == RequestType.SET_NOTIFICATION) { //通知
            if (enabled) {
                Log.d(TAG, "通知开启了");
            } else {
                Log.d(TAG, "通知关闭了");
            }
        } else { //Indication
            if (enabled) {
                Log.d(TAG, "Indication开启了");
            } else {
                Log.d(TAG, "Indication关闭了");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the foreground the Wi-Fi step can send only while the device is still
        // connected with its services discovered; otherwise onStartConfigWifi offers to reconnect.
        isConnected = characteristic != null && device != null
                && device.getConnectionState() == ConnectionState.SERVICE_DISCOVERED;
    }

    @Override
    public void onStartConfigWifi(String ssid, String pwd) {
        if (!isConnected) {
            AlertDialogUtils.showTipMessageDialog(context, getResources()
                    .getString(R.string.text_not_connect_device), new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    connectDevice();
                }
            }, null, true, R.string.text_reconnect, R.string.text_cancel);

        } else {

            // Its reply is handled in handleJsonResponse under act "link".
            String data = BluetoothUtils.buildLinkJson(ssid, pwd);

            sendBleConfigDataWithSplit(data);

            // The dialog cannot be cancelled and stays until a link reply arrives or the 60 s
            // timeout fires.
            LoadingDialogUtils.show(context, false);
            handler.postDelayed(configTimeoutTask, 60000);
            configTimer.start();
        }
    }

    /**
     * Page 1 is opened by handleJsonResponse after a successful link reply, which also set
     * deviceMd5. This method does not check isConnected.
     */
    @Override
    public void onStartHomeSet(String name) {
        deviceName = name;
        String json = BluetoothUtils.buildSetHomeJson(name, Global.homeInfo.mHomeId);
        Log.e(TAG, "onClick: json = " + json);
        sendBleConfigDataWithSplit(json);
        LoadingDialogUtils.show(context, false);
        handler.postDelayed(configTimeoutTask, 10000);
    }


    /**
     * Splits a message into packets of at most 51 payload bytes, each with a 5-byte header. It
     * then replaces the old list, turns on notification and writes the first packet. For example,
     * 120 bytes gives packetNum 2 + 1 = 3, with lengths 51, 51 and 18. An empty string gives no
     * packets and get(0) throws, so json must be non-empty.
     */
    public void sendBleConfigDataWithSplit(String json) {
        packageSeq++;

        configDataList.clear();

        // 拆包
        Log.w(TAG, "json: " + json);

        byte[] data = json.getBytes();
        Log.e(TAG, "sendBleConfigDataWithSplit: data.length = " + data.length);
        // Rounds up: 102 bytes gives exactly 2 packets, and 103 bytes gives 3.
        int packetNum = (data.length / 51) + (data.length % 51 == 0 ? 0 : 1);
        for (int packIndx = 0; packIndx < packetNum; packIndx++) {
            int len;
            if (packetNum > 1) {
                // Only the last packet can be shorter; its length is whatever remains after the 51
                // bytes of each earlier packet.
                if (packetNum - 1 == packIndx) {
                    len = data.length - 51 * packIndx;
                } else {
                    len = 51;
                }
            } else {
                len = data.length;
            }

            Log.e(TAG, "sendBleConfigDataWithSplit: len = " + len);

            // 包头：0x55、序号、总包数、包索引、数据长度
            byte[] configSets = new byte[len + 5];
            configSets[0] = (byte) 0x55;
            configSets[1] = (byte) packageSeq;
            configSets[2] = (byte) packetNum;
            configSets[3] = (byte) packIndx;
            // The length fits in a byte because it never exceeds 51.
            configSets[4] = (byte) len;
            System.arraycopy(data, 51 * packIndx, configSets, 5, len);
            BleConfigData bleConfigData = new BleConfigData();
            bleConfigData.setValues(configSets);

            configDataList.add(bleConfigData);
        }

        // Reset before the first write so that the write callback steps through the new list from
        // index 0.
        sendIndex = 0;
        setNotify(service, characteristic, true);
        writeData(configDataList.get(0).getValues(), characteristic);
    }
}
