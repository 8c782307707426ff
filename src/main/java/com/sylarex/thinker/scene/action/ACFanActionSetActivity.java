/*
 * Lets the user pick one remote key of Global.addActionDev and turns it into a scene action or a
 * smart timer action. initView registers for the key and study broadcasts, requests the device's
 * keys and loads the current key list, and each of those broadcasts reloads it. A click maps the
 * button to a KeyType, has RemoteKeyController check it against the list, derives the key id and
 * hands it to saveAction. saveAction either edits a global action list in place or stores a
 * temporary action for ActionSetInfoActivity. Intent extras set the mode flags before initView
 * runs.
 */
package com.sylarex.thinker.scene.action;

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

public class ACFanActionSetActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RemoteKeyController keyStudyHelper;
    private boolean isEditMode;//控制设备处于编辑状态，调节完成会返回设置界面
    private boolean isChangeAction;//控制设备处于替换设备动作状态，调节完成会直接返回
    private boolean isSmartTimingAction;//控制设备处于智能定时的动作状态
    /**
     * Keys known for the device; replaced on every refresh and passed to
     * RemoteKeyController.checkKey before a key is used.
     */
    private List<KeyInfo> keyList = new ArrayList<>();
    /**
     * Index of the action to replace; read from "editPos" only in edit or change mode, defaulting
     * to 0.
     */
    private int editPosition;
    /**
     * Only forwarded to ActionSetInfoActivity as an extra.
     */
    private boolean isInsertAction = false;

    /**
     * Builds both action forms from the same key id and the device's mMd5 and mSubId, then keeps
     * the one selected by isSmartTimingAction.
     */
    private void saveAction(String keyId) {
        ActionInfo actionInfo = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                keyId, 0, MacroActionType.DEVICE, "","","", "",
                new ArrayList<>(), 0);
        SmartPiTimerAction smartPiTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, keyId, 0, "");

        // Replacement uses List.set at editPosition, which throws IndexOutOfBoundsException when
        // the index is not inside the list.
        if (isEditMode && isChangeAction) {//控制设备处于编辑状态，调节完成会返回设置界面
            if (isSmartTimingAction) {
                Global.smartPiTimerFull.mActionList.set(editPosition, smartPiTimerAction);
            } else {
                Global.macroFullInfo.mActions.set(editPosition, actionInfo);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // Every other combination parks the new action in a global for the next screen; edit
            // mode without change mode also lands here and opens ActionSetInfoActivity.
            if (isSmartTimingAction) {
                Global.tempSmartPiTimerAction = smartPiTimerAction;
            } else {
                Global.tempAction = actionInfo;
            }
            if (isChangeAction) {//控制设备处于替换设备动作状态，调节完成会直接返回
                setResult(RESULT_OK);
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
    public void initView() {
        toolbar = findViewById(R.id.title);
        findViewById(com.sylarex.smart.v2.R.id.switchImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.windSpeedImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.windDirImgv).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.windClassImgv).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.oxygenImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.timingImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.coldWindImgv).setOnClickListener(this);

        if (isEditMode || isChangeAction) {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_finish));
        } else {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_next));
        }


        // Receivers are registered before the key request; the list read right after may predate
        // the reply and is reloaded when "thinkerKeyGetOk" arrives.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerKeySetOk");
        intentFilter.addAction("thinkerKeyGetOk");
        intentFilter.addAction("onThinkerStudyResponse");
        this.registerReceiver(intentFilter);

        toolbar.setMainTitle(Global.addActionDev.mName);
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId,
                Global.addActionDev.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId,
                Global.addActionDev.mDeviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // CTL_SWITCH is the default and covers the switch button, which has no case of its own.
        KeyType keyType = KeyType.CTL_SWITCH;
        switch (v.getId()) {
            case com.sylarex.smart.v2.R.id.coldWindImgv:
                keyType = KeyType.CTL_COOL_WIND;
                break;
            case com.sylarex.smart.v2.R.id.oxygenImgV:
                keyType = KeyType.CTL_O2;
                break;
            case com.sylarex.smart.v2.R.id.timingImgV:
                keyType = KeyType.CTL_TIME;
                break;
            case com.sylarex.smart.v2.R.id.windClassImgv:// 风力
                keyType = KeyType.CTL_WIND_CLASS;
                break;
            case com.sylarex.smart.v2.R.id.windDirImgv://吹风方向
                keyType = KeyType.CTL_WIND_DIR;
                break;
            case com.sylarex.smart.v2.R.id.windSpeedImgV://风速
                keyType = KeyType.CTL_WIND_SPEED;
                break;
        }
        // Created on the first click, with study mode off and bound to Global.addActionDev; until
        // then study responses and refreshes skip it.
        if (keyStudyHelper == null) {
            keyStudyHelper = new RemoteKeyController(context, new Handler());
            keyStudyHelper.setStudyMode(false);
            keyStudyHelper.setDeviceInfo(Global.addActionDev);
        }

        // When checkKey returns false for this key list and type, nothing is saved.
        boolean isContinue = keyStudyHelper.checkKey(keyList, keyType, true);
        if (!isContinue) {
            return;
        }
        // The key id is the KeyType ordinal plus one, cast to byte: an ordinal of 5 gives id 6,
        // while ordinals above 126 would wrap to negative values. Its string form from rcHandle is
        // what saveAction stores.
        byte keyId = (byte) (keyType.ordinal() + 1);
        String Key_Id_Value = Global.soLib.rcHandle.getRCValueString(keyId);
        saveAction(Key_Id_Value);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On a configuration change the screen relaunches itself with the same extras and
        // finishes, so the flags are read again while the controller and key list are rebuilt from
        // scratch.
        Intent intent = new Intent(context, getClass());
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_set_ac_fan_layout);

        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        // The mode flags are read before initView, which uses them to pick the toolbar text.
        isEditMode = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        if (isEditMode || isChangeAction) {
            editPosition = intent.getIntExtra("editPos", 0);
        }
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Study responses go to the controller first and then the key list is reloaded; set and
        // get confirmations only reload it.
        switch (intent.getAction()) {
            case "onThinkerStudyResponse":
                forwardStudyResponse(intent);
                refreshKeyList();
                break;
            case "thinkerKeySetOk":
                refreshKeyList();
                break;
            case "thinkerKeyGetOk":
                refreshKeyList();
                break;
        }
    }

    public void forwardStudyResponse(Intent data) {
        if (keyStudyHelper != null) {
            keyStudyHelper.handleStudyResponse(data);
        }
    }

    /**
     * Refreshes the controller's keys if it exists, then re-reads keyList so the next checkKey
     * sees the latest keys.
     */
    public void refreshKeyList() {
        if (keyStudyHelper != null) {
            keyStudyHelper.refreshKeys();
        }

        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId,
                Global.addActionDev.mDeviceId);
    }

}
