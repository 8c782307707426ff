/*
 * Main phone-alarm screen. It lists the homes the current user administers, shows the balance, and
 * links to the records, recharge and terms pages. onCreate registers for the balance broadcast,
 * builds the views, fills the home list and only then asks for the balance, which onMyReceive
 * displays. Tapping a home stores it in Global.editHome before opening PhoneAlarmHomeManagerAty.
 * The recharge button decides which dialog to show by whether the current user administers
 * Global.homeInfo.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.more.UserFeedbackActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.HomeInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 电话报警
 *
 */
public class PhoneAlarmActivity extends BaseActivity implements View.OnClickListener {
    // 报警号码管理
    private RecyclerView recyclerView;
    /**
     * Filled in place by loadAdminHomes and indexed by the item click handler, so its order has to
     * match the rows on screen.
     */
    public ArrayList<HomeInfo> adminHomes = new ArrayList<>();
    private CommonAdapter<HomeInfo> homeAdapter;
    // 余额
    private TextView moneyText;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    /**
     * Rebuilds the list from all homes, keeping those that getHomeAdminIsMe reports for their id.
     * It calls homeAdapter, so it must run after initView has created the adapter. If there are no
     * homes, the list is left empty.
     */
    private void loadAdminHomes() {
        adminHomes.clear();
        List<HomeInfo> homeList = Global.soLib.homeHandle.getHomeList();
        for (HomeInfo info : homeList) {
            if (Global.soLib.homeHandle.getHomeAdminIsMe(info.mHomeId)) {
                adminHomes.add(info);
            }
        }
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Only the isCharge confirm button has an action, which opens PhoneAlarmChargeActivity.
     * Closing is left to the dialog's default button behaviour.
     */
    private void showTipDialog(boolean isCharge, int resTitle, int resBtn) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.text_tip);
        dialogBuilder.setMessage(resTitle);
        dialogBuilder.setPositiveButton(R.string.text_confirm, (dialog, which) -> {
            if (isCharge) {
                startActivity(new Intent(PhoneAlarmActivity.this.context, PhoneAlarmChargeActivity.class));
            }
        });
        if (isCharge) {
            // A null listener still closes the dialog, because AlertDialog buttons dismiss it by
            // default.
            dialogBuilder.setNegativeButton(R.string.cancel, null);
        }
        dialog = dialogBuilder.create();
        dialog.show();
    }


    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        recyclerView = findViewById(R.id.recyclerView);
        moneyText = findViewById(R.id.text_money);
        // 消费记录
        findViewById(R.id.expenses_history).setOnClickListener(this);
        // 充值
        findViewById(R.id.charge_btn).setOnClickListener(this);
        // 协议
        findViewById(R.id.show_protoco).setOnClickListener(this);

        // Each row shows only the home's name.
        homeAdapter = new CommonAdapter<HomeInfo>(context, R.layout.item_phone_alarm_home, adminHomes) {
            @Override
            public void convert(ViewHolder holder, HomeInfo item, int i) {
                holder.setText(R.id.name, item.mName);
            }
        };
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(homeAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes adminHomes directly. The chosen home is handed to
                // the next screen through Global.editHome.
                Global.editHome = adminHomes.get(position);
                Intent intent = new Intent(PhoneAlarmActivity.this.context, PhoneAlarmHomeManagerAty.class);
                startActivity(intent);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_btn: // 充值
                // Checks only the current Global.homeInfo, where AccountBalanceAty checks every
                // home in the list.
                if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                    showTipDialog(true, R.string.text_tip_phone_alarm, R.string.text_confirm);
                } else {
                    showTipDialog(false, R.string.text_no_need_recharge, R.string.text_confirm);
                }
                break;
            case R.id.expenses_history: // 查看消费记录
                Intent intent = new Intent(context, ExpensesMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.show_protoco:
                // 查看协议
                intent = new Intent();
                intent.setClass(PhoneAlarmActivity.this, UserFeedbackActivity.class);
                // The terms page opens in UserFeedbackActivity, which is given a title and a web
                // address as extras.
                intent.putExtra("TITLE", getString(R.string.text_phone_alarm_protoco_tv1));
                intent.putExtra("WEB_URL", "http://www.vendor.example/docs/voiceAlarm.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_alarm_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("voiceAlarmBalanceResponse");
        registerReceiver(intentFilter);
        // initView must come before loadAdminHomes, because loading notifies the adapter that
        // initView creates.
        initView();
        loadAdminHomes();
        // Sent after the receiver is registered, so the reply is caught.
        Global.soLib.serverHandle.voiceAlarmBalance(true, 50, (byte) 1);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("PhoneAlarmAty", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "voiceAlarmBalanceResponse":
                Bundle bundle = intent.getExtras();
                int value = bundle.getInt("value");
                Log.e("money", " value:" + value);
                // The amount arrives in hundredths and shows without a currency sign. For example,
                // 1999 shows as "19.99".
                moneyText.setText(new DecimalFormat("0.00").format(value / 100.0f));
                break;
        }
    }
}
