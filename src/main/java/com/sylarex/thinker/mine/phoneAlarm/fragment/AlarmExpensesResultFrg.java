/*
 * Payment result page. updatePayResult fills the result icon, the text and the payment-type icon,
 * using bright icons on success and dimmed ones on failure. Both the page button and the toolbar
 * back arrow request the balance again and return the pager to page 0. updatePayResult touches
 * views bound in onCreateView, so it can only be called after that view exists.
 */
package com.sylarex.thinker.mine.phoneAlarm.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;

@SuppressLint("ValidFragment")
public class AlarmExpensesResultFrg extends Fragment {

    private View rootView;
    private ViewPager viewPager;
    private ImageView resultIcon;
    private ImageView payTypeIcon;
    private TextView resultText;
    private CommonToolbar toolbar;

    /**
     * A pager passed here is kept. With the no-arg constructor it is taken from the container in
     * onCreateView.
     */
    public AlarmExpensesResultFrg(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public AlarmExpensesResultFrg(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_expenses_result_frg_layout, null);
        if (viewPager == null && container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        resultIcon = (ImageView) rootView.findViewById(R.id.icon_ecpenses_result);
        payTypeIcon = (ImageView) rootView.findViewById(R.id.pay_type_icon);
        resultText = (TextView) rootView.findViewById(R.id.text_pay_result);
        toolbar = (CommonToolbar) rootView.findViewById(R.id.viewBar);
        // Requests the balance before returning, so the account page can show the new figure from
        // the reply broadcast.
        rootView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.soLib.voiceAlarmHandle.voiceAlarmBalance(true, 50, (byte) 1);
                viewPager.setCurrentItem(0);
            }
        });
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                Global.soLib.voiceAlarmHandle.voiceAlarmBalance(true, 50, (byte) 1);
                viewPager.setCurrentItem(0);
            }
        });
        return rootView;
    }

    /**
     * Called by AlarmExpensesFrg once a payment route finishes, with the amount and payment type
     * as they were at that moment.
     */
    public void updatePayResult(boolean isSucced, int payAmount, int payType) {
        if (isSucced){
            resultIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.succ_to_pay_icon));
            // Example: a successful payment of 50 shows the localized success text followed by "
            // ¥50".
            StringBuffer resultBuffer = new StringBuffer().append(getResources().getString(R.string.text_expenses_success)).append(" ¥").append(payAmount);
            resultText.setText(resultBuffer.toString());
            // Type 1 is the WeChat route and any other type is the Alipay route, as in
            // AlarmExpensesFrg.
            if(payType == 1){
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.wechatpay_icon));
            }else {
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_icon));
            }
        }else {
            resultIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.failed_to_pay_icon));
            // On failure the amount is not shown, only the localized failure text.
            resultText.setText(R.string.text_expenses_fail);
            if(payType == 1){
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.wechatpay_icon_dis));
            }else {
                payTypeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_icon_dis));
            }
        }
    }

}
