/*
 * Lets the user pick one sound-box remote key and turns it into a scene action or a smart timer
 * action. A button click maps its view to a KeyType, asks RemoteKeyController whether that key is
 * among the device's cached keys, then converts the key's ordinal plus one into an rc value string
 * for saveAction. saveAction either overwrites an entry at editPos in the global macro or timer
 * list, or parks a temporary action in Global and then finishes or opens ActionSetInfoActivity.
 * The key list is loaded in initView and reloaded on the three broadcasts registered there.
 * Global.addActionDev and Global.homeInfo must be set before this screen starts.
 */
package com.sylarex.thinker.scene.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.MacroActionType;
import com.gl.SmartPiTimerAction;

import java.util.ArrayList;
import java.util.List;

public class SoundBoxActionSetActivity extends BaseActivity {

    CommonToolbar toolbar;
    private RemoteKeyController remoteKeyLearner;
    /**
     * Keys known for the device, replaced wholesale by refreshKeyList; onClick passes it to
     * checkKey, so a stale list can reject a key that exists.
     */
    private List<KeyInfo> keyList = new ArrayList<>();

    private boolean isChangeAction;
    private boolean isEditMode;
    /**
     * Index of the entry to overwrite in Global.macroFullInfo.mActions or
     * Global.smartPiTimerFull.mActionList; read from extras only when edit or change mode is on,
     * otherwise it stays 0.
     */
    private int editPos;
    private boolean isInsertAction= false;
    private boolean isSmartTimingAction;

    /**
     * Builds both action forms from the same rcValue, but only the one picked by
     * isSmartTimingAction is stored.
     */
    private void saveAction(String rcValue) {
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5,
                Global.addActionDev.mSubId,
                rcValue, 0,
                MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        SmartPiTimerAction smartPiTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, rcValue, 0, "");

