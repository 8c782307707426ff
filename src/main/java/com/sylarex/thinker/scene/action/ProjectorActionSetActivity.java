/*
 * Lets the user pick one projector remote key and turns it into a device action for a scene macro
 * or a smart timer. initView registers for three key broadcasts, asks the device for its key list
 * and reads the current list into keyList, and each later broadcast re-reads that list. A click
 * maps the pressed button to a KeyType, has a lazily built RemoteKeyController check it against
 * keyList, converts the key to its RC value string and passes it to saveAction. saveAction writes
 * the action into shared Global state, then either finishes with RESULT_OK or opens
 * ActionSetInfoActivity, whose OK result onActivityResult passes back up.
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

/**
 * The mode flags come from the launching intent and stay fixed for the activity's life.
 * Global.addActionDev must already be set by the caller, because the title, the key lookup and the
 * saved action all read it.
 */
public class ProjectorActionSetActivity extends BaseActivity {
    /**
     * Created on the first click, so study responses and key reloads that arrive before then only
     * re-read keyList.
     */
    private RemoteKeyController keyHelper;
    private boolean isEdit, isChangeAction, isSmartTimingAction;
    /**
     * Position in the global macro or timer action list that an edit replaces. It is read only
     * when isEdit or isChangeAction is set and stays 0 otherwise.
     */
    private int editPos;
    private CommonToolbar toolbar;

    /**
     * Keys held for Global.addActionDev. Each reload replaces the whole list rather than merging
     * into it.
     */
    private List<KeyInfo> keyList = new ArrayList<>();
    private boolean isInsertAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_set_projector_layout);
        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        // editPos falls back to 0 when the extra is missing, so an edit without it targets the
        // first action.
        if (isEdit || isChangeAction) {
            editPos = intent.getIntExtra("editPos", 0);
        }
        // initView has to run before the title is set, because it is what assigns toolbar.
        initView();
        toolbar.setMainTitle(Global.addActionDev.mName);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        findViewById(com.sylarex.smart.v2.R.id.switchImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.okImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.upImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.downImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.leftImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.rightImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.volPlusImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.volMinusImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.homeImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.menuImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.settingImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.returnImgV).setOnClickListener(this);
        // The right toolbar text shows whether a pick ends here (edit or change) or goes on to the
        // info screen.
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
        // This asks for a fresh key list. The next line reads whatever list is held now, and the
        // later thinkerKeyGetOk broadcast makes reloadKeys pick up the reply.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the ActionSetInfoActivity launch in saveAction. When that screen
        // returns OK, this one also closes with OK so the result reaches the original caller. Any
        // other result keeps the user here to pick again.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds both an ActionInfo and a SmartPiTimerAction from the same key string and keeps only
     * the one that isSmartTimingAction selects. With isEdit and isChangeAction both true, it
     * replaces the entry at editPos in place, and List.set throws if editPos is out of range. With
     * only isChangeAction, it parks the action in a Global temp slot and returns OK. Otherwise it
     * parks the action and opens ActionSetInfoActivity with request code 10.
     */
    private void saveAction(String key) {
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                key, 0, MacroActionType.DEVICE, "", "", "", "",
                new ArrayList<>(), 0);
        SmartPiTimerAction smartPiTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, key, 0, "");
        if (isEdit && isChangeAction) {
            if (isSmartTimingAction) {
                Global.smartPiTimerFull.mActionList.set(editPos, smartPiTimerAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, action);
            }
            ProjectorActionSetActivity.this.setResult(RESULT_OK);
            finish();
        } else {
            if (isSmartTimingAction) {
                // Only one pending action is held, so a later pick overwrites this slot.
                Global.tempSmartPiTimerAction = smartPiTimerAction;
            } else {
                Global.tempAction = action;
            }
            if (isChangeAction) {
                ProjectorActionSetActivity.this.setResult(RESULT_OK);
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
        // CTL_SWITCH is the fallback: a view id not listed below still goes on to be checked and
        // saved as the switch key.
        KeyType keyType = KeyType.CTL_SWITCH;
        switch (v.getId()) {
            case com.sylarex.smart.v2.R.id.switchImgV:
                keyType = KeyType.CTL_SWITCH;
                break;
            case com.sylarex.smart.v2.R.id.menuImgV:
                keyType = KeyType.CTL_MENU;
                break;
            case com.sylarex.smart.v2.R.id.homeImgV:
                keyType = KeyType.CTL_HOME;
                break;
            case com.sylarex.smart.v2.R.id.upImgV:
                keyType = KeyType.CTL_UP;
                break;
            case com.sylarex.smart.v2.R.id.downImgV:
                keyType = KeyType.CTL_DOWN;
                break;
            case com.sylarex.smart.v2.R.id.leftImgV:
                keyType = KeyType.CTL_LEFT;
                break;
            case com.sylarex.smart.v2.R.id.rightImgV:
                keyType = KeyType.CTL_RIGHT;
                break;
            case com.sylarex.smart.v2.R.id.okImgV:
                keyType = KeyType.CTL_OK;
                break;
            case com.sylarex.smart.v2.R.id.returnImgV:
                keyType = KeyType.CTL_RETURN;
                break;
            case com.sylarex.smart.v2.R.id.volPlusImgV:
                keyType = KeyType.CTL_VOL_UP;
                break;
            case com.sylarex.smart.v2.R.id.volMinusImgV:
                keyType = KeyType.CTL_VOL_DOWN;
                break;
            case com.sylarex.smart.v2.R.id.settingImgV:
                keyType = KeyType.CTL_SET;
                break;
            default:
                break;
        }
        // The helper is built once, on the click's thread, with study mode off and bound to the
        // device being added.
        if (keyHelper == null) {
            keyHelper = new RemoteKeyController(context, new Handler());
            keyHelper.setStudyMode(false);
            keyHelper.setDeviceInfo(Global.addActionDev);
        }
        // Only a key the helper accepts is saved as an action
        if (!keyHelper.checkKey(keyList, keyType, true)) {
            return;
        }
        // A key id is the KeyType ordinal plus one, cast to a byte. For example, a KeyType with
        // ordinal 4 becomes id 5, and getRCValueString turns that id into the action's key string.
        byte keyId = (byte) (keyType.ordinal() + 1);
        String string = Global.soLib.rcHandle.getRCValueString(keyId);
        saveAction(string);
    }


    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        // Switching on a String throws NullPointerException if the intent carries no action.
        switch (action) {
            case "thinkerKeySetOk":
            case "thinkerKeyGetOk":
                reloadKeys();
                break;
            // The helper handles the study response first, and then keyList is re-read so the next
            // click is checked against the updated keys.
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
     * The helper is refreshed only if a click has already created it, but keyList is re-read
     * either way.
     */
    public void reloadKeys() {
        if (keyHelper != null) {
            keyHelper.refreshKeys();
        }
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The relaunched instance gets the same extras and passes its result on to the caller.
        startActivity(new Intent(context, getClass()).putExtras(getIntent())
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        // The new instance runs onCreate again, so it re-registers the broadcasts and re-reads
        // keyList, and its keyHelper starts out null.
        finish();
        super.onConfigurationChanged(newConfig);
    }
}
