/*
 * Checks TimeUtils.getWeekText, which turns a one-byte week mask into repeat text. Whole sets of
 * days get a name of their own, no bits gives the one-time text, and any other mask lists its
 * days' short names joined by commas from Monday on.
 */
package com.sylarex.smartPartner.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.sylarex.smart.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The repeat text that timer, alarm and notification lists show for a week mask (Monday 0x01 .. Sunday 0x40). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {

    @Test
    public void namesWholeWeeksAndListsOtherDaysMondayFirst() {
        Context context = ApplicationProvider.getApplicationContext();
        // 0x7F sets all seven bits, Monday through Sunday.
        assertEquals(context.getString(R.string.text_every_day), TimeUtils.getWeekText((byte) 0x7F, context));
        // 0x1F is Monday to Friday (0x01 through 0x10).
        assertEquals(context.getString(R.string.text_work_day), TimeUtils.getWeekText((byte) 0x1F, context));
        // 0x60 is Saturday (0x20) plus Sunday (0x40).
        assertEquals(context.getString(R.string.text_weekend), TimeUtils.getWeekText((byte) 0x60, context));
        // An empty mask means the entry does not repeat.
        assertEquals(context.getString(R.string.text_one_time), TimeUtils.getWeekText((byte) 0, context));
        String mixed = context.getString(R.string.text_dot_mon) + "," + context.getString(R.string.text_dot_wed)
                + "," + context.getString(R.string.text_dot_sun);
        // 0x45 is 0x40 + 0x04 + 0x01, which is Sunday, Wednesday and Monday, listed Monday first
        // however the bits fall.
        assertEquals(mixed, TimeUtils.getWeekText((byte) 0x45, context));
    }
}
