package com.sylarex.thinker.mine.phoneAlarm;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sylarex.smart.v2.R;
import com.sylarex.thinker.ManagementCentre;
import com.sylarex.thinker.OldAppHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Management centre > Phone alarm (offered in Simplified Chinese): the numbers of a home, and the paid balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PhoneAlarmTest {
    private PhoneAlarmActivity alarm;

    @Before
    public void openPhoneAlarm() {
        OldAppHome.home(ApplicationProvider.getApplicationContext(), "hostmd5alarm");
        alarm = ManagementCentre.open(R.string.text_security_phone_alarm, PhoneAlarmActivity.class);
    }

    @Test
    public void theNumberListsAddFooterOpensTheNumberForm() {
        OldAppHome.tapRow(alarm.findViewById(R.id.recyclerView), 0);
        PhoneAlarmHomeManagerAty manager = OldAppHome.next(alarm, PhoneAlarmHomeManagerAty.class);
        RecyclerView numbers = manager.findViewById(R.id.recyclerView);

        OldAppHome.tapRow(numbers, numbers.getAdapter().getItemCount() - 1);
        OldAppHome.next(manager, AddPhoneAlarmNumAty.class);
    }

    @Test
    public void aTopUpCannotBePaidAndTheBalanceStaysNothing() {
        TextView balance = alarm.findViewById(R.id.text_money);
        assertEquals("0.00", balance.getText().toString());
        alarm.findViewById(R.id.charge_btn).performClick();
        OldAppHome.confirmDialog();
        PhoneAlarmChargeActivity charge = OldAppHome.next(alarm, PhoneAlarmChargeActivity.class);

        charge.findViewById(R.id.rl_choose_50).performClick();
        ViewGroup wechat = charge.findViewById(R.id.rl_payment_type_1);
        assertEquals(charge.getString(R.string.text_wechat), ((TextView) wechat.getChildAt(0)).getText().toString());
        wechat.performClick();
        charge.findViewById(R.id.btn_pay).performClick();
        assertEquals(charge.getString(R.string.text_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", balance.getText().toString());
    }
}
