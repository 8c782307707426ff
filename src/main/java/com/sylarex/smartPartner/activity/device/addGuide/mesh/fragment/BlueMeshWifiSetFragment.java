/*
 * Wi-Fi credential step of the mesh setup. Each onResume reads the connected network's SSID from
 * WifiManager, strips the surrounding quotes, prefills the SSID field and dismisses any loading
 * dialog. On a 5 GHz network it also offers to open the system Wi-Fi settings. Confirm checks that
 * the SSID is non-empty and the password has at least 8 characters, then passes both to the
 * OnWifiConfigListener. The other buttons open the Wi-Fi settings or the permission guide screen.
 */
package com.sylarex.smartPartner.activity.device.addGuide.mesh.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.PermissionGuideActivity;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;

public class BlueMeshWifiSetFragment extends BaseFragment {

    /**
     * May be null; in that case confirm only runs the validation toasts.
     */
    private OnWifiConfigListener wifiConfigListener;
    private EditText pwdEdt;
    private EditText ssidEdt;
    private TextView changeWifiTv;
    private String ssid;
    /**
     * Set to true when the user leaves for Wi-Fi settings from the 5 GHz dialog.
     */
    private boolean hasOpenedSettings;

    /**
     * Rechecking here means that after the user returns from Wi-Fi settings, the field shows the
     * newly joined network and the 5 GHz check runs again.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkWifiState();
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initViews(View contentView) {
        pwdEdt = (EditText) contentView.findViewById(R.id.pwd);
        ssidEdt = (EditText) contentView.findViewById(R.id.current_net);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);
        contentView.findViewById(R.id.can_not_get_wifi).setOnClickListener(this);
        changeWifiTv = (TextView) contentView.findViewById(R.id.change_wifi);
        changeWifiTv.setOnClickListener(this);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.frag_blue_mesh_wifi_set,null);
    }

    public void checkWifiState() {
        WifiManager manager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ssid = manager.getConnectionInfo().getSSID();
        // The system reports the SSID wrapped in quotes
        if (ssid.substring(0, 1).equals("\"")
                && ssid.substring(ssid.length() - 1, ssid.length()).equals("\"")) {
            // Example: the reported "\"Home\"" becomes "Home", while an unquoted name is kept as
            // is.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        ssidEdt.setText(ssid);
        ssidEdt.setSelection(ssid.length());
        LoadingDialogUtils.dismiss();

        // The dialog's positive button opens Wi-Fi settings and its cancel button does nothing, so
        // the user can still continue on the 5 GHz network.
        if(NetWortUtil.is5GWifi(manager)) {
            AlertDialogUtils.showMessageDialog(mActivity, mActivity.getString(R.string.text_5g_net_title), mActivity.getString(R.string.text_5g_net_tip), new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    super.onClick(dialogInterface, i);
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    hasOpenedSettings = true;
                }
            }, null, true, R.string.text_go_setting, R.string.cancel);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_wifi:
                // This action string is the value of Settings.ACTION_WIFI_SETTINGS, so both paths
                // open the same screen.
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
                break;
            case R.id.confirm:
                // This local ssid shadows the field, so what is sent is the trimmed text the user
                // may have edited, not the detected SSID.
                String ssid = ssidEdt.getText().toString().trim();
                String pwd = pwdEdt.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    ToastUtils.show(mActivity, R.string.text_wifi_ssid_blank);
                } else if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
                    ToastUtils.show(mActivity, R.string.text_wifi_passwd_tooshort);
                } else if (wifiConfigListener != null) {
                    wifiConfigListener.onStartConfigWifi(ssid, pwd);
                }
                break;
            case R.id.can_not_get_wifi:
                startActivity(new Intent(mActivity, PermissionGuideActivity.class));
                break;
            default:
                break;
        }
    }

    public void setWifiConfigListener(OnWifiConfigListener wifiConfigListener) {
        this.wifiConfigListener = wifiConfigListener;
    }

    public interface OnWifiConfigListener {
        void onStartConfigWifi(String ssid, String pwd);
    }
}
