/*
 * Shows the home's timed arm/disarm rules as a list and opens the rule editor, either for a tapped
 * rule or, after an admin check, for a new one. onCreate registers for the two rule broadcasts and
 * then calls initView, which builds the list with an add footer and sends the rule and
 * location-state requests. Replies arrive in onMyReceive: "securityAutoRuleOk" refills the list
 * from Global.autoRuleInfoList, and "securityAutoRuleFail" shows a toast only for a failed delete.
 * The rule being edited goes through Global.editRuleInfo, which onDestroy clears.
 */
package com.sylarex.thinker.mine.security;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.AutoRuleAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.AutoRuleInfo;
import com.gl.LocationStateAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时布撤防
 */
public class TimingAlarmActivity extends BaseActivity implements AutoRuleAdapter.OnItemClickListener {
    /**
     * Wraps the rule adapter so a footer row can follow the rules; change notices go through this
     * wrapper, not the inner adapter.
     */
    private HeaderAndFooterWrapper adapter;
    /**
     * The list the adapter shows; it is refilled from Global.autoRuleInfoList on each success
     * broadcast.
     */
    private final List<AutoRuleInfo> ruleInfos = new ArrayList<>();
    private TimeoutRunnable timeoutTask;

    /**
     * Gives the editor the tapped rule through Global.editRuleInfo and its index as "edPosition";
     * the index is looked up in Global.autoRuleInfoList, the list ruleInfos was last copied from.
     */
    @Override
    public void OnItemClick(int positon) {
        //以等于将数据保存到该变量
        Global.editRuleInfo = Global.autoRuleInfoList.get(positon);

        Intent intent = new Intent(this.context, AddTimingAlarmActivity.class);
        intent.putExtra("edPosition", positon);
        startActivity(intent);
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sevurity_list);
        AutoRuleAdapter innerAdapter = new AutoRuleAdapter(context, ruleInfos, this);
        adapter = new HeaderAndFooterWrapper<>(innerAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Inflated against the RecyclerView for layout params but not attached, since the wrapper
        // adds it as the footer.
        View footView = LayoutInflater.from(this).inflate(R.layout.add_timming_alarm_footer_layout, recyclerView, false);
        adapter.addFootView(footView);
        // Footer clicks reach onClick, which acts only when the id is R.id.ll_footer_add, so the
        // footer root needs that id.
        footView.setOnClickListener(this);
        TextView textView = footView.findViewById(R.id.add_text);
        textView.setText(R.string.text_add_auto_rule);

        if (GatherUtil.isDarkMode(context)) {
            ((ImageView) footView.findViewById(R.id.add_img)).setColorFilter(Color.LTGRAY);
        } else {
            ((ImageView) footView.findViewById(R.id.add_img)).clearColorFilter();
        }

        // Both calls return without a result; the rule list comes back later as a broadcast
        // handled in onMyReceive.
        Global.soLib.securityHandle.securityAutoRuleGetReq(Global.homeInfo.mHomeId);
        Global.soLib.locationHandle.toDeviceLocationState(Global.homeInfo.mHomeId, LocationStateAction.CHECK);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.ll_footer_add) {
            // Only the home admin may add a rule; anyone else gets a no-authority toast.
            if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                Intent intent = new Intent(context, AddTimingAlarmActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.show(context, R.string.text_no_authority);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timming_alarm_layout);
        // Registered before initView sends the rule request, so a quick reply is not missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("securityAutoRuleOk");
        filter.addAction("securityAutoRuleFail");
        registerReceiver(filter);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared edit slot so no rule is left in it after this screen closes.
        Global.editRuleInfo = null;
        super.onDestroy();
    }

    @Override
    public void onMyReceive(Intent intent) {
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(timeoutTask);
        switch (intent.getAction()) {
            case "securityAutoRuleOk":
                // Clear plus addAll keeps the same list instance the inner adapter was built with.
                ruleInfos.clear();
                ruleInfos.addAll(Global.autoRuleInfoList);
                adapter.notifyDataSetChanged();
                break;

            case "securityAutoRuleFail":
                // The extras must hold an "action" string; only a failed "delete" is reported,
                // other failures pass silently.
                String action = intent.getExtras().getString("action");
                if (action.equals("delete")) {
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                break;
            default:
                break;
        }
    }
}
