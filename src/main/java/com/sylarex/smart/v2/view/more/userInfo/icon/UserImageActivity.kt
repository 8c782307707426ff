/*
 * Lets the user replace their profile image by taking a camera photo or picking an image, cropping
 * it to a square of at most 240 px with UCrop, uploading it and saving the new image URL to the
 * user record on the server. onCreate reads the serialized UserInfo before composing, and the
 * upload callback later changes that object in place. The camera path checks the CAMERA
 * permission, writes to ImagePhoto.png, then crops. The album path skips the permission check and
 * crops straight away. Both paths end in the same crop launcher and callback. On a successful save
 * the activity refreshes user info and finishes; on failure it shows a toast.
 */
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.sylarex.smart.v2.view.more.userInfo.icon

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.compose.camera.CameraPermissionDialog
import com.sylarex.smart.v2.global.compose.rRememberPermissionState
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.tool.user.UserImageUploadTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.gl.StateType
import com.gl.UserInfo
import com.google.accompanist.permissions.isGranted
import com.yalantis.ucrop.UCrop
import java.io.File

class UserImageActivity : BaseComposeActivity() {

    /**
     * Assigned in onCreate before setContent, so it is set before any callback can change it; only
     * mImageUrl is changed here.
     */
    lateinit var userInfo: UserInfo

    @Composable
    fun UserImageView() {
        val context = LocalContext.current
        // The camera writes every photo to this one cache file, overwriting the last one; the crop
        // step later reads it back through FileProvider.
        val file = File(context.externalCacheDir, "ImagePhoto.png")
        // showRationale is set by a list tap before the permission is asked; showRequired is set
        // after a denial and leads to the app settings screen.
        var showRationale by remember { mutableStateOf(false) }
        var showRequired by remember { mutableStateOf(false) }

        // Runs only after the crop returned RESULT_OK with data; if UCrop.getOutput gives null,
        // nothing is uploaded and the screen stays open.
        val callback = { data: Intent ->
            val resultUri = UCrop.getOutput(data)
            if (resultUri != null) {
                UserImageUploadTool.upload(this@UserImageActivity, resultUri) {
                    userInfo.mImageUrl = it
                    // Sends the whole userInfo with the uploaded URL just stored in mImageUrl; the
                    // activity closes only when the state is StateType.OK.
                    Global.soLib.userHandleImpl.toServerUserInfoEdit(userInfo, "normal", "", "") {state ->
                        if (state == StateType.OK) {
                            // The refetch result is ignored and finish does not wait for it.
                            Global.soLib.userHandleImpl.toServerUserInfoGet { _, _ -> }
                            this@UserImageActivity.finish()
                        }else {
                            GLToastUtils.showState(context, state)
                        }
                    }
                }
            }
        }

        val cropLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    result.data?.apply {
                        callback(this)
                    }
                }
            }

        val pickerLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                if (uri != null) {
                    // The picked Uri is the source and CropPhoto.png in the external cache is the
                    // output; 1:1 aspect with a 240 cap means a 1000x1000 selection comes back as
                    // at most 240x240.
                    val cropIntent = UCrop.of(
                        uri,
                        Uri.fromFile(File(this@UserImageActivity.externalCacheDir, "CropPhoto.png"))
                    )
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(240, 240)
                        .getIntent(this@UserImageActivity)
                    cropLauncher.launch(cropIntent)
                }
            }


        val takePhotoLauncher =
            rememberLauncherForActivityResult(contract = ActivityResultContracts.TakePicture()) { success ->
                if (success) {
                    // Runs only when TakePicture reports success; the source is the content Uri of
                    // the photo file just written, and the output is the same CropPhoto.png file
                    // Uri as the album path.
                    val cropIntent = UCrop.of(
                        FileProvider.getUriForFile(context, "${context.packageName}.provider", file),
                        Uri.fromFile(File(this@UserImageActivity.externalCacheDir, "CropPhoto.png"))
                    )
                        .withAspectRatio(1f, 1f)
                        .withMaxResultSize(240, 240)
                        .getIntent(this@UserImageActivity)
                    cropLauncher.launch(cropIntent)
                }
            }

        // Handles the answer to a permission request: if granted, the camera opens at once; if
        // denied, the dialog that offers the settings screen is shown.
        val cameraPermissionState =
            rRememberPermissionState(permission = android.Manifest.permission.CAMERA) { isGranted ->
                if (isGranted) {
                    val uri =
                        FileProvider.getUriForFile(
                            context,
                            "${context.packageName}.provider",
                            file
                        )
                    takePhotoLauncher.launch(uri)
                } else {
                    showRequired = true
                }
            }

        if (showRationale) {
            // Confirming asks the system for the permission; declining does nothing, so only
            // dismissing hides this dialog.
            CameraPermissionDialog(
                isRationale = true,
                onDismissRequest = {
                    showRationale = false
                },
                onAffirmativeRequest = {
                    cameraPermissionState.launchPermissionRequest()
                },
                onNegativeRequest = {

                }
            )
        }
        if (showRequired) {
            // Confirming opens this app's details page in system settings, where the user can
            // grant the camera permission by hand.
            CameraPermissionDialog(
                isRationale = false,
                onDismissRequest = {
                    showRequired = false
                },
                onAffirmativeRequest = {
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${context.packageName}")
                        )
                    )
                },
                onNegativeRequest = {
                }
            )
        }

        GLScaffold(
            topBar = { }
        ) {
            GLListColumn(contentPadding = it) {
                GLListSection {
                    // If the permission is already granted, the camera opens directly; otherwise
                    // the rationale dialog comes first and the request starts only from its
                    // confirm button.
                    GLListItem(
                        text = stringResource(R.string.text_take_a_photo),
                        onClick = {
                            if (cameraPermissionState.status.isGranted) {
                                val uri =
                                    FileProvider.getUriForFile(
                                        context,
                                        "${context.packageName}.provider",
                                        file
                                    )
                                takePhotoLauncher.launch(uri)
                            } else {
                                showRationale = true
                            }
                        }
                    )
                    Divider(startIndent = 16.dp)
                    GLListItem(
                        text = stringResource(R.string.text_select_from_album),
                        onClick = {
                            pickerLauncher.launch("image/*")
                        }
                    )
                }
            }
        }
    }

    /**
     * Preview only; it calls UserImageView without onCreate, so userInfo stays unset unless the
     * upload callback runs.
     */
    @PreviewFontScale
    @PreviewLightDark
    @Composable
    fun UserImageView_Preview() {
        AppTheme {
            UserImageView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and up use the typed getSerializableExtra overload, while older versions cast the
        // untyped result. In both branches a missing "userInfo" extra throws, so callers must
        // always supply it.
        userInfo = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            (intent.getSerializableExtra("userInfo") as UserInfo)
        } else {
            (intent.getSerializableExtra(
                "userInfo",
                UserInfo::class.java
            )!!)
        }
        // Content is set only after userInfo is assigned, so the callbacks in UserImageView never
        // see it uninitialized.
        setContent {
            AppTheme {
                UserImageView()
            }
        }
    }
}
