/*
 * Robolectric tests of VoiceAssistantActivity opened from the main screen's voice tab. voiceTab
 * registers a recognition service with the shadow package manager, builds a home with a control
 * centre and selects tab 2, which starts the assistant screen. The recognizer's answer is
 * simulated by handing the screen a RESULT_OK result whose EXTRA_RESULTS holds "turn on Host". The
 * tests then wait until the chat holds two messages: the spoken line at position 0 and the reply
 * at position 1. The second test replays the lifecycle of being covered by the recognizer, to show
 * that resuming does not ask for speech again.
 */
package com.sylarex.smartPartner.activity.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.thinker.OldAppHome;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The assistant tab: a spoken order naming a device goes to the cloud's voice control (the stand-in), whose reply is shown. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

    @Test
    public void aSpokenOrderGetsTheCloudsReply() {
        MainActivity main = voiceTab();
        // Selecting the voice tab started the assistant screen, which OldAppHome.next builds from
        // main's started intent.
        VoiceAssistantActivity voice = OldAppHome.next(main, VoiceAssistantActivity.class);
        voice.findViewById(R.id.voice_ripple_view).performClick();
        // Tapping the ripple view starts speech recognition for a result, and its request intent
        // is kept so the answer can be matched to it.
        Intent listen = shadowOf(voice).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        shadowOf(voice).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("turn on Host"))));
        RecyclerView messages = voice.findViewById(R.id.recycler_view);
        // await polls until the reply has arrived, since the reply is added after the spoken line.
        OldAppHome.await(() -> messages.getAdapter().getItemCount() == 2);

        // Scrolling brings position 1 into layout; its view holder stays null until it is bound.
        messages.scrollToPosition(1);
        OldAppHome.await(() -> messages.findViewHolderForAdapterPosition(1) != null);
        FrameLayout reply = (FrameLayout) messages.findViewHolderForAdapterPosition(1).itemView;
        // The reply is the order prefixed with "OK: ".
        assertEquals("OK: turn on Host", ((TextView) reply.getChildAt(0)).getText().toString());
    }

    /** The recognizer the screen opens by itself: back from it, its words show in the chat and it is not opened again. */
    @Test
    public void theOrderSaidOnOpeningShowsAndTheRecognizerIsNotReopened() {
        MainActivity main = voiceTab();
        ActivityController<VoiceAssistantActivity> screen = Robolectric.buildActivity(VoiceAssistantActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        VoiceAssistantActivity voice = screen.get();
        // Opening the screen starts recognition by itself, with no tap.
        Intent listen = shadowOf(voice).getNextStartedActivityForResult().intent;
        // The recognizer's screen covers this one until it answers.
        screen.pause().stop().restart();
        // The result is delivered between restart and resume, matching the order in which Android
        // returns a result before onResume.
        shadowOf(voice).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("turn on Host"))));
        screen.resume();

        // The last screen started is still this one, not the recognizer again.
        assertNotEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(voice).getNextStartedActivityForResult().intent.getAction());
        // Before this, the check above read the newest started activity and required that it not
        // be a second recognition request.
        RecyclerView messages = voice.findViewById(R.id.recycler_view);
        OldAppHome.await(() -> messages.getAdapter().getItemCount() == 2);
        FrameLayout said = (FrameLayout) messages.findViewHolderForAdapterPosition(0).itemView;
        // The spoken words are shown in double quotes.
        assertEquals("\"turn on Host\"", ((TextView) said.getChildAt(0)).getText().toString());
    }

    /** The phone has a speech recognizer and the home a control centre; the main screen is on its voice tab. */
    private static MainActivity voiceTab() {
        Context context = ApplicationProvider.getApplicationContext();
        // Any component works, because the intent filter with RecognitionService.SERVICE_INTERFACE
        // is what lets a query for recognition services find it.
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(context.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // The nanoTime suffix passes a different host string on each call.
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        // After the build, item id 2 of the bottom navigation selects the voice tab, which starts
        // VoiceAssistantActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(2);
        return main;
    }
}
