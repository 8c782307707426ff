/*
 * Lets the user pick one air purifier remote key as a scene action, either a macro action or a
 * smart-timer action depending on the launch extras. Key clicks are mapped to a KeyType and
 * checked by a lazily created RemoteKeyController against the device's key list. A passing key
 * becomes an RC value string, and applyAction either writes it straight into the edited list at
 * editPos or parks it in a Global temp slot. The up/down image is shared by two keys, so onTouch
 * records which half was pressed before onClick reads it. Key-list broadcasts re-read keyList so
 * later checks see current keys.
 */
package com.sylarex.thinker.scene.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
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

public class AirPurifierActionSetActivity extends BaseActivity implements View.OnTouchListener {
    private CommonToolbar toolbar;
    private boolean isEdit;
    private boolean isChangeAction;
    /**
     * Index into the macro or smart-timer action list that is replaced when editing; read from the
     * extras only in edit or change mode, defaulting to 0.
     */
    private int editPos;
    private boolean isInsertAction = false;

    private List<KeyInfo> keyList = new ArrayList<>();

    /**
     * 1 for the upper half and 2 for the lower half of the up/down image, as last set by onTouch
     * on ACTION_DOWN; stays 0 until a press inside that view.
     */
    private int touchRegion;

    /**
     * Created on the first key click, so dispatchStudyIntent and refreshKeyList skip it until
     * then.
     */
    private RemoteKeyController remoteKeyHelper;

    private boolean isSmartTimingAction;

