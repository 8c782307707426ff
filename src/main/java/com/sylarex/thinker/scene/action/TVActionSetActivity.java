/*
 * Lets the user pick one TV remote key and turns it into a scene action or a smart timer action.
 * The screen has a main pane and a number pad pane that the back and number buttons toggle. Each
 * key click yields both a KeyType and a DbTvKeyType ordinal. A custom remote, as decided in
 * initView, takes the learned-key path: the key must pass RemoteKeyController's check against the
 * cached key list, and the rc value comes from KeyType ordinal plus one. Any other remote builds
 * the rc value from the DbTvKeyType ordinal and looks up a key name, either by an asynchronous
 * download through RcCodeSender or synchronously through LibRcCodeUtil. That name then goes to
 * saveAction. saveAction edits an entry in the global macro or timer list in place, or stores a
 * temporary action and moves on to ActionSetInfoActivity.
 */
package com.sylarex.thinker.scene.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.smartPartner.utils.rc.RcCodeSender;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.DatabaseType;
import com.gl.DbTvKeyType;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.MacroActionType;
import com.gl.RcStateInfo;
import com.gl.SmartPiTimerAction;

import java.util.ArrayList;
import java.util.List;

public class TVActionSetActivity extends BaseActivity {

    CommonToolbar toolbar;
    /**
     * The main button pane; onClick swaps it with numLayout so that only one of the two is
     * visible.
     */
    private LinearLayout mainLayout;
    private View numLayout;

    /**
     * Set once in initView from the device's main type; it picks the rc path in onClick and
     * decides whether a key list is fetched at start.
     */
    private boolean isCustomRemote;
    private RemoteKeyController remoteKeyLearner;
    /**
     * Filled at start only for custom remotes, but refreshKeyList reloads it on any of the
     * registered broadcasts; only the custom path reads it.
     */
    private List<KeyInfo> keyList = new ArrayList<>();

    private boolean isChangeAction;
    private boolean isEditMode;
    /**
     * Index to overwrite in Global.macroFullInfo.mActions or Global.smartPiTimerFull.mActionList;
     * it is read only in edit or change mode and stays 0 otherwise.
     */
    private int editPos;
    private boolean isInsertAction = false;
    // 是否智能计时
    private boolean isSmartTimingAction = false;

