/*
 * Opens wireless setup. It reads the device type and, on API 23 and later, asks for coarse and
 * fine location when either is missing. The OK button opens MtWirelessConnectDeviceWifiActivity
 * with request 1101 and passes the type on. An OK result coming back from that screen is returned
 * to this screen's own caller. As the next two screens handle 1101 the same way, a success at the
 * end closes all of them in turn.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;

public class MtWirelessConfigReadyActivity extends BaseActivity {
    private Button okButton;
    
    /**
     * Kept as a field because onClick forwards its ordinal to the next screen.
     */
    private AddDevType devType;

    @Override
    public void initView() {
        // A missing "devType" extra maps to ordinal 0; an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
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
        // 1101 is the request code used in onClick, so only the next screen's result is handled
        // here.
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
                Intent intent = new Intent(context, MtWirelessConnectDeviceWifiActivity.class);
                intent.putExtra("devType", devType.ordinal());
                startActivityForResult(intent, 1101);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_wireless_config_ready_layout);
        initView();
        // Runtime permission requests through Activity.requestPermissions exist only from API 23,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together when either is missing, under request
                // code 1, which onRequestPermissionsResult checks.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only grantResults[0], the coarse-location entry, decides whether the dialog is shown.
        if (requestCode == 1) {
            // An interrupted request delivers empty results.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The dialog only informs the user; its listener just calls the parent handler,
                // and the screen stays open.
                AlertDialogUtils.showTipResDialog(context, R.string.text_need_location_perssiom,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int type) {
                                super.onClick(dialog, type);
                            }
                        },
                        null, false, R.string.guide_known, R.string.text_cancel);
            }
        }
    }

}
