/*
 * Lets the user pick the on or off key of a remote-controlled light and saves it as a device
 * action for a scene macro or a smart timer. The flow matches the projector screen. initView
 * registers three key broadcasts and requests and reads the key list. onClick checks the chosen
 * KeyType with a lazily built RemoteKeyController. saveAction stores the result in Global state.
 * An OK result from ActionSetInfoActivity under request code 10 is passed back to the caller.
 */
package com.sylarex.thinker.scene.action;

import android.content.Intent;
import android.content.IntentFilter;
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

public class RCLightActionSetActivity extends BaseActivity {
    private RemoteKeyController keyHelper;
    private boolean isEdit, isChangeAction, isSmartTimingAction;
    /**
     * Used only for in-place replacement, and left at 0 unless an edit or change flag is set.
     */
    private int editPos;
    private CommonToolbar toolbar;

    private List<KeyInfo> keyList = new ArrayList<>();
    private boolean isInsertAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_set_rc_light_layout);
        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        // A missing editPos extra falls back to 0, the first action in the list.
        if (isEdit || isChangeAction) {
            editPos = intent.getIntExtra("editPos", 0);
        }
        initView();
        toolbar.setMainTitle(Global.addActionDev.mName);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        findViewById(com.sylarex.smart.v2.R.id.turn_on_img).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.turn_off_img).setOnClickListener(this);

        if (isEdit || isChangeAction) {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_finish));
        } else {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_next));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerKeySetOk");
        intentFilter.addAction("thinkerKeyGetOk");
        intentFilter.addAction("onThinkerStudyResponse");
        registerReceiver(intentFilter);
        // The list read straight after this request may be out of date. It is refreshed when the
        // thinkerKeyGetOk broadcast reaches onMyReceive.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing with OK after the info screen's OK passes the result along the whole chain. A
        // cancel there leaves this picker open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void saveAction(String key) {
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId, key, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        SmartPiTimerAction smartPiTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, key, 0, "");
        // Editing an existing action overwrites the entry at editPos directly. Every other path
        // stores it in Global.tempAction or Global.tempSmartPiTimerAction for the next screen or
        // the caller to read.
        if (isEdit && isChangeAction) {
            if (isSmartTimingAction) {
                Global.smartPiTimerFull.mActionList.set(editPos, smartPiTimerAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, action);
            }
            RCLightActionSetActivity.this.setResult(RESULT_OK);
            finish();
        } else {
            if (isSmartTimingAction) {
                Global.tempSmartPiTimerAction = smartPiTimerAction;
            } else {
                Global.tempAction = action;
            }
            // A change without an edit skips the info screen and returns at once.
            if (isChangeAction) {
                RCLightActionSetActivity.this.setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(context, ActionSetInfoActivity.class);
                intent.putExtra("isInsertAction", isInsertAction);
                intent.putExtra("isSmartTimingAction", isSmartTimingAction);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the two light buttons have ids here, so any other clicked view would be checked as
        // CTL_SWITCH.
        KeyType keyType = KeyType.CTL_SWITCH;
        switch (v.getId()) {
            case com.sylarex.smart.v2.R.id.turn_on_img:
                keyType = KeyType.CTL_LIGHT_ON;
                break;
            case com.sylarex.smart.v2.R.id.turn_off_img:
                keyType = KeyType.CTL_LIGHT_OFF;
                break;
            default:
                break;
        }
        // Creating the helper here means a study response or reload before the first click does
        // not touch it.
        if (keyHelper == null) {
            keyHelper = new RemoteKeyController(context, new Handler());
            keyHelper.setStudyMode(false);
            keyHelper.setDeviceInfo(Global.addActionDev);
        }
        // Only a key the helper accepts is saved as an action
        if (!keyHelper.checkKey(keyList, keyType, true)) {
            return;
        }
        // The byte id is the KeyType ordinal plus one. For example, ordinal 7 gives id 8, which
        // the RC handle converts into the stored key string.
        byte keyId = (byte) (keyType.ordinal() + 1);
        String string = Global.soLib.rcHandle.getRCValueString(keyId);
        saveAction(string);
    }


    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        // The three cases are the actions registered in initView. Every one of them ends by
        // re-reading keyList.
        switch (action) {
            case "thinkerKeySetOk":
            case "thinkerKeyGetOk":
                reloadKeys();
                break;
            case "onThinkerStudyResponse":
                onStudyResponse(intent);
                reloadKeys();
                break;
            default:
                break;
        }
    }

    public void onStudyResponse(Intent intent) {
        if (keyHelper != null) {
            keyHelper.handleStudyResponse(intent);
        }
    }

    /**
     * keyList is replaced from the thinker handle whether or not keyHelper exists.
     */
    public void reloadKeys() {
        if (keyHelper != null) {
            keyHelper.refreshKeys();
        }
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }
}
