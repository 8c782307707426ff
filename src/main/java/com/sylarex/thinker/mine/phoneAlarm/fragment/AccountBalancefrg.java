/*
 * Account page shown inside a ViewPager. It asks for the alarm balance through
 * Global.soLib.voiceAlarmHandle and displays the "voiceAlarmBalanceResponse" broadcast that
 * answers it. Balance and consume arrive as ints and are shown divided by 100. Clicks move the
 * pager to pages 1 or 2, open the recharge dialog, or finish the activity. The receiver is
 * registered in onCreateView, before the request is sent, and unregistered in onDestroy.
 */
package com.sylarex.thinker.mine.phoneAlarm.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;

@SuppressLint("ValidFragment")
public class AccountBalancefrg extends Fragment implements View.OnClickListener {

    private View rootView;
    private ViewPager viewPager;
    private TextView balanceText;
    private TextView consumeText;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog confirmDialog;
    /**
     * Copied into showRechargeDialog. Only a true value makes confirming move to the recharge
     * page.
     */
    private boolean needRecharge;

    /**
     * Runs only after onCreateView has registered it, so balanceText and consumeText are already
     * bound when it fires.
     */
    BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("voiceAlarmBalanceResponse")) {
                Bundle bundle = intent.getExtras();
                int balance = bundle.getInt("balance");
                int consume = bundle.getInt("consume");
                StringBuffer balanceBuffer = new StringBuffer();
                // Example: a balance of 1234 is shown as "¥12.34".
                balanceBuffer.append("¥").append((float)balance/100);
                balanceText.setText(balanceBuffer.toString());
                StringBuffer consumeBuffer = new StringBuffer();
                // The consume figure follows the localized prefix and is scaled the same way, so
                // 50 is shown as 0.5.
                consumeBuffer.append(getResources().getString(R.string.text_use_for_alarm)).append((float)consume/100);
                consumeText.setText(consumeBuffer.toString());
            }
        }
    };

    /**
     * With this constructor viewPager is taken in onCreateView from the ViewPager the page is
     * shown in.
     */
    public AccountBalancefrg(){
    }

    /**
     * A pager passed here is kept, and onCreateView does not replace it.
     */
    public AccountBalancefrg(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @SuppressLint("DefaultLocale")
    private void initViews(){
        rootView.findViewById(R.id.ll_recharge_history).setOnClickListener(this);
        rootView.findViewById(R.id.ll_expenses_record).setOnClickListener(this);
        rootView.findViewById(R.id.text_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.img_exit_account).setOnClickListener(this);
        balanceText = (TextView) rootView.findViewById(R.id.text_money);
        consumeText = (TextView) rootView.findViewById(R.id.text_consume);
        // Asks for the balance. The reply comes back as the broadcast handled by balanceReceiver.
        Global.soLib.voiceAlarmHandle.voiceAlarmBalance(true, 50, (byte) 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.account_balance_frg_layout, null);
        // The no-arg constructor leaves viewPager null, so it is taken from the container when
        // that container is a ViewPager.
        if (viewPager == null && container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("voiceAlarmBalanceResponse");
        // Registered before initViews sends the balance request, so the reply cannot arrive
        // unheard. Because it is not exported, only broadcasts from this app reach it.
        ContextCompat.registerReceiver(getActivity(), balanceReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(balanceReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recharge_history:
                // Pages 1 and 2 of the pager are the history pages.
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_expenses_record:
                viewPager.setCurrentItem(2);
                break;
            case R.id.text_recharge:
                // With needRecharge false, the dialog shows the no-need message with a single
                // confirm button that does nothing.
                needRecharge = false;
                showRechargeDialog(needRecharge, R.string.text_no_need_recharge, R.string.text_confirm);
                break;
            case R.id.img_exit_account:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void onRechargeConfirmed(boolean needRecharge, DialogInterface dialog, int which) {
        // Page 3 is the payment page.
        if (needRecharge){
            viewPager.setCurrentItem(3);
        }
    }

    private void showRechargeDialog(boolean needRecharge, int msg, int buttonText) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.text_tip);
        dialogBuilder.setMessage(msg);
        // The lambda passes on the needRecharge parameter, not the field.
        dialogBuilder.setPositiveButton(buttonText, (dialog, which) -> {
            onRechargeConfirmed(needRecharge,  dialog,  which);
        });
        // A cancel button is added only when confirming would lead somewhere.
        if(needRecharge) {
            dialogBuilder.setNegativeButton(R.string.cancel, null);
        }
        confirmDialog = dialogBuilder.create();
        confirmDialog.show();
    }
}
