/*
 * Checks that a nickname changed under Mine > user info is saved for the account and shown
 * everywhere it appears. The test reaches NickNameModifyActivity through the main screen and
 * UserInfoActivity, types a name and presses the title bar's Save. It then checks that the screen
 * finishes, the library's user info holds the name, and both earlier screens show it. A second
 * MainActivity shows that the name persists beyond the views that were open.
 */
package com.sylarex.smartPartner.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.UserInfoActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Mine > user info > nickname: the new name is saved for the account and shown on the user info screen and the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class NickNameModifyTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void savingANewNicknameKeepsItForTheAccountAndTheMeTab() {
        // An empty control id sets up a home with no control center, which this test does not
        // need.
        OldAppHome.home(context, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.userInfoLayout).performClick();
        UserInfoActivity userInfo = OldAppHome.next(main, UserInfoActivity.class);
        userInfo.findViewById(R.id.nick_name_item).performClick();
        NickNameModifyActivity screen = OldAppHome.next(userInfo, NickNameModifyActivity.class);

        ((EditText) screen.findViewById(R.id.nick_name_edt)).setText("Sunny");
        // "Save" on the title bar, as the user sees it
        ArrayList<View> save = new ArrayList<>();
        // Save is found by its visible label inside the toolbar, so the test clicks whatever view
        // shows that text rather than a fixed id.
        screen.findViewById(R.id.toolbar).findViewsWithText(save, context.getString(R.string.text_save),
                View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals("Sunny", Global.soLib.userHandle.getUserInfo().mNickname);
        // The user info screen below updates its label without being reopened.
        assertEquals("Sunny", ((TextView) userInfo.findViewById(R.id.nick_name_tv)).getText().toString());
        assertEquals("Sunny", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
        // and on the Me tab of a new start
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) again.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        ShadowLooper.idleMainLooper();
        assertEquals("Sunny", ((TextView) again.findViewById(R.id.userNameTv)).getText().toString());
    }
}
