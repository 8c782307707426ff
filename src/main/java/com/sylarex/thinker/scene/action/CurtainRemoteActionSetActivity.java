/*
 * Lets the user pick the open, stop or close key of a curtain remote as a scene action, stored
 * either as a macro action or as a smart-timer action. A click maps to a curtain KeyType, is
 * checked by a RemoteKeyController against the device's key list, and becomes an RC value string.
 * applyAction then writes it over the entry at editPos, parks it in a Global temp slot and
 * returns, or opens ActionSetInfoActivity for request 10. Broadcasts about key reads, key sets and
 * study responses refresh keyList.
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

public class CurtainRemoteActionSetActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private boolean isEdit;
    private boolean isChangeAction;
    private int editPos;
    private boolean isInsertAction = false;

    private List<KeyInfo> keyList = new ArrayList<>();

    private RemoteKeyController remoteKeyHelper;

    private boolean isSmartTimingAction;

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        // Only these three images get this activity as their click listener here.
        findViewById(com.sylarex.smart.v2.R.id.curtain_open_img).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.curtain_stop_img).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.curtain_close_img).setOnClickListener(this);
        // "next" for a new action that continues to another screen, "finish" when editing or
        // changing ends on this screen.
        if (!isEdit && !isChangeAction) {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_next));
        } else {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_finish));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        this.registerReceiver(filter);
        // keyList first holds what the handle already has; the "thinkerKeyGetOk" broadcast
        // re-reads it once the request is answered.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful result from ActionSetInfoActivity (request 10) back up and closes
        // this screen as well.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        KeyType keyType;
        switch (v.getId()) {
            case com.sylarex.smart.v2.R.id.curtain_open_img:
                keyType = KeyType.CTL_CURTAIN_OPEN;
                break;
            case com.sylarex.smart.v2.R.id.curtain_stop_img:
                keyType = KeyType.CTL_CURTAIN_STOP;
                break;
            case com.sylarex.smart.v2.R.id.curtain_close_img:
                keyType = KeyType.CTL_CURTAIN_CLOSE;
                break;
            // An id with no curtain case falls back to CTL_SWITCH.
            default:
                keyType = KeyType.CTL_SWITCH;
                break;
        }
        // Built on first use with study mode off, bound to Global.addActionDev, and reused for
        // later clicks.
        if (remoteKeyHelper == null) {
            remoteKeyHelper = new RemoteKeyController(context, new Handler());
            remoteKeyHelper.setStudyMode(false);
            remoteKeyHelper.setDeviceInfo(Global.addActionDev);
        }
        // A key that fails checkKey produces no action, and the screen stays open.
        if (!remoteKeyHelper.checkKey(keyList, keyType, true)) {
            return;
        }
        // The key id is the KeyType enum position plus one; for example, the constant at position
        // 5 gives id 6.
        byte keyId = (byte) (keyType.ordinal() + 1);
        applyAction(Global.soLib.rcHandle.getRCValueString(keyId));
    }

    /**
     * 应用动作
     *
     * @param value RC value string of the key
     */
    private void applyAction(String value) {
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                value,
                0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        SmartPiTimerAction smartPiAction = new SmartPiTimerAction(Global.addActionDev.mSubId, value,
                0, "");
        // Edit plus change overwrites the list entry at editPos; change alone stores the action in
        // the temp slot and returns it to the caller.
        if (isEdit && isChangeAction) {
            if (isSmartTimingAction) {
                Global.smartPiTimerFull.mActionList.set(editPos, smartPiAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, action);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            if (isSmartTimingAction) {
                Global.tempSmartPiTimerAction = smartPiAction;
            } else {
                Global.tempAction = action;
            }
            if (isChangeAction) {
                setResult(RESULT_OK);
                finish();
            } else {
                // A new action continues in ActionSetInfoActivity, which gets the insert and
                // smart-timer flags; its result comes back through onActivityResult.
                Intent intent = new Intent(context, ActionSetInfoActivity.class);
                intent.putExtra("isInsertAction", isInsertAction);
                intent.putExtra("isSmartTimingAction", isSmartTimingAction);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_set_remote_curtain_layout);
        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        // editPos is only read in edit or change mode and defaults to 0 when the extra is absent.
        if (isEdit || isChangeAction) {
            editPos = intent.getIntExtra("editPos", 0);
        }
        // Flags are read first because initView uses them, and the title is set afterwards because
        // initView assigns toolbar.
        initView();
        toolbar.setMainTitle(Global.addActionDev.mName);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Each of the three actions re-reads the key list; a study response is also forwarded to
        // the helper first.
        switch (intent.getAction()) {
            case "thinkerKeyGetOk":
                refreshKeyList();
                break;
            case "thinkerKeySetOk":
                refreshKeyList();
                break;
            case "onThinkerStudyResponse":
                dispatchStudyIntent(intent);
                refreshKeyList();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until the first click has created the helper.
     */
    public void dispatchStudyIntent(Intent intent) {
        if (remoteKeyHelper != null) {
            remoteKeyHelper.handleStudyResponse(intent);
        }
    }

    /**
     * The helper refreshes first, and then keyList is replaced with a new read for this home and
     * device.
     */
    public void refreshKeyList() {
        if (remoteKeyHelper != null) {
            remoteKeyHelper.refreshKeys();
        }
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }


}
