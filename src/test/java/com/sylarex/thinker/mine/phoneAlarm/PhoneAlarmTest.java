/*
 * Robolectric tests of the phone alarm screens under a Simplified Chinese locale, set by the
 * zh-rCN qualifier. Before each test a home is created and PhoneAlarmActivity is opened from the
 * management centre into alarm. From there the tests reach the per-home number list, the number
 * form, the top-up screen and the expense records. VendorWebServer.get().recharge adds payments,
 * and Global.soLib.serverHandle adds numbers directly. The static helper scrollToEnd, which
 * RechargeRecordTest reuses, and rechargeHistory wait on the list's own state through
 * OldAppHome.await.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.gl.AccountType;
import com.gl.ActionFullType;
import com.gl.CompanyType;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.VendorWebServer;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.ManagementCentre;
import com.sylarex.thinker.OldAppHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Management centre > Phone alarm (offered in Simplified Chinese): the numbers of a home, and the paid balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PhoneAlarmTest {
    /**
     * Reassigned in aPaidRechargeShowsInTheBalance, which reopens the screen to read a new
     * balance.
     */
    private PhoneAlarmActivity alarm;

    @Before
    public void openPhoneAlarm() {
        OldAppHome.home(ApplicationProvider.getApplicationContext(), "hostmd5alarm");
        // Found by its title string among the management centre's entries.
        alarm = ManagementCentre.open(R.string.text_security_phone_alarm, PhoneAlarmActivity.class);
    }

    @Test
    public void theNumberListsAddFooterOpensTheNumberForm() {
        // No assertion of its own: the test passes when openNumberForm reaches the form without
        // throwing.
        openNumberForm();
    }

    /** A mistyped code is answered as a wrong code, and the form stays open for another try. */
    @Test
    public void aMistypedCodeIsToldWrongAndTheFormStays() {
        AddPhoneAlarmNumAty add = openNumberForm();
        ((EditText) add.findViewById(R.id.phone_num)).setText("13800000000");
        // Requests a code for the number before any code is typed.
        add.findViewById(R.id.code).performClick();
        ShadowLooper.idleMainLooper();

        ((EditText) add.findViewById(R.id.code_text)).setText("12345o");
        // The entered code ends in the letter o rather than a digit, so the form must report a
        // wrong code.
        add.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(add.getString(R.string.text_code_err), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** Numbers are kept per home: one given to another home of the admin is not listed in this one's. */
    @Test
    public void anotherHomesNumberIsNotListed() {
        String phone = "13800000000";
        // Requests a pin code for the number; the code is later read back from the GlCloud log.
        Global.soLib.serverHandle.toServerPinCodeSend(AccountType.PHONE, phone, CompanyType.SYLAREX, LanguageType.ENGLISH,
                "phone_valid");
        // Inserts a second home for the same admin and reloads the homes; the test then takes
        // index 1 of Global.homeInfoList as that home.
        Global.soLib.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Cottage", 1, Global.homeInfo.mAdmin, ""));
        Global.soLib.homeHandle.homeGetReq();
        ShadowLooper.idleMainLooper();
        String code = "";
        // Keeps the last word of the last GlCloud line that starts with the pin code text for this
        // number, e.g. a line ending " 4821" gives "4821"; code stays empty if no line matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GlCloud")) {
            code = item.msg.startsWith("pin code for " + phone) ? item.msg.substring(item.msg.lastIndexOf(' ') + 1) : code;
        }
        // Adds the number to the second home only.
        Global.soLib.serverHandle.toServerPhoneAlarmPhoneSet(Global.homeInfoList.get(1).mHomeId, ActionFullType.INSERT, phone, code);
        ShadowLooper.idleMainLooper();

        // Row 0 opens the first home's number list.
        OldAppHome.tapRow(alarm.findViewById(R.id.recyclerView), 0);
        PhoneAlarmHomeManagerAty manager = OldAppHome.next(alarm, PhoneAlarmHomeManagerAty.class);
        // One item, the add footer that openNumberForm taps, means the first home lists no number.
        assertEquals(1, ((RecyclerView) manager.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The second home holds exactly this number, so the add did reach the server.
        assertEquals(java.util.List.of(phone), Global.soLib.serverHandle.getPhoneAlarmList(Global.homeInfoList.get(1).mHomeId));
    }

    @Test
    public void aPaidRechargeShowsInTheBalance() {
        // 5000 shows below as "50.00", so the recharge amount is counted in hundredths.
        VendorWebServer.get().recharge(Global.homeInfo.mAdmin, 5000, 1);
        // The balance is read when the screen opens, so the screen is closed and reopened after
        // the recharge.
        alarm.finish();
        alarm = ManagementCentre.open(R.string.text_security_phone_alarm, PhoneAlarmActivity.class);
        assertEquals("50.00", ((TextView) alarm.findViewById(R.id.text_money)).getText().toString());
    }

    @Test
    public void aTopUpCannotBePaidAndTheBalanceStaysNothing() {
        TextView balance = alarm.findViewById(R.id.text_money);
        // A new home has nothing paid, so the balance starts at 0.00.
        assertEquals("0.00", balance.getText().toString());
        alarm.findViewById(R.id.charge_btn).performClick();
        // The top-up button shows a dialog first, and confirming it starts the charge screen.
        OldAppHome.confirmDialog();
        PhoneAlarmChargeActivity charge = OldAppHome.next(alarm, PhoneAlarmChargeActivity.class);

        charge.findViewById(R.id.rl_choose_50).performClick();
        ViewGroup wechat = charge.findViewById(R.id.rl_payment_type_1);
        // The first payment row's label is checked so the click below targets the expected type.
        assertEquals(charge.getString(R.string.text_wechat), ((TextView) wechat.getChildAt(0)).getText().toString());
        wechat.performClick();
        charge.findViewById(R.id.btn_pay).performClick();
        // No payment app is installed on Robolectric's package manager, so paying only shows the
        // not-installed toast, and the balance text stays unchanged.
        assertEquals(charge.getString(R.string.text_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", balance.getText().toString());
    }

    /** Expense records > Recharge history still lists the recharge after the screen is rebuilt, as on a rotation. */
    @Test
    public void rechargeHistoryKeepsItsRecordsWhenTheScreenIsRebuilt() {
        VendorWebServer.get().recharge(Global.homeInfo.mAdmin, 5000, 1);
        alarm.findViewById(R.id.expenses_history).performClick();
        // Built from the intent the click started, giving a controller that recreate can act on.
        ActivityController<ExpensesMsgActivity> records = Robolectric.buildActivity(ExpensesMsgActivity.class,
                shadowOf(alarm).getNextStartedActivity()).setup().visible();
        // Rebuilds the activity from saved state; rechargeHistory then waits for the restored
        // first tab's answer.
        records.recreate();

        RecyclerView recharges = rechargeHistory(records.get());
        // Two items: the recharge plus the one item that an empty history already shows, as in
        // RechargeRecordTest.
        assertEquals(2, recharges.getAdapter().getItemCount());
    }

    /** Scrolled to its end again, recharge history lists its short last page once, with a recharge made since. */
    @Test
    public void rechargeHistoryListsItsLastPageOnce() {
        for (int i = 0; i < 25; i++) {
            VendorWebServer.get().recharge(Global.homeInfo.mAdmin, 1000, 1);
        }
        alarm.findViewById(R.id.expenses_history).performClick();
        RecyclerView recharges = rechargeHistory(OldAppHome.next(alarm, ExpensesMsgActivity.class));
        scrollToEnd(recharges);
        // 26 is the 25 recharges plus the item an empty history shows, so the first scroll loaded
        // every page.
        assertEquals(26, recharges.getAdapter().getItemCount());

        VendorWebServer.get().recharge(Global.homeInfo.mAdmin, 1000, 1);
        scrollToEnd(recharges);
        // One more recharge and a second scroll must give 27: the new row is added, and the last
        // page is not listed again.
        assertEquals(27, recharges.getAdapter().getItemCount());
    }

    /** Scrolls a list to its last row and lets it load what that asks for. */
    static void scrollToEnd(RecyclerView list) {
        // count is taken before scrolling, so the wait ends once the list has added any item.
        int count = list.getAdapter().getItemCount();
        // Scrolling to the last position is what makes the list ask for its next page.
        list.smoothScrollToPosition(count - 1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        OldAppHome.await(() -> list.getAdapter().getItemCount() != count);
    }

    /** The first tab of the expense records, once its answer has come (the list asks 500 ms after it opens). */
    private static RecyclerView rechargeHistory(ExpensesMsgActivity records) {
        // The records screen's first fragment holds the recharge list.
        View page = records.getSupportFragmentManager().getFragments().get(0).getView();
        // Moves the looper clock 500 ms so the delayed request is sent, then waits until the
        // spinner stops, which marks the answer as shown.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        SwipeRefreshLayout spinner = page.findViewById(R.id.refresh);
        OldAppHome.await(() -> !spinner.isRefreshing());
        return page.findViewById(R.id.msg_xlist);
    }

    /** The home's row, then the number list's add footer: the number form. */
    private AddPhoneAlarmNumAty openNumberForm() {
        OldAppHome.tapRow(alarm.findViewById(R.id.recyclerView), 0);
        PhoneAlarmHomeManagerAty manager = OldAppHome.next(alarm, PhoneAlarmHomeManagerAty.class);
        RecyclerView numbers = manager.findViewById(R.id.recyclerView);

        // The last item of the number list is the add footer.
        OldAppHome.tapRow(numbers, numbers.getAdapter().getItemCount() - 1);
        return OldAppHome.next(manager, AddPhoneAlarmNumAty.class);
    }
}
