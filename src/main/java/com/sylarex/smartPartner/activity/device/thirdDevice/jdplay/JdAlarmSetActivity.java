/*
 * Base for speaker alarm screens that act as the alarm presenter's view. A subclass builds a
 * JdAlarmPresenter with itself as the view and sends set, update or delete calls. Any success
 * closes the screen with RESULT_OK, and a failure shows the message and leaves the screen open.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import com.judian.support.jdplay.entity.AlarmEntity;
import com.judian.support.jdplay.sdk.JdAlarmContract;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import java.util.List;

/**
 * A screen that sets, changes or deletes one speaker alarm: once the speaker takes it the screen
 * closes with RESULT_OK (the caller reloads the alarms); a failure is shown.
 */
public abstract class JdAlarmSetActivity extends BaseActivity implements JdAlarmContract.View {

    /**
     * The result is set before finish so the caller's onActivityResult sees RESULT_OK.
     */
    private void done() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Alarm lists are not used here; a screen that needs the existing alarms overrides this.
     */
    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> alarms) {
    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarm) {
        done();
    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarm) {
        done();
    }

    @Override
    public void onDeleteAlarmSuccess(String alarmId) {
        done();
    }

    @Override
    public void onOperationFail(int errorCode, String message) {
        // Only the message is shown and the screen stays open, so the user can try again.
        ToastUtils.show(context, message);
    }
}
