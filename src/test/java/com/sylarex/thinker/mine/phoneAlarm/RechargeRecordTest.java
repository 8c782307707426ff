/*
 * Robolectric tests of the phone alarm billing screens: the recharge records reached from
 * AccountBalanceAty, and the recharge payment path. openRecords builds the balance screen, opens
 * its recharge history and waits for the first answer, so a test can count rows right after a
 * recharge made with VendorWebServer.get().recharge. Paging reuses PhoneAlarmTest.scrollToEnd.
 * orderAnswer reads the order reply from the AlarmExpensesFrg log, and aRechargeIsNotSigned waits
 * for that reply before it checks that no payment screen started.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.gl.VendorWebServer;
import com.sylarex.smart.v2.R;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The phone alarm's billing service (the stand-in): orders stay unpaid; recharge records list only confirmed payments. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordTest {

    /**
     * Builds a new balance screen on each call, so a second call lists records fetched after the
     * latest recharge.
     */
    private static RecyclerView openRecords(Context context) {
        AccountBalanceAty balance = Robolectric.buildActivity(AccountBalanceAty.class,
                new Intent(context, AccountBalanceAty.class)).setup().visible().get();
        balance.findViewById(R.id.ll_recharge_history).performClick();
        // The history row starts the records screen, which OldAppHome.next then builds.
        RechargeAndExpensesRecordAty records = OldAppHome.next(balance, RechargeAndExpensesRecordAty.class);
        // The screen asks 500 ms after it opens (on the main looper's clock, which idling alone does not move),
        // then stops its spinner when the answer comes.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        SwipeRefreshLayout spinner = records.findViewById(R.id.refresh);
        OldAppHome.await(() -> !spinner.isRefreshing());
        return records.findViewById(R.id.msg_xlist);
    }

    @Test
    public void aConfirmedRechargeIsListedAndNothingElse() {
        Context context = ApplicationProvider.getApplicationContext();
        // logIn returns the account that the recharges below are made for.
        String account = OldAppHome.logIn(context);
        // A new account already lists one item, so one recharge makes 2.
        assertEquals(1, openRecords(context).getAdapter().getItemCount());

        VendorWebServer.get().recharge(account, 5000, 1);
        assertEquals(2, openRecords(context).getAdapter().getItemCount());
    }

    /** Scrolled to its end again, the record screen lists its short last page once, with a recharge made since. */
    @Test
    public void theLastPageIsListedOnce() {
        Context context = ApplicationProvider.getApplicationContext();
        String account = OldAppHome.logIn(context);
        // 25 recharges give 26 items after the first scroll, counting the item an empty history
        // shows; one more recharge and a second scroll give 27, so the last page is added once.
        for (int i = 0; i < 25; i++) {
            VendorWebServer.get().recharge(account, 1000, 1);
        }
        RecyclerView records = openRecords(context);
        PhoneAlarmTest.scrollToEnd(records);
        assertEquals(26, records.getAdapter().getItemCount());

        VendorWebServer.get().recharge(account, 1000, 1);
        PhoneAlarmTest.scrollToEnd(records);
        assertEquals(27, records.getAdapter().getItemCount());
    }

    private static String orderAnswer() {
        // Returns the first log line that starts with the order reply prefix, or null until one is
        // written; the await below polls on this.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlarmExpensesFrg")) {
            if (item.msg.startsWith(" resultuncodeOrderParam:")) {
                return item.msg;
            }
        }
        return null;
    }

    /** Recharge > Alipay: the billing service does not sign the order, so nothing is paid. */
    @Test
    public void aRechargeIsNotSigned() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        // Registers a package under this name so that the payment path goes on to request an
        // order.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(context.getPackageManager()).installPackage(alipay);
        AccountBalanceAty balance = Robolectric.buildActivity(AccountBalanceAty.class,
                new Intent(context, AccountBalanceAty.class)).setup().visible().get();
        balance.findViewById(R.id.text_recharge).performClick();
        OldAppHome.confirmDialog();
        PhoneAlarmChargeActivity charge = OldAppHome.next(balance, PhoneAlarmChargeActivity.class);
        charge.findViewById(R.id.rl_choose_50).performClick();
        // Picks the 50 amount and the second payment type, then pays.
        charge.findViewById(R.id.rl_payment_type_2).performClick();
        charge.findViewById(R.id.btn_pay).performClick();
        OldAppHome.await(() -> orderAnswer() != null);

        // The reply is passed as the assertion message, so a failure shows it; the reply must
        // contain "unpaid", and no activity may have started.
        assertTrue(orderAnswer(), orderAnswer().contains("unpaid"));
        assertNull(shadowOf(charge).getNextStartedActivity());
    }
}
