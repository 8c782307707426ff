/*
 * Lets the user pick one fan remote key (power, wind speed, wind direction, wind class or timer)
 * and turns it into a device action for a scene macro or a smart timer. onCreate reads the mode
 * flags from the launching intent, and initView wires the buttons and asks for the device's
 * learned keys. onClick checks the chosen key, then saveAction either overwrites an entry in a
 * shared global list at editPos or hands the action on through a global temp field. Key broadcasts
 * arriving through onMyReceive keep keyList current between clicks.
 */
package com.sylarex.thinker.scene.action;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.MacroActionType;
import com.gl.SmartPiTimerAction;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class FanActionSetActivity extends BaseActivity {
    private CommonToolbar toolbar;

    /**
     * Built on the first click rather than in onCreate, so forwardStudyResponse and refreshKeys
     * skip it until a key has been tapped.
     */
    private RemoteKeyController remoteController;
    /**
     * Learned keys for Global.addActionDev in the current home; replaced as a whole on every
     * refresh.
     */
    private List<KeyInfo> keyList = new ArrayList<KeyInfo>();
    private boolean insertMode = false;
    private boolean editMode;
    /**
     * Index into the global action list that an edit overwrites; read only when isEdit or
     * isChangeAction is set, otherwise it stays 0.
     */
    private int editPos;
    private boolean changeMode;
    private boolean smartTimingMode;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_set_fan_layout);
        Intent intent = getIntent();
        // 是否为自动生成
        getIntent().getBooleanExtra("isAuto", false);
        // 是否为编辑状态
        editMode = getIntent().getBooleanExtra("isEdit", false);
        changeMode = getIntent().getBooleanExtra("isChangeAction", false);
        insertMode = getIntent().getBooleanExtra("isInsertAction", false);
        smartTimingMode = getIntent().getBooleanExtra("isSmartTimingAction", false);
        if (editMode || changeMode) {
            editPos = intent.getIntExtra("editPos", 0);
        }
        initView();
        // Runs after initView because the toolbar field is only assigned there;
        // Global.addActionDev must already be set by the caller.
        toolbar.setMainTitle(Global.addActionDev.mName);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        findViewById(com.sylarex.smart.v2.R.id.switchImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.windSpeedImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.windDirImgv).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.windClassImgv).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.timingImgV).setOnClickListener(this);
        // Editing or changing ends on this screen, so the button reads finish; a new action goes
        // on to the info screen, so it reads next.
        if (editMode || changeMode) {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_finish));
        } else {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_next));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        // The three action names registered here are the ones onMyReceive switches on.
        registerReceiver(filter);
        // Besides the read on the next line, a later thinkerKeyGetOk or thinkerKeySetOk broadcast
        // rereads the list through refreshKeys, so keyList follows the reply to this request.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one saveAction uses for ActionSetInfoActivity; when that screen
        // returns OK, this one also closes with OK so the chain unwinds to its caller.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            //跳回页面回调处理
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        KeyType type = KeyType.CTL_SWITCH;
        switch (paramView.getId()) {
            case com.sylarex.smart.v2.R.id.switchImgV:
                type = KeyType.CTL_SWITCH;
                break;
            case com.sylarex.smart.v2.R.id.windSpeedImgV:
                type = KeyType.CTL_WIND_SPEED;
                break;
            case com.sylarex.smart.v2.R.id.windDirImgv:
                type = KeyType.CTL_WIND_DIR;
                break;
            case com.sylarex.smart.v2.R.id.windClassImgv:
                type = KeyType.CTL_WIND_CLASS;
                break;
            case com.sylarex.smart.v2.R.id.timingImgV:
                type = KeyType.CTL_TIME;
                break;
        }
        if (remoteController == null) {
            remoteController = new RemoteKeyController(context, new Handler());
            // Study mode is turned off and the device is set once, before the first checkKey call.
            remoteController.setStudyMode(false);
            remoteController.setDeviceInfo(Global.addActionDev);
        }
        // When checkKey returns false the click is dropped and no action is built or saved.
        if (!remoteController.checkKey(keyList, type, true)) {
            return;
        }
        // The value is the key type's enum position plus one, e.g. a KeyType at ordinal 3 gives
        // byte 4, which rcHandle turns into the action's value string.
        byte state = (byte) (type.ordinal() + 1);
        saveAction(Global.soLib.rcHandle.getRCValueString(state));
    }

    private void saveAction(String actionValue) {
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId, actionValue,
                0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        SmartPiTimerAction smartPiTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId,
                actionValue, 0, "");
        // Only when both isEdit and isChangeAction are set is the existing entry overwritten in
        // place; editPos must be a valid index, since List.set throws otherwise.
        if (editMode && changeMode) {
            if (smartTimingMode) {
                Global.smartPiTimerFull.mActionList.set(editPos, smartPiTimerAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, action);
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // smartTimingMode decides which of the two objects built above is kept; the other is
            // discarded.
            if (smartTimingMode) {
                Global.tempSmartPiTimerAction = smartPiTimerAction;
            } else {
                Global.tempAction = action;
            }
            // A change without edit returns straight to the caller; a new action goes on to
            // ActionSetInfoActivity, whose OK result is handled in onActivityResult.
            if (changeMode) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(context, ActionSetInfoActivity.class);
                intent.putExtra("isInsertAction", insertMode);
                intent.putExtra("isSmartTimingAction", smartTimingMode);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        // The new instance is started with a copy of the original intent and its extras, and the
        // result is forwarded to the original caller.
        startActivity(new Intent(getIntent()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
        super.onConfigurationChanged(paramConfiguration);
    }

    @Override
    public void onMyReceive(Intent paramIntent) {
        super.onMyReceive(paramIntent);
        String action = paramIntent.getAction();
        // Get and set replies just reread the list; a study reply first goes to the controller so
        // it sees the result before the keys are reloaded.
        switch (action) {
            case "thinkerKeyGetOk":
                refreshKeys();
                break;
            case "thinkerKeySetOk":
                refreshKeys();
                break;
            case "onThinkerStudyResponse":
                forwardStudyResponse(paramIntent);
                refreshKeys();
                break;
        }
    }

    /**
     * 通知编码器学习回馈消息
     */
    public void forwardStudyResponse(Intent intent) {
        if (remoteController != null) {
            remoteController.handleStudyResponse(intent);
        }
    }

    /**
     * 刷新按键
     */
    public void refreshKeys() {
        if (remoteController != null) {
            remoteController.refreshKeys();
        }
        // Reloaded even when no controller exists yet, so the next checkKey sees current keys.
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }

}
