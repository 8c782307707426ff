/*
 * Shows and edits the GSM module settings of the current device held in Global: SIM number, mode,
 * call-me number and switch, SMS alert numbers and, for most brands, SMS language. initView builds
 * the list and asks the device for its GSM info. Every change goes out through
 * Global.soLib.deviceHandle and, via startWaiting, opens a loading dialog with a 5-second timeout.
 * Broadcasts registered in onCreate close the dialog; a set confirmation triggers a fresh info
 * fetch, and the info result redraws the whole screen from Global.gsmModelInfo.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.GSM;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.PhoneNumListAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.decoration.ListDividerDecoration;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.DensityUtil;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.CompanyType;
import com.gl.GSMModelModel;
import com.gl.GSMModelState;
import com.gl.LanguageType;

import java.util.ArrayList;
import java.util.List;

public class GsmModelAty extends BaseActivity implements CommonToolbar.RightListener {
    private TextView simCardNumText;
    private TextView modeText;
    private TextView phoneText;
    private TextView languageText;
    private Switch callMeSwitch;
    private PhoneNumListAdapter phoneNumAdapter;
    private HeaderAndFooterWrapper headerFooterWrapper;
    /**
     * Read once in initView; for non-admins every edit path is either not wired or returns early.
     */
    private boolean isAdmin;
    /**
     * Set when the call switch is tapped; the timeout task uses it to flip the switch back, and
     * clears it when it does.
     */
    private boolean callSwitchPending;
    /**
     * Call number reported by the device, replaced on every info result; a switch tap sends it
     * only if it has at least 11 characters.
     */
    private String callNum = " ";
    /**
     * One shared runnable, so each startWaiting posts the same task and a single removeCallbacks
     * in onMyReceive cancels every pending copy.
     */
    private final TimeoutRunnable timeoutTask = new TimeoutRunnable();
    /**
     * SMS alert numbers drawn as list rows; it is replaced by the device's list on each info
     * result, so rows 0 to size-1 are numbers and the footers follow.
     */
    private ArrayList<String> smsList = new ArrayList<>();

    /**
     * Type 0 adds an SMS alert number; any other type sets the call number.
     */
    private void showAddPhoneDialog(final int type) {
        AlertDialogUtils.showNumberInputDialog(context,
                R.string.text_register_hint_phone, "", 11,
                content -> submitPhoneNumber(type, content));
    }

    private void submitPhoneNumber(int type, String number) {
        // Entries shorter than 11 characters are rejected, e.g. a 10-digit entry shows the
        // invalid-number toast and sends nothing.
        if (number.length() < 11) {
            ToastUtils.show(context, R.string.text_invalid_number);
            return;
        }
        // Type 0 inserts the number into the SMS list; otherwise the number becomes the call
        // number and keeps the switch's current state.
        if (type == 0) {
            Global.soLib.deviceHandle.toDeviceGSMSmsSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                    "insert", number);
        } else {
            Global.soLib.deviceHandle.toDeviceGSMCallSet(Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId,
                    callMeSwitch.isChecked(), number);
        }
        startWaiting();
    }

    /**
     * 更新Mode显示
     */
    private void updateModeText() {
        // Any mode value other than the three listed falls to the default, which shows the label
        // followed by --.
        switch (Global.gsmModelInfo.mModel) {
            case NORMAL:
                modeText.setText(getResources().getString(R.string.text_Mode) + ":" +
                        getResources().getString(R.string.text_normal_mode));
                break;
            case LINK_DROP:
                modeText.setText(getResources().getString(R.string.text_Mode) + ":" +
                        getResources().getString(R.string.text_offline_mode));
                break;
            case CLOSE:
                modeText.setText(getResources().getString(R.string.text_Mode) + ":" +
                        getResources().getString(R.string.text_disable));
                break;
            default:
                modeText.setText(getResources().getString(R.string.text_Mode) + ":--");
                break;
        }
    }

    /**
     * Type 0 is the mode picker and any other type the language picker. The title is added as a
     * header row, so tapped row n stands for item n-1.
     */
    private void showSelectionDialog(final int type) {
        CommonAdapter itemAdapter = new CommonAdapter<String>(context, R.layout.home_edit_list_item,
                getSelectionItems(type)) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.item_name, item);
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        };
        TextView view = new TextView(context);
        ViewGroup.LayoutParams params;
        // The mode title spans several lines (set-mode text plus offline tip), so it wraps with
        // padding; the language title is a fixed 50dp row.
        if (type == 0) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setPadding(50, 20, 50, 30);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(context, 50));
            view.setPadding(0, 0, 0, 0);
        }
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.setText(getSelectionTitle(type));
        HeaderAndFooterWrapper headerFooterWrapper = new HeaderAndFooterWrapper<>(itemAdapter);
        headerFooterWrapper.addHeaderView(view);
        new CustomItemDialog.Builder().show(context, headerFooterWrapper, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Row 0 is the title header and is ignored; e.g. row 2 sends
                // GSMModelModel.values()[1] in the mode dialog and LanguageType.values()[1] in the
                // language dialog.
                if (position == 0) {
                    return;
                }
                if (type == 0) {
                    Global.soLib.deviceHandle.toDeviceGSMModelSet(Global.homeInfo.mHomeId,
                            Global.deviceInfo.mDeviceId,
                            "set", GSMModelModel.values()[position - 1]);
                } else {
                    Global.soLib.deviceHandle.toDeviceGSMLangSet(Global.homeInfo.mHomeId,
                            Global.deviceInfo.mDeviceId,
                            LanguageType.values()[position - 1]);
                }
                startWaiting();
            }
        }).show();
    }

    /**
     * 启动等待对话框
     */
    private void startWaiting() {
        // The timeout is posted 5000 ms out; onMyReceive removes it and closes the dialog when any
        // registered broadcast arrives.
        LoadingDialogUtils.show(context, false);
        handler.postDelayed(timeoutTask, 5000);
    }

    private String getSelectionTitle(int type) {
        return type == 0 ? getString(R.string.text_set_mode)
                + "\n\n" + getString(R.string.text_offline_mode_tip) + "\n" :
                getString(R.string.text_language_setting);
    }

    private List<String> getSelectionItems(int type) {
        List<String> list = new ArrayList<>();
        if (type == 0) {
            list.add(getResources().getString(R.string.text_normal_mode));
            list.add(getResources().getString(R.string.text_offline_mode));
            list.add(getResources().getString(R.string.text_disable));
        } else {
            // Language names are written in their own script, matching the labels set in
            // onMyReceive; their order is the row order used for the LanguageType lookup in
            // showSelectionDialog.
            list.add("简体中文");
            list.add("繁體中文");
            list.add("English");
        }
        return list;
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the shared GSM info that this screen reads, after the normal finish.
        Global.gsmModelInfo = null;
    }

    @Override
    public void initView() {
        // topbar
        CommonToolbar topBar = findViewById(R.id.gsm_topbar);
        simCardNumText = findViewById(R.id.sim_card_num);
        modeText = findViewById(R.id.model);
        phoneText = findViewById(R.id.text_phone);
        Button testBtn = findViewById(R.id.btn_gsm_test);
        callMeSwitch = findViewById(R.id.call_me_switch);
        RecyclerView actionListView = findViewById(R.id.action_list);
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        actionListView.setLayoutManager(new LinearLayoutManager(context));
        actionListView.addItemDecoration(new ListDividerDecoration(context, 1, 0));
        phoneNumAdapter = new PhoneNumListAdapter(context, smsList);
        headerFooterWrapper = new HeaderAndFooterWrapper<>(phoneNumAdapter);
        actionListView.setAdapter(headerFooterWrapper);
        // Admins get the add-number footer, the mode button in the toolbar and the call switch and
        // call-number taps; for others the switch is made non-clickable.
        if (isAdmin) {
            View addPhoneBtn = LayoutInflater.from(context).inflate(R.layout.footer_gsm_add_phone_layout,
                    actionListView, false);
            headerFooterWrapper.addFootView(addPhoneBtn);
            topBar.setRightText(getString(R.string.text_set_mode));
            topBar.setRightClick(this);
            callMeSwitch.setOnClickListener(this);
            findViewById(R.id.ll_call_number).setOnClickListener(this);
        } else {
            callMeSwitch.setClickable(false);
        }
        // Brands other than QEELINK and OPTILINK get a language footer after the add-number
        // footer; for those two, languageText stays null, and onMyReceive repeats this check
        // before using it.
        if (!(OemUtils.getCompanyType() == CompanyType.QEELINK || OemUtils.getCompanyType() == CompanyType.OPTILINK)) {
            View view = LayoutInflater.from(context).inflate(R.layout.language_set_layout, actionListView, false);
            headerFooterWrapper.addFootView(view);
            TextView text = view.findViewById(R.id.text_item_name);
            text.setText(R.string.text_sms_language_type);
            languageText = view.findViewById(R.id.text_language);
        }

        testBtn.setOnClickListener(this);
        actionListView.addOnItemTouchListener(new RecyclerItemClickListener(context, actionListView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Row positions follow smsList, then the footers: with 3 numbers, rows 0-2
                        // ask to delete that number, row 3 adds a number and row 4 opens the
                        // language picker.
                        if (!isAdmin) {
                            return;
                        }
                        final int phoneCount = smsList.size();
                        if (position == phoneCount) {
                            // At most 5 numbers are allowed; with 5 listed, the add row only shows
                            // a full-list toast.
                            if (phoneCount == 5) {
                                ToastUtils.show(context, R.string.text_msg_number_is_full);
                                return;
                            }
                            showAddPhoneDialog(0);
                        } else if (position == phoneCount + 1) {
                            showSelectionDialog(1);
                        } else {
                            String mag = getResources().getString(R.string.text_del_mag_number);
                            String num = smsList.get(position);
                            AlertDialogUtils.showTipMessageDialog(context, mag + ":" + num + "?",
                                    new OnDialogBtnClickListenerImp() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            super.onClick(dialogInterface, i);
                                            // The number shown in the message is the one deleted
                                            // when the dialog is confirmed, even if the list has
                                            // been refreshed meanwhile.
                                            Global.soLib.deviceHandle.toDeviceGSMSmsSet(Global.homeInfo.mHomeId,
                                                    Global.deviceInfo.mDeviceId, "delete", num);
                                            // Deletion waits for a confirmation broadcast like any
                                            // other change.
                                            startWaiting();
                                        }
                                    },
                                    null, true, R.string.text_confirm, R.string.text_cancel);
                        }
                    }
                }
        ));
        // Asks the device for its GSM info; the screen is filled when the fromDeviceGSMInfoGetOk
        // broadcast arrives.
        Global.soLib.deviceHandle.toDeviceGSMInfoGet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_gsm_test:
                // A busy module, or one whose info has not arrived yet, ignores the test tap. The
                // test request does not start the loading dialog or the timeout.
                if (Global.gsmModelInfo == null || Global.gsmModelInfo.mState == GSMModelState.BUSY) {
                    return;
                }
                AlertDialogUtils.showTipResDialog(context, R.string.text_execute_gsm,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                super.onClick(dialogInterface, i);
                                // The test request carries the current mode as read when the
                                // dialog is confirmed.
                                Global.soLib.deviceHandle.toDeviceGSMModelSet(Global.homeInfo.mHomeId,
                                        Global.deviceInfo.mDeviceId,
                                        "test", Global.gsmModelInfo.mModel);
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.call_me_switch:
                // The switch has already toggled when the click arrives, so isChecked is the
                // requested state; the flag lets the timeout undo it.
                callSwitchPending = true;
                // Requires a call number of 11 or more characters; otherwise a toast is shown and
                // nothing is sent.
                if (!TextUtils.isEmpty(callNum) && callNum.length() >= 11) {
                    Global.soLib.deviceHandle.toDeviceGSMCallSet(Global.homeInfo.mHomeId,
                            Global.deviceInfo.mDeviceId,
                            callMeSwitch.isChecked(), callNum);
                    startWaiting();
                } else {
                    ToastUtils.show(context, R.string.text_invalid_number);
                }
                break;
            case R.id.ll_call_number:
                showAddPhoneDialog(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_gsm_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceGSMInfoGetOk");
        filter.addAction("fromDeviceGSMModelSetOk");
        filter.addAction("fromDeviceGSMCallSetOk");
        filter.addAction("fromDeviceGSMSmsSetOk");
        filter.addAction("fromDeviceGSMLangSetOk");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // 取消延时任务
        handler.removeCallbacks(timeoutTask);
        // The loading dialog is closed for every registered broadcast, before the action is
        // handled.
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "fromDeviceGSMInfoGetOk":
                updateModeText();
                String selfNum = Global.gsmModelInfo.mSelfNum;
                // With no SIM number, the module state picks the text: no module, no SIM, usable
                // (shown as --) or busy; any other state leaves the old text.
                if (TextUtils.isEmpty(selfNum)) {
                    switch (Global.gsmModelInfo.mState) {
                        case NIL:
                            simCardNumText.setText(getResources().getString(R.string.text_sim_card_num) +
                                    getResources().getString(R.string.text_no_gsm_model));
                            break;
                        case NO_SIM:
                            simCardNumText.setText(getResources().getString(R.string.text_sim_card_num) +
                                    getResources().getString(R.string.text_no_sim_card));
                            break;
                        case USABLE:
                            simCardNumText.setText(getResources().getString(R.string.text_sim_card_num) + "--");
                            break;
                        case BUSY:
                            simCardNumText.setText(getResources().getString(R.string.text_sim_card_num) +
                                    getResources().getString(R.string.text_gsm_is_busy));
                            break;
                        default:
                            break;
                    }
                } else {
                    simCardNumText.setText(getResources().getString(R.string.text_sim_card_num) + selfNum);
                }
                callNum = Global.gsmModelInfo.mCallNum;
                if (TextUtils.isEmpty(callNum)) {
                    phoneText.setText("--");
                } else {
                    phoneText.setText(callNum);
                }
                callMeSwitch.setChecked(Global.gsmModelInfo.mCallEn);
                smsList.clear();
                // The device's list replaces smsList after the old one is emptied, and the adapter
                // is pointed at the new list so rows and click positions match.
                smsList = Global.gsmModelInfo.mSmsList;
                phoneNumAdapter.setDatas(smsList);
                headerFooterWrapper.notifyDataSetChanged();

                // Same brand check as in initView, so languageText is only touched when the
                // language footer exists.
                if (!(OemUtils.getCompanyType() == CompanyType.QEELINK || OemUtils.getCompanyType() == CompanyType.OPTILINK)) {
                    switch (Global.gsmModelInfo.mLanguage) {
                        case ENGLISH:
                            languageText.setText("English");
                            break;
                        case SIMPLIFIED_CHINESE:
                            languageText.setText("简体中文");
                            break;
                        case TRADITIONAL_CHINESE:
                            languageText.setText("繁體中文");
                            break;
                        default:
                            break;
                    }
                }
                break;

            // A set confirmation carries no new data, so it refetches the info and that result
            // redraws the screen; the refetch does not restart the loading dialog or timeout.
            case "fromDeviceGSMModelSetOk":
            case "fromDeviceGSMCallSetOk":
            case "fromDeviceGSMSmsSetOk":
            case "fromDeviceGSMLangSetOk":
                Global.soLib.deviceHandle.toDeviceGSMInfoGet(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId);
                break;
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        // The toolbar right button, wired only for admins, opens the mode picker.
        showSelectionDialog(0);
    }

    /**
     * 超时任务
     */
    class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            LoadingDialogUtils.dismiss();
            // If a call-switch change was waiting, the switch is flipped back so it shows the
            // state it had before the tap.
            if (callSwitchPending) {
                callSwitchPending = false;
                callMeSwitch.setChecked(!callMeSwitch.isChecked());
            }
            ToastUtils.show(context, getResources().getString(R.string.text_request_time_out));
        }
    }
}
