/*
 * Compares a home's template slave devices with scanned BLE slave devices, and sends configuration
 * text to a BLE device in chunks. onCreate fetches template data over HTTP and connects to the
 * Device passed in the intent. When services are discovered, it keeps the service and write
 * characteristic whose UUID strings contain the checked fragments, then requests a larger MTU.
 * sendBleConfigDataWithSplit splits a message into headed chunks and writes the first one; the
 * GATT write callback set in connectDevice writes each following chunk, and both share
 * configChunks and sentChunkIndex. Incoming notifications lose a 5-byte header and are joined in
 * receivedBuffer until a piece ends with "}".
 */
package com.sylarex.smartPartner.activity.hotel.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.wandersnail.ble.Device;
import cn.wandersnail.ble.RequestBuilderFactory;
import cn.wandersnail.ble.RequestType;
import cn.wandersnail.ble.WriteOptions;
import cn.wandersnail.ble.Request;
import cn.wandersnail.ble.WriteRequestBuilder;
import cn.wandersnail.ble.Connection;
import cn.wandersnail.ble.BleManager;
import cn.wandersnail.ble.EventObserver;
import cn.wandersnail.commons.poster.ThreadMode;
import cn.wandersnail.commons.poster.Tag;
import cn.wandersnail.commons.util.StringUtils;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.scan.main.CaptureActivity;
import com.sylarex.smartPartner.activity.hotel.ble.adapter.TemplateDeviceAdapter;
import com.sylarex.smartPartner.activity.hotel.ble.adapter.UnmatchedDeviceAdapter;
import com.sylarex.smartPartner.activity.hotel.ble.bean.BleSlaveDevice;
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateData;
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateDevice;
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateMacro;
import com.sylarex.smartPartner.been.BleConfigData;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ScanType;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class BleConfigurableActivity2 extends BaseActivity implements EventObserver {
    private SwipeRefreshLayout refreshLayout;
    private Button checkMacroListButton;
    private Button syncMacroListButton;
    private RecyclerView deviceRecyclerView, unmatchedRecyclerView;
    private TemplateDeviceAdapter templateDeviceAdapter;
    private UnmatchedDeviceAdapter unmatchedDeviceAdapter;

    private TemplateData templateData;
    /**
     * Parcelable extra "Device" from the launching intent, used by connectDevice and released in
     * releaseBleListeners.
     */
    private Device device;

    private Connection bleConnection;
    /**
     * gattService and writeCharacteristic are set when the state reaches SERVICE_DISCOVERED and
     * stay null until then; writing and notification setup both need them.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattService gattService;


    /**
     * A fetch that parses refills macros and templateDevices; refreshDeviceLists derives the
     * matched and unmatched lists from templateDevices and scannedDevices.
     */
    private List<TemplateMacro> macros = new ArrayList<>();
    private List<TemplateDevice> templateDevices = new ArrayList<>();
    private List<BleSlaveDevice> scannedDevices = new ArrayList<>();
    private List<BleSlaveDevice> matchedDevices = new ArrayList<>();
    private List<BleSlaveDevice> unmatchedDevices = new ArrayList<>();

    /**
     * Matches on sub_id and gives matchedDevices exactly one entry per template device, in
     * template order. An entry takes the scanned MAC with need_update false when a scanned device
     * shares its sub_id, and an empty MAC with need_update true otherwise. unmatchedDevices gets
     * each scanned device whose sub_id matches no template. Example: templates 1 and 2 with scans
     * 2 and 7 give matched 1 (needs update) and 2 (with MAC), and unmatched 7.
     */
    private void refreshDeviceLists() {
        matchedDevices.clear();
        for (TemplateDevice templateItem : templateDevices) {
            BleSlaveDevice bleSlaveDevice = new BleSlaveDevice();
            boolean bNeedUpdate = true;

            for (BleSlaveDevice scanItem : scannedDevices) {
                if (scanItem.getSub_id() == templateItem.getSub_id()) {
                    // 查找到同ID的设备
                    bleSlaveDevice.setMain_type(templateItem.getMain_type());
                    bleSlaveDevice.setSub_id(templateItem.getSub_id());
                    bleSlaveDevice.setSub_type(templateItem.getSub_type());
                    bleSlaveDevice.setName(templateItem.getName());
                    bleSlaveDevice.setNotes(templateItem.getNotes());
                    bleSlaveDevice.setMac(scanItem.getMac());
                    bleSlaveDevice.setNeed_update(false);
                    matchedDevices.add(bleSlaveDevice);
                    bNeedUpdate = false;
                    // Only the first scanned device with this sub_id supplies the MAC.
                    break;
                }
            }

            if (bNeedUpdate) {
                // 未查找到对应模版设备
                bleSlaveDevice.setMain_type(templateItem.getMain_type());
                bleSlaveDevice.setSub_id(templateItem.getSub_id());
                bleSlaveDevice.setSub_type(templateItem.getSub_type());
                bleSlaveDevice.setName(templateItem.getName());
                bleSlaveDevice.setNotes(templateItem.getNotes());
                bleSlaveDevice.setMac("");
                bleSlaveDevice.setNeed_update(true);
                matchedDevices.add(bleSlaveDevice);
            }
        }

        templateDeviceAdapter.setDevices(matchedDevices);


        unmatchedDevices.clear();
        for (BleSlaveDevice scanItem : scannedDevices) {
            boolean bFindSame = false;

            for (TemplateDevice templateItem : templateDevices) {
                if (scanItem.getSub_id() == templateItem.getSub_id()) {
                    // 查找到同ID的设备
                    bFindSame = true;
                    break;
                }
            }

            if (!bFindSame) {
                // 未查找到对应模版设备
                unmatchedDevices.add(scanItem);
            }
        }

        unmatchedDeviceAdapter.setDevices(unmatchedDevices);
    }


    /**
     * connectDevice posts this task and reaching CONNECTED removes it, so the tip shows only if no
     * connection is made within 5 seconds.
     */
    Runnable connectTimeoutTask = () -> showConnectTimeoutTip();

    private void connectDevice() {
        BleManager.getInstance().registerObserver(this);
        LoadingDialogUtils.show(context);
        handler.postDelayed(connectTimeoutTask, 5000);
        bleConnection = BleManager.getInstance().connect(device);
        if (bleConnection != null) {
            // This callback drives the chunked send. After each successful write it pauses 200 ms,
            // advances sentChunkIndex and writes the next chunk, until every entry of configChunks
            // is sent. A write that does not succeed advances nothing and writes nothing further.
            bleConnection.setBluetoothGattCallback(new BluetoothGattCallback() {
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    Log.d("BleConfigurableActivity", "原始写入数据：" + StringUtils.toHex(characteristic.getValue()));
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // sendBleConfigDataWithSplit writes chunk 0 itself with the index at 0, so
                        // the first increment here points at chunk 1.
                        sentChunkIndex++;
                        if (sentChunkIndex < configChunks.size()) {
                            writeChunk(configChunks.get(sentChunkIndex).getValues(), writeCharacteristic);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called from onCreate and on every pull-to-refresh. A response that parses replaces
     * templateDevices and macros rather than appending to them.
     */
    private void fetchTemplateData() {
        LoadingDialogUtils.show(this);
        String url = "https://api.example/open/getHomeDefaultData.php?home_id=" + Global.homeInfo.mHomeId;

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(OkHttpUtil.address(url));
        okhttp3.Request request = builder.build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set here, at 10 seconds; the other timeouts keep the OkHttp
        // defaults.
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = clientBuilder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                TemplateData data = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // A body that is not valid JSON leaves data null, which the UI step below
                        // reports as a failed fetch.
                        data = new Gson().fromJson(response.body().string(), TemplateData.class);
                    } catch (JsonParseException e) {
                        Log.e("BleConfigurableActivity2", "onResponse: " + e);
                    }
                }
                // OkHttp calls back on a background thread; the views and lists belong to the main
                // thread.
                final TemplateData parsed = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.dismiss();
                        // Both the success and failure paths stop the swipe spinner, so a
                        // pull-to-refresh does not stay spinning.
                        refreshLayout.setRefreshing(false);
                        ToastUtils.show(context, parsed != null ? "获取配置数据成功" : "获取配置数据失败");
                        if (parsed != null) {
                            templateData = parsed;

                            templateDevices.clear();
                            // Only entries whose main_type is "slave" become templateDevices;
                            // other types take no part in matching.
                            for (TemplateDevice item : templateData.getDevice_list()) {
                                if ("slave".equals(item.getMain_type())) {
                                    templateDevices.add(item);
                                }
                            }
                            refreshDeviceLists();

                            macros.clear();
                            macros.addAll(templateData.getMacro_list());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.dismiss();
                        refreshLayout.setRefreshing(false);
                        ToastUtils.show(context, "获取配置数据失败");
                    }
                });
            }
        });
    }


    /**
     * Runs on the handler 5 seconds after connectDevice unless CONNECTED removed it first, and
     * closes the loading dialog that connectDevice opened.
     */
    private void showConnectTimeoutTip() {
        if (context != null) {
            ToastUtils.show(context, R.string.text_not_connect_device);
            LoadingDialogUtils.dismiss();
        }
    }

    private void handleReceivedJson(String jsonStr) {
        Log.e("BleConfigurableActivity", "dataReceiver: jsonStr = " + jsonStr);
    }

    /**
     * 退出页面时，释放蓝牙
     */
    private void releaseBleListeners() {
        // The observer is removed before the connection is released, so this activity stops
        // receiving its events.
        BleManager.getInstance().unregisterObserver(this);
        BleManager.getInstance().releaseConnection(device);
    }

    /**
     * volatile because the GATT write callback advances it and sendBleConfigDataWithSplit resets
     * it.
     */
    private volatile int sentChunkIndex = 0;

    /**
     * 设置特征值的通知
     *
     * @param notify true 开启通知
     */
    private void enableNotification(BluetoothGattService gattService, BluetoothGattCharacteristic cUuid, boolean notify) {
        // Runs on bleConnection with the discovered service's UUID, so it only works after
        // SERVICE_DISCOVERED.
        new RequestBuilderFactory().createNotificationRequest(gattService.getUuid(), cUuid.getUuid(), notify).build().execute(bleConnection);
    }

    private void writeChunk(byte[] writeStrBytes, BluetoothGattCharacteristic charaUuid) {
        Log.d("EasyBLE", "开始写入，长度 = " + writeStrBytes.length);
        WriteRequestBuilder request = new RequestBuilderFactory().createWriteRequest(gattService.getUuid(), charaUuid.getUuid(), writeStrBytes);
        // Writes without response when the characteristic supports it, and otherwise with the
        // default acknowledged write type.
        int type = bleConnection.hasProperty(gattService.getUuid(), charaUuid.getUuid(), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        WriteOptions.Builder builder = new WriteOptions.Builder();
        // Packet size is the current MTU minus the 3-byte ATT header, so after the MTU request
        // larger packets fit. Chunks from sendBleConfigDataWithSplit are at most 56 bytes.
        builder.setPacketSize(bleConnection.getMtu() - 3);
        builder.setDelay(5);
        builder.setRetryCount(10);
        builder.setWaitResponse(true);
        builder.setWriteType(type);
        request.setWriteOptions(builder.build());
        request.build().execute(bleConnection);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTemplateData();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.foreground);

        checkMacroListButton = findViewById(R.id.check_macro_list);
        syncMacroListButton = findViewById(R.id.sync_macro_list);
        checkMacroListButton.setOnClickListener(this);
        syncMacroListButton.setOnClickListener(this);

        deviceRecyclerView = findViewById(R.id.recyclerView);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        templateDeviceAdapter = new TemplateDeviceAdapter(context, matchedDevices, new TemplateDeviceAdapter.OnDeviceActionListener() {
            @Override
            public void onItemClick(BleSlaveDevice device) {

            }

            @Override
            public void onMacScanRequest(BleSlaveDevice device) {
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                // The scanner is told what to scan by the ordinal of ScanType.MAC, and its result
                // comes back under request code 2101.
                intent.putExtra("SCAN_TYPE", ScanType.MAC.ordinal());
                startActivityForResult(intent, 2101);
            }
        });
        deviceRecyclerView.setAdapter(templateDeviceAdapter);

        unmatchedRecyclerView = findViewById(R.id.recyclerView2);
        unmatchedRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        unmatchedDeviceAdapter = new UnmatchedDeviceAdapter(context, unmatchedDevices, new UnmatchedDeviceAdapter.OnDeviceSelectListener() {
            @Override
            public void onDeviceSelected(BleSlaveDevice device) {

            }
        });
        unmatchedRecyclerView.setAdapter(unmatchedDeviceAdapter);
    }

    @Override
    public void onCharacteristicChanged(Device device, UUID uuid, UUID uuid1, byte[] data) {
        Log.i("BleConfigurableActivity", "onCharacteristicChanged!");

        // The first 5 bytes are skipped as a header, the same length as the header on outgoing
        // chunks; only the rest is read as text.
        byte[] receivedBytes = new byte[data.length - 5];
        System.arraycopy(data, 5, receivedBytes, 0, data.length - 5);
        String receivedStr = new String(receivedBytes);
        receivedStr = receivedStr.trim();

        if (null == receivedBuffer) {
            receivedBuffer = "";
        }

        // A piece ending in "}" completes a message. Example: pieces {"a": and 1} join into
        // {"a":1}, which is handed on, and the buffer returns to null so the next piece starts a
        // new message.
        if (receivedStr.endsWith("}")) {
            receivedBuffer += receivedStr;
            Log.e("BleConfigurableActivity", "onCharacteristicChanged: 接收到的完整数据：" + receivedBuffer);
            handleReceivedJson(receivedBuffer);
            receivedBuffer = null;
        } else {
            receivedBuffer += receivedStr;
        }

        Log.i("BleConfigurableActivity", "onCharacteristicChanged! 接收到数据 ： " + receivedStr);
    }

    @Override
    public void onCharacteristicWrite(Request request, byte[] data) {
        // Skips the same 5-byte header as onCharacteristicChanged; the result is only logged.
        byte[] receivedBytes = new byte[data.length - 5];
        System.arraycopy(data, 5, receivedBytes, 0, data.length - 5);
        String receivedStr = new String(receivedBytes);
        receivedStr = receivedStr.trim();
        Log.d("BleConfigurableActivity", "成功写入：" + receivedStr);
    }

    /**
     * Both buttons read macros, the macro list of the last fetch that parsed; until then it is
     * empty.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.check_macro_list: {
                // Lists the macro count, then for each macro its ID, its name, and the number of
                // its triggers, additional conditions and actions, with a blank line between
                // macros.
                String message = "场景数量：" + macros.size() + "\n";
                for (TemplateMacro item : macros) {
                    message += "ID:" + item.getMacro_id() + "\n" +
                            "名字:" + item.getName() + "\n" +
                            " 启动条件数:" + item.getTriggers().size() + "\n" +
                            "附加条件数:" + item.getAdditionals().size() + "\n" +
                            "动作数:" + item.getActions().size() + "\n\n";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("设备列表");//设置标题
                builder.setMessage(message);//设置提示语
                builder.setPositiveButton("确定", null);
                builder.create().show();
                break;
            }

            case R.id.sync_macro_list: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("同步场景数据");
                builder.setMessage("注意：同步模板数据会覆盖原有场景数据，确定同步模板数据吗？");
                builder.setPositiveButton("同步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        macros.size();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
            }

            default:
                break;
        }

    }


    /**
     * Runs on the main thread through RunOn, and the tag matches it to connection-state events.
     */
    @cn.wandersnail.commons.observer.Observe
    @cn.wandersnail.commons.poster.RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    public void onConnectionStateChanged(Device device) {
        Log.e("BleConfigurableActivity", "onConnectionStateChanged: " + device.getConnectionState().name());
        switch (device.getConnectionState()) {
            case CONNECTED:
                // Reaching CONNECTED closes the loading dialog and cancels the 5-second timeout
                // task.
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(connectTimeoutTask);
                break;
            case SERVICE_DISCOVERED:
                List<BluetoothGattService> services = bleConnection.getGatt().getServices();
                for (BluetoothGattService service : services) {
                    String serverUuid = service.getUuid().toString();
                    Log.e("BleConfigurableActivity", "getReadAndWriteAndMd5Characteristic: serverUuid = " + serverUuid);
                    // gattService is set for each service that matches. The outer loop stops only
                    // once a matching characteristic is found, so gattService ends up as the
                    // service holding writeCharacteristic, or as the last matching service
                    // searched.
                    if (serverUuid.toLowerCase().contains("ffe0")) {
                        gattService = service;
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            String cUuidS = characteristic.getUuid().toString();
                            Log.e("BleConfigurableActivity", " cUuid:" + cUuidS);
                            if (cUuidS.toLowerCase().contains("ffe1")) {
                                writeCharacteristic = characteristic;
                                break;
                            }
                        }

                        if (writeCharacteristic != null) {
                            break;
                        }
                    }
                }

                RequestBuilderFactory factory = new RequestBuilderFactory();
                // 初始化MTU请求
                BleManager.getInstance().getConnection(device).execute(factory.createMtuRequest(512 - 9).setCallback(new cn.wandersnail.ble.callback.MtuChangeCallback() {
                }).build());
                break;
            default:
                break;
        }
    }

    /**
     * null means no incoming message is in progress; onCharacteristicChanged sets it to an empty
     * string when the first piece arrives.
     */
    private String receivedBuffer = null;  // 用于存储接收到的数据
    private int sequenceNumber = 0;        // 初始序列号
    /**
     * Holds the headed chunks of the message being sent. Each sendBleConfigDataWithSplit call
     * rebuilds it, and the GATT write callback reads it in order.
     */
    private List<BleConfigData> configChunks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_ble_configurable_activity);
        // initView must run before fetchTemplateData, because the fetch result uses refreshLayout
        // and both adapters.
        initView();
        device = getIntent().getParcelableExtra("Device");
        fetchTemplateData();
        connectDevice();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBleListeners();
    }

    @cn.wandersnail.commons.observer.Observe
    public void onNotificationChanged(Request request, boolean result) {
        // SET_NOTIFICATION requests are logged as notification changes; any other request type is
        // logged as an indication change.
        if (request.getType() == RequestType.SET_NOTIFICATION) {
            if (result) {
                Log.d("BleConfigurableActivity", "通知开启了");
            } else {
                Log.d("BleConfigurableActivity", "通知关闭了");
            }
        } else {
            if (result) {
                Log.d("BleConfigurableActivity", "Indication开启了");
            } else {
                Log.d("BleConfigurableActivity", "Indication关闭了");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Splits the message into parts of at most 51 payload bytes, each behind a 5-byte header, then
     * starts sending. Example: 120 bytes give totalParts 2 + 1 = 3, with payloads of 51, 51 and
     * 18, so buffers of 56, 56 and 23 bytes; exactly 102 bytes give 2 parts of 51. An empty
     * message yields no chunks, and configChunks.get(0) then throws IndexOutOfBoundsException.
     */
    public void sendBleConfigDataWithSplit(String message) {
        // Goes up once per message, not once per chunk. The (byte) cast keeps only the low 8 bits,
        // so values repeat after 256 messages.
        sequenceNumber++;
        configChunks.clear();

        int maxLen = 51;  // 每个数据包中用户数据的最大长度
        Log.w("BleConfigurableActivity", "json: " + message);
        byte[] data = message.getBytes();
        Log.e("BleConfigurableActivity", "sendBleConfigDataWithSplit: data.length = " + data.length);
        int totalParts = (data.length / maxLen) + (data.length % maxLen == 0 ? 0 : 1);  // 总共的数据包数

        for (int i = 0; i < totalParts; i++) {
            // 计算当前包的实际长度
            int currentLen;
            // With several parts, each part but the last carries 51 bytes and the last carries the
            // remainder.
            if (totalParts > 1) {
                currentLen = (i == (totalParts - 1)) ? (data.length - i * maxLen) : maxLen;
            } else {
                currentLen = data.length;
            }
            Log.e("BleConfigurableActivity", "sendBleConfigDataWithSplit: len = " + currentLen);
            byte[] buffer = new byte[(5 + currentLen)]; // 5是头部长度，currentLen是当前包的实际数据长度

            // 填充数据包内容
            buffer[0] = (byte) 0x55;                // 头标识 0x55
            buffer[1] = (byte) sequenceNumber;      // 自动递增的包序号
            buffer[2] = (byte) totalParts;          // 总共的数据包数量
            buffer[3] = (byte) i;                   // 当前数据包的索引
            buffer[4] = (byte) currentLen;          // 当前数据包中有效数据的长度
            System.arraycopy(data, i * maxLen, buffer, 5, currentLen);  // 将实际数据复制到缓冲区

            BleConfigData bleConfigData = new BleConfigData();
            bleConfigData.setValues(buffer);
            configChunks.add(bleConfigData);
        }
        // Reset before the first write so that the write callback counts on from chunk 0.
        sentChunkIndex = 0;

        // 设置通知（根据需要）
        enableNotification(gattService, writeCharacteristic, true);
        // 循环发送每个部分
        writeChunk(configChunks.get(0).getValues(), writeCharacteristic);
    }

}
