/*
 * Guides the user to join the phone to the device's own Wi-Fi network before wireless setup goes
 * on. onCreate loads the layout and reads the device type. On API 23 and up it asks for location
 * permission and, once that is granted, checks that location services are on. onResume re-reads
 * the current connection each time the screen comes back to the front. refreshWifiState stores
 * whether the SSID fits the device-type pattern in hostWifiConnected, and the OK button branches
 * on that flag. While unconnected it opens the system Wi-Fi settings; once connected it starts
 * WirelessConnectSetWiFiActivity under request code 1101, and a RESULT_OK from there is passed
 * straight back to this screen's caller.
 */
package com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.start.CrashApplication;
import com.sylarex.smartPartner.utils.android.GpsUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;

public class WirelessConnectLinkHostWiFiActivity extends BaseActivity {

    private ImageView bannerImage;
    private TextView titleText;
    private TextView subtitleText;
    private Button okButton;
    private AddDevType devType;
    /**
     * Written only by refreshWifiState, so it reflects the connection as of the last resume;
     * onClick reads it to choose between the settings screen and the next step.
     */
    private boolean hostWifiConnected = false;

    @Override
    public void initView() {
        // The type arrives as an enum ordinal: a missing extra falls back to the first constant,
        // and an ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        CommonToolbar toolbar = findViewById(R.id.title);
        bannerImage = findViewById(R.id.configImagv);
        titleText = findViewById(R.id.configTv);
        subtitleText = findViewById(R.id.configSubTv);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        setupView();
    }

    /**
     * Restores the not-yet-connected texts, and refreshWifiState calls it again when the
     * connection is lost to undo the connected wording. Types other than the four listed keep the
     * layout's own banner and subtitle.
     */
    private void setupView() {
        titleText.setText(R.string.text_thinker_wireless_config_connect_host_wifi);
        okButton.setText(R.string.text_thinker_config_to_connect_host_wifi);
        switch (devType) {
            case Thinker:
            case ThinkerPro:
            case Thinker485:
                bannerImage.setImageResource(R.drawable.icon_thinker_config_banner);
                subtitleText.setText(R.string.text_thinker_wireless_config_connect_host_wifi_note);
                break;
            case VoicePanel:
                bannerImage.setImageResource(R.drawable.icon_thinker_config_banner);
                subtitleText.setText(R.string.text_voice_panel_wireless_config_connect_host_wifi_note);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the next step closes this screen, handing its data up so
        // the chain unwinds to where setup began; a cancel leaves the user here to retry.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.okBtn) {
            if (hostWifiConnected) {
                Intent intent = new Intent(context, WirelessConnectSetWiFiActivity.class);
                intent.putExtra("devType", devType.ordinal());
                startActivityForResult(intent, 1101);
            } else {
                // The user picks the device network in system settings, and onResume re-checks the
                // connection on return.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_link_to_host_wifi_layout);
        initView();

        // Below API 23 permissions are granted at install, so no runtime request is made; onResume
        // still refreshes the Wi-Fi state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                checkGpsThenProceed();
            } else {
                // The answer comes back in onRequestPermissionsResult under request code 1.
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    /**
     * On newer Android versions the SSID is only readable with location services on, so when they
     * are off the user is offered the location settings screen, started under 1101; otherwise the
     * Wi-Fi state is read at once.
     */
    private void checkGpsThenProceed() {
        boolean isGuideGpsServer = GpsUtil.isLocationEnabled(context);
        if (!isGuideGpsServer) {
            AlertDialogUtils.showTipResDialog(context, R.string.text_need_gps_server, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1101);
                }
            }, null, true, R.string.text_go_setting, R.string.text_cancel);
        } else {
            refreshWifiState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry, coarse location, is checked (0 is PERMISSION_GRANTED); a refusal
        // shows a notice whose buttons take no further action.
        if (requestCode == 1 && grantResults.length > 0) {
            // 申请权限结果
            if (grantResults[0] == 0) {
                checkGpsThenProceed();
            } else {
                AlertDialogUtils.showTipResDialog(context, R.string.text_need_location_perssiom, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);

                    }
                }, null, false, R.string.guide_known, R.string.text_cancel);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, including after the Wi-Fi or location settings
        // screens, so the flag and texts follow the current connection.
        refreshWifiState();
    }

    /**
     * Matches a substring of the lowercased SSID, so quotes and letter case don't matter: a voice
     * panel needs "keyboard" (e.g. "MyKeyBoard1"), other types need "host_" (e.g. "HOST_A1"). A
     * missing WifiManager or connection info counts as not connected.
     */
    private boolean isConnectedToHostWifi() {
        WifiManager wifiManager = (WifiManager) CrashApplication.instance.getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (devType == AddDevType.VoicePanel) {
            return wifiInfo != null && wifiInfo.getSSID().toLowerCase().contains("KeyBoard".toLowerCase());
        } else {
            return wifiInfo != null && wifiInfo.getSSID().toLowerCase().contains("Host_".toLowerCase());
        }
    }

    /**
     * When connected, the flag is set and the texts and button switch to the next-step wording;
     * otherwise the flag is cleared and setupView's texts return.
     */
    public void refreshWifiState() {
        boolean isConnectedToHostWifi = isConnectedToHostWifi();
        if (isConnectedToHostWifi) {
            hostWifiConnected = true;
            titleText.setText(R.string.text_thinker_wireless_config_connected_host_wifi);
            subtitleText.setText(R.string.text_thinker_wireless_config_connected_host_wifi_note);
            okButton.setText(R.string.text_next);
        } else {
            hostWifiConnected = false;
            setupView();
        }
    }
}
