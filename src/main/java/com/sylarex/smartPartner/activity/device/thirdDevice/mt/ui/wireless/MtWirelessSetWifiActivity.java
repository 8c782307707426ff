/*
 * Reads the networks and the switch's address from the intent, shows the networks in a spinner,
 * and on OK sends the chosen SSID and password to the switch through the shared native handle. The
 * switch's reply is the broadcast action handled in onMyReceive. On that reply the page starts
 * MtAirSwitchDiscoverActivity with the same SSID, MAC and password, then finishes with RESULT_OK.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the air switch (extras "Mac", "IP") the home Wi-Fi: one of the networks it found
 * ("SSIDList", comma separated) and its password. When the switch accepts them
 * ("onSetNetworkInfoResp") the search for it on that network starts and this page closes OK.
 */
public class MtWirelessSetWifiActivity extends BaseActivity {
    private Spinner ssidSpinner;
    private EditText passwordEdit;
    private String mac;
    private int ip;
    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_wireless_set_wifi);
        mac = getIntent().getStringExtra("Mac");
        // The IP travels as an int, and 0 is used when the extra is absent.
        ip = getIntent().getIntExtra("IP", 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onSetNetworkInfoResp");
        // Subscribes to the reply action that onMyReceive checks for.
        registerReceiver(filter);
        initView();
    }

    @Override
    public void initView() {
        List<String> ssids = new ArrayList<>();
        String list = getIntent().getStringExtra("SSIDList");
        if (list != null) {
            // Names are trimmed and blanks dropped, so "Home, ,Office," yields ["Home", "Office"].
            // Trailing empties are already removed by split.
            for (String name : list.split(",")) {
                if (!name.trim().isEmpty()) {
                    ssids.add(name.trim());
                }
            }
        }
        ssidSpinner = findViewById(R.id.ssidSpinner);
        ssidSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, ssids));
        passwordEdit = findViewById(R.id.passwordEdit);
        findViewById(R.id.okBtn).setOnClickListener(v -> {
            Object selected = ssidSpinner.getSelectedItem();
            // With an empty list nothing can be selected, and OK does nothing.
            if (selected == null) {
                return;
            }
            // The SSID is kept in a field because the reply handler needs it after the click has
            // returned.
            ssid = selected.toString();
            Global.soLib.mtSwitchHandle.setNetworkInfo(ip, mac, ssid, passwordEdit.getText().toString());
        });
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        if ("onSetNetworkInfoResp".equals(intent.getAction())) {
            Intent discover = new Intent(context, MtAirSwitchDiscoverActivity.class);
            discover.putExtra("SSID", ssid);
            discover.putExtra("Mac", mac);
            // The password is read from the field again when the reply arrives, not taken from the
            // value that was sent.
            discover.putExtra("key", passwordEdit.getText().toString());
            startActivity(discover);
            setResult(RESULT_OK);
            finish();
        }
    }
}
