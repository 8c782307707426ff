package com.sylarex.smartPartner.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.gl.AccountType;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.gl.LoginDeviceInfo;
import com.gl.LoginInfo;
import com.gl.RegisterInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The nickname screen, opened from the user info screen with the account's info, saves the new name. */
@RunWith(RobolectricTestRunner.class)
public class NickNameModifyTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void savingANewNicknameKeepsItForTheAccount() {
        Global.soLib = SoLibFactory.create(context);
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, "nick@example.com",
                "secret1", null, "", CompanyType.SYLAREX, LanguageType.ENGLISH));
        Global.soLib.userHandle.toServerUserLogin(new LoginInfo("normal", "nick@example.com", "secret1", "", "",
                CompanyType.SYLAREX, "", false, "1", ""), new LoginDeviceInfo(2, "test", "test", ""));
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(context, NickNameModifyActivity.class)
                .putExtra("userInfo", Global.soLib.userHandle.getUserInfo());
        NickNameModifyActivity screen = Robolectric.buildActivity(NickNameModifyActivity.class, intent).setup().visible().get();

        ((EditText) screen.findViewById(R.id.nick_name_edt)).setText("Sunny");
        // "Save" on the title bar, as the user sees it
        ArrayList<View> save = new ArrayList<>();
        screen.findViewById(R.id.toolbar).findViewsWithText(save, context.getString(R.string.text_save),
                View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals("Sunny", Global.soLib.userHandle.getUserInfo().mNickname);
    }
}
