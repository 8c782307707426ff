/*
 * Checks whether the phone is currently joined to the device's own Wi-Fi, recognised as an SSID
 * containing "TOSEE_" in any letter case, and shows the result through the state image and text.
 * refreshLinkState runs from loadData, from onResume once location checks pass, after the location
 * permission is granted, and on every connectivity broadcast. The next button stays enabled: when
 * linked it moves to DoorBellWiFiInfoSetFrg with the camera flag, and otherwise it opens the
 * system Wi-Fi settings so the user can join that network.
 */
package com.ixretro.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.start.CrashApplication;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

public class DoorBellConnect2HostWiFiFrg extends BaseFragment {


    private ImageView linkStateImage;
    private TextView linkStateText;
    private Button nextButton;
    private boolean isLinked = false;
    private boolean isToSeeCamera = false;
    private boolean isPermissionRequested = false;

    private WifiStateReceiver wifiStateReceiver;

    /**
     * Returns false when WifiManager or the connection info is null. getSSID normally wraps the
     * name in quotes, which the contains check tolerates, e.g. "\"TOSEE_1234\"" lowercased still
     * contains "tosee_".
     */
    private boolean isConnectedToTosee() {
        boolean toseeConnected = false;
        WifiManager wifiManager = (WifiManager) CrashApplication.instance.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                String wifiName = wifiInfo.getSSID();
                if (wifiName.toLowerCase().contains("TOSEE_".toLowerCase())) {
                    toseeConnected = true;
                }
            }
        }
        return toseeConnected;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 matches the location permission request made in onResume.
        if (requestCode == 1) {
            // Only the first result is read, which is the coarse location entry because of the
            // order in the request. A denial shows a toast and leaves the displayed state as it
            // was.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(mActivity, R.string.text_need_location_perssiom);
            } else {
                refreshLinkState();
            }
        }
    }

    @Override
    public void loadData() {

        refreshLinkState();
    }

    @Override
    public void onResume() {
        // The receiver is registered each time onResume runs and unregistered in onDestroyView; the two calls must
        // stay paired.
        if (wifiStateReceiver == null) {
            wifiStateReceiver = new WifiStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(wifiStateReceiver, intentFilter);

        // On Android 6 and later, the state is refreshed here only when GPS is on and both
        // location permissions are held. Otherwise a settings dialog or permission request runs
        // instead, and the refresh comes later from onRequestPermissionsResult or a later
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The dialog's confirm button opens the location settings screen; coming back
                // resumes the fragment, so onResume checks the GPS state again.
                AlertDialogUtils.showTipResDialog(mActivity, R.string.text_need_gps_server, new OnDialogBtnClickListenerImp() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }

                }, null, true, R.string.text_go_setting, R.string.text_cancel);
            } else {
                int access0 = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
                int access1 = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (access0 != PackageManager.PERMISSION_GRANTED || access1 != PackageManager.PERMISSION_GRANTED) {
                    // The flag limits the prompt to once per fragment instance; without it, each
                    // resume after the system permission dialog closes would ask again.
                    if (!isPermissionRequested) {
                        isPermissionRequested = true;
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }
                } else {
                    refreshLinkState();
                }
            }
        } else {
            refreshLinkState();
        }
        super.onResume();
    }

    @Override
    protected void initViews(View view) {
        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        linkStateImage = (ImageView) view.findViewById(R.id.link_state);
        linkStateText = (TextView) view.findViewById(R.id.link_state_tv);
        isToSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA", false);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_two, null);
    }

    /**
     * Both branches enable the button, and only the linked branch also sets the next label.
     * isLinked is what onClick uses to choose between moving on and opening the Wi-Fi settings.
     */
    public void refreshLinkState() {
        Log.e("DoorBellAddGuideStepTwo", "refreshLinkStateVeiw: " + isConnectedToTosee());
        if (DoorBellConnect2HostWiFiFrg.this.isConnectedToTosee()) {
            nextButton.setEnabled(true);
            nextButton.setText(R.string.text_next);
            linkStateImage.setSelected(true);
            linkStateText.setText(R.string.text_connect_device);
            isLinked = true;
        } else {
            nextButton.setEnabled(true);
            linkStateImage.setSelected(false);
            linkStateText.setText(R.string.text_not_connect_device);
            isLinked = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onResume.
        getActivity().unregisterReceiver(wifiStateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                if (isLinked) {
                    Fragment keepStepFragment = new DoorBellWiFiInfoSetFrg();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_TOSEE_CAMERA", isToSeeCamera);
                    keepStepFragment.setArguments(bundle);
                    replaceFragment(keepStepFragment);
                } else {
                    // Returning from the Wi-Fi settings resumes this fragment, and the
                    // connectivity broadcast then refreshes the state.
                    Intent intent01 = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent01);
                }
                break;
        }

    }


    /**
     * Registered for CONNECTIVITY_ACTION, so the link state follows network changes while the
     * screen is showing.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("DoorBellAddGuideStepTwo", "网络状态发生变化");
            refreshLinkState();
        }
    }


}
