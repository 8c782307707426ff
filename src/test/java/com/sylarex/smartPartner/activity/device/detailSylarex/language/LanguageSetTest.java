/*
 * Checks the language list reached from Other settings for a logged-in account. The test clicks
 * the language button, takes the LanguageSetAty it starts and waits for that screen's list to
 * load. It then checks that the first row is English and carries the visible mark, while the
 * second row's mark is gone.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.OtherSettingActivity;
import com.sylarex.thinker.OldAppHome;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other settings > Language lists the languages from the vendor's server (the stand-in), the account's own marked. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSetTest {

    @Test
    public void languagesAreListedWithTheAccountsOwnMarked() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.logIn(context);
        OtherSettingActivity settings = Robolectric.buildActivity(OtherSettingActivity.class,
                new Intent(context, OtherSettingActivity.class)).setup().visible().get();
        settings.findViewById(R.id.language_btn).performClick();
        RecyclerView list = OldAppHome.next(settings, LanguageSetAty.class).findViewById(R.id.language_list);
        // The list fills after the screen opens, so the wait needs both three rows and the first
        // row's mark visible before anything is asserted.
        OldAppHome.await(() -> list.getChildCount() == 3 && list.getChildAt(0).findViewById(R.id.btn).getVisibility() == View.VISIBLE);

        // The expected text comes from Locale: the English language's name as written in English.
        assertEquals(Locale.ENGLISH.getDisplayName(Locale.ENGLISH),
                ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn).getVisibility());
    }
}
