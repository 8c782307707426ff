/*
 * Manages alarm phone numbers and the alarm switch for the home held in Global.editHome. Requests
 * go out through Global.soLib.phoneAlarmHandle, and replies come back as three broadcast actions
 * handled in onMyReceive. Those handlers refill the list from Global.phoneList or set the switch
 * from the reply. A timeout runnable guards refresh requests and is cancelled by any reply.
 * switchState keeps the last state the server reported, and the switch is reset to it whenever a
 * user toggle is refused or cancelled. Only the home's admin may add or delete numbers or change
 * the switch.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.ActionType;

import java.util.ArrayList;
import java.util.List;

public class PhoneAlarmHomeManagerAty extends BaseActivity {

    /**
     * Computed once in initView by comparing the home's admin with the current username. It gates
     * adding, deleting and toggling.
     */
    private boolean isAdmin;
    //布局控件
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView phoneRecyclerView;
    private TextView hostNameText;
    private Switch alarmSwitch;
    //适配器
    private PhoneNumAdapter adapter;
    private HeaderAndFooterWrapper wrapperAdapter;
    private String homeId;
    /**
     * The adapter shares this list, so it is cleared and refilled in place rather than replaced.
     */
    private final List<String> phoneNumbers = new ArrayList<>();
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Last switch state reported by the server, used to undo toggles that do not go through.
     */
    private boolean switchState = false;

    /**
     * Stops the spinner and shows a timeout toast. It is posted after reload requests and removed
     * by any reply in onMyReceive.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(false);
            Toast.makeText(context, R.string.text_request_time_out, Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.viewBar);
        refreshLayout = findViewById(R.id.refresh_layout);
        phoneRecyclerView = findViewById(R.id.recyclerView);
        hostNameText = findViewById(R.id.alarm_host_name);
        alarmSwitch = findViewById(R.id.open_alarm);

        adapter = new PhoneNumAdapter(context, phoneNumbers);
        wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        phoneRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        phoneRecyclerView.setAdapter(wrapperAdapter);

        // The footer's click arrives in onClick with the footer's root view id, which is matched
        // against ll_footer_add.
        View footerView = LayoutInflater.from(context).inflate(R.layout.add_alarm_phone_footer_layout, phoneRecyclerView, false);
        wrapperAdapter.addFootView(footerView);
        footerView.setOnClickListener(this);

        homeId = Global.editHome.mHomeId;
        hostNameText.setText(Global.editHome.mName);
        isAdmin = TextUtils.equals(Global.editHome.mAdmin, Global.soLib.userHandle.getCurUsername());
        // setOnClickListener further down makes the switch clickable again, so a non-admin tap
        // still reaches onClick, which resets it and shows a notice.
        alarmSwitch.setClickable(isAdmin);
        // Initial load: the phone list, plus a CHECK query for the switch state. Both replies
        // arrive as broadcasts.
        Global.soLib.phoneAlarmHandle.toServerPhoneAlarmPhoneGet(homeId);
        Global.soLib.phoneAlarmHandle.toServerPhoneAlarmSwitch(homeId, ActionType.CHECK, true);

        alarmSwitch.setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Global.soLib.phoneAlarmHandle.toServerPhoneAlarmPhoneGet(homeId);
                // A reply within 3 seconds removes this timeout. Otherwise the spinner is stopped
                // and a toast is shown.
                handler.postDelayed(timeoutTask, 3000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_footer_add:
                if (isAdmin) {
                    startActivity(new Intent(context, AddPhoneAlarmNumAty.class));
                } else {
                    showConfirmDialog(R.string.text_no_need_admin, false, R.string.text_confirm, R.string.text_confirm);
                }
                break;
            case R.id.open_alarm:
                if (isAdmin) {
                    // isChecked already shows the state after the tap. Turning the switch on sends
                    // nothing until the dialog is confirmed; with no numbers, the switch goes back
                    // off and the dialog offers to add one. Turning it off sends MODIFY false
                    // right away.
                    if (alarmSwitch.isChecked()) {
                        if (phoneNumbers.size() > 0) {
                            showConfirmDialog(R.string.text_host_alarm_tip, true, R.string.text_not_subscribe, R.string.text_subscribe);
                        } else {
                            alarmSwitch.setChecked(false);
                            switchState = false;
                            showConfirmDialog(R.string.text_unset_phone_num, true, R.string.text_cancel,R.string.text_setting);
                        }
                    } else {
                        Global.soLib.phoneAlarmHandle.toServerPhoneAlarmSwitch(homeId, ActionType.MODIFY, false);
                    }
                } else {
                    alarmSwitch.setChecked(switchState);
                    showConfirmDialog(R.string.text_no_need_admin, false, R.string.text_confirm, R.string.text_confirm);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_alarm_home_managment);
        IntentFilter filter = new IntentFilter();
        filter.addAction("voiceAlarmPhoneGetRespOk");
        filter.addAction("voicePhoneAlarmSwitchRespOk");
        filter.addAction("voiceAlarmDevPhoneSetRespOk");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("PhoneAlarmManagerAty", "onMyReceive: " + intent.getAction());
        // Every handled reply cancels the pending timeout and stops the spinner before its own
        // handling.
        handler.removeCallbacks(timeoutTask);
        refreshLayout.setRefreshing(false);
        switch (intent.getAction()) {
            // After a number is set or deleted, the list is reloaded with a 5-second timeout and
            // the spinner shown again.
            case "voiceAlarmDevPhoneSetRespOk":
                refreshLayout.setRefreshing(true);
                handler.postDelayed(timeoutTask, 5000);
                Global.soLib.phoneAlarmHandle.toServerPhoneAlarmPhoneGet(homeId);
                break;
            case "voicePhoneAlarmSwitchRespOk":
                boolean isOn = intent.getBooleanExtra("alarmOn", false);
                alarmSwitch.setChecked(isOn);
                switchState = isOn;
                break;
            case "voiceAlarmPhoneGetRespOk":
                // A null Global.phoneList leaves the displayed list unchanged.
                if (Global.phoneList != null) {
                    phoneNumbers.clear();
                    phoneNumbers.addAll(Global.phoneList);
                    wrapperAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With isCancelable false, only the positive button is shown and onSwitchConfirm does nothing.
     * That is why the non-admin notice passes text_confirm twice. Cancelling or dismissing a
     * cancelable dialog resets the switch to switchState.
     */
    private void showConfirmDialog(int messageRes, final boolean isCancelable, int cancelStrRes, int confirmStrRes) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.text_tip);
        dialogBuilder.setMessage(messageRes);
        dialogBuilder.setPositiveButton(confirmStrRes, (dialog, which) -> onSwitchConfirm(isCancelable, dialog, which));
        if (isCancelable) {
            dialogBuilder.setNegativeButton(cancelStrRes, (dialog, which) -> onSwitchCancel(dialog, which));
            dialogBuilder.setOnCancelListener(dialog -> alarmSwitch.setChecked(switchState));
        }
        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * With numbers present, confirming asks the server to turn the alarm on, and the switch
     * follows the reply. With none, it opens the add-number screen instead.
     */
    private void onSwitchConfirm(boolean isCancelable, DialogInterface dialog, int which) {
        if (isCancelable) {
            if (phoneNumbers.size() > 0) {
                Global.soLib.phoneAlarmHandle.toServerPhoneAlarmSwitch(homeId, ActionType.MODIFY, true);
            } else {
                startActivity(new Intent(context, AddPhoneAlarmNumAty.class));
            }
        }
    }

    private void onSwitchCancel(DialogInterface dialog, int which) {
        alarmSwitch.setChecked(switchState);
    }

    /**
     * Only type 1 triggers a delete request. The resulting "voiceAlarmDevPhoneSetRespOk" reply
     * makes onMyReceive reload the list. The null negative listener just dismisses the dialog.
     */
    private void showDeletePhoneDialog(String phoneNum, String msg,
                                       int confirmStrRes, final int type) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.text_tip);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton(confirmStrRes, (dialog, which) -> {
            if (type == 1) {
                Global.soLib.phoneAlarmHandle.toServerPhoneAlarmPhoneSet(
                        Global.editHome.mHomeId, ActionFullType.DELETE, phoneNum, "");
            }
        });
        dialogBuilder.setNegativeButton(R.string.text_cancel, null);
        dialog = dialogBuilder.create();
        dialog.show();
    }

    class PhoneNumAdapter extends CommonAdapter<String> {

        public PhoneNumAdapter(Context context, List<String> data) {
            super(context, R.layout.item_alarm_phone_num, data);
        }

        @Override
        public void convert(ViewHolder holder, final String phoneNumber, int position) {
            holder.setText(R.id.devName, phoneNumber);
            ((ImageView) holder.getView(R.id.img_remote_chose)).setImageResource(R
                    .drawable.delete);
            holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_remote_chose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps from non-admins are ignored without any message.
                    if (isAdmin) {
                        showDeletePhoneDialog(phoneNumber,
                                getResources().getString(R.string.text_phone_num) + phoneNumber +
                                        getResources().getString(R.string.text_not_receive_sms),
                                R.string.text_confirm, 1);
                    }
                }
            });
        }
    }

}