    /**
     * Relaunches a fresh instance so the layout is inflated again for the new configuration. The
     * new Intent carries the extras of the current one, so the relaunched screen keeps isEdit,
     * isChangeAction, isInsertAction, isSmartTimingAction and editPos.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intent intent = new Intent(context, getClass());
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        findViewById(com.sylarex.smart.v2.R.id.switchImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.autoImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.freshImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.powerSaveImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.purityImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.deodorateImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.ledImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.sleepImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.timingImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.windSpeedImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.oxygenImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.upDownImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.upDownImgV).setOnTouchListener(this);
        // A new action goes on to a further screen, so the toolbar reads "next"; an edit or change
        // finishes here, so it reads "finish".
        if (!isEdit && !isChangeAction) {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_next));
        } else {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_finish));
        }
        // These three actions are the ones onMyReceive switches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        this.registerReceiver(filter);
        // The request is sent and the list is read at once, so keyList starts with what the handle
        // already holds; the "thinkerKeyGetOk" broadcast later re-reads it through refreshKeyList.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the ActionSetInfoActivity step; when it succeeds this screen passes
        // RESULT_OK up and closes too, so the whole chain returns to its caller.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // CTL_SWITCH is the starting value, so a click on an id with no matching case, or on the
        // up/down image while touchRegion is 0, keeps it.
        KeyType keyType = KeyType.CTL_SWITCH;
        switch (v.getId()) {
            case com.sylarex.smart.v2.R.id.switchImgV:
                keyType = KeyType.CTL_SWITCH;
                break;
            case com.sylarex.smart.v2.R.id.autoImgV:
                keyType = KeyType.CTL_AUTO;
                break;
            case com.sylarex.smart.v2.R.id.freshImgV:
                keyType = KeyType.CTL_FRESH;
                break;
            case com.sylarex.smart.v2.R.id.powerSaveImgV:
                keyType = KeyType.CTL_POWER_SAVE;
                break;
            case com.sylarex.smart.v2.R.id.purityImgV:
                keyType = KeyType.CTL_PURITY;
                break;
            case com.sylarex.smart.v2.R.id.deodorateImgV:
                keyType = KeyType.CTL_DEODORATE;
                break;
            case com.sylarex.smart.v2.R.id.ledImgV:
                keyType = KeyType.CTL_LED;
                break;
            case com.sylarex.smart.v2.R.id.sleepImgV:
                keyType = KeyType.CTL_SLEEP;
                break;
            case com.sylarex.smart.v2.R.id.timingImgV:
                keyType = KeyType.CTL_TIME;
                break;
            case com.sylarex.smart.v2.R.id.windSpeedImgV:
                keyType = KeyType.CTL_WIND_SPEED;
                break;
            case com.sylarex.smart.v2.R.id.oxygenImgV:
                keyType = KeyType.CTL_O2;
                break;
            case com.sylarex.smart.v2.R.id.upDownImgV:
                // onTouch runs on ACTION_DOWN before the click fires, so the half pressed is
                // already stored when this case reads it.
                if (touchRegion == 1) {
                    keyType = KeyType.CTL_UP;
                } else if (touchRegion == 2) {
                    keyType = KeyType.CTL_DOWN;
                }
                break;
            default:
                break;
        }
        // The helper needs the device from Global.addActionDev, so that must be set before the
        // first click; study mode is turned off because this screen only picks existing keys.
        if (remoteKeyHelper == null) {
            remoteKeyHelper = new RemoteKeyController(context, new Handler());
            remoteKeyHelper.setStudyMode(false);
            remoteKeyHelper.setDeviceInfo(Global.addActionDev);
        }
        // When checkKey returns false, no action is built and the screen stays open.
        if (!remoteKeyHelper.checkKey(keyList, keyType, true)) {
            return;
        }
        // The key id is the enum position plus one, so the first KeyType constant maps to id 1,
        // the second to id 2, and so on.
        byte keyId = (byte) (keyType.ordinal() + 1);
        applyAction(Global.soLib.rcHandle.getRCValueString(keyId));
    }

    /**
     * Stores the action for the chosen key, or hands it on to the next step.
     *
     * @param value RC value string of the key
     */
    private void applyAction(String value) {
        // Both forms are built from the same value, and only the one matching isSmartTimingAction
        // is used below.
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5,
                Global.addActionDev.mSubId, value, 0, MacroActionType.DEVICE, "", "", "", "",
                new ArrayList<>(), 0);
        SmartPiTimerAction smartPiAction = new SmartPiTimerAction(Global.addActionDev.mSubId, value,
                0, "");
        // Edit plus change replaces the entry at editPos in place; change alone stores into the
        // temp slot and returns; neither opens ActionSetInfoActivity to finish the new action.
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
                // The flags are passed on so the next screen knows whether to insert the action
                // and which list it belongs to.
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
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_set_air_purifire_layout);
        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        // Outside edit or change mode editPos stays 0 and is not used by applyAction.
        if (isEdit || isChangeAction) {
            editPos = intent.getIntExtra("editPos", 0);
        }
        // The flags must be read before initView, which picks the toolbar text from them, and the
        // title can only be set after initView assigns toolbar.
        initView();
        toolbar.setMainTitle(Global.addActionDev.mName);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "thinkerKeyGetOk":
                refreshKeyList();
                break;
            case "thinkerKeySetOk":
                refreshKeyList();
                break;
            // The study response goes to the helper first, and then the list is read again.
            case "onThinkerStudyResponse":
                dispatchStudyIntent(intent);
                refreshKeyList();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = v.getHeight();
        int width = v.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A press outside the view's bounds leaves touchRegion as it was.
                if (x < 0 || x > width || y < 0 || y > height) {
                } else {
                    // upper half selects "up", lower half selects "down"
                    if (y <= height / 2) {
                        touchRegion = 1;
                    } else {
                        touchRegion = 2;
                    }
                }
                break;
            default:
                break;
        }
        // Returning false does not consume the event, so the view's normal click handling still
        // runs and reaches onClick.
        return false;
    }

    public void dispatchStudyIntent(Intent intent) {
        if (remoteKeyHelper != null) {
            remoteKeyHelper.handleStudyResponse(intent);
        }
    }

    public void refreshKeyList() {
        if (remoteKeyHelper != null) {
            remoteKeyHelper.refreshKeys();
        }
        // keyList is replaced with a fresh read each time, so checkKey in onClick always gets the
        // latest list for this home and device.
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }
}
