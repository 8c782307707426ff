/*
 * Drives the app's real activities under Robolectric, one after another, with native graphics and
 * a 360 by 640 dp screen. open builds a screen, shows it, idles it and writes a numbered PNG of
 * its window. next takes the intent a screen started and opens that class with the same intent.
 * walk chains these steps from the launcher intent and stops early according to walk.to. Before
 * the last step it gives the network internet capability, registers an account and fills in the
 * sign-in form, so that pressing the button leads on.
 */
package com.sylarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gl.AccountType;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.gl.RegisterInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Starts the app here, as Android would, and walks from the launcher screen to the screen named by
 * -Dwalk.to (Splash, Login or Main; Main by default), saving a picture of each screen it shows in
 * target/screens. Not part of the test run: README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartWalk {
    /**
     * Read once per instance. Any value other than Splash or Login, Main included, walks through
     * all three screens.
     */
    private final String to = System.getProperty("walk.to", "Main");
    /**
     * Counts the pictures so that file names sort in the order the screens were visited. For
     * example, -Dwalk.to=Login yields 1-SplashActivity.png, then a file starting with 2- for the
     * screen after it.
     */
    private int shot;

    private <T extends Activity> T open(Class<T> type, Intent intent) throws IOException {
        // setup() takes the activity through create, start, postCreate, resume and visible. Idling
        // one second then runs whatever the screen posted for its first second before the window
        // is drawn.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View window = activity.getWindow().getDecorView();
        // The decor view's size comes from the w360dp-h640dp qualifier. NATIVE graphics mode is
        // what makes draw put real pixels into this bitmap.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is not checked, so a
        // later run reuses the folder.
        dir.mkdirs();
        File file = new File(dir, ++shot + "-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
        return activity;
    }

    /** The screen the given one started last, opened with the intent it was started with. */
    private Activity next(Activity from) throws Exception {
        // Robolectric records the activities this screen started instead of running them. If none
        // was started, intent is null and the walk ends with an exception on the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the intent's component is loaded and must be an Activity, or
        // asSubclass throws.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @Test
    public void walk() throws Exception {
        Activity splash = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        if (to.equals("Splash")) {
            return;
        }
        // Advances the clock three more seconds, so anything the splash screen posted with a delay
        // of up to that long runs before its started screen is taken.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity login = next(splash);
        if (to.equals("Login")) {
            return;
        }
        // The host's network is up (Robolectric's connectivity reports no internet by default).
        ConnectivityManager connectivity = login.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // The account a person would have signed up for before.
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, "walk@example.com",
                "secret1", null, "", CompanyType.SYLAREX, LanguageType.ENGLISH));
        ((EditText) login.findViewById(R.id.et_username)).setText("walk@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        // Both fields and the box are filled in before the click. The three seconds of idling
        // afterwards let the sign-in's posted replies arrive before the started screen is read.
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Opens and photographs the last screen; the activity it returns is not used further.
        next(login);
    }
}
