/*
 * Lets the user pick one IPTV remote key and turns it into a device action for a scene macro or a
 * smart timer. For a device whose main type is CUSTOM, keys come from the learned key list, are
 * checked by RemoteKeyController and are stored as a KeyType byte. For any other device the key is
 * a DbIptvKeyType position whose code string is either read through LibRcCodeUtil or fetched by
 * RcCodeSender. Either way saveAction writes the value and code string into a global action list
 * slot or a global temp field, while key broadcasts refresh keyList.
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
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.smartPartner.utils.rc.RcCodeSender;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.DatabaseType;
import com.gl.DbIptvKeyType;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.MacroActionType;
import com.gl.RcStateInfo;
import com.gl.SmartPiTimerAction;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class IPTVActionSetActivity extends BaseActivity {
    private CommonToolbar toolbar;

    private RemoteKeyController remoteController;
    private List<KeyInfo> keyList = new ArrayList<KeyInfo>();
    /**
     * Set once in initView from the device's main type; it picks between the learned-key path and
     * the code-library path in onClick.
     */
    private boolean customRemote;
    private boolean insertMode = false;
    private boolean editMode;
    private int editPos;
    private boolean changeMode;
    /**
     * Chooses between a smart-timer action and a macro action in saveAction.
     */
    private boolean smartTimingMode = false;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_set_iptv_layout);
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
        findViewById(com.sylarex.smart.v2.R.id.volPlusImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.volMinusImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.homeImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.menuImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.okImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.upImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.downImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.leftImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.rightImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.settingImgV).setOnClickListener(this);
        findViewById(com.sylarex.smart.v2.R.id.returnImgV).setOnClickListener(this);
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
        registerReceiver(filter);
        // Only custom devices request and load a learned key list, so for other devices keyList
        // stays empty until a key broadcast reloads it.
        customRemote = Global.addActionDev.mMainType == DeviceMainType.CUSTOM;
        if (customRemote) {
            Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
            keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the one saveAction passes to ActionSetInfoActivity; an OK there
        // closes this screen with OK as well.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            //跳回页面回调处理
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        // Each button sets only what its path reads: type on the custom path, mark on the library
        // path.
        KeyType type = KeyType.CTL_SWITCH;
        // Stays 0 if no case matches; otherwise it holds the DbIptvKeyType position of the pressed
        // key.
        int mark = 0;
        switch (paramView.getId()) {
            case com.sylarex.smart.v2.R.id.switchImgV:
                if (customRemote) {
                    type = KeyType.CTL_SWITCH;
                } else {
                    mark = DbIptvKeyType.IPTV_POWER.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.volPlusImgV:
                if (customRemote) {
                    type = KeyType.CTL_VOL_UP;
                } else {
                    mark = DbIptvKeyType.IPTV_VOLPLUSE.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.volMinusImgV:
                if (customRemote) {
                    type = KeyType.CTL_VOL_DOWN;
                } else {
                    mark = DbIptvKeyType.IPTV_VOLMINUS.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.homeImgV:
                if (customRemote) {
                    type = KeyType.CTL_HOME;
                } else {
                    mark = DbIptvKeyType.IPTV_HOME.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.menuImgV:
                if (customRemote) {
                    type = KeyType.CTL_MENU;
                } else {
                    mark = DbIptvKeyType.IPTV_MENU.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.okImgV:
                if (customRemote) {
                    type = KeyType.CTL_OK;
                } else {
                    mark = DbIptvKeyType.IPTV_OK.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.upImgV:
                if (customRemote) {
                    type = KeyType.CTL_UP;
                } else {
                    mark = DbIptvKeyType.IPTV_UP.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.downImgV:
                if (customRemote) {
                    type = KeyType.CTL_DOWN;
                } else {
                    mark = DbIptvKeyType.IPTV_DOWN.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.leftImgV:
                if (customRemote) {
                    type = KeyType.CTL_LEFT;
                } else {
                    mark = DbIptvKeyType.IPTV_LEFT.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.rightImgV:
                if (customRemote) {
                    type = KeyType.CTL_RIGHT;
                } else {
                    mark = DbIptvKeyType.IPTV_RIGHT.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.settingImgV:
                if (customRemote) {
                    type = KeyType.CTL_SET;
                } else {
                    mark = DbIptvKeyType.IPTV_STEEING.ordinal();
                }
                break;
            case com.sylarex.smart.v2.R.id.returnImgV:
                if (customRemote) {
                    type = KeyType.CTL_RETURN;
                } else {
                    mark = DbIptvKeyType.IPTV_BACK.ordinal();
                }
                break;
        }
        if (customRemote) {
            if (remoteController == null) {
                remoteController = new RemoteKeyController(context, new Handler());
                // Study mode is turned off and the device is set once, before the first checkKey
                // call.
                remoteController.setStudyMode(false);
                remoteController.setDeviceInfo(Global.addActionDev);
            }
            // When checkKey returns false the click is dropped and nothing is saved.
            if (!remoteController.checkKey(keyList, type, true)) {
                return;
            }
            // Learned keys are stored as enum position plus one, e.g. a KeyType at ordinal 3 gives
            // byte 4; no code string is attached, so rcStr is empty.
            byte state = (byte) (type.ordinal() + 1);
            saveAction(Global.soLib.rcHandle.getRCValueString(state), "");
        } else {
            // Library keys use the DbIptvKeyType position directly, without the plus one used for
            // learned keys: position 5 gives byte 5.
            final String rcValue = Global.soLib.rcHandle.getRCValueString((byte) mark);
            final RcStateInfo rcStateInfo = Global.soLib.thinkerHandle.getRcState(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
            // File ids of 10000 or more go through RcCodeSender, which answers through the
            // callback; smaller ids are resolved at once from LibRcCodeUtil, so 10000 takes the
            // sender path and 9999 the local one.
            if (rcStateInfo.mFileId >= 10000) {
                RcCodeSender rcCodeSender = new RcCodeSender(context, mark, Global.addActionDev, rcStateInfo, new RcCodeSender.RcDownloadCallback() {
                    @Override
                    public void onSuccess(String codeStr, byte[] record) {
                        // The save, finish or navigation happens only once the code string
                        // arrives, using the rcValue computed before the request started.
                        saveAction(rcValue, codeStr);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // On failure the loading dialog is dismissed and nothing is saved, so the
                        // screen stays open for another try.
                        LoadingDialogUtils.dismiss();
                    }
                });
                rcCodeSender.start();
            } else {
                // mSubType indexes DatabaseType.values(), so it must lie within the enum's range
                // or the lookup throws.
                String rcStr = LibRcCodeUtil.getKeyCode(context, rcStateInfo.mFileId, mark, DatabaseType.values()[Global.addActionDev.mSubType]);
                saveAction(rcValue, rcStr);
            }
        }
    }

    /**
     * rcStr is empty on the custom path and holds the key's code string on the library path; it
     * goes into both objects built here, though only one of them is kept.
     */
    private void saveAction(String actionValue, String rcStr) {
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId, actionValue,
                0, MacroActionType.DEVICE, "", "", "", rcStr, new ArrayList<>(), 0);
        SmartPiTimerAction smartPiTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId,
                actionValue, 0, rcStr);
        // Only when both isEdit and isChangeAction are set is the entry at editPos overwritten;
        // editPos must be a valid index, since List.set throws otherwise.
        if (editMode && changeMode) {
            if (smartTimingMode) {
                Global.smartPiTimerFull.mActionList.set(editPos, smartPiTimerAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, action);
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // The new action is parked in a global temp field for the caller or the next screen to
            // read.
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
        // The restart carries the original extras and forwards the result to the original caller.
        Intent restartIntent = new Intent(context, getClass());
        restartIntent.putExtras(getIntent());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(restartIntent);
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
        // The controller exists only after a click on a custom device, so for other devices study
        // replies stop here.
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
        // Reloaded even for devices that use the code library, where keyList is never read by
        // onClick.
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    }

}