        // 修改当前的action
        if (isEditMode && isChangeAction) {
            // Edit plus change replaces the entry in place, so editPos must name an existing entry
            // of the chosen list.
            if (isSmartTimingAction) {
                Global.smartPiTimerFull.mActionList.set(editPos, smartPiTimerAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, action);
            }
            this.setResult(RESULT_OK);
            finish();
        } else {
            // 添加动作
            if (isSmartTimingAction) {
                Global.tempSmartPiTimerAction = smartPiTimerAction;
            } else {
                Global.tempAction = action;
            }
            // Change without edit mode hands the temporary action straight back to the caller and
            // skips the info screen.
            if (isChangeAction) {
                setResult(RESULT_OK);
                finish();
            } else {
                // Request code 10 is the one onActivityResult checks to close this screen once the
                // info screen finishes with OK.
                Intent intent = new Intent(context, ActionSetInfoActivity.class);
                intent.putExtra("isInsertAction", isInsertAction);
                intent.putExtra("isSmartTimingAction", isSmartTimingAction);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        findViewById(R.id.switchImgV).setOnClickListener(this);
        findViewById(R.id.volPlusImgV).setOnClickListener(this);
        findViewById(R.id.volMinusImgV).setOnClickListener(this);
        findViewById(R.id.channelPlusImgV).setOnClickListener(this);
        findViewById(R.id.channelMinusImgV).setOnClickListener(this);

        findViewById(R.id.okImgV).setOnClickListener(this);
        findViewById(R.id.upImgV).setOnClickListener(this);
        findViewById(R.id.downImgV).setOnClickListener(this);
        findViewById(R.id.leftImgV).setOnClickListener(this);
        findViewById(R.id.rightImgV).setOnClickListener(this);

        findViewById(R.id.moveOutImgV).setOnClickListener(this);
        findViewById(R.id.repeatImgV).setOnClickListener(this);
        findViewById(R.id.randomImgV).setOnClickListener(this);

        // The label comes from the same two flags that decide whether editPos is read.
        if (isEditMode || isChangeAction) {
            toolbar.setRightText(context.getString(R.string.text_finish));
        } else {
            toolbar.setRightText(context.getString(R.string.text_next));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");

        // The actions in this filter are exactly those onMyReceive switches on; registering before
        // the request below lets its reply reach onMyReceive.
        registerReceiver(filter);
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        // Reads whatever list is cached now; the request above can later trigger refreshKeyList
        // when its reply arrives.
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Propagating OK and finishing unwinds this screen together with the info screen back to
        // the caller.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not matched below keep this default, so they act as the switch key.
        KeyType keyType = KeyType.CTL_SWITCH;
        switch (view.getId()) {
            case R.id.switchImgV:
                keyType = KeyType.CTL_SWITCH;
                break;

            case R.id.volPlusImgV:
                keyType = KeyType.CTL_VOL_UP;
                break;

            case R.id.volMinusImgV:
                keyType = KeyType.CTL_VOL_DOWN;
                break;

            case R.id.channelPlusImgV:
                keyType = KeyType.CTL_CH_UP;
                break;

            case R.id.channelMinusImgV:
                keyType = KeyType.CTL_CH_DOWN;
                break;

            case R.id.okImgV:
                keyType = KeyType.CTL_OK;
                break;

            case R.id.upImgV:
                keyType = KeyType.CTL_UP;
                break;

            case R.id.downImgV:
                keyType = KeyType.CTL_DOWN;
                break;

            case R.id.leftImgV:
                keyType = KeyType.CTL_LEFT;
                break;

            case R.id.rightImgV:
                keyType = KeyType.CTL_RIGHT;
                break;

            case R.id.moveOutImgV:
                keyType = KeyType.CTL_MOVE_OUT;
                break;

            case R.id.repeatImgV:
                keyType = KeyType.CTL_REPEAT;
                break;

            case R.id.randomImgV:
                keyType = KeyType.CTL_RANDOM;
                break;

            default:
                break;
        }
        // The controller is created lazily on the first key click, in non-study mode and bound to
        // the device; until then handleStudyResponse and refreshKeyList skip it.
        if (remoteKeyLearner == null) {
            remoteKeyLearner = new RemoteKeyController(context, new Handler());
            remoteKeyLearner.setStudyMode(false);
            remoteKeyLearner.setDeviceInfo(Global.addActionDev);
        }
        // A key the controller rejects saves nothing.
        if (!remoteKeyLearner.checkKey(keyList, keyType, true)) {
            return;
        }
        // The code is the enum ordinal plus one, narrowed to a byte: a KeyType with ordinal 4
        // gives code 5.
        byte code = (byte) (keyType.ordinal() + 1);
        String rcValue = Global.soLib.rcHandle.getRCValueString(code);
        saveAction(rcValue);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any configuration change replaces this screen with a new instance that carries the same
        // extras and takes over this screen's result target.
        startActivity(new Intent(context, this.getClass()).putExtras(getIntent())
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_set_sound_box_layout);
        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        isEditMode = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        if (isEditMode || isChangeAction) {
            editPos = intent.getIntExtra("editPos", 0);
        }
        // initView reads the flags parsed above and assigns toolbar, so it must run after them and
        // before setMainTitle.
        initView();
        toolbar.setMainTitle(Global.addActionDev.mName);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        // Switching on a String needs a non-null action; a null action throws
        // NullPointerException.
        switch (action) {
            case "thinkerKeySetOk":
                refreshKeyList();
                break;

            case "thinkerKeyGetOk":
                refreshKeyList();
                break;

            case "onThinkerStudyResponse":
                // The controller sees the study response before the key list is reloaded.
                handleStudyResponse(intent);
                refreshKeyList();
                break;

            default:
                break;
        }
    }

    public void handleStudyResponse(Intent intent) {
        if (remoteKeyLearner != null) {
            remoteKeyLearner.handleStudyResponse(intent);
        }
    }

    /**
     * Refreshes the controller's own keys, if it exists, and then re-reads the list that onClick
     * checks.
     */
    public void refreshKeyList() {
        if (remoteKeyLearner != null) {
            remoteKeyLearner.refreshKeys();
        }
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }
}
