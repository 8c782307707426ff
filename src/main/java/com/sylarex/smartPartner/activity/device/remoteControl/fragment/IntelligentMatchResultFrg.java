/*
 * Lists the smart-match candidates for the remote being added and lets the user test and then
 * confirm one. Each row's test button sends that candidate's IR code to the thinker. On the 2019
 * cloud path the code is fetched by kfid through GetIrDataTask or GetKeyListAndIrDataTask, and
 * otherwise it is built from the bean's own format string. A row's confirm button stays invisible
 * and unclickable until test is pressed in that row binding. Confirm then either updates the
 * already-bound panel sub-device and posts the activity's delayed check, or opens
 * RemoteControlBindActivity with the database file id.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.AddRemoteControlActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.task.GetIrDataTask;
import com.sylarex.smartPartner.activity.device.remoteControl.task.GetKeyListAndIrDataTask;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.been.IntelligentMatchBeen;
import com.sylarex.smartPartner.been.ModelTableData;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.rc.IrLibManager;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.gl.SubDevInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class IntelligentMatchResultFrg extends BaseFragment {

    private AddRemoteControlActivity addRemoteActivity;
    private Handler handler;
    /**
     * Posted 3000 ms after a bound-panel update request is sent. It is taken from the activity in
     * createContentView.
     */
    private TimeoutRunnable delayedCheck;
    private RecyclerView resultList;
    private HeaderAndFooterWrapper wrapper;
    private MatchResultAdapter adapter;
    /**
     * The DatabaseType ordinal for the current devType, set in initViews, and 0 for any other
     * devType. It goes out as the bind activity's SUB_TYPE and decides both the air-conditioner
     * test path and the fid padding.
     */
    private int dbType;
    /**
     * Restored from the arguments. When true, confirm updates the bound panel instead of opening
     * the bind screen.
     */
    private boolean hasBoundPanel = false;
    private String typeName = "";
    /**
     * Created lazily on the first non-cloud test tap. Confirm on that path reads it, and confirm
     * is clickable only after a test, so it exists by then.
     */
    private IrLibManager rcKeyManager;
    private boolean cloudIr2019 = Global.CLOUD_IR_IS_2019;
    /**
     * The last model table looked up. Confirm reads m_keyfile from the one it has just fetched.
     */
    private ModelTableData modelTable = new ModelTableData();
    /**
     * The backing list handed to the adapter when the adapter is built.
     */
    private final ArrayList<IntelligentMatchBeen> matchList = new ArrayList<>();

    public IntelligentMatchResultFrg() {
    }

    /**
     * The 2019 flag is read once when the page is created, by either constructor, so later changes
     * to Global.CLOUD_IR_IS_2019 are not seen by this instance. hasBoundPanel goes in the
     * arguments, which a page the system rebuilds with the no-argument constructor keeps; handler
     * and delayedCheck are then the activity's.
     */
    public IntelligentMatchResultFrg(Handler handler, TimeoutRunnable delayedCheck, boolean hasBoundPanel) {
        this.handler = handler;
        this.delayedCheck = delayedCheck;
        Bundle args = new Bundle();
        args.putBoolean("hasBoundPanel", hasBoundPanel);
        setArguments(args);
    }

    /**
     * Must run after initViews, which creates adapter and wrapper. It notifies the wrapper rather
     * than the adapter because the RecyclerView is bound to the wrapper, which adds the footer
     * row.
     */
    public void setMatchList(List<IntelligentMatchBeen> matchList) {
        adapter.setDatas(matchList);
        wrapper.notifyDataSetChanged();
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        addRemoteActivity = (AddRemoteControlActivity) mActivity;
        // Reads the flag stored by the three-argument constructor. A missing key gives false.
        hasBoundPanel = getArguments().getBoolean("hasBoundPanel");
        handler = addRemoteActivity.handler;
        delayedCheck = addRemoteActivity.matchTimeoutTask;
        return inflater.inflate(R.layout.framgnent_intellingent_matchresult, null);
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initViews(View view) {
        resultList = view.findViewById(R.id.result_list);
        resultList.setLayoutManager(new LinearLayoutManager(addRemoteActivity));
        adapter = new MatchResultAdapter(mActivity);
        wrapper = new HeaderAndFooterWrapper(adapter);
        resultList.setAdapter(wrapper);
        // The footer is inflated against the list to get layout params but is not attached. The
        // wrapper adds it after the last result.
        View footerView = LayoutInflater.from(addRemoteActivity).inflate(R.layout.match_result_tip_layout, resultList, false);
        wrapper.addFootView(footerView);

        // Maps devType to a database type and a display name. typeName is what the bind activity
        // receives as DEV_NAME.
        switch (addRemoteActivity.devType) {
            case AirCondition:
                dbType = DatabaseType.AC.ordinal();
                typeName = addRemoteActivity.getString(R.string.text_ac);
                break;
            case TV:
                dbType = DatabaseType.TV.ordinal();
                typeName = addRemoteActivity.getString(R.string.text_tv);
                break;
            case STB:
                dbType = DatabaseType.STB.ordinal();
                typeName = addRemoteActivity.getString(R.string.text_stb);
                break;
            case IPTV:
                dbType = DatabaseType.IPTV.ordinal();
                typeName = addRemoteActivity.getString(R.string.text_iptv);
                break;
        }

    }

    /**
     * Sends one test code for a cloud file id. Both branches decode a comma-separated hex string
     * into bytes, pack the bytes with the slave host's sub id and the "database" tag, and send
     * them to the thinker with the fixed byte 0x29.
     */
    private void sendTestCode(String fid) {
        if (dbType == DatabaseType.AC.ordinal()) {
            // For air conditioners the reply is JSON whose "irdata" field holds the hex list. A
            // missing field is caught, and nothing is sent.
            new GetIrDataTask(addRemoteActivity, fid, result -> {
                if (result != null && !TextUtils.equals(result, "Fail")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String codes = jsonObject.getString("irdata");
                        String[] codesArr = codes.split(",");
                        byte[] codeByte = new byte[codesArr.length];
                        for (int i = 0; i < codesArr.length; i++) {
                            // Each token is parsed as base 16 and truncated to a byte. For
                            // example, "1a" gives 26, and "ff" gives 255, which is stored as -1.
                            codeByte[i] = (byte) Integer.parseInt(codesArr[i], 16);
                        }
                        byte[] sendCode = LibRcCodeUtil.packIrCode(codeByte, (byte) Global.addSlaveHost.mSubId, "database");
                        Global.soLib.thinkerHandle.thinkerSendButtonCode(Global.homeInfo.mHomeId,
                                Global.addDevThinker.mDeviceId, sendCode, (byte) 0x29);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } else {
            // Other types ask the key-list task in TEST mode, and the reply is the bare hex list.
            // A reply of "Fail" or "NO_THIS_KEY" sends nothing.
            new GetKeyListAndIrDataTask(GetKeyListAndIrDataTask.TaskType.TEST, dbType, 0, fid, result -> {
                if (result != null && !TextUtils.equals(result, "Fail") && !TextUtils.equals(result, "NO_THIS_KEY")) {
                    String[] codesArr = result.split(",");
                    byte[] codeByte = new byte[codesArr.length];
                    for (int i = 0; i < codesArr.length; i++) {
                        codeByte[i] = (byte) Integer.parseInt(codesArr[i], 16);
                    }
                    byte[] sendCode = LibRcCodeUtil.packIrCode(codeByte, (byte) Global.addSlaveHost.mSubId, "database");
                    Global.soLib.thinkerHandle.thinkerSendButtonCode(Global.homeInfo.mHomeId,
                            Global.addDevThinker.mDeviceId, sendCode, (byte) 0x29);
                }
            }).execute();
        }
    }

    /**
     * index is the dbType and goes out as SUB_TYPE. fileId is the kfid on the cloud path, or the
     * model table's m_keyfile otherwise.
     */
    private void bindRemote(int index, int fileId, String typeName) {
        if (hasBoundPanel) {
            // Rebuilds the bound panel's sub-device with the new file id. It keeps the panel's sub
            // id, types and name, and carries the slave host's md5 and sub id.
            SubDevInfo subDev = new SubDevInfo(
                Global.boundAcPanel.mSubId, Global.boundAcPanel.mMainType, Global.boundAcPanel.mSubType, 0,
                fileId, CarrierType.CARRIER_38, Global.boundAcPanel.mName, new ArrayList<>(), Global.addSlaveHost.mMd5,
                Global.addSlaveHost.mSubId
            );
            // Sent as an UPDATE for Global.deviceInfo's device rather than Global.addDevThinker.
            // This method then shows the loading dialog and posts delayedCheck, and waits for
            // nothing itself.
            Global.soLib.thinkerSubHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, subDev);
            LoadingDialogUtils.show(addRemoteActivity);
            handler.postDelayed(delayedCheck, 3000);
        } else {
            Intent intent = new Intent();
            intent.setClass(addRemoteActivity, RemoteControlBindActivity.class);
            intent.putExtra("DEV_MAIN_TYPE", DeviceMainType.DATABASE.ordinal());
            intent.putExtra("SUB_TYPE", index);
            intent.putExtra("FILE_ID", fileId);
            intent.putExtra("CARRIER_TYPE", CarrierType.CARRIER_38.ordinal());
            intent.putExtra("DEV_NAME", typeName);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds rows over matchList. Each bind resets the row's test and confirm state because
     * RecyclerView reuses row views.
     */
    class MatchResultAdapter extends CommonAdapter<IntelligentMatchBeen> {

        public MatchResultAdapter(Context context) {
            super(context, R.layout.match_result_item, matchList);
        }

        @Override
        public void convert(ViewHolder holder, IntelligentMatchBeen intelligentMatchBeen, int position) {
            // Cloud results carry only kfid and kname, so kname is shown. Local results show the
            // formatted name.
            if (cloudIr2019) {
                holder.setText(R.id.text_result_name, intelligentMatchBeen.getKname());
            } else {
                holder.setText(R.id.text_result_name, intelligentMatchBeen.getFormatName());
            }
            final Button btnTest = holder.getView(R.id.btn_result_test);
            final Button btnConfirm = holder.getView(R.id.btn_confirm);
            final TextView textConfirm = holder.getView(R.id.text_confirm);
            // A fresh binding starts with confirm invisible and unclickable, and with the confirm
            // text visible so that tapping it only shows the test-first tip.
            btnConfirm.setClickable(false);
            textConfirm.setClickable(true);
            textConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.INVISIBLE);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cloudIr2019) {
                        // On the cloud path kfid is the file id itself. Integer.valueOf throws on
                        // a kfid that is not numeric.
                        bindRemote(dbType, Integer.valueOf(intelligentMatchBeen.getKfid()), typeName);
                    } else {
                        String fid = intelligentMatchBeen.getFid();
                        // File ids are zero-padded to three digits unless the database type is 1
                        if (dbType != 1) {
                            // For example, "7" becomes "007" and "42" becomes "042", while "123"
                            // and "1234" stay as they are.
                            fid = String.format(Locale.ENGLISH, "%03d", Integer.valueOf(fid));
                        }
                        modelTable = rcKeyManager.getModelTable(fid, dbType);
                        bindRemote(dbType, modelTable.m_keyfile, typeName);
                    }
                }
            });
            final View.OnClickListener disabledClickListener = v -> showTestFirstTip(v);
            textConfirm.setOnClickListener(disabledClickListener);
            // The test listener captures this binding's buttons and bean, so tapping test enables
            // confirm only in this row.
            final View.OnClickListener testClickListener = v -> onTestClick(btnConfirm, textConfirm, intelligentMatchBeen, v);
            btnTest.setOnClickListener(testClickListener);
            // Setting a click listener makes the view clickable again, so disable confirm here.
            btnConfirm.setClickable(false);
        }

        private void showTestFirstTip(View view) {
            ToastUtils.show(mActivity, R.string.text_test_first);
        }

        /**
         * Switches the row to its tested state before anything is sent, so confirm becomes
         * available even if no code goes out. The state lasts until the row is bound again.
         */
        private void onTestClick(Button btnConfirm, TextView textConfirm, IntelligentMatchBeen intelligentMatchBeen, View v) {
            btnConfirm.setClickable(true);
            textConfirm.setClickable(false);
            textConfirm.setVisibility(View.INVISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            if (cloudIr2019) {
                sendTestCode(intelligentMatchBeen.getKfid());
            } else {
                if (rcKeyManager == null) {
                    rcKeyManager = new IrLibManager(addRemoteActivity);
                }
                String fid = intelligentMatchBeen.getFid();
                if (dbType != 1) {
                    fid = String.format(Locale.ENGLISH, "%03d", Integer.valueOf(fid));
                }
                modelTable = rcKeyManager.getModelTable(fid, dbType);
                // On the local path the code bytes are built from the bean's format string and the
                // slave host's sub id.
                byte[] sendCode = LibRcCodeUtil.buildIrData(intelligentMatchBeen.getFormatString(),
                        (byte) Global.addSlaveHost.mSubId);
                Global.soLib.thinkerHandle.thinkerSendButtonCode(Global.homeInfo.mHomeId,
                        Global.addDevThinker.mDeviceId, sendCode, (byte) 0x29);
            }
        }
    }
}
