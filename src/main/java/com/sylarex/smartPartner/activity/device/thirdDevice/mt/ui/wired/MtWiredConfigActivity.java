/*
 * Drives a wired setup screen through discovery broadcasts. Each time the screen resumes with a
 * network connection, it sends a discovery request. The first "onDiscoverMTSResp" reply hands its
 * "Mac" extra to a MacDeviceConnector, and a later "CameraAddOk" closes the screen with RESULT_OK.
 * The OK button only opens the system Wi-Fi settings; coming back from there resumes the screen
 * and resends discovery. onMyReceive sees only the two actions registered in onCreate.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wired;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.sylarex.smartPartner.view.CommonToolbar;

public class MtWiredConfigActivity extends BaseActivity {
    private Button okButton;
    /**
     * Once set, this flag stays true for the life of the screen, so only the first discovery reply
     * starts binding. Replies that follow repeated resumes are ignored.
     */
    private boolean discovered = false;

    /**
     * Reads the "Mac" extra from the reply bundle and passes it, together with this activity, to a
     * new connector.
     */
    private void startMacBinding(Bundle data) {
        new MacDeviceConnector(data.getString("Mac")).connect(this);
    }

    @Override
    public void initView() {
        // The "devType" extra is an enum ordinal; a missing extra defaults to 0, the first
        // constant, and an ordinal outside the enum range throws ArrayIndexOutOfBoundsException.
        AddDevType devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        CommonToolbar title = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        ImageView configImgv = (ImageView) findViewById(R.id.configImagv);
        TextView configTv = (TextView) findViewById(R.id.configTv);
        TextView configSubTv = (TextView) findViewById(R.id.configSubTv);
        okButton = (Button) findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 1101 is passed up to this screen's caller, and the screen then
        // closes.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.okBtn:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_wired_config_ready_layout);

        // Both actions must be registered before replies can arrive, because onMyReceive only
        // dispatches on these two.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onDiscoverMTSResp");
        intentFilter.addAction("CameraAddOk");
        registerReceiver(intentFilter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "onDiscoverMTSResp":
                if (!discovered) {
                    discovered = true;
                    Bundle bundle = intent.getExtras();
                    startMacBinding(bundle);
                }
                break;
            case "CameraAddOk":
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Discovery is sent only while a network is connected; otherwise nothing happens until the
        // user returns from Wi-Fi settings and onResume runs again.
        if (NetWortUtil.isNetworkConnected(context)) {
            Global.soLib.mtSwitchHandle.sendDiscover();
        }
    }

}
