/*
 * Lets the user try the infrared codes of each model of one chosen brand and keep the one that
 * works. chooseType sets up the page in one of two ways. It either reads a comma list of model ids
 * and looks them up in the local IrLibManager database, or, when isCloudIr holds, fetches a model
 * list over the network; both ways end by showing the AC or TV/STB panel, titling it with the
 * position in the list and wiring the buttons to onClick. Key presses and prev/next build a code
 * for the model at modeIndex and send it through the Global host device. The toolbar's right
 * action then binds that model, either as an update to the bound AC panel or by opening
 * RemoteControlBindActivity. chooseType must run after the view exists and before any click, since
 * it fills the button fields onClick relies on.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.AddRemoteControlActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.task.GetBrandModelListTask;
import com.sylarex.smartPartner.activity.device.remoteControl.task.GetIrDataTask;
import com.sylarex.smartPartner.activity.device.remoteControl.task.GetKeyListAndIrDataTask;
import com.sylarex.smartPartner.activity.voice.LanguageConverter;
import com.sylarex.smartPartner.been.FormatsTableData;
import com.sylarex.smartPartner.been.ModelTableData;
import com.sylarex.smartPartner.been.RCTemplate;
import com.sylarex.smartPartner.been.RemoteMode;
import com.sylarex.smartPartner.been.SortModel;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.data.LibRemoteType;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.rc.IrLibManager;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DbIptvKeyType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.DeviceMainType;
import com.gl.LanguageType;
import com.gl.SubDevInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to test the ir code or template after choose the model
 */
@SuppressLint("ValidFragment")
public class TestCodeFragment extends BaseFragment implements CommonToolbar.RightListener {

    /**
     * Point at whichever panel chooseType or showModeSelector picked, the AC views or the shared
     * TV/STB views; the title and prev/next are reached through these, so they stay null until a
     * panel is chosen.
     */
    private LinearLayout panelLayout = null;
    private TextView titleView = null;
    private TextView prevButton = null;
    private TextView nextButton = null;

    /**
     * Both panels are looked up in chooseType; each setup hides both first, then shows only the
     * one for the host's device type.
     */
    private LinearLayout tvStbLayout;
    private LinearLayout acLayout;
    private TextView acTitleView;
    private TextView tvTitleView;
    private TextView acPrevButton;
    private TextView tvPrevButton;
    private TextView acNextButton;
    private TextView tvNextButton;
    private SelectorImageView powerButton;
    private SelectorImageView muteButton;
    private SelectorImageView upButton;
    private SelectorImageView downButton;
    private SelectorImageView leftButton;
    private SelectorImageView rightButton;
    private SelectorImageView okButton;
    private SelectorImageView avButton;
    private TextView testButton;

    private CommonToolbar toolbar;

    /**
     * Local model and format table lookups for the non-cloud path, created with the page's context
     * in createContentView.
     */
    private IrLibManager rcDatabaseHelper;

    /**
     * Index of the last model (count minus one), so prev/next clamp modeIndex to 0..lastModeIndex
     * and the title shows lastModeIndex + 1 as the total.
     */
    private int lastModeIndex;
    /**
     * Position of the model under test in modeIds (local path) or remoteModes (cloud path); reset
     * to 0 each time a list is set up.
     */
    public int modeIndex   ;
    /**
     * Name of the chosen brand entry; it prefixes every title and becomes the device name passed
     * when binding.
     */
    private String modelName;

    /**
     * Set from the device type during panel setup and read only by the rightClick log.
     */
    private String typeName = "";
    /**
     * Ordinal of LibRemoteType given to chooseType; it selects which key enum each button maps to
     * and, through databaseType(), the sub type sent on bind.
     */
    private int remoteType;

    /**
     * Local path state: the model row of the current id and its format row. sendTestIrCode
     * replaces both, so template keys and a local bind use the model last tested.
     */
    private ModelTableData modelData = new ModelTableData();
    private FormatsTableData formatData = new FormatsTableData();

