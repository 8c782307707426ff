/*
 * Shows a waiting screen whose status text gains one to three trailing dots each second until the
 * user confirms, and then returns RESULT_OK to the screen that opened it. onCreate builds a
 * runnable that updates the text and posts itself again on the base class handler every second.
 * onDestroy removes that runnable to end the loop.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.view.CommonToolbar;

public class NodeAddressAutoSettingActivity extends BaseActivity {
    private Button okButton;
    private TextView configTextView;
    private int tickCount = 0;
    // Runs every second to animate the trailing dots of the status text.
    private Runnable tickRunnable;

    /**
     * tickCount is incremented before the modulo, so the dot count cycles 1, 2, 3, 0. For example,
     * a tickCount of 3 gives three dots and a tickCount of 4 gives none.
     */
    private void updateLoadingText() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(context.getString(R.string.text_node_auto_setting));
        tickCount++;
        for (int i = 0; i < (tickCount % 4); i++) {
            strBuf.append(".");
        }
        configTextView.setText(strBuf.toString());
    }

    private void scheduleTick() {
        handler.postDelayed(tickRunnable, 1000);
    }

    @Override
    public void initView() {
        CommonToolbar title = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        configTextView = (TextView) findViewById(R.id.configTv);
        okButton = (Button) findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.okBtn:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_switch_node_address_auto_set);
        initView();
        // The runnable is assigned before the first scheduleTick call below, because each run
        // posts the same field again to keep the one-second loop going.
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                updateLoadingText();
                scheduleTick();
            }
        };
        scheduleTick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending callback breaks the self-reposting chain; without this, it would
        // keep setting text on the view of a destroyed screen.
        handler.removeCallbacks(tickRunnable);
    }

}
