/*
 * Lets the user start a firmware update now or later. Updating now opens UpdatingActivity with
 * IS_IN_UPDATE false, which makes that screen request the download itself, and then closes.
 * Choosing later asks for confirmation and closes only once it is confirmed.
 */
package com.sylarex.smartPartner.activity.device.firmwareUpdate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;

public class UpdateGoReadyActivity extends BaseActivity {
    private Button updateButton;
    private TextView updateLaterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_ready);
        initView();
    }

    @Override
    public void initView() {
        updateButton = (Button)findViewById(R.id.updateBtn);
        updateLaterText = (TextView)findViewById(R.id.updateLaterTv);
        updateButton.setOnClickListener(this);
        updateLaterText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateBtn:
                Intent intent = new Intent(this.context, UpdatingActivity.class);
                // false makes UpdatingActivity arm needDownloadUpdate on resume and send
                // deviceGoUpdate on the next OLD_NEED_UPDATE discovery, instead of returning here.
                intent.putExtra("IS_IN_UPDATE", false);
                this.startActivity(intent);
                this.finish();
                break;
            case R.id.updateLaterTv:
                // Confirming dismisses the dialog and then finishes this screen. Cancelling leaves
                // the screen open.
                AlertDialogUtils.showTipResDialog(
                        this.context,
                        R.string.text_updata_later_tip,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                dialog.dismiss();
                                finish();
                            }
                        },
                        null,
                        true,
                        R.string.text_confirm,
                        R.string.text_cancel
                );
                break;

        }
    }
}