    /**
     * Local path: model ids split from the brand entry's comma list, e.g. "12,34,56" gives three
     * ids and lastModeIndex 2.
     */
    private String[] modeIds;
    /**
     * Cloud path: id (kfid) and name (bn) pairs parsed from the network reply; the same list
     * instance is cleared and refilled by onModeListLoaded.
     */
    private final List<RemoteMode> remoteModes = new ArrayList<>();

    // When set, the chosen code is written to the bound AC panel instead of opening the bind page
    private boolean isSubDevBind = false;

    /**
     * Taken from Global when the page is created by either constructor, so a page the system
     * rebuilds with the no-argument one keeps the same path.
     */
    private boolean isCloudIr = Global.CLOUD_IR_IS_2019;

    /**
     * Host activity, cast in createContentView; it supplies devType, the handler and timeout task,
     * and the context for dialogs, strings and tasks.
     */
    private AddRemoteControlActivity remoteActivity;
    private Handler handler;
    private TimeoutRunnable timeoutTask;


    public TestCodeFragment() {
    }

    /**
     * handler and timeoutTask are used only when isSubDevBind is true, to arm the bind timeout.
     * isSubDevBind goes in the arguments, which a page the system rebuilds with the no-argument
     * constructor keeps; handler and timeoutTask are then the activity's.
     */
    public TestCodeFragment(Handler handler, TimeoutRunnable timeoutTask, boolean isSubDevBind) {
        this.handler = handler;
        this.timeoutTask = timeoutTask;
        Bundle args = new Bundle();
        args.putBoolean("isSubDevBind", isSubDevBind);
        setArguments(args);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Set up on each view creation, before chooseType, which needs the database helper, the
        // cast activity and the views.
        rcDatabaseHelper = new IrLibManager(getContext());
        // The cast needs the host to be AddRemoteControlActivity; any other host throws
        // ClassCastException here.
        remoteActivity = (AddRemoteControlActivity) mActivity;
        isSubDevBind = getArguments().getBoolean("isSubDevBind");
        // Replaces whatever handler and task the constructor received, so the bind timeout is
        // posted to the activity's own handler with its matchTimeoutTask.
        handler = remoteActivity.handler;
        timeoutTask = remoteActivity.matchTimeoutTask;
        return inflater.inflate(R.layout.test_code, null);
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void initViews(View v) {
        // The toolbar's right action calls this fragment's rightClick, which binds the model under
        // test.
        toolbar = (CommonToolbar) v.findViewById(R.id.text_title);
        toolbar.setRightClick(this);
    }

    /**
     * Called with the chosen brand entry and its LibRemoteType ordinal. It fills the view fields,
     * then either starts the network load (cloud) or reads the first local model and its format
     * and sets up the panel at once. Clicks are not wired until a panel is set up, so no button
     * acts before that.
     */
    public void chooseType(SortModel bean, int type) {
        // Kept even when the view is missing and the method returns early below.
        remoteType = type;

        // Before the view is created there is nothing to look the buttons up in, so the call only
        // logs and ends.
        if (getRootView() == null) {
            Log.e("TestCodeFragment", "chooseType: rootView == null");
            return;
        }
        // Initialize the all btns
        tvStbLayout = getRootView().findViewById(R.id.layout_tv_stb);
        acLayout    = getRootView().findViewById(R.id.layout_ac);
        acTitleView  = getRootView().findViewById(R.id.test_title);
        tvTitleView  = getRootView().findViewById(R.id.test_title1);
        acPrevButton = getRootView().findViewById(R.id.btn_previous);
        tvPrevButton = getRootView().findViewById(R.id.btn_previous1);
        acNextButton = getRootView().findViewById(R.id.btn_next);
        tvNextButton = getRootView().findViewById(R.id.btn_next1);
        powerButton  = getRootView().findViewById(R.id.btn_sw);
        muteButton   = getRootView().findViewById(R.id.btn_mute);
        upButton     = getRootView().findViewById(R.id.btn_up);
        downButton   = getRootView().findViewById(R.id.btn_down);
        leftButton   = getRootView().findViewById(R.id.btn_left);
        rightButton  = getRootView().findViewById(R.id.btn_right);
        okButton     = getRootView().findViewById(R.id.btn_ok);
        avButton     = getRootView().findViewById(R.id.btn_avtv);
        testButton   = getRootView().findViewById(R.id.button_test);
        // IPTV uses the mute button as home button
        if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
            getRootView().findViewById(R.id.btn_mute).setBackgroundResource(R.drawable.key_home);
        }

        // The entry's name, not a per-model name, titles every model of the list.
        modelName = bean.getName();
        // The cloud path is asynchronous: its panel and listeners are set up later in
        // showModeSelector once the model list arrives.
        if (isCloudIr) {
            loadBrandModes(bean);
        } else {
            String cc = bean.getModeList();
            modeIds = cc.split(",");

            if (modeIds.length > 0) {
                modeIndex = 0;
                // e.g. three ids give modeIndex 0 and lastModeIndex 2.
                lastModeIndex = modeIds.length - 1;
                String cc1 = modeIds[modeIndex];
                Log.e("TestCodeFragment", "cc:" + modeIds[modeIndex] + " name:" + bean.getName());
                // Only the first model's rows are loaded now; later ones are loaded by
                // sendTestIrCode on test, prev or next.
                modelData = rcDatabaseHelper.getModelData(cc1, remoteType);
                int formatId = modelData.m_format_id;
                formatData = rcDatabaseHelper.getFormatData(formatId, remoteType);

                // Hiding both panels before showing one keeps a previous setup's panel from
                // staying visible.
                tvStbLayout.setVisibility(View.GONE);
                acLayout.setVisibility(View.GONE);
                // This path handles AirCondition, TV and STB; for any other device type the panel
                // fields keep their earlier values.
                switch (remoteActivity.devType) {
                    case AirCondition:
                        panelLayout = acLayout;
                        titleView = acTitleView;
                        prevButton = acPrevButton;
                        nextButton = acNextButton;
                        panelLayout.setVisibility(View.VISIBLE);
                        typeName = remoteActivity.getString(R.string.text_ac);
                        break;
                    case TV:
                        panelLayout = tvStbLayout;
                        titleView = tvTitleView;
                        prevButton = tvPrevButton;
                        nextButton = tvNextButton;
                        panelLayout.setVisibility(View.VISIBLE);
                        // TV shows the AV/TV key; STB hides it.
                        avButton.setVisibility(View.VISIBLE);
                        typeName = remoteActivity.getString(R.string.text_tv);
                        break;
                    case STB:
                        panelLayout = tvStbLayout;
                        titleView = tvTitleView;
                        prevButton = tvPrevButton;
                        nextButton = tvNextButton;
                        panelLayout.setVisibility(View.VISIBLE);
                        avButton.setVisibility(View.GONE);
                        typeName = remoteActivity.getString(R.string.text_stb);
                        break;
                }

                // No separator is put between name and position: a name "Alpha" at the first of
                // three models gives "Alpha1/3".
                String title = modelName + String.format(Locale.ENGLISH, "%d/%d", modeIndex + 1, lastModeIndex + 1);
                titleView.setText(title);

                // Listeners are attached only here and in showModeSelector, so onClick runs only
                // after one of these setups.
                testButton.setOnClickListener(this);
                avButton.setOnClickListener(this);
                powerButton.setOnClickListener(this);
                muteButton.setOnClickListener(this);
                upButton.setOnClickListener(this);
                downButton.setOnClickListener(this);
                leftButton.setOnClickListener(this);
                rightButton.setOnClickListener(this);
                okButton.setOnClickListener(this);
                prevButton.setOnClickListener(this);
                nextButton.setOnClickListener(this);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Cloud path: each key goes through sendDbKeyCode with the current model's kfid; the
        // button id and remoteType pick the key enum, and a remote type with no branch for a
        // button sends nothing.
        if (isCloudIr) {
            switch (v.getId()) {
                case R.id.btn_sw:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbStbKeyType.STB_WAIT.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbTvKeyType.TV_POWER.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbIptvKeyType.IPTV_POWER.ordinal());
                    }
                    break;
                case R.id.btn_mute:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbStbKeyType.STB_MUTE.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbTvKeyType.TV_MUTE.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
                        // For IPTV the mute button, given the home image in chooseType, sends the
                        // home key.
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbIptvKeyType.IPTV_HOME.ordinal());
                    }
                    break;
                case R.id.btn_avtv:
                    // AV/TV has a mapping only for TV remotes; other types send nothing for it.
                    if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbTvKeyType.TV_AVTV.ordinal());
                    }
                    break;
                case R.id.btn_up:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbStbKeyType.STB_UP.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbTvKeyType.TV_UP.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbIptvKeyType.IPTV_UP.ordinal());
                    }
                    break;
                case R.id.btn_down:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbStbKeyType.STB_DOWN.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbTvKeyType.TV_DOWN.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbIptvKeyType.IPTV_DOWN.ordinal());
                    }
                    break;
                case R.id.btn_left:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbStbKeyType.STB_LEFT.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbTvKeyType.TV_LEFT.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbIptvKeyType.IPTV_LEFT.ordinal());
                    }
                    break;
                case R.id.btn_right:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbStbKeyType.STB_RIGHT.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbTvKeyType.TV_RIGHT.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbIptvKeyType.IPTV_RIGHT.ordinal());
                    }
                    break;
                case R.id.btn_ok:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbStbKeyType.STB_OK.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbTvKeyType.TV_DONE.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
                        sendDbKeyCode(remoteModes.get(modeIndex).kfid, DbIptvKeyType.IPTV_OK.ordinal());
                    }
                    break;
                // The test key sends key code 0 for the current model; for an AC remote
                // sendDbKeyCode ignores the code and fetches the model's full IR data.
                case R.id.button_test:
                    sendDbKeyCode(remoteModes.get(modeIndex).kfid, 0);
                    break;
                case R.id.btn_previous:
                case R.id.btn_previous1:
                    // Clamped at the first model: pressing prev there resends the same model's
                    // code without moving.
                    if (modeIndex > 0) {
                        modeIndex--;
                    }
                    // The newly selected model is sent at once so the user can see whether it
                    // works; the title then shows its 1-based position, e.g. index 1 of 3 shows
                    // "2/3".
                    sendDbKeyCode(remoteModes.get(modeIndex).kfid, 0);
                    String title = modelName + String.format(Locale.ENGLISH, "%d/%d", modeIndex + 1, lastModeIndex + 1);

                    titleView.setText(title);

                    break;
                case R.id.btn_next:
                case R.id.btn_next1:
                    // Clamped at lastModeIndex, so next on the last model resends it.
                    if (modeIndex < lastModeIndex) {
                        modeIndex++;
                    }
                    sendDbKeyCode(remoteModes.get(modeIndex).kfid, 0);
                    String title1 = modelName + String.format(Locale.ENGLISH, "%d/%d", modeIndex + 1, lastModeIndex + 1);

                    titleView.setText(title1);
                    break;
            }

        } else {
            // Local path: arrow, power, mute, OK and AV keys build a template code from the loaded
            // model; only STB and TV have mappings here, so other remote types send nothing for
            // these keys.
            switch (v.getId()) {
                case R.id.btn_sw:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendTemplateKey(DbStbKeyType.STB_WAIT.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendTemplateKey(DbTvKeyType.TV_POWER.ordinal());
                    }
                    break;
                case R.id.btn_mute:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendTemplateKey(DbStbKeyType.STB_MUTE.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendTemplateKey(DbTvKeyType.TV_MUTE.ordinal());
                    }
                    break;
                case R.id.btn_avtv:
                    if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendTemplateKey(DbTvKeyType.TV_AVTV.ordinal());
                    }
                    break;
                case R.id.btn_up:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendTemplateKey(DbStbKeyType.STB_UP.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendTemplateKey(DbTvKeyType.TV_UP.ordinal());
                    }
                    break;
                case R.id.btn_down:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendTemplateKey(DbStbKeyType.STB_DOWN.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendTemplateKey(DbTvKeyType.TV_DOWN.ordinal());
                    }
                    break;
                case R.id.btn_left:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendTemplateKey(DbStbKeyType.STB_LEFT.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendTemplateKey(DbTvKeyType.TV_LEFT.ordinal());
                    }
                    break;
                case R.id.btn_right:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendTemplateKey(DbStbKeyType.STB_RIGHT.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendTemplateKey(DbTvKeyType.TV_RIGHT.ordinal());
                    }
                    break;
                case R.id.btn_ok:
                    if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
                        sendTemplateKey(DbStbKeyType.STB_OK.ordinal());
                    } else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
                        sendTemplateKey(DbTvKeyType.TV_DONE.ordinal());
                    }
                    break;
                case R.id.button_test:
                    // The test key and prev/next send the format's own code via sendTestIrCode,
                    // which also reloads modelData and formatData for the model at modeIndex.
                    sendTestIrCode(modeIds[modeIndex]);
                    break;
                case R.id.btn_previous:
                case R.id.btn_previous1:
                    if (modeIndex > 0) {
                        modeIndex--;
                    }
                    // The title is built before the send but shown after it; both use the
                    // already-clamped modeIndex.
                    String title = modelName + String.format(Locale.ENGLISH, "%d/%d", modeIndex + 1, lastModeIndex + 1);
                    sendTestIrCode(modeIds[modeIndex]);

                    titleView.setText(title);
                    break;
                case R.id.btn_next:
                case R.id.btn_next1:
                    if (modeIndex < lastModeIndex) {
                        modeIndex++;
                    }
                    sendTestIrCode(modeIds[modeIndex]);
                    String title1 = modelName + String.format(Locale.ENGLISH, "%d/%d", modeIndex + 1, lastModeIndex + 1);

                    titleView.setText(title1);
                    break;
            }
        }
    }

    /**
     * Send template ir code
     * @param type key type
     */
    private void sendTemplateKey(int type) {
        // Template fields come from the model and format rows last loaded by chooseType or
        // sendTestIrCode, so the key is built for the model now shown.
        RCTemplate template = new RCTemplate();
        template.model = formatData.format_string;
        template.rules = formatData.crv3;
        template.file = modelData.m_keyfile;
        template.squency = modelData.m_key_sequence;
        Log.e("TestCodeFragment", "sendTVSTBCode!!!!!!!!!!!!!!!!!!!! fileId:" + modelData.m_keyfile);
        // The key type is an ordinal of the STB or TV key enum; a null result means no code was
        // built for it, and nothing is sent.
        byte[] codeData = LibRcCodeUtil.buildTemplateData(remoteActivity, template, type, remoteType);
        if (codeData != null) {
            // Wrapped with the sub id of Global.addSlaveHost and the "database" label, then sent
            // to Global.addDevThinker in the current home with the same 0x29 value the other sends
            // pass.
            codeData = LibRcCodeUtil.packIrCode(codeData, (byte)Global.addSlaveHost.mSubId, "database");
            Global.soLib.thinkerHandle.thinkerSendButtonCode(Global.homeInfo.mHomeId, Global.addDevThinker.mDeviceId, codeData, (byte) 0x29);
        }
    }

    /**
     * Send the test ir code of the given model
     * @param kfId model id
     */
    private void sendTestIrCode(String kfId) {
        // Replaces the shared model and format rows, so later template keys and a local bind use
        // this kfId.
        modelData = new ModelTableData();
        modelData = rcDatabaseHelper.getModelData(kfId, remoteType);
        Log.e("TestCodeFragment", "sendTestIrCode!!!!!!!!!!!!!!!!!!!! fileId:" + modelData.m_keyfile);
        int formatId = modelData.m_format_id;
        formatData = new FormatsTableData();
        formatData = rcDatabaseHelper.getFormatData(formatId, remoteType);
        String formatStr = formatData.format_string;
        // The test code is built straight from the format string with the host's sub id, without
        // the packIrCode step used for template keys.
        byte[] codeData = LibRcCodeUtil.buildIrData(formatStr, (byte) Global.addSlaveHost.mSubId);
        Log.e("Taiissu", "sendTestIrCode: formatStr = " + formatStr + " code = " + bytesToHex(codeData));
        Log.e("TestCodeFragment", "Global.addSlaveHost.mSubId = " + Global.addSlaveHost.mSubId + " ; Global.addSlaveHost.mName = " + Global.addSlaveHost.mName + " ; codecData =" + codeData);
        Global.soLib.thinkerHandle.thinkerSendButtonCode(Global.homeInfo.getHomeId(), Global.addDevThinker.mDeviceId, codeData, (byte)0x29);
    }

    /**
     * Formats bytes for the log as space-led two-digit lowercase hex, e.g. {0x0A, (byte) 0xFF}
     * gives " 0a ff".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes to 0..255, so -1 prints as ff rather than
            // ffffffff.
            String str = Integer.toHexString(b & 0xFF);
            // Single digits get a leading zero so every byte takes two characters.
            if (str.length() == 1) {
                str = "0" + str;
            }
            sb.append(" ").append(str);
        }
        return sb.toString();
    }
    // ---------------------------------- Start Cloud IR -----------------------------------
    /**
     * Cloud IR
     * Send database ir data
     * @param keyfileId model id
     * @param keyCode key type
     */
    private void sendDbKeyCode(String keyfileId, int keyCode) {
        // AC remotes are tested with the model's complete IR data instead of a single key, so
        // keyCode is not used on this branch.
        if (remoteType == LibRemoteType.IRLIB_AIR_CONDITION.ordinal()) {
            sendAcIrCode(keyfileId);
        } else {
            // The task gets the TEST type, the remote's database type ordinal, the key code and
            // the model id, and hands the key's IR data to onResult as comma-separated hex.
            final GetKeyListAndIrDataTask getKeyTask = new GetKeyListAndIrDataTask(GetKeyListAndIrDataTask.TaskType.TEST,
                    LibRemoteType.values()[remoteType].databaseType().ordinal(), keyCode
                    ,keyfileId, new GetKeyListAndIrDataTask.ResultCallback() {
                        @Override
                        public void onResult(String irData) {
                            // A null result, the "Fail" marker or NO_THIS_KEY sends nothing and
                            // shows no message.
                            if (irData == null || TextUtils.equals(irData, "Fail") || TextUtils.equals(irData, "NO_THIS_KEY")) {
                                return;
                            }
                            // e.g. "1a,2b,ff" gives three bytes 0x1A, 0x2B and -1; each token is
                            // read as base 16 and narrowed to a byte.
                            String[] split = irData.split(",");
                            byte[] sourceData = new byte[split.length];
                            for (int i = 0; i < sourceData.length; i++) {
                                sourceData[i] = (byte) Integer.parseInt(split[i],16);
                            }
                            // Encode for database data
                            byte[] codeData = LibRcCodeUtil.packIrCode(sourceData, (byte)Global.addSlaveHost.mSubId, "database");
                            Global.soLib.thinkerHandle.thinkerSendButtonCode(Global.homeInfo.mHomeId, Global.addDevThinker.mDeviceId, codeData, (byte) 0x29);
                        }
                    });
            // The result comes back through onResult, so the code is sent only when that callback
            // runs, not during the click.
            getKeyTask.execute();
        }
    }

    /**
     * Cloud IR
     * Load the models of the selected brand
     * @param bean selected brand
     */
    private void loadBrandModes(SortModel bean) {
        // The loading dialog opened here is closed at the start of onModeListLoaded, whatever the
        // result.
        LoadingDialogUtils.show(remoteActivity);

        // Requests the models of this brand id for remoteType; the reply string goes to
        // onModeListLoaded.
        GetBrandModelListTask getModelListTask = new GetBrandModelListTask(remoteActivity, remoteType, bean.getBrand_id(), result -> {
            onModeListLoaded(result);
        });
        getModelListTask.execute();
    }

    /**
     * Cloud IR
     * Parse the models of the selected brand (a json array of id and bn)
     * @param result request result
     */
    private void onModeListLoaded(String result) {
        LoadingDialogUtils.dismiss();
        // A null reply or the "Fail" marker only shows a toast, leaving any earlier list and panel
        // as they were.
        if (result != null && !TextUtils.equals(result, "Fail")) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(result);
                // An empty array keeps the previous remoteModes, and showModeSelector still runs
                // on that old list.
                if (jsonArray.length() > 0) {
                    Log.e("GetBrandModeListTask", "setupView: jsonArray.length() > 0");
                    // Cleared only once the reply has entries, so the list is refilled rather than
                    // appended to.
                    remoteModes.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RemoteMode mode = new RemoteMode();
                        JSONObject jo = jsonArray.getJSONObject(i);
                        // Each entry needs string fields "id" and "bn"; a missing one throws
                        // JSONException, which ends parsing with only the entries read so far in
                        // the list and skips showModeSelector.
                        mode.kfid = jo.getString("id");
                        mode.bn = jo.getString("bn");
                        Log.e("GetBrandModeListTask", "bn = " + mode.bn + " ; id = " + mode.kfid);
                        remoteModes.add(mode);
                    }
                } else {
                    Log.e("GetBrandModeListTask", "setupView: jsonArray.length() = 0");
                }
                showModeSelector();
            } catch (JSONException e) {
                // Parse errors are only printed; no toast is shown and the panel is not set up.
                e.printStackTrace();
            }

        } else {
            // The toast is the only feedback; the page stays without a model list if none was
            // loaded before.
            ToastUtils.show(remoteActivity, R.string.text_request_fial);
        }
    }

    /**
     * Cloud IR
     * Send ir data of air conditioner remote per kfid
     * @param kfId model id
     */
    private void sendAcIrCode(String kfId) {

        // Fetches the full IR record for kfId; the reply is a JSON object whose "irdata" string is
        // turned into the code sent to the host.
        final GetIrDataTask getIrDataTask = new GetIrDataTask(remoteActivity, kfId, new GetIrDataTask.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // A null reply or "Fail" sends nothing and shows no message.
                        if (result == null || TextUtils.equals(result, "Fail")) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String irdata = jsonObject.getString("irdata");
                            // Built the same way as a local test code, from a string plus the
                            // host's sub id, without packIrCode.
                            byte[] codeData = LibRcCodeUtil.buildIrData(irdata, (byte) Global.addSlaveHost.mSubId);
                            Global.soLib.thinkerHandle.thinkerSendButtonCode(Global.homeInfo.getHomeId(), Global.addDevThinker.mDeviceId, codeData, (byte) 0x29);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        getIrDataTask.execute();
    }

    /**
     * Cloud IR
     * Show all model of this brand after requesting the data from network
     */
    private void showModeSelector() {
        Log.e("GetBrandModeListTask", "setupView: remoteModes.size() = " + remoteModes.size());
        // An empty list sets nothing up; on a first load the buttons then have no listeners, which
        // keeps onClick from indexing an empty remoteModes.
        if (remoteModes.size() > 0) {
            // Every fresh list starts at its first model, e.g. 4 models give positions 1/4 through
            // 4/4.
            modeIndex = 0;
            lastModeIndex = remoteModes.size() - 1;

            tvStbLayout.setVisibility(View.GONE);
            acLayout.setVisibility(View.GONE);
            // Same panel choice as the local path, plus IPTV, which shares the TV/STB panel
            // without the AV key; other types keep the panel fields from before.
            switch (remoteActivity.devType) {
                case AirCondition:
                    panelLayout = acLayout;
                    titleView = acTitleView;
                    prevButton = acPrevButton;
                    nextButton = acNextButton;
                    panelLayout.setVisibility(View.VISIBLE);
                    typeName = remoteActivity.getString(R.string.text_ac);
                    break;
                case TV:
                    panelLayout = tvStbLayout;
                    titleView = tvTitleView;
                    prevButton = tvPrevButton;
                    nextButton = tvNextButton;
                    panelLayout.setVisibility(View.VISIBLE);
                    avButton.setVisibility(View.VISIBLE);
                    typeName = remoteActivity.getString(R.string.text_tv);
                    break;
                case STB:
                    panelLayout = tvStbLayout;
                    titleView = tvTitleView;
                    prevButton = tvPrevButton;
                    nextButton = tvNextButton;
                    panelLayout.setVisibility(View.VISIBLE);
                    avButton.setVisibility(View.GONE);
                    typeName = remoteActivity.getString(R.string.text_stb);
                    break;
                case IPTV:
                    panelLayout = tvStbLayout;
                    titleView = tvTitleView;
                    prevButton = tvPrevButton;
                    nextButton = tvNextButton;
                    panelLayout.setVisibility(View.VISIBLE);
                    avButton.setVisibility(View.GONE);
                    typeName = remoteActivity.getString(R.string.text_iptv);
                    break;
                default:
                    break;
            }

            String title = modelName + String.format(Locale.ENGLISH, "%d/%d", modeIndex + 1, lastModeIndex + 1);
            titleView.setText(title);

            // Attaching again on a reload replaces the earlier listener, since a view holds one
            // click listener.
            testButton.setOnClickListener(this);
            avButton.setOnClickListener(this);
            powerButton.setOnClickListener(this);
            muteButton.setOnClickListener(this);
            upButton.setOnClickListener(this);
            downButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }
    }
    // ---------------------------------- End Cloud IR -----------------------------------

    @Override
    public void rightClick() {
        // Binds the model currently at modeIndex, taking its id from the cloud list or the local
        // model row.
        Log.e("BindDevice2ComUse", "rightClick: " + typeName);
        if (isCloudIr) {
            Log.e("BindDevice2ComUse", "rightClick: 1");
            // There is nothing to bind until the cloud list has loaded at least one model.
            if (remoteModes.isEmpty()) {
                return;
            }
            // The kfid string is parsed as a decimal integer to become the file id.
            bindRemoteControl(remoteType, Integer.valueOf(remoteModes.get(modeIndex).kfid), modelName);
        } else {
            Log.e("BindDevice2ComUse", "rightClick: currentModelTableData.m_keyfile = " + modelData.m_keyfile);
            // The local path binds the key file of the model last loaded, which follows modeIndex
            // because test, prev and next reload it.
            bindRemoteControl(remoteType, modelData.m_keyfile, modelName);
        }
    }

    /**
     * Two outcomes, chosen by isSubDevBind: a sub-device update request for the bound AC panel, or
     * the bind page with the model details as extras.
     */
    private void bindRemoteControl(int subType, int fileId, String fileName) {
        if (isSubDevBind) {
            // Keeps the panel's id, main and sub type and name from Global.boundAcPanel, sets
            // fileId with CARRIER_38, and links it to Global.addSlaveHost through its md5 and sub
            // id.
            SubDevInfo subDevInfo = new SubDevInfo(Global.boundAcPanel.mSubId, Global.boundAcPanel.mMainType, Global.boundAcPanel.mSubType
                    , 0, fileId, CarrierType.CARRIER_38, Global.boundAcPanel.mName, new ArrayList<>()
                    , Global.addSlaveHost.mMd5, Global.addSlaveHost.mSubId);
            // No result is awaited here; a loading dialog is shown and timeoutTask is posted to
            // run after 3000 ms on the activity's handler.
            Global.soLib.thinkerSubHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, subDevInfo);
            LoadingDialogUtils.show(remoteActivity);
            handler.postDelayed(timeoutTask, 3000L);
            return;
        } else {
            // Under traditional Chinese the model name is converted before it becomes the DEV_NAME
            // extra.
            if (LanguageConverter.getLanguageType() == LanguageType.TRADITIONAL_CHINESE) {
                fileName = LanguageConverter.convertToTraditional(fileName);
            }
            Intent intent = new Intent();
            intent.setClass(remoteActivity, RemoteControlBindActivity.class);
            intent.putExtra("DEV_MAIN_TYPE", DeviceMainType.DATABASE.ordinal());
            // SUB_TYPE carries the database type ordinal for the remote, not the LibRemoteType
            // ordinal itself.
            intent.putExtra("SUB_TYPE", LibRemoteType.values()[subType].databaseType().ordinal());
            intent.putExtra("FILE_ID", fileId);
            intent.putExtra("CARRIER_TYPE", CarrierType.CARRIER_38.ordinal());
            intent.putExtra("DEV_NAME", fileName);
            startActivity(intent);
        }

    }
}