    /**
     * rcName is stored in both action forms; the custom-remote path passes an empty name.
     */
    private void saveAction(final String rcValue, final String rcName) {
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5,
                Global.addActionDev.mSubId,
                rcValue, 0,
                MacroActionType.DEVICE, "", "", "", rcName, new ArrayList<>(), 0);
        SmartPiTimerAction smartPiTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, rcValue, 0, rcName);

        // 修改当前的action
        if (isEditMode && isChangeAction) {
            // Edit plus change replaces in place, so editPos must name an existing entry of the
            // list chosen here.
            if (isSmartTimingAction) {
                Global.smartPiTimerFull.mActionList.set(editPos, smartPiTimerAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, action);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // 添加动作
            if (isSmartTimingAction) {
                Global.tempSmartPiTimerAction = smartPiTimerAction;
            } else {
                Global.tempAction = action;
            }
            // Change without edit mode returns the temporary action straight to the caller and
            // skips the info screen.
            if (isChangeAction) {
                setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(context, ActionSetInfoActivity.class);
                intent.putExtra("isInsertAction", isInsertAction);
                intent.putExtra("isSmartTimingAction", isSmartTimingAction);
                // Request code 10 is matched in onActivityResult to unwind this screen once the
                // info screen returns OK.
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        numLayout = findViewById(R.id.numLayout);

        findViewById(R.id.switchImgV).setOnClickListener(this);
        findViewById(R.id.volPlusImgV).setOnClickListener(this);
        findViewById(R.id.volMinusImgV).setOnClickListener(this);
        findViewById(R.id.muteImgv).setOnClickListener(this);
        findViewById(R.id.channelImgv).setOnClickListener(this);
        findViewById(R.id.okImgV).setOnClickListener(this);
        findViewById(R.id.upImgV).setOnClickListener(this);
        findViewById(R.id.downImgV).setOnClickListener(this);
        findViewById(R.id.leftImgV).setOnClickListener(this);
        findViewById(R.id.rightImgV).setOnClickListener(this);
        findViewById(R.id.numImgv).setOnClickListener(this);
        findViewById(R.id.channelPlusImgV).setOnClickListener(this);
        findViewById(R.id.channelMinusImgV).setOnClickListener(this);
        findViewById(R.id.avtvImgv).setOnClickListener(this);
        findViewById(R.id.menuImgV).setOnClickListener(this);
        findViewById(R.id.num0).setOnClickListener(this);
        findViewById(R.id.num1).setOnClickListener(this);
        findViewById(R.id.num2).setOnClickListener(this);
        findViewById(R.id.num3).setOnClickListener(this);
        findViewById(R.id.num4).setOnClickListener(this);
        findViewById(R.id.num5).setOnClickListener(this);
        findViewById(R.id.num6).setOnClickListener(this);
        findViewById(R.id.num7).setOnClickListener(this);
        findViewById(R.id.num8).setOnClickListener(this);
        findViewById(R.id.num9).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);

        // The channel button and its label are hidden, and onClick ignores clicks on that button.
        findViewById(R.id.channelImgv).setVisibility(View.GONE);
        findViewById(R.id.channelTv).setVisibility(View.GONE);

        // The label follows the same flags that decide whether editPos is read.
        if (isEditMode || isChangeAction) {
            toolbar.setRightText(context.getString(R.string.text_finish));
        } else {
            toolbar.setRightText(context.getString(R.string.text_next));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");

        // The actions in this filter are the ones onMyReceive handles; registration comes before
        // any key request, so its reply can be received.
        registerReceiver(filter);
        // Only custom remotes request and cache learned keys here; other remotes never need
        // keyList on their path.
        isCustomRemote = Global.addActionDev.mMainType == DeviceMainType.CUSTOM;
        if (isCustomRemote) {
            Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
            keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        }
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
    public void onClick(View view) {
        // The base handler runs first for every click, including pane toggles.
        super.onClick(view);
        // Back and number buttons only switch panes and produce no action.
        if (view.getId() == R.id.backBtn) {
            mainLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.numImgv) {
            mainLayout.setVisibility(View.GONE);
            numLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.channelImgv) {

        } else {
            // Ids not matched below keep these defaults, so they act as power with DbTvKeyType
            // ordinal 0.
            KeyType keyType = KeyType.CTL_SWITCH;
            // The DbTvKeyType ordinal; the non-custom path uses it as the rc code byte and as the
            // key index for name lookup.
            int keyValue = 0;
            switch (view.getId()) {
                case R.id.switchImgV:
                    keyType = KeyType.CTL_SWITCH;
                    keyValue = DbTvKeyType.TV_POWER.ordinal();
                    break;
                case R.id.volPlusImgV:
                    keyType = KeyType.CTL_VOL_UP;
                    keyValue = DbTvKeyType.TV_SOUNDPLUS.ordinal();
                    break;
                case R.id.volMinusImgV:
                    keyType = KeyType.CTL_VOL_DOWN;
                    keyValue = DbTvKeyType.TV_SOUNDMINES.ordinal();
                    break;
                case R.id.muteImgv:
                    keyType = KeyType.CTL_MUTE;
                    keyValue = DbTvKeyType.TV_MUTE.ordinal();
                    break;
                case R.id.okImgV:
                    keyType = KeyType.CTL_OK;
                    keyValue = DbTvKeyType.TV_DONE.ordinal();
                    break;
                case R.id.upImgV:
                    keyType = KeyType.CTL_UP;
                    keyValue = DbTvKeyType.TV_UP.ordinal();
                    break;
                case R.id.downImgV:
                    keyType = KeyType.CTL_DOWN;
                    keyValue = DbTvKeyType.TV_DOWN.ordinal();
                    break;
                case R.id.leftImgV:
                    keyType = KeyType.CTL_LEFT;
                    keyValue = DbTvKeyType.TV_LEFT.ordinal();
                    break;
                case R.id.rightImgV:
                    keyType = KeyType.CTL_RIGHT;
                    keyValue = DbTvKeyType.TV_RIGHT.ordinal();
                    break;

                case R.id.channelPlusImgV:
                    keyType = KeyType.CTL_CH_UP;
                    keyValue = DbTvKeyType.TV_CHPLUS.ordinal();
                    break;

                case R.id.channelMinusImgV:
                    keyType = KeyType.CTL_CH_DOWN;
                    keyValue = DbTvKeyType.TV_CHMINUS.ordinal();
                    break;

                case R.id.avtvImgv:
                    keyType = KeyType.CTL_AVTV;
                    keyValue = DbTvKeyType.TV_AVTV.ordinal();
                    break;
                case R.id.menuImgV:
                    keyType = KeyType.CTL_MENU;
                    keyValue = DbTvKeyType.TV_MENU.ordinal();
                    break;
                case R.id.num0:
                    keyType = KeyType.CTL_0;
                    keyValue = DbTvKeyType.TV_0.ordinal();
                    break;
                case R.id.num1:
                    keyType = KeyType.CTL_1;
                    keyValue = DbTvKeyType.TV_1.ordinal();
                    break;
                case R.id.num2:
                    keyType = KeyType.CTL_2;
                    keyValue = DbTvKeyType.TV_2.ordinal();
                    break;
                case R.id.num3:
                    keyType = KeyType.CTL_3;
                    keyValue = DbTvKeyType.TV_3.ordinal();
                    break;
                case R.id.num4:
                    keyType = KeyType.CTL_4;
                    keyValue = DbTvKeyType.TV_4.ordinal();
                    break;
                case R.id.num5:
                    keyType = KeyType.CTL_5;
                    keyValue = DbTvKeyType.TV_5.ordinal();
                    break;
                case R.id.num6:
                    keyType = KeyType.CTL_6;
                    keyValue = DbTvKeyType.TV_6.ordinal();
                    break;
                case R.id.num7:
                    keyType = KeyType.CTL_7;
                    keyValue = DbTvKeyType.TV_7.ordinal();
                    break;
                case R.id.num8:
                    keyType = KeyType.CTL_8;
                    keyValue = DbTvKeyType.TV_8.ordinal();
                    break;
                case R.id.num9:
                    keyType = KeyType.CTL_9;
                    keyValue = DbTvKeyType.TV_9.ordinal();
                    break;
                default:
                    break;
            }
            // The custom path works like the sound-box screen and ignores keyValue.
            if (isCustomRemote) {
                // The controller is created on the first key press for a custom remote; until then
                // the receiver helpers skip it.
                if (remoteKeyLearner == null) {
                    remoteKeyLearner = new RemoteKeyController(context, new Handler());
                    remoteKeyLearner.setStudyMode(false);
                    remoteKeyLearner.setDeviceInfo(Global.addActionDev);
                }
                // A key that fails the check against the cached list saves nothing.
                if (!remoteKeyLearner.checkKey(keyList, keyType, true)) {
                    return;
                }
                // Ordinal plus one, narrowed to a byte: a KeyType with ordinal 4 gives code 5.
                byte code = (byte) (keyType.ordinal() + 1);
                String rcValue = Global.soLib.rcHandle.getRCValueString(code);
                saveAction(rcValue, "");
            } else {
                // Unlike the custom path, this code is the DbTvKeyType ordinal itself with no
                // offset, and it is final so the callback below can capture it.
                final String rcValue = Global.soLib.rcHandle.getRCValueString((byte) keyValue);
                // The device's rc state supplies the file id that picks how the key name is found.
                RcStateInfo rcState = Global.soLib.thinkerHandle.getRcState(Global.homeInfo.mHomeId,
                        Global.addActionDev.mDeviceId);
                // File ids of 10000 and above take the download path, and anything lower takes the
                // local lookup.
                if (rcState.mFileId >= 10000) {
                    RcCodeSender thirdRemoteRcSender = new RcCodeSender(
                            context,
                            keyValue,
                            Global.addActionDev,
                            rcState,
                            new RcCodeSender.RcDownloadCallback() {
                                @Override
                                public void onSuccess(String rcName, byte[] rcBytes) {
                                    // Only the name is kept; the downloaded bytes are ignored, and
                                    // the action is saved with the rc value computed before the
                                    // download.
                                    saveAction(rcValue, rcName);
                                }

                                @Override
                                public void onFailed(String msg) {
                                    // On failure the loading dialog is dismissed and nothing is
                                    // saved, so the screen stays open.
                                    LoadingDialogUtils.dismiss();
                                }
                            }
                    );
                    // start returns right away; saveAction runs later from the callback, not from
                    // onClick.
                    thirdRemoteRcSender.start();
                } else {
                    // A synchronous lookup, so the action is saved before onClick returns.
                    String rcName = LibRcCodeUtil.getKeyCode(
                            context,
                            rcState.mFileId,
                            keyValue,
                            DatabaseType.values()[Global.addActionDev.mSubType]
                    );
                    saveAction(rcValue, rcName);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change restarts this screen with the same extras, and the result is
        // forwarded to the original caller.
        Intent restart = new Intent(context, this.getClass());
        restart.putExtras(getIntent());
        restart.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(restart);
        // Finishing after startActivity lets FLAG_ACTIVITY_FORWARD_RESULT pass this screen's
        // result target to the new instance.
        finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_set_tv_layout);
        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        isEditMode = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        // editPos is read only in these modes, and saveAction uses it only when both edit and
        // change are set.
        if (isEditMode || isChangeAction) {
            editPos = intent.getIntExtra("editPos", 0);
        }
        // initView reads the flags above and assigns toolbar, so it must come after them and
        // before setMainTitle.
        initView();
        toolbar.setMainTitle(Global.addActionDev.mName);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        // Switching on a String needs a non-null action, or it throws NullPointerException.
        switch (action) {
            case "thinkerKeySetOk":
                refreshKeyList();
                break;

            case "thinkerKeyGetOk":
                refreshKeyList();
                break;

            case "onThinkerStudyResponse":
                // The controller handles the study response before the list is reloaded.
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
     * Reloads the list even for non-custom remotes, whose click path never reads it.
     */
    public void refreshKeyList() {
        if (remoteKeyLearner != null) {
            remoteKeyLearner.refreshKeys();
        }
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }
}
