package com.sylarex.thinker.mine.phoneAlarm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.VendorWebServer;
import com.sylarex.smart.v2.R;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone alarm's recharge records come from the billing service (the stand-in): unpaid until a payment is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordTest {

    private static RecyclerView openRecords(Context context) {
        AccountBalanceAty balance = Robolectric.buildActivity(AccountBalanceAty.class,
                new Intent(context, AccountBalanceAty.class)).setup().visible().get();
        balance.findViewById(R.id.ll_recharge_history).performClick();
        RecyclerView list = OldAppHome.next(balance, RechargeAndExpensesRecordAty.class).findViewById(R.id.msg_xlist);
        OldAppHome.await(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void aConfirmedRechargeIsListedAndNothingElse() {
        Context context = ApplicationProvider.getApplicationContext();
        String account = OldAppHome.logIn(context);
        assertEquals(1, openRecords(context).getAdapter().getItemCount());

        VendorWebServer.get().recharge(account, 5000, 1);
        assertEquals(2, openRecords(context).getAdapter().getItemCount());
    }
}
