/*
 * Tests reached from Mine > About: the privacy and agreement texts shown with their placeholders
 * filled, and the update check against the vendor web server. Each test logs into a home, opens
 * About from a visible MainActivity and moves between screens with OldAppHome.next. The update
 * test then publishes a newer version and starts the main screen again to see the offer.
 */
package com.sylarex.thinker.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.VendorWebServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.login.PrivacyPolicyActivity;
import com.sylarex.smartPartner.activity.login.UserProtocolAmy;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** Mine > About: the privacy policy and the user agreement show their texts with the app's and company's names. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** The text with its placeholders filled as the Compose pages fill them. */
    private String filled(int textId) {
        // Each placeholder string is replaced by its value, the same way the pages fill the texts,
        // so the expected text is built from the same resources.
        return context.getString(textId)
                .replace(context.getString(R.string.text_replace_app_name), context.getString(R.string.app_name))
                .replace(context.getString(R.string.text_replace_company_name_full), context.getString(R.string.text_company_name_full))
                .replace(context.getString(R.string.text_replace_company_name_short), context.getString(R.string.text_company_name_short));
    }

    private static String shown(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** Starts the main screen and opens Mine > About. */
    private static AboutActivity about() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.aboutLayout).performClick();
        // The About screen must be the next activity started, or next() fails.
        return OldAppHome.next(main, AboutActivity.class);
    }

    @Test
    public void thePrivacyPolicyAndTheUserAgreementShowTheirTexts() {
        OldAppHome.home(context, "");
        AboutActivity about = about();

        about.findViewById(R.id.privacy_policy).performClick();
        // Each page is taken with next() right after its click, so the privacy page is consumed
        // before the agreement link is tapped.
        assertEquals(filled(R.string.text_privacy_policy_content),
                shown(OldAppHome.next(about, PrivacyPolicyActivity.class), R.id.privacy_text));
        about.findViewById(R.id.user_protocol).performClick();
        assertEquals(filled(R.string.text_user_agreement_content),
                shown(OldAppHome.next(about, UserProtocolAmy.class), R.id.text_protoco));
    }

    /**
     * The main screen's start and About > Update ask the server for the app's versions: the app is up
     * to date until a newer version is published; then the main screen offers it, once.
     */
    @Test
    public void aNewerVersionIsOfferedOnlyOnceItIsPublished() {
        OldAppHome.home(context, "");
        about().findViewById(R.id.updateBtn).performClick();
        String upToDate = context.getString(R.string.text_no_update_avalible);
        // The "no update" toast follows a server answer, so the test waits for it.
        OldAppHome.await(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());

        // Once this newer version is on the server, the next check has something to offer.
        VendorWebServer.get().publishAppVersion("9.0.0");
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        AtomicBoolean checked = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in the order queued, so once this flag is set
        // the version checks queued earlier have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> checked.set(true)); // after the checks queued before it
        OldAppHome.await(checked::get);
        // Exactly one dialog is expected, so a check that offered the update twice would fail
        // here.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.text_newest_version, "9.0.0"), shadowOf(offer).getTitle());
        // The dialog's title carries the version number and its message carries the notes
        // published with it.
        assertEquals("App 9.0.0", shadowOf(offer).getMessage());
    }
}
