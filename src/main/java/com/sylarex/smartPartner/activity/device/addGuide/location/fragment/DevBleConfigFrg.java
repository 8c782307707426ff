/*
 * Wi-Fi step of BLE provisioning: shows the phone's current network and warns when it is 5 GHz,
 * then sends that SSID and the typed password as JSON through the host activity's bleHelper when
 * the user confirms. refreshWifiInfo fills the ssid field that the confirm click reads, and
 * DevBleScanFrg calls it when its handler gets message 3. onResume calls it again after a trip to
 * Wi-Fi settings or the permission guide. A confirm shows a loading dialog and arms a 60-second
 * task that shows a timeout toast unless the view is destroyed first.
 */
package com.sylarex.smartPartner.activity.device.addGuide.location.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.PermissionGuideActivity;
import com.sylarex.smartPartner.activity.device.addGuide.location.BleConfigAty;
import com.sylarex.smartPartner.basePart.barlibaray.StatusBarHelper;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.android.BluetoothUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.sylarex.smartPartner.view.CommonToolbar;

/**
 * 定位版airkiss信息输入
 */

@SuppressLint("ValidFragment")
public class DevBleConfigFrg extends BaseFragment {

    private ImageView wifiIcon;
    private TextView changeWifiText;
    private TextView noWifiText;
    private EditText passwordInput;
    private TextView currentNetText;
    private CommonToolbar toolbar;

    private String ssid;
    private BleConfigAty bleConfigActivity;

    /**
     * This is set whenever the user is sent to Wi-Fi settings or the permission guide. onResume clears
     * it once, so the network is read again only after such a trip.
     */
    private boolean returnFromSettings;
    @Override
    public void onResume() {
        super.onResume();
        Log.e("DevBleConfigFrg", "onResume: ");
        if (returnFromSettings) {
            returnFromSettings = false;
            refreshWifiInfo();
        }
    }

    @Override
    protected void initViews(View view) {
        toolbar = view.findViewById(R.id.title);
        wifiIcon = (ImageView) view.findViewById(R.id.wifiIconImgv);
        noWifiText = (TextView) view.findViewById(R.id.can_not_get_wifi);
        passwordInput = (EditText) view.findViewById(R.id.pwd);
        currentNetText = (TextView) view.findViewById(R.id.current_net);

        view.findViewById(R.id.confirm).setOnClickListener(this);
        changeWifiText = (TextView) view.findViewById(R.id.change_wifi);
        changeWifiText.setOnClickListener(this);
        noWifiText.setOnClickListener(this);
        StatusBarHelper.fitToolbar(mActivity, toolbar);
        // Tint the Wi-Fi icon light gray in dark mode so it stays visible, and clear the tint
        // otherwise.
        if (GatherUtil.isDarkMode(mActivity)) {
            wifiIcon.setColorFilter(Color.LTGRAY);
        }else{
            wifiIcon.clearColorFilter();
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Host must be BleConfigAty; another host activity makes this cast throw
        // ClassCastException. The reference is kept for bleHelper and for system services.
        bleConfigActivity = (BleConfigAty) mActivity;
        View view = inflater.inflate(R.layout.airkiss_frg, null);
        return view;
    }

    public void refreshWifiInfo() {
        WifiManager wifiManager = (WifiManager) bleConfigActivity
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String target = wifiManager.getConnectionInfo().getSSID();
        // Strip one pair of surrounding quotes, so a reported value of "\"Home\"" becomes Home; a
        // value without both quotes is used as is.
        if (target.startsWith("\"") && target.startsWith("\"", target.length() - 1)) {
            ssid = target.substring(1, target.length() - 1);
        } else
            ssid = target;
        currentNetText.setText(ssid);
        // On a 5 GHz network a dialog offers to open Wi-Fi settings; the network is still shown
        // and nothing blocks the confirm button.
        boolean isIs5G = NetWortUtil.is5GWifi(wifiManager);
        if (isIs5G){
            AlertDialogUtils.showMessageDialog(mActivity,
                    mActivity.getString(R.string.text_5g_net_title),
                    mActivity.getString(R.string.text_5g_net_tip),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            // Set after starting settings so that the next onResume reads the
                            // network again.
                            returnFromSettings = true;
                        }

                    }, null, true, R.string.text_go_setting, R.string.cancel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created with no Looper argument, so it posts to the thread that builds the fragment.
     */
    Handler handler = new Handler();
    Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            // Shows the timeout toast and dismisses the loading dialog, but only when the host
            // activity reference has been set.
            if (bleConfigActivity != null) {
                ToastUtils.show(getContext(),
                        R.string.text_net_out_time);
                LoadingDialogUtils.dismiss();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Remove the pending timeout so no toast fires after the view is gone.
        handler.removeCallbacks(timeoutTask);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // ssid is whatever the last refreshWifiInfo stored, and the password is trimmed of
                // outer spaces before being packed with it.
                String info =
                        BluetoothUtils.buildPwdJson(ssid, passwordInput.getText().toString().trim());
                bleConfigActivity.bleHelper.write(info);
                LoadingDialogUtils.show(bleConfigActivity, false);
                // Timeout is 60000 ms, that is 60 seconds after the write; each confirm posts
                // another task.
                handler.postDelayed(timeoutTask, 60000);

                break;
            case R.id.change_wifi:
            case R.id.can_not_get_wifi: {
                // 跳转到系统WiFi设置界面或权限指引界面
                final Intent intent;
                // Both ids share this branch: change_wifi opens system Wi-Fi settings and
                // can_not_get_wifi opens PermissionGuideActivity.
                if(view.getId()==  R.id.change_wifi) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                }else{
                    intent =new Intent(bleConfigActivity, PermissionGuideActivity.class);
                }
                startActivity(intent);
                returnFromSettings = true;
                break;
            }

            default:
                break;
        }
    }
}
