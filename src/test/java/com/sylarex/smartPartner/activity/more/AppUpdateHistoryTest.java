/*
 * Checks that the update history screen lists the version the app reports when it starts. The
 * stored TCP port is reset to 0, SplashActivity is started as the launcher would start it, and the
 * test waits until startup has stored a non-zero port. It then opens AppUpdateHistoryActivity
 * directly and expects one row showing the app's own versionName.
 */
package com.sylarex.smartPartner.activity.more;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sylarex.SplashActivity;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's update history (nothing in the app opens it) lists the versions the vendor's server (the
 * stand-in) has seen the app report at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHistoryTest {

    @Test
    public void theVersionReportedAtTheStartIsListed() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Setting the port to 0 makes the wait below a signal: the port turns non-zero only once
        // the startup exchange has run.
        SharePrefUtil.putInt2(context, "ServerPortTCP", 0);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        OldAppHome.await(() -> SharePrefUtil.getInt(context, "ServerPortTCP", 0) != 0);
        AppUpdateHistoryActivity history = Robolectric.buildActivity(AppUpdateHistoryActivity.class,
                new Intent(context, AppUpdateHistoryActivity.class)).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.updata_list);
        // The list fills in the background, so the test waits for its single row instead of
        // reading it at once.
        OldAppHome.await(() -> list.getChildCount() == 1);

        // The expected text is the versionName in the app's package info, so the test does not
        // depend on any fixed version string.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) list.getChildAt(0).findViewById(R.id.firmware_ver)).getText().toString());
    }
}
