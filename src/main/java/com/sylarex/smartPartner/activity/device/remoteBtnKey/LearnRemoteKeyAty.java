/*
 * Teaches one remote-control key by capturing its signal through the remote's host device and
 * saving it as a key. initView reads the key index from the intent and shows that key's fixed name
 * and icon. Tapping the learn button fetches the remote's state and, if it is online, shows a
 * cancellable study dialog and puts the host into study mode. Broadcasts drive the rest: a study
 * response with state 0 sends the captured data as an insert or update request and arms a timeout,
 * and the key-set confirmation cancels that timeout, returns a result and closes the screen.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.rc.RcKeyUtil;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smartPartner.widget.progress.ProgressTool;
import com.sylarex.smartPartner.widget.progress.ProgressToolOption;
import com.gl.ActionFullType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;

public class LearnRemoteKeyAty extends BaseActivity {

    private CommonToolbar toolbar;
    private ImageView keyPicView;
    private EditText keyNameEdit;
    private String[] keyNames;
    private Button learnCodeButton;
    /**
     * Only read when isEdit is true, where it picks INSERT over UPDATE.
     */
    private boolean isFirstAdd = true;
    /**
     * Index into keyNames and KeyType.values(); the key id sent is keyType + 1, so type 3 is sent
     * as id 4.
     */
    private int keyType = 0;
    private ProgressTool progressTool;
    /**
     * Set on each learn tap; the study dialog and its cancel listener read mHostDeviceId from it,
     * so it must be fetched before either runs.
     */
    private RcStateInfo rcState;
    /**
     * Created on the first capture and reused; posted after a capture and removed when the key set
     * is confirmed.
     */
    private TimeoutRunnable timeoutRunnable;
    /**
     * Study type from the latest state-0 response, passed as the second KeyInfo argument.
     */
    private int studyType;
    private boolean isEdit;

    private void showStudyDialog() {
        // Built once and reused across learn attempts; the option timeouts are in milliseconds.
        if (progressTool == null) {
            progressTool = new ProgressTool(context);
            ProgressToolOption option = new ProgressToolOption();
            option.longTimeout = 1600;
            option.shortTimeout = 1000;
            option.waittingTimeout = 0;
            option.showImage = true;
            progressTool.setOption(option);
        }
        String promptContent = "";
        // A host that is a smart PI gets its own study prompt
        DeviceInfo deviceInfo = DeviceTypeUtils.getDeviceInfo(rcState.mHostDeviceId);
        // If no DeviceInfo is found for the host, the thinker prompt is used with an empty name.
        if (deviceInfo != null && deviceInfo.mMainType == DeviceMainType.SYLAREX &&
                DeviceTypeUtils.getSylarexType(deviceInfo.mSubType) == SylarexType.SMART_PI) {
            promptContent = String.format(getResources().getString(R.string.study_by_smart_pi_tip), deviceInfo.mName);
        } else {
            promptContent = String.format(getResources().getString(R.string.study_by_thinker_tip), deviceInfo != null ? deviceInfo.mName : "");
        }
        // Cancelling tells the host to leave study mode for this home, then closes the dialog by
        // showing success.
        progressTool.showDialog(promptContent, false, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.soLib.thinkerHandle.thinkerCancelStudy(Global.homeInfo.mHomeId, rcState.mHostDeviceId);
                progressTool.showSuccess();
            }
        }, null, true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        keyPicView = findViewById(R.id.key_pic);
        keyNameEdit = findViewById(R.id.text_key_name);
        learnCodeButton = findViewById(R.id.learn_code);
        Button createCodeButton = findViewById(R.id.create_code);
        // Both this array and KeyType.values() are indexed by keyType, so the intent's type must
        // be in range for both.
        keyNames = getResources().getStringArray(R.array.text_custom_key_name);
        Intent intent = getIntent();
        isFirstAdd = intent.getBooleanExtra("isFirstAdd", true);
        isEdit = intent.getBooleanExtra("isEdit", false);
        keyType = intent.getIntExtra("type", 0);
        toolbar.setRightTextVisible(false);
        keyNameEdit.setText(keyNames[keyType]);
        // The key name is fixed by its type and cannot be edited here.
        keyNameEdit.setEnabled(false);
        keyPicView.setBackgroundResource(RcKeyUtil.getKeyIcon(keyType));
        learnCodeButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learn_code:
                // State is read again on every tap so that the online check and host id are
                // current.
                rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                if(rcState.mOnline == DevConnectState.OFFLINE){
                    ToastUtils.show(context,R.string.text_offline_can_not_learn);
                }else{
                    // The dialog is shown before study mode is entered, so the prompt is already
                    // up when the host responds.
                    showStudyDialog();
                    Global.soLib.thinkerHandle.thinkerEnterStudy(Global.homeInfo.mHomeId, rcState.mHostDeviceId);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_remote_key_layout);
        // Both actions are registered before initView so that study and save results reach
        // onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onThinkerStudyResponse":
                Bundle bundle = intent.getExtras();
                int studyState = bundle.getInt("studyState");
                // Only state 0 carries captured data and leads to a save; states 1 and 2 just
                // close the waiting dialog and leave the screen open for another try.
                switch (studyState) {
                    case 0:
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }

                        LoadingDialogUtils.show(context);
                        if (null == timeoutRunnable) {
                            timeoutRunnable = new TimeoutRunnable(context);
                        }
                        // If no thinkerKeySetOk arrives within 3000 ms of the request, the
                        // TimeoutRunnable runs.
                        handler.postDelayed(timeoutRunnable, 3000);
                        studyType = bundle.getInt("studyType");
                        String keyStudyData = bundle.getString("studyData");
                        Log.e("LearnRemoteKeyAty", "onMyReceive:  学习遥控的图片 =  " + KeyType.values()[keyType].name());
                        // All three branches build the same KeyInfo and differ only in the action:
                        // UPDATE when isEdit is true and isFirstAdd is false, INSERT otherwise.
                        if (isEdit) {
                            Log.e("LearnRemoteKeyAty", "onMyReceive: KeyType.values()[keyType].name() =  " + KeyType.values()[keyType].name());
                            if (isFirstAdd) {
                                KeyInfo keyInfo = new KeyInfo(keyType + 1, studyType, keyType
                                        , KeyType.values()[keyType], keyNames[keyType]);
                                Global.soLib.rcHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.INSERT, keyInfo, keyStudyData);
                            } else {
                                KeyInfo keyInfo = new KeyInfo(keyType + 1, studyType, keyType
                                        , KeyType.values()[keyType], keyNames[keyType]);
                                Global.soLib.rcHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, keyInfo, keyStudyData);
                            }
                        } else {
                            KeyInfo keyInfo = new KeyInfo(keyType + 1, studyType, keyType
                                    , KeyType.values()[keyType], keyNames[keyType]);
                            Global.soLib.rcHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.INSERT, keyInfo, keyStudyData);
                        }

                        break;
                    case 1:
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }
                        break;
                    case 2:
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }
                        break;
                    default:
                        break;
                }
                break;

            case "thinkerKeySetOk":
                LoadingDialogUtils.dismiss();
                // Stops the pending timeout now that the save is confirmed.
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.show(context, R.string.text_operate_success);
                Intent keychanged = new Intent();
                keychanged.putExtra("isChanged", true);
                // Result code 18 with isChanged set to true tells the calling screen that its key
                // list changed.
                setResult(18, keychanged);
                finish();
                break;

            default:
                break;
        }
    }


}
