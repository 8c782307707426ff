/*
 * Configures an ESP Wi-Fi device: the screen collects the network name and password, sends them to
 * the device with ESPTouch in a background task, then searches the local network for the device at
 * the IP address ESPTouch returns, using the native guide handle, and acts on whether the device
 * is unbound, bound to this home or bound to another home. The usual order is: location permission
 * and location service check, fillWifiInfo, the OK press, EsptouchTask, the EspConfigDone
 * broadcast, discovery broadcasts, and finally handleDiscoverInfo. The steps share the discovery
 * gate flag, targetIp, intIp, two countdown timers and the static loading dialog.
 */
package com.sylarex.smartPartner.activity.device.addGuide.esp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.PermissionGuideActivity;
import com.sylarex.smartPartner.activity.device.addGuide.HostAdvanceSettingActivity;
import com.sylarex.smartPartner.activity.device.firmwareUpdate.UpdateGoReadyActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.android.GpsUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.sylarex.smartPartner.utils.third.EspWifiHelper;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;

import java.lang.ref.WeakReference;
import java.util.List;

public class EspWiFiInfoSetActivity extends BaseActivity {
    private static final String TAG = "EspWiFiInfoSetActivity";
    private EditText pswEdit;
    private EspWifiHelper wifiHelper;
    private EditText ssidEdit;
    /**
     * Holds the most recent configuration task; startEsptouch cancels it before it creates a
     * replacement, and dismissing the loading dialog cancels it through onConfigDialogDismiss.
     */
    private EsptouchTask esptouchTask;
    private AddDevType addDevType;
    /**
     * Starts true so the first onResume fills in the network name; it is set back to true whenever
     * the user is sent to a settings screen, so the name is read again on return.
     */
    private boolean canGetWifiInfo = true;
    // 为true时忽略发现设备的广播
    private boolean DEFAULE_DISCOVER_STATUS = true;
    /**
     * Counts down 60 seconds while ESPTouch runs and shows the seconds left in the loading dialog,
     * e.g. 42000 ms left shows the text followed by "42S"; finishing does nothing, so only the
     * task result or cancellation ends this phase.
     */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            LoadingDialogUtils.setMessage(getResources().getString(R.string.text_esp_configing)
                    + millisUntilFinished / 1000 + "S");
        }

        public void onFinish() {
        }
    };
    /**
     * Limits the device search that follows a successful ESPTouch to 100 seconds; when it runs
     * out, the timeout dialog is shown.
     */
    private final CountDownTimer smartSearchTimer = new CountDownTimer(100000, 1000) {
        public void onFinish() {
            showConfigResult(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LoadingDialogUtils.setMessage(getResources().getString(R.string.text_dev_searching) + millisUntilFinished / 1000 + "S");
        }
    };
    /**
     * Holds the connected network name after fillWifiInfo, then the typed text after OK is
     * pressed; startEsptouch sends this value.
     */
    private String ssid;
    // 配网设备的ip地址
    private String targetIp;
    /**
     * Opens the discovery gate before it starts a home-wide search, so results from that search
     * reach onMyReceive; finish removes any pending post of it.
     */
    private final Runnable startDiscoverRunnable = new Runnable() {

        @Override
        public void run() {
            DEFAULE_DISCOVER_STATUS = false;
            Log.e(TAG, "run: startDiscoverDevice");
            Global.soLib.guideHandle.startDiscoverDevice(Global.homeInfo.mHomeId); //开始搜索设备
        }
    };
    //设备ip地址(整形)
    private int intIp = 0;

    /**
     * Closes the gate, stops the native search and drops the pending runnable, so no discovery
     * result is handled after the screen starts closing.
     */
    public void finish() {
        super.finish();
        DEFAULE_DISCOVER_STATUS = true;
        Global.soLib.guideHandle.stopDiscoverDevice();//结束搜索设备
        handler.removeCallbacks(startDiscoverRunnable);
    }

    @Override
    public void initView() {
        // The extra must be an ordinal of AddDevType; a missing extra gives the first constant,
        // and an out-of-range value throws.
        int addDevTypeInt = getIntent().getIntExtra("devType", 0);
        addDevType = AddDevType.values()[addDevTypeInt];
        Log.e(TAG, "initView: addDevType = " + addDevType.name());
        ssidEdit = findViewById(R.id.ssidEdt);
        pswEdit = findViewById(R.id.pswEdt);
        ImageView setWifiImgv = findViewById(R.id.setWifiImgv);
        ToggleButton togglePwdBtn = findViewById(R.id.togglePwd);
        Button okBtn = findViewById(R.id.okBtn);
        TextView canNotGetWifi = findViewById(R.id.can_not_get_wifi);
        canNotGetWifi.setOnClickListener(this);
        setWifiImgv.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // 下划线
        ((TextView) canNotGetWifi).getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        ((TextView) canNotGetWifi).getPaint().setAntiAlias(true);

        // Shows the password as plain text when checked and masks it otherwise; in both cases the
        // cursor is placed after the last character.
        togglePwdBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                pswEdit.setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance());
                pswEdit.setSelection(pswEdit.getText().length());
            } else {
                pswEdit
                        .setTransformationMethod(PasswordTransformationMethod.getInstance());
                pswEdit.setSelection(pswEdit.getText().length());
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setWifiImgv:
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                canGetWifiInfo = true;
                break;
            case R.id.can_not_get_wifi:
                startActivity(new Intent(context, PermissionGuideActivity.class));
                canGetWifiInfo = true;
                break;
            case R.id.okBtn:
                // Configuration uses the Wi-Fi name as typed (fillWifiInfo fills in the phone's); an
                // empty name does nothing.
                ssid = ssidEdit.getText().toString();
                if (TextUtils.isEmpty(ssid)) {
                    return;
                }
                // execute runs onPreExecute at once, which shows the loading dialog and starts the
                // 60-second timer.
                startEsptouch();
                LoadingDialogUtils.show(context, true);
                // The listener is a static field of LoadingDialogUtils, so closing the dialog by
                // hand interrupts the running task; onDestroy clears it.
                LoadingDialogUtils.cancelListener = (DialogInterface dialog) -> onConfigDialogDismiss(dialog);
                break;
        }
    }

    // 显示配网超时或失败提示
    private void showConfigResult(boolean b) {
        LoadingDialogUtils.dismiss();
        // Passing true means the device search timed out, so the search timer is stopped; false
        // means ESPTouch itself failed, so the configuration timer is stopped.
        if (b) {
            smartSearchTimer.cancel();
        } else {
            timer.cancel();
        }
        // The dialog is skipped when the activity is already closing, because it cannot be shown
        // then.
        if (context.isFinishing()) {
            return;
        }
        AlertDialogUtils.showMessageDialog(context,
                b ? context.getResources().getString(R.string.text_config_timeout)
                        : context.getResources().getString(R.string.text_config_fail),
                context.getString(R.string.text_socket_reconfig),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esp_wifi_info_set_layout);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // These are the two actions handled in onMyReceive: one for each device found by the
        // native search, and one sent locally by EsptouchTask after configuration succeeds.
        intentFilter.addAction("GuideHandleImp_deviceDiscoverNewResp");
        intentFilter.addAction("EspConfigDone");
        registerReceiver(intentFilter);
        initView();
        // Both location permissions are needed before the Wi-Fi name is read. Below Android M
        // nothing is checked here, and onResume still fills the name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && androidx.core.content.ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                checkGpsAndConfig();
            } else {
                requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        }

    }

    // 检测位置服务
    private void checkGpsAndConfig() {
        // With location services on, the name is filled at once; otherwise the user is offered the
        // location settings screen.
        if (GpsUtil.isLocationEnabled(context)) {
            fillWifiInfo();
        } else {// 未打开位置开关,可能导致定位失败或定位不准，提示用户或做相应处理
            AlertDialogUtils.showTipResDialog(context, R.string.text_need_gps_server,
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Setting canGetWifiInfo lets onResume read the network name again
                            // once the user comes back from the location settings.
                            startActivityForResult(intent, 1101); // 此为设置完成后返回到获取界面
                            canGetWifiInfo = true;
                        }
                    }, null, true, R.string.text_go_setting, R.string.text_cancel);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are stopped so neither updates or closes dialogs after the screen is gone,
        // and the static listener is cleared so it cannot reach this instance.
        timer.cancel();
        smartSearchTimer.cancel();
        LoadingDialogUtils.cancelListener = null;
    }

    @Override
    public void onMyReceive(final Intent intent) {
        Log.e(TAG, "onMyReceive: " + intent.getAction());
        String action = intent.getAction();
        // Configuration succeeded, so discovery results are accepted from now on.
        if (action.equals("EspConfigDone")) {
            DEFAULE_DISCOVER_STATUS = false;
        } else if ("GuideHandleImp_deviceDiscoverNewResp".equals(action)) {
            if (DEFAULE_DISCOVER_STATUS) {
                return;
            }
            //接收到新设备
            DiscoverDeviceInfo discoverDeviceInfo = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");
            // The first device reported after the gate opens fixes targetIp; later results from
            // any other address are ignored.
            if (TextUtils.isEmpty(targetIp)) {
                targetIp = discoverDeviceInfo.getIp();
            }
            if (!TextUtils.equals(discoverDeviceInfo.getIp(), targetIp)) {
                return;
            }
            switch (addDevType) {
                // 侠客
                case ThinkerMini:
                case WiFiSocket:
                case EUWiFiSocket:
                case USWiFiSocket:
                case RelayWiFiSocket:
                case WallWiFiSocket:
                case ColorBulb:
                case LightStrip:
                case SmartPI:
                case GasGuard:
                case DimmerSystem:
                case AcManage:
                case WiFiCurtain:
                case WiFiSwitch:
                case WiFiDoorLock:
                    // Only unbound devices, or devices of this home when reconfiguring, go on to
                    // onDeviceFound. Devices needing an update go to
                    // the update screen with the gate closed. Any other discover type leaves the
                    // search running.
                    if (discoverDeviceInfo.getDiscoverEnum() == DiscoverType.NO_HOME
                            || (discoverDeviceInfo.getDiscoverEnum() == DiscoverType.MY_HOME && Global.isReConfig)) {
                        // The gate closes before anything else, so repeated broadcasts for the
                        // same device cannot schedule onDeviceFound twice. The device is handed on
                        // after a delay of 3000 ms. Types missing from this switch are ignored.
                        DEFAULE_DISCOVER_STATUS = true;
                        Global.soLib.guideHandle.stopDiscoverDevice();//结束搜索设备
                        Log.e(TAG, "找到配对的设备: ip = " + discoverDeviceInfo.getIp());
                        handler.postDelayed(() -> {
                            onDeviceFound(discoverDeviceInfo);
                        }, 3000);
                    } else if (discoverDeviceInfo.getDiscoverEnum() == DiscoverType.OLD_NEED_UPDATE) {
                        // Closing the gate here stops further discovery results from being
                        // handled; the native search itself keeps running until finish.
                        DEFAULE_DISCOVER_STATUS = true;
                        Global.discoverDeviceInfo = discoverDeviceInfo;
                        startActivity(new Intent(context, UpdateGoReadyActivity.class));
                    }
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which is the coarse-location request. A
                // refusal shows a notice, and the screen keeps running without the check.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialogUtils.showTipResDialog(context, R.string.text_need_location_perssiom,
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);

                                }
                            }, null, false, R.string.guide_known, R.string.text_cancel);
                } else {
                    checkGpsAndConfig();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // The flag is cleared before reading, so each settings trip leads to exactly one refresh.
        if (canGetWifiInfo) {
            canGetWifiInfo = false;
            fillWifiInfo();
        }

    }

    // 更新wifi信息
    public void fillWifiInfo() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        ssid = info.getSSID();
        String name1 = info.getBSSID();
        boolean b = info.getHiddenSSID();
        Log.e(TAG, " hidenSsid:" + b + " name1:::::::::::::::::::::::::::" + name1);
        // 去掉wifi名称两端的引号
        if (ssid.startsWith("\"") && ssid.startsWith("\"", ssid.length() - 1)) {
            // The platform returns the name in quotes, e.g. "\"HomeNet\"" becomes HomeNet; a name
            // without both quotes stays as it is.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        ssidEdit.setText(ssid);
        ssidEdit.setSelection(ssid.length());
        // A 5 GHz connection triggers a prompt to switch networks in the Wi-Fi settings; the name
        // stays filled in whatever the answer.
        if (NetWortUtil.is5GWifi(wifiManager))   //判断是否是5Gwifi
        {
            AlertDialogUtils.showMessageDialog(context, context.getString(R.string.text_5g_net_title), context.getString(R.string.text_5g_net_tip),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            canGetWifiInfo = true;
                        }
                    }, null, true, R.string.text_go_setting, R.string.cancel);
        }

    }

    private void onConfigDialogDismiss(DialogInterface dialog) {
        // Nothing needs cancelling if OK was never pressed.
        if (esptouchTask != null) {
            esptouchTask.cancelTask();
        }
    }

    private void onDeviceFound(DiscoverDeviceInfo discoverDeviceInfo) {
        //发现设备并处理
        handleDiscoverInfo(discoverDeviceInfo);
    }

    private void handleDiscoverInfo(DiscoverDeviceInfo discoverDeviceInfo) {
        // The device is stored in Global for the next screens before the switch on its binding
        // state.
        Global.discoverDeviceInfo = discoverDeviceInfo;
        switch (discoverDeviceInfo.mDiscoverEnum) {
            case NO_HOME://没有绑定
                // An unbound device moves on to the host settings screen; this screen reports
                // success and closes right away, so the result of that screen does not come back
                // here.
                startActivityForResult(new Intent(context, HostAdvanceSettingActivity.class), 1101);
                setResult(RESULT_OK);
                finish();
                break;
            case MY_HOME://此家庭已经绑定
                // When reconfiguring, a device already in this home counts as success: the search
                // timer is stopped, and confirming closes the screen with RESULT_OK.
                if (Global.isReConfig) {
                    smartSearchTimer.cancel();
                    AlertDialogUtils.showTipResDialog(context, R.string.text_config_success, new OnDialogBtnClickListenerImp() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                } else {
                    AlertDialogUtils.showTipResDialog(context, R.string.text_binded_by_my_home,
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                }
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                }

                break;
            case OTHER_HOME:
                AlertDialogUtils.showTipResDialog(context, R.string.text_binded_by_others_tips,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                            }
                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    private void startEsptouch() {
        // The typed name and password are combined with the BSSID read by the helper, which is
        // created on first use.
        String apSsid = ssid;
        String apPassword = pswEdit.getText().toString();
        if (wifiHelper == null) {
            wifiHelper = new EspWifiHelper(context);
        }
        String apBssid = wifiHelper.getBssid();
        // A task still running from an earlier press is cancelled, so only one ESPTouch broadcast
        // runs at a time.
        if (esptouchTask != null) {
            esptouchTask.cancelTask();
        }
        esptouchTask = new EsptouchTask(EspWiFiInfoSetActivity.this);
        // The parameters are SSID, BSSID, password, an unread fourth value, and the count of
        // device results to wait for (here "1").
        esptouchTask.execute(apSsid, apBssid, apPassword, "NO", "1");
    }

    private class EsptouchTask extends AsyncTask<String, Void, List<IEsptouchResult>> {

        /**
         * Guards the creation of touchTask on the worker thread.
         */
        private final Object lock = new Object();
        /**
         * Holds the activity weakly, so the pending task does not keep a closed screen alive.
         */
        private final WeakReference<EspWiFiInfoSetActivity> activityRef;
        private IEsptouchTask touchTask;

        /**
         * 主界面的上下文对象
         **/
        EsptouchTask(EspWiFiInfoSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * 取消Esp查找任务
         **/
        void cancelTask() {
            // Marks the task as cancelled, stops the 60-second countdown and closes the loading
            // dialog. The underlying ESPTouch loop is interrupted so that executeForResults
            // returns early.
            cancel(true);
            if (timer != null) {
                timer.cancel();
            }
            LoadingDialogUtils.dismiss(); // 消除加载框
            if (touchTask != null) {
                touchTask.interrupt(); // 中断底层ESP配网循环逻辑
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            // Fields 0–2 and 4 are read here; field 4 is parsed as an int, so a non-numeric value
            // throws.
            synchronized (lock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String taskResultCountStr = params[4];
                taskResultCount = Integer.parseInt(taskResultCountStr);
                Log.e("DEBUG", " apSsid:" + apSsid + " apBssid:" + apBssid);
                touchTask = new com.espressif.iot.esptouch.EsptouchTask(apSsid, apBssid, apPassword, context);
            }
            // Blocks until the requested number of devices answer, the task is interrupted, or the
            // library gives up.
            return touchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            Log.e("onPostExecute", "onPostExecute: ");
            // The first result decides cancellation and success for the whole list.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled
            if (firstResult.isCancelled()) {
                return;
            }
            // the task succeeded
            if (firstResult.isSuc()) {
                // 取设备ip
                int count = 0;
                // only the first maxDisplayCount results are read
                final int maxDisplayCount = 5;
                // At most the first 5 results are read; each one overwrites intIp, so the last
                // address read is the one searched for.
                for (IEsptouchResult resultInList : result) {
                    count++;
                    if (count > maxDisplayCount) {
                        break;
                    }
                    byte[] ipd = resultInList.getInetAddress().getAddress();
                    intIp = ipd[0] & 0xFF | (ipd[1] & 0xFF) << 8 | (ipd[2] & 0xFF) << 16 | (ipd[3] & 0xFF) << 24;
                }

                // No search is started for a screen that is already closing.
                if (context.isFinishing()) {
                    return;
                }
                Log.e("DEBUG", "intIp:" + intIp);
                // The search is aimed at the configured device's address, and the broadcast then
                // opens the discovery gate. The configuring dialog and its timer give way to a new
                // dialog that the user cannot cancel, counted down by the 100-second search timer.
                Global.soLib.guideHandle.startDiscoverDeviceIp(Global.homeInfo.mHomeId, intIp);//指定ip搜索
                Intent done = new Intent("EspConfigDone");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(done);
                LoadingDialogUtils.dismiss();
                timer.cancel();
                LoadingDialogUtils.show(context, false);
                smartSearchTimer.start();
            } else {
                Log.e(TAG, "onPostExecute: ESP配置失败");
                showConfigResult(false);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground.
            EspWiFiInfoSetActivity activity = activityRef.get();
            LoadingDialogUtils.show(activity, false);
            timer.start();
        }
    }
}
