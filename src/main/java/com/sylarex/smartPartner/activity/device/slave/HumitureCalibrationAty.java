/*
 * Lets the user shift the temperature or humidity reading of the current device by whole units and
 * send that offset to the device. initView takes the live reading from getSlaveState or
 * getThinkerTempAndHum, depending on the slaveType extra, then asks the device for its stored
 * offsets. The GetOk broadcast loads those offsets into the fields, and the +/- buttons change
 * them. A second release of the confirm button sends them through sendOffset. A SetOk broadcast
 * packs the shown reading into the result intent, which is returned when the toolbar back arrow is
 * pressed.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.SlaveStateInfo;
import com.gl.TempAndHumInfo;
import com.gl.TempHumInfo;

public class HumitureCalibrationAty extends BaseActivity implements View.OnTouchListener {

    private CommonToolbar toolbar;
    private TextView showText, valueText, unitText;
    private LinearLayout container;
    private Button confirmButton, addButton, subButton;
    /**
     * Counts net +/- presses since the screen opened and only moves the displayed reading. It is
     * kept apart from the device offset held in humOffset.
     */
    private int offsetStep = 0;
    private Boolean dirty = false;
    private boolean isSlave = false;
    private Boolean isHumidity = false;
    /**
     * humOffset holds the offset of the quantity on screen, humidity or temperature, and
     * tempOffset holds the other one, as assigned in the GetOk case. Both are whole units and
     * start at 0 until that reply arrives.
     */
    private int humOffset = 0, tempOffset = 0;
    /**
     * These get extras only after a successful set. Until then, setResult(82) on the back arrow
     * returns an intent without the humidity and values extras.
     */
    private final Bundle resultBundle = new Bundle();
    private final Intent resultIntent = new Intent();
    private TempAndHumInfo thinkerTempHum;
    private SlaveStateInfo slaveState;
    private Float baseValue = 0f;
    private SwipeRefreshLayout refreshLayout;

    /**
     * In both branches the first argument is the value read from mTempOffset and the second the
     * one read from mHumOffset, which reverses the swap made in onMyReceive. The device answers
     * with a SetOk or SetFail broadcast.
     */
    private void sendOffset() {
        TempHumInfo tempInfo;
        if (isHumidity) {
            tempInfo = new TempHumInfo(tempOffset, humOffset);
        } else {
            tempInfo = new TempHumInfo(humOffset, tempOffset);
        }
        Global.soLib.thinkerHandle.toDeviceTempHumOffsetSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, tempInfo);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the shared offset record that the GetOk case reads, once this screen has closed.
        Global.tempHumOffsetInfo = null;
    }

    @Override
    public void initView() {
        container = findViewById(R.id.cLy);
        toolbar = findViewById(R.id.topBar);
        showText = findViewById(R.id.valueShow);
        confirmButton = findViewById(R.id.cbtn);
        addButton = findViewById(com.sylarex.smart.v2.R.id.add);
        subButton = findViewById(R.id.sub);
        unitText = findViewById(R.id.unit);
        valueText = findViewById(R.id.value);
        refreshLayout = findViewById(R.id.pull_refresh);

        refreshLayout.setEnabled(false);
        container.setVisibility(View.GONE);

        // getExtras() must be non-null here. Only the humidity case changes the background, unit
        // and title; temperature keeps the layout as inflated.
        isHumidity = getIntent().getExtras().getBoolean("humiture");
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                setResult(82, resultIntent);
                finish();
            }
        });
        if (isHumidity) {
            findViewById(R.id.RelativeLayout).setBackgroundResource(R.drawable.facility_backgr_humanity);
            unitText.setText("%");
            toolbar.setMainTitle(R.string.text_humidity);
        }
        isSlave = getIntent().getExtras().getBoolean("slaveType");
        if (isSlave) {
            slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            if (isHumidity) {
                baseValue = (float) slaveState.mRelayHumidity;
            } else {
                // The cast binds before the division, so this is float division: a raw
                // mRelayTemperatureTen of 235 gives 23.5.
                baseValue = (float) slaveState.mRelayTemperatureTen / 10;
            }

        } else {
            thinkerTempHum = Global.soLib.thinkerHandle.getThinkerTempAndHum(Global.homeInfo.getHomeId(), Global.deviceInfo.mDeviceId);
            if (isHumidity) {
                baseValue = (float) thinkerTempHum.mHumidity;
            } else {
                // Uses the same tenths scaling as the slave branch, so 218 becomes 21.8.
                baseValue = (float) thinkerTempHum.mTemperatureTen / 10;
            }
        }
        valueText.setText(baseValue + "");
        // Confirm uses a touch listener rather than a click listener so that press and release can
        // drive the reveal-then-send steps in onTouch.
        confirmButton.setOnTouchListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        // The offset request is sent last. Its reply fills humOffset and tempOffset through the
        // GetOk case.
        Global.soLib.thinkerHandle.toDeviceTempHumOffsetGet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only hides the adjust panel and resets the labels. offsetStep and humOffset
            // keep whatever the +/- buttons set, so a later confirm sends those values.
            case R.id.cancel:
                container.setVisibility(View.GONE);
                findViewById(R.id.cancel).setVisibility(View.GONE);
                confirmButton.setText(R.string.text_calibration);
                break;
            case com.sylarex.smart.v2.R.id.add:
                // Each press moves both the shown reading and the offset by one. With baseValue
                // 23.5 and a stored offset of 2, one press shows 24.5 and 3°C.
                offsetStep += 1;
                humOffset += 1;
                float sum = baseValue + offsetStep;
                valueText.setText(sum + "");
                if (isHumidity) {
                    showText.setText(humOffset + "%");
                } else {
                    showText.setText(humOffset + "°C");
                }
                break;
            // Mirror of add, with no lower bound checked: an offset of 0 becomes -1.
            case R.id.sub:
                offsetStep -= 1;
                humOffset -= 1;
                float sum1 = baseValue + offsetStep;
                valueText.setText(sum1 + "");
                if (isHumidity) {
                    showText.setText(humOffset + "%");
                } else {
                    showText.setText(humOffset + "°C");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.humiture_calibration_aty);
        // The receiver is registered before initView fires the offset request whose reply the
        // GetOk case handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceTempHumOffsetSetOk");
        filter.addAction("fromDeviceTempHumOffsetSetFail");
        filter.addAction("fromDeviceTempHumOffsetGetOk");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("HumitureCalibrationAty", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "fromDeviceTempHumOffsetGetOk":
                if (isHumidity) {
                    // Relies on Global.tempHumOffsetInfo being filled when this broadcast arrives;
                    // finish() clears it again.
                    humOffset = Global.tempHumOffsetInfo.mHumOffset;
                    tempOffset = Global.tempHumOffsetInfo.mTempOffset;
                    showText.setText(humOffset + "%");
                } else {
                    // For temperature the two fields are stored swapped, so humOffset always
                    // tracks the quantity that the +/- buttons and showText work on.
                    humOffset = Global.tempHumOffsetInfo.mTempOffset;
                    tempOffset = Global.tempHumOffsetInfo.mHumOffset;
                    showText.setText(humOffset + "°C");
                }
                break;
            case "fromDeviceTempHumOffsetSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                // The result carries the mode and the exact displayed reading string, for example
                // 24.5.
                resultBundle.putBoolean("humidity", isHumidity);
                if (dirty) {
                    dirty = false;
                }
                resultBundle.putString("values", valueText.getText().toString());
                resultIntent.putExtras(resultBundle);
                // After success the panel collapses, so the next confirm release reveals it again
                // instead of resending.
                confirmButton.setText(R.string.text_calibration);
                findViewById(R.id.cancel).setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                break;
            case "fromDeviceTempHumOffsetSetFail":
                // On failure the panel stays open and the values are kept, so releasing confirm
                // again retries the send.
                ToastUtils.show(context, R.string.text_operate_fail);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                confirmButton.setText(R.string.text_calibration);
                findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                break;
            // The first release only reveals the adjust panel; a release while the panel is
            // visible sends the offset. Returning false leaves the event unconsumed, so the button
            // still gets its normal touch handling.
            case MotionEvent.ACTION_UP:
                confirmButton.setText(R.string.text_confirm);
                if (container.getVisibility() == View.VISIBLE) {
                    sendOffset();
                } else {
                    container.setVisibility(View.VISIBLE);
                }

                break;
        }
        return false;
    }
}
