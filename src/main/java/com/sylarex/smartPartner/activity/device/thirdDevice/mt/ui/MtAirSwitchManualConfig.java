/*
 * Lets the user type an air switch serial, checks it with the server and, if no device in the
 * current home already has it, opens the bind screen. A tap on the add button uppercases the text,
 * arms a 5 s timeout and sends the check. The fromServerMacCheckSNOk or fromServerMacCheckSNFail
 * broadcast cancels that timeout and dismisses the loading dialog. The toolbar's right action
 * swaps this screen for the scan-based setup.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.mtSwitch.MtAirSwitchBindActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.MtAirSwitchScanConfig;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;

import java.util.List;

public class MtAirSwitchManualConfig extends BaseActivity {
    private CommonToolbar toolbar;
    private EditText macEdit;
    private Button addButton;
    /**
     * Posted for 5 s per check. It is created in initView, which must therefore run before any
     * click.
     */
    private TimeoutRunnable checkTimeoutRunnable;

    @Override
    public void initView() {
        toolbar = this.findViewById(R.id.title);
        macEdit = (EditText) this.findViewById(R.id.macEdt);
        addButton = this.findViewById(R.id.addBtn);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // The scan setup replaces this screen instead of stacking on top of it.
                startActivity(new Intent(context, MtAirSwitchScanConfig.class));
                MtAirSwitchManualConfig.this.finish();
            }
        });
        addButton.setOnClickListener(this);

        checkTimeoutRunnable = new TimeoutRunnable(context);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.addBtn) {
            String macStr = macEdit.getText().toString();
            // Only an empty field is rejected. Text containing spaces is sent as typed, after
            // uppercasing.
            if (TextUtils.isEmpty(macStr)) {
                AlertDialogUtils.showTipResDialog(context, R.string.text_mt_air_switch_manaul_hint, new OnDialogBtnClickListenerImp() {
                }, null, false, R.string.text_confirm, R.string.cancel);
                return;
            }
            LoadingDialogUtils.show(context, false);
            handler.postDelayed(checkTimeoutRunnable, 5000);
            // Uppercased here, and the duplicate check later uppercases both sides, so letter case
            // never decides a match.
            Global.soLib.mtHandle.toServerMacCheckSN(macStr.toUpperCase());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_air_switch_manual_config);

        IntentFilter filter = new IntentFilter();
        filter.addAction("fromServerMacCheckSNOk");
        filter.addAction("fromServerMacCheckSNFail");
        // The receiver is registered before initView. A reply can only follow a click, and a click
        // needs the views that initView sets up.
        registerReceiver(filter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "fromServerMacCheckSNOk":
                handler.removeCallbacks(checkTimeoutRunnable);
                LoadingDialogUtils.dismiss();
                Bundle bundle = intent.getExtras();
                String mac = bundle.getString("SN");
                int type = bundle.getInt("type");

                // Walks every device of the current home and compares each mMd5 with the returned
                // serial, ignoring case. A match shows a tip and returns, which leaves this screen
                // open for another entry.
                List<DeviceInfo> list = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
                for (DeviceInfo mInfo : list) {
                    if (TextUtils.equals(mInfo.mMd5.toUpperCase(), mac.toUpperCase())) {
                        AlertDialogUtils.showTipResDialog(context, R.string.text_device_repeat, new OnDialogBtnClickListenerImp() {
                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                        return;
                    }
                }
                // Reached only when no device in the home matched. The server-supplied SN, not the
                // typed text, goes to the bind screen.
                openBindActivity(mac, type);
                break;
            case "fromServerMacCheckSNFail":
                handler.removeCallbacks(checkTimeoutRunnable);
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_add_fail);
                break;

            default:
                break;
        }
    }

    /**
     * The bind screen receives the serial, which is the switch's MAC too (as the wired search hands
     * on), and this screen closes right after launching it.
     */
    private void openBindActivity(String mac, int type) {
            Intent intent = new Intent(context, MtAirSwitchBindActivity.class);
            intent.putExtra("SN", mac);
            intent.putExtra("Mac", mac);
            startActivityForResult(intent, 1001);
            finish();
    }
}
