/*
 * Runs the screen that adds, edits or deletes one custom remote-control key, and sends the result
 * to the device layer in Global.soLib. Key data comes either from the host device learning a
 * signal, which answers with an "onThinkerStudyResponse" broadcast, or from a code created locally
 * in one of three formats. Either way the data goes out through thinkerKeySetReq: INSERT with a
 * new KeyInfo in add mode, or UPDATE with Global.editKeyInfo in edit mode. Each request shows a
 * loading dialog and posts a 3-second TimeoutRunnable, which the "thinkerKeySetOk" broadcast
 * cancels before it refreshes quick keys and the widget cache, returns the result and closes the
 * screen. onCreate registers the receivers and looks up the host before initView, because initView
 * reads hostDevice.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlService;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.rc.RcKeyUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smartPartner.widget.progress.ProgressTool;
import com.sylarex.smartPartner.widget.progress.ProgressToolOption;
import com.gl.ActionFullType;
import com.gl.CodeCreateType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.gl.SylarexType;
import com.gl.GlDevStateInfo;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AddCustomKeyAty extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private ImageView keyPicView;
    private EditText keyNameEdit;
    private Button learnButton, createButton;
    private Button deleteButton;

    /**
     * Device that performs signal learning; looked up in onCreate and again on a learn click if
     * still null.
     */
    private DeviceInfo hostDevice;
    /**
     * Guards onMyReceive so only the first study response after entering study mode is acted on;
     * reset to false when study starts or is cancelled.
     */
    private boolean studyReceived = false;
    private ProgressTool progressTool;//学习弹框
    /**
     * Created lazily and reused, so removeCallbacks in the success handler cancels whichever post
     * is pending.
     */
    private TimeoutRunnable timeoutTask;
    /**
     * Sent with the key: 1 for created RF315 codes, 2 for the other created codes, the
     * device-reported value for learned codes, or the existing key's value in edit mode.
     */
    private int studyType;
    /**
     * Default names indexed by the chosen icon position; in add mode picking an icon overwrites
     * the name field with the matching entry.
     */
    private String[] customKeyNames;
    private KeyType keyType = KeyType.CTL_SWITCH;//选中的图片,默认是第一个
    /**
     * Read from the "isEdit" extra; true means Global.editKeyInfo must already hold the key being
     * edited, since initView reads it straight away.
     */
    private boolean isEditMode;
    /**
     * Built once on first use; its order must match the position switch in the create-code item
     * handler (0 → RF315, 1 → RF433, anything else → LIVO).
     */
    private List<String> createCodeTypeNames;

    /**
     * 寻找本设备是否有 主机
     */
    private void findHostDevice() {
        // The host is the first device in the home flagged as host whose md5 equals the current
        // device's md5. If none matches, it is the host its state names, as RemoteKeyController finds it.
        List<DeviceInfo> deviceInfoList = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (deviceInfo.mSylarexTypeInfo.mIsHost
                    && deviceInfo.mMd5.equals(Global.deviceInfo.mMd5)) {
                hostDevice = deviceInfo;
                break;
            }
        }
        // Fallback when no matching host is found: the host id comes from the remote-control state
        // of the current device in the current home.
        if (hostDevice == null) {
            hostDevice = DeviceTypeUtils.getDeviceInfo(Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId).mHostDeviceId);
        }
    }

    /**
     * 学习中弹出动画效果
     */
    private void showStudyDialog() {
        // The dialog and its options are built only once and reused on later learn clicks.
        if (progressTool == null) {
            progressTool = new ProgressTool(context);
            ProgressToolOption option = new ProgressToolOption();
            option.longTimeout = 1600;
            option.shortTimeout = 1000;
            option.waittingTimeout = 0;
            option.showImage = true;
            progressTool.setOption(option);
        }
        //根据机器人类型修改提示语
        String tip = "";
        // The host is fetched again by id here, and that copy's type and name choose and fill the
        // prompt: a SMART_PI under the SYLAREX main type gets the Smart Pi text, any other host
        // the thinker text.
        DeviceInfo finalDeviceInfo = DeviceTypeUtils.getDeviceInfo(hostDevice.mDeviceId);
        if (finalDeviceInfo != null && finalDeviceInfo.mMainType == DeviceMainType.SYLAREX &&
                DeviceTypeUtils.getSylarexType(finalDeviceInfo.mSubType) == SylarexType.SMART_PI) {
            tip = String.format(getResources().getString(R.string.study_by_smart_pi_tip), finalDeviceInfo.mName);
        } else {
            tip = String.format(getResources().getString(R.string.study_by_thinker_tip), finalDeviceInfo.mName);
        }
        // The click listener passed here is the cancel action: it clears studyReceived so a later
        // study can be accepted, and tells the host to leave study mode.
        progressTool.showDialog(tip, false, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止学习
                studyReceived = false;
                Global.soLib.thinkerHandle.thinkerCancelStudy(Global.homeInfo.mHomeId, hostDevice.mDeviceId);
                progressTool.showSuccess();
            }
        }, null, true);
    }

    private void updateWidgetKeys() {
        // The widget cache is one JSON list stored per home under "WIDGET_DEV_LIST" plus the home
        // id; with nothing stored there is nothing to refresh.
        String devListStr = SharePrefUtil.getString(context, "WIDGET_DEV_LIST" + Global.homeInfo.mHomeId, "");
        if (TextUtils.isEmpty(devListStr)) {
            return;
        }
        //已有的家数据
        List<WidgetDevInfo> widgetDevInfos = new Gson().fromJson(devListStr, new TypeToken<List<WidgetDevInfo>>() {
        }.getType());
        for (int i = 0; i < widgetDevInfos.size(); i++) {
            // Only entries for the current remote device are touched; within such an entry the
            // first key whose keyType equals the edited key's mKeyId gets the new name and icon
            // ordinal.
            if (widgetDevInfos.get(i).devInfo.device_id == Global.deviceInfo.mDeviceId) {
                for (int j = 0; j < widgetDevInfos.get(i).keyInfos.size(); j++) {
                    if (widgetDevInfos.get(i).keyInfos.get(j).keyType == Global.editKeyInfo.mKeyId) {
                        widgetDevInfos.get(i).keyInfos.get(j).key_name = Global.editKeyInfo.mName;
                        widgetDevInfos.get(i).keyInfos.get(j).icon = Global.editKeyInfo.mIcon.ordinal();
                        break;
                    }
                }
                // The whole list is written back and DeviceCtrlService started for each matching
                // device entry, even if no key in it matched.
                String devListStrNew = new Gson().toJson(widgetDevInfos);
                SharePrefUtil.putString2(context, "WIDGET_DEV_LIST" + Global.homeInfo.mHomeId, devListStrNew);
                context.startService(new Intent(context, DeviceCtrlService.class));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Sent on every way out of this screen, including after a successful request, so listeners
        // learn that custom learning is no longer in progress.
        Intent intent = new Intent("isNumKeyOrCustomLearning");
        intent.putExtra("isNumKeyOrCustomLearning", false);
        sendBroadcast(intent);
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        keyPicView = findViewById(R.id.key_pic);
        keyNameEdit = findViewById(R.id.text_key_name);
        learnButton = findViewById(R.id.learn_code);
        createButton = findViewById(R.id.create_code);
        deleteButton = findViewById(R.id.delete_code);
        customKeyNames = getResources().getStringArray(R.array.text_custom_key_name);
        isEditMode = getIntent().getBooleanExtra("isEdit", false);
        keyPicView.setColorFilter(context.getResources().getColor(R.color.tertiary_text));
        // Edit mode fills the name, icon and study type from Global.editKeyInfo and puts the
        // cursor at the end of the name.
        if (isEditMode) {
            toolbar.setMainTitle(R.string.text_edit_key);
            keyNameEdit.setText(Global.editKeyInfo.mName);
            keyNameEdit.setSelection(Global.editKeyInfo.mName.length());
            keyType = Global.editKeyInfo.mIcon;
            studyType = Global.editKeyInfo.mStudyType;
            // RcKeyUtil's key icons are indexed by KeyType ordinal, in the order of the KeyType enum.
            keyPicView.setImageResource(RcKeyUtil.getKeyIcon(keyType.ordinal()));
            learnButton.setText(R.string.text_learn_again);
            createButton.setText(R.string.text_create_code_again);
            //编辑模式时，有删除按键功能
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // Add mode hides the toolbar's right text, so rightClick is reachable in edit mode
            // only; add mode also starts with the icon at index 0.
            toolbar.setRightTextVisible(false);
            keyNameEdit.setSelection(keyNameEdit.getText().toString().length());
            keyPicView.setImageResource(RcKeyUtil.getKeyIcon(0));
            learnButton.setText(R.string.text_learn);
            createButton.setText(R.string.text_create_code);
            deleteButton.setVisibility(View.GONE);
        }
        learnButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        //SMART_PI 主机不显示创码按钮
        if (hostDevice != null && DeviceTypeUtils.getSylarexType(hostDevice.mSubType) == SylarexType.SMART_PI) {
            createButton.setVisibility(View.GONE);
        } else {
            createButton.setOnClickListener(this);
        }
        findViewById(R.id.rl_key_photo).setOnClickListener(this);
        toolbar.setRightClick(this);

        //过滤掉表情功能
        keyNameEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    // Any match anywhere in the inserted text rejects the whole insertion, not
                    // just the matching characters.
                    Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u231A-\u23F3]|[\u2600-\u27FF]|[\u25AA-\u2B1C]|([\uFE0F]+)|[\u2B50]|[\u2B55]|[\u23E9-\u23EC]",
                            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Returning "" drops the inserted text; returning null keeps it unchanged.
                        if (emojiPattern.matcher(source).find()) {
                            ToastUtils.show(context, R.string.text_illegal_input);
                            return "";
                        }
                        return null;
                    }
                }
        });
        keyNameEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is 24 UTF-8 bytes, not characters: eight Chinese characters use 24
                // bytes and fit, while a ninth makes 27 bytes, so remainNum is -3 and the
                // character just before the cursor is deleted.
                int remainNum = 24 - s.toString().getBytes(StandardCharsets.UTF_8).length;//取字节 utf-8中文3个字节，英文1个字节
                selectionStart = keyNameEdit.getSelectionStart();
                selectionEnd = keyNameEdit.getSelectionEnd();
                // With the cursor at position 0 there is no character before it to delete, so
                // over-long text is left as it is.
                if (remainNum < 0 && selectionStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    s.delete(selectionStart - 1, selectionEnd);
                    keyNameEdit.setText(s);
                    keyNameEdit.setSelection(s.length());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选图返回
        if (requestCode == 10 && resultCode == 11 ) {
            // A missing "icon" extra falls back to index 0.
            final int icon = data.getIntExtra("icon", 0);
            // One index drives KeyType.values(), customKeyNames and RcKeyUtil's key icons, so all
            // three must stay the same length and order. Request code 10 and result code 11 must
            // match what CustomKeyTypeChooseActivity returns.
            keyType = KeyType.values()[icon];
            // In edit mode the user's existing name is kept; only the icon and keyType change.
            if (!isEditMode) {
                keyNameEdit.setText(customKeyNames[icon]);
                keyNameEdit.setSelection(customKeyNames[icon].length());
            }
            keyPicView.setImageResource(RcKeyUtil.getKeyIcon(icon));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_key_photo:
                //选图
                Intent intent = new Intent(context, CustomKeyTypeChooseActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.learn_code:
                // The host lookup is repeated here in case it failed in onCreate.
                if (hostDevice == null) {
                    findHostDevice();
                }
                //机器人离线时，不给学习
                GlDevStateInfo devStateInfo = Global.soLib.devStateHandle.getGLDeviceStateInfo(
                        Global.homeInfo.mHomeId, hostDevice.mDeviceId
                );
                // Only OFFLINE blocks learning; every other state lets the flow go on.
                switch (devStateInfo.mState) {
                    case OFFLINE:
                        ToastUtils.show(context, R.string.text_offline_can_not_learn);
                        return;
                    default:
                        break;
                }
                //按键名称为空时,不能学习按键
                String keyName = keyNameEdit.getText().toString().trim();
                // An empty name ends the click silently here, whereas the create path shows a
                // toast.
                if (TextUtils.isEmpty(keyName)) {
                    return;
                }
                //进入学习模式
                if (hostDevice != null) {
                    //学习动画显示后隐藏
                    showStudyDialog();
                    // The dialog is shown first and the host is then put into study mode; clearing
                    // studyReceived afterwards lets the next study response through onMyReceive.
                    Global.soLib.thinkerHandle.thinkerEnterStudy(Global.homeInfo.mHomeId, hostDevice.mDeviceId);
                    studyReceived = false;
                }
                break;
            case R.id.create_code:
                final String customKeyNameStr = keyNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(customKeyNameStr)) {
                    ToastUtils.show(context, R.string.text_key_name_empty);
                    return;
                }
                if (createCodeTypeNames == null) {
                    createCodeTypeNames = new ArrayList<>();
                    createCodeTypeNames.add(getResources().getString(R.string.rf315_text));
                    createCodeTypeNames.add(getResources().getString(R.string.rf433_text));
                    createCodeTypeNames.add(getResources().getString(R.string.createcode_liwo_text));
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                builder.show(context, new CommonAdapter<String>(context, R.layout.home_edit_list_item, createCodeTypeNames) {
                    @Override
                    public void convert(ViewHolder holder, String s, int position) {
                        holder.setText(R.id.item_name, s);
                        holder.getView(R.id.item_slected).setVisibility(View.GONE);
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A choice starts the 3-second timeout before the code is created, so a
                        // missing "thinkerKeySetOk" reply still ends in TimeoutRunnable.
                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutRunnable(context);
                        }
                        handler.postDelayed(timeoutTask, 3000);
                        final String studyDataStr;
                        // The list position picks the code format and the study type: 0 gives
                        // RF315M with type 1, 1 gives RF433M with type 2, and any other position
                        // LIVO with type 2.
                        switch (position) {
                            case 0:
                                studyType = 1;
                                studyDataStr = Global.soLib.keyHandle.createCode(CodeCreateType.RF315M);
                                break;
                            case 1:
                                studyType = 2;
                                studyDataStr = Global.soLib.keyHandle.createCode(CodeCreateType.RF433M);
                                break;
                            default:
                                studyType = 2;
                                studyDataStr = Global.soLib.keyHandle.createCode(CodeCreateType.LIVO);
                                break;
                        }
                        LoadingDialogUtils.show(context, false);
                        //修改自定义按键
                        if (isEditMode) {
                            Global.editKeyInfo.mName = keyNameEdit.getText().toString().trim();
                            Global.editKeyInfo.mIcon = keyType;
                            Global.editKeyInfo.mStudyType = studyType;
                            Global.soLib.keyHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    ActionFullType.UPDATE, Global.editKeyInfo, studyDataStr);
                        } else {
                            //添加自定义按键
                            KeyInfo keyInfo = new KeyInfo(0, studyType, 0, keyType, customKeyNameStr);
                            Global.soLib.keyHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    ActionFullType.INSERT, keyInfo, studyDataStr);
                        }
                    }
                }).show();
                break;
            case R.id.delete_code:
                //向设备请求删除自定义按键
                LoadingDialogUtils.show(context, false);
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                handler.postDelayed(timeoutTask, 3000);
                Global.soLib.keyHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                        ActionFullType.DELETE, Global.editKeyInfo, "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_custom_key_layout);
        //广播监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        registerReceiver(filter);
        // Must run before initView, which hides the create button for a SMART_PI host.
        findHostDevice();
        initView();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onMyReceive(Intent intent) {
        Bundle bundle;
        switch (intent.getAction()) {
            case "onThinkerStudyResponse":
                // 若已收到过的数据，则本次数据不做处理
                if(studyReceived){
                    return;
                }
                studyReceived = true;
                bundle = intent.getExtras();
                // Only state 0 carries data and leads to a key request; states 1 and 2 just hide
                // the waiting dialog and leave studyReceived true.
                switch (bundle.getInt("studyState")){
                    case 0 :// 学习成功
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }
                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutRunnable(context);
                        }
                        handler.postDelayed(timeoutTask, 3000);
                        // The study type and data reported by the host replace any earlier value,
                        // and the same INSERT/UPDATE choice as the create path follows.
                        studyType = bundle.getInt("studyType");
                        String studyDataStr = bundle.getString("studyData");
                        LoadingDialogUtils.show(context, false);
                        //修改自定义按键
                        if (isEditMode) {
                            Global.editKeyInfo.mName = keyNameEdit.getText().toString().trim();
                            Global.editKeyInfo.mIcon = keyType;
                            Global.editKeyInfo.mStudyType = studyType;
                            Global.soLib.keyHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    ActionFullType.UPDATE, Global.editKeyInfo, studyDataStr);
                        } else {
                            //添加自定义按键
                            KeyInfo keyInfo = new KeyInfo(0, studyType, 0, keyType, keyNameEdit.getText().toString().trim());
                            Global.soLib.keyHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    ActionFullType.INSERT, keyInfo, studyDataStr);
                        }
                        break;
                    case 1 :
                    case 2 :
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }
                        break;
                    default:
                        break;
                }
                break;
            //请求自定义按键（编辑/添加/删除）反馈
            case "thinkerKeySetOk":
                // Confirmation ends the pending request: the loading dialog closes and the
                // 3-second timeout is cancelled so it does not fire after success.
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_operate_success);
                bundle = intent.getExtras();
                int actionType = bundle.getInt("actionType");
                //actionType 为 1 时，删除快捷按键中对应的按键
                if (actionType == 1) {
                    List<DeviceQuickInfo> list = Global.soLib.keyHandle.getDeviceQuickList(
                            Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                    for (DeviceQuickInfo deviceQuickInfo : list) {
                        if (deviceQuickInfo.mKey == Global.editKeyInfo.mKeyId) {
                            Global.soLib.keyHandle.roomDeviceQuickSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    ActionFullType.DELETE, deviceQuickInfo);
                        }
                    }
                }
                //桌面插件当前遥控器存在，刷新插件上的按键
                if (SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false)) {
                    updateWidgetKeys();
                }
                // The received broadcast intent itself is returned as the result, so the caller
                // gets its extras such as actionType.
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        //编辑自定义按键
        String customKeyNameStr = keyNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(customKeyNameStr)) {
            ToastUtils.show(context, R.string.text_key_name_empty);
            return;
        }
        Global.editKeyInfo.mName = customKeyNameStr;
        Global.editKeyInfo.mIcon = keyType;
        LoadingDialogUtils.show(context, false);
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        handler.postDelayed(timeoutTask, 3000);
        // Sent as UPDATE with empty study data; the same 3-second timeout and "thinkerKeySetOk"
        // handling apply as for the other requests.
        Global.soLib.keyHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                    ActionFullType.UPDATE, Global.editKeyInfo, "");
    }
}
