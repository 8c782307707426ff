/*
 * Checks that a picture picked from the album, cropped and uploaded becomes the account's avatar.
 * The test reaches UserInfoActivity from the main screen, chooses the album, and answers the
 * picker with a file; the activity must then start uCrop's UCropActivity. The crop result is
 * delivered straight back to UserInfoActivity. The test waits until the library's user info has an
 * image URL, and checks that the stored file behind it holds exactly the cropped bytes.
 */
package com.sylarex.smartPartner.activity.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.gl.VendorWebServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.UserInfoActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Mine > user info > the icon: the picked and cropped picture is uploaded with the server's token and becomes the avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserIconUploadTest {

    @Test
    public void theCroppedPictureBecomesTheAvatar() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        OldAppHome.home(app, "");
        // The storage permission is granted beforehand, so the activity's permission check passes
        // and it goes on to pick and crop.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.userInfoLayout).performClick();
        UserInfoActivity userInfo = OldAppHome.next(main, UserInfoActivity.class);
        userInfo.findViewById(R.id.userPhoto).performClick();
        ShadowLooper.idleMainLooper();
        OldAppHome.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.list), 1); // choose from the album

        // The album request must be the next activity the user info screen started.
        Intent album = shadowOf(userInfo).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        // The picked file only needs to exist; its single byte is never checked.
        Files.write(picked.toPath(), new byte[]{9});
        // Answering the picker with the file's URI makes the user info screen start the crop
        // screen next.
        shadowOf(userInfo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(userInfo).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Building UCropActivity from the intent the app sent shows that the crop screen accepts
        // that intent.
        Robolectric.buildActivity(UCropActivity.class, crop).setup();

        // uCrop crops in its native library, which doesn't run on this JVM: the crop comes back as that
        // screen returns it.
        byte[] cropped = {1, 2, 3, 4};
        File output = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        Files.write(output.toPath(), cropped);
        // The result is delivered under UCrop.REQUEST_CROP with the output URI, as the crop screen
        // returns it.
        shadowOf(userInfo).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(output)));
        // The upload runs in the background, so the test waits until the image URL in the user
        // info is non-empty.
        OldAppHome.await(() -> !android.text.TextUtils.isEmpty(Global.soLib.userHandle.getUserInfo().mImageUrl));

        String avatar = Global.soLib.userHandle.getUserInfo().mImageUrl;
        assertTrue(avatar, avatar.startsWith("https://cdn.vendor.example/"));
        // The stored file's name is the URL's last path segment, and its bytes must be the cropped
        // ones, not the picked file's single byte.
        assertArrayEquals(cropped, VendorWebServer.get().storedFile(avatar.substring(avatar.lastIndexOf('/') + 1)));
    }
}
