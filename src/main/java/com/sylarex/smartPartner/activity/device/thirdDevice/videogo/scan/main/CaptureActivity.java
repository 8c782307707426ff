/*
 * Takes the typed code from the text field and, depending on the scan type, first starts the
 * matching next page: TUTK bind, EZVIZ serial search, or invitation setup. In every case it then
 * returns the code to the caller as "QR_STR" with RESULT_OK and closes.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.scan.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.camera.TutkCameraBindActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.deviceList.SeriesNumSearchActivity;
import com.sylarex.smartPartner.enumdata.ScanType;
import com.sylarex.thinker.mine.homeManage.invite.InviteInfoSetActivity;

/**
 * Reads a QR code for the flow named by the "SCAN_TYPE" extra (a ScanType ordinal). The phone's
 * camera is not driven here: the code's text is typed in. The text goes back as "QR_STR" with
 * RESULT_OK, and camera and invitation codes open their next page.
 */
public class CaptureActivity extends BaseActivity {
    private ScanType scanType;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);
        // Without the extra the type defaults to ScanType.MAC, which starts no next page.
        int type = getIntent().getIntExtra("SCAN_TYPE", ScanType.MAC.ordinal());
        scanType = ScanType.values()[type];
        initView();
    }

    @Override
    public void initView() {
        codeEdit = findViewById(R.id.codeEdit);
        findViewById(R.id.okBtn).setOnClickListener(v -> onCodeRead(codeEdit.getText().toString().trim()));
    }

    private void onCodeRead(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The next page is started before this activity sets its result, so both the new page and
        // the caller get the code.
        switch (scanType) {
            case TUTK: {
                Intent intent = new Intent(context, TutkCameraBindActivity.class);
                intent.putExtra("QR_STR", code);
                startActivity(intent);
                break;
            }
            case EZ_CAMERA: {
                Intent intent = new Intent(context, SeriesNumSearchActivity.class);
                // Type 0 and "SerialNo" pre-fill SeriesNumSearchActivity's serial field with the
                // scanned code.
                intent.putExtra("type", 0);
                intent.putExtra("SerialNo", code);
                startActivity(intent);
                break;
            }
            case INVITE: {
                Intent intent = new Intent(context, InviteInfoSetActivity.class);
                intent.putExtra("SCAN_RESULT", code);
                startActivity(intent);
                break;
            }
            // Other types only return the code to the caller.
            default:
                break;
        }
        // The result is set for every non-empty code, even when a next page was also started.
        Intent data = new Intent();
        data.putExtra("QR_STR", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
