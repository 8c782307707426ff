/*
 * Shows the Compose login screen, where the user enters an account and password, may need to solve
 * an image captcha, and must accept the agreement before a login button acts. All field values
 * live in remembered Compose state inside LogInView and are passed to LoginButton, which calls
 * back to ask for the captcha. Sign-up and password-reset screens return credentials through one
 * result launcher that fills the fields. Five taps on the app icon open a hotel login, and the
 * hotel flag in ServerInfoTool is cleared when that screen is cancelled or when this screen's
 * lifecycle reports ON_CREATE.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.sylarex.smart.v2.view.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import coil.compose.rememberAsyncImagePainter
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.bottomSheet.device.sylarex.CaptchaSpacer
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.extend.compose.autofill
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.tool.PhoneAlarmTool
import com.sylarex.smart.v2.tool.serverInfo.ServerInfoTool
import com.sylarex.smart.v2.ui.modify.GLTextField
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.view.hotel.HotelLoginActivity
import com.sylarex.smart.v2.view.login.login.LoginButton
import com.sylarex.smart.v2.view.login.login.WechatLoginButton
import com.sylarex.smartPartner.utils.network.OkHttpUtil
import com.gl.CompanyType
import com.google.accompanist.drawablepainter.DrawablePainter
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class LogInActivity : BaseComposeActivity() {
    /**
     * Hosts LogInView as the whole window content, wrapped in AppTheme with false passed as its
     * flag, the same theme call the preview uses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme(false) {
                LogInView()
            }
        }
    }

    /**
     * Renders LogInView in the IDE under several font scales and both light and dark modes;
     * LogInView checks LocalInspectionMode to skip WeChat, lifecycle and package-manager work in
     * this mode.
     */
    @PreviewFontScale
    @PreviewLightDark
    @Composable
    private fun LogInView_Preview() {
        AppTheme(false) {
            LogInView()
        }
    }

    /**
     * Builds the whole screen from local state; every remembered value below survives
     * recomposition but not the activity being recreated.
     */
    @Composable
    fun LogInView() {
        val context = LocalContext.current
        val isPreview = LocalInspectionMode.current

        // MARK: - Property
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // The saved account and password are read from default shared preferences only on first
        // composition, since remember keeps the first value; a missing key gives an empty string.
        var account by remember {mutableStateOf(sharedPref.getString("TEMP_LOGIN_ACCOUNT", "") ?: "")}
        var password by remember {mutableStateOf(sharedPref.getString("TEMP_LOGIN_PASSWORD", "") ?: "")}
        var needPin by remember { mutableStateOf(false) }
        var imageCodeUrl by remember { mutableStateOf("") }
        var imageCode by remember { mutableStateOf("") }
        // The remember-password box starts checked only when a saved password exists, so a stored
        // "abc" gives true and an empty one gives false.
        var isRemember by remember {mutableStateOf(password.isNotEmpty())}
        var isAgree by remember {mutableStateOf(false)}
        // Stays true in preview; on a device it is replaced below by a check for WeChat
        // availability on every composition.
        var wechatLoginEnable = true

        var clickLogoCount = 0

        // MARK: - ACTIONS
        val accountResultLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(), onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Both extras must be present; if either "account" or "password" is missing,
                // neither field changes even when the result is RESULT_OK.
                result.data?.getStringExtra("account")?.let { accountResult ->
                    result.data?.getStringExtra("password")?.let { passwordResult ->
                        account = accountResult
                        password = passwordResult
                    }
                }
            }
        })
        // Only a cancelled hotel login clears the hotel flag; any other result code leaves
        // whatever the hotel screen set.
        val hotelResultLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(), onResult = { result ->
            if (result.resultCode == Activity.RESULT_CANCELED) {
                ServerInfoTool.setIsHotel(context, false)
            }
        })

        if (!isPreview) {
            // Yields false when PhoneAlarmTool returns an empty app id; otherwise it registers
            // that id with the WeChat API and returns whether the WeChat app is installed.
            wechatLoginEnable = run {
                val app_id = PhoneAlarmTool.getWechatAppId()
                if (app_id.isNotEmpty()) {
                    val wx = WXAPIFactory.createWXAPI(this, app_id, true)
                    wx.registerApp(app_id)
                    wx.isWXAppInstalled
                } else {
                    false
                }
            }
            // When this screen's lifecycle reports ON_CREATE, a leftover hotel flag is switched
            // off, so a fresh login screen starts out of hotel mode.
            OnLifecycleEvent { event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        if (ServerInfoTool.isHotel()) ServerInfoTool.setIsHotel(context, false)
                    }
                    else -> {}
                }
            }
        }

        Surface(
            modifier = Modifier
                .statusBarsPadding(),
            color = MaterialTheme.colors.background
        ) {
            // SpaceBetween pushes the WeChat button and bottom spacer to the screen's foot when
            // the form is short; verticalScroll lets the form scroll when the keyboard or a large
            // font makes it taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally){
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.height(80.dp))
                    // The preview draws a stock vector icon instead of loading the package icon
                    // through this activity's PackageManager.
                    if (isPreview) {
                        Image(imageVector = Icons.Default.AccountCircle, contentDescription = "Icon", modifier = Modifier.size(80.dp))
                    } else {
                        // 读取应用图标
                        val drawable = this@LogInActivity.packageManager.let { packageManager ->
                            this@LogInActivity.applicationInfo.loadIcon(packageManager)
                        }
                        Image(
                            painter = DrawablePainter(drawable),
                            contentDescription = "Icon",
                            modifier = Modifier
                                .size(80.dp)
                                .clickable {
                                    // Every tap adds one; on the fifth the count goes back to 0
                                    // and the hotel login opens through hotelResultLauncher, so
                                    // its cancel result is handled above.
                                    clickLogoCount++
                                    if (clickLogoCount == 5) {
                                        clickLogoCount = 0
                                        hotelResultLauncher.launch(Intent(context, HotelLoginActivity::class.java))
                                    }
                                }
                        )
                    }
                    Spacer(Modifier.height(80.dp))
                    // The form is capped at 380dp wide; animateContentSize animates the height
                    // change when the captcha row appears.
                    Column(
                        modifier = Modifier
                            .sizeIn(maxWidth = 380.dp)
                            .padding(horizontal = 16.dp)
                            .animateContentSize(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The account is trimmed on typing and on autofill, so " bob " is stored
                        // as "bob"; the password below is kept exactly as entered.
                        GLTextField(
                            value = account, onValueChange = {
                                account = it.trim()
                            },  modifier = Modifier
                                .fillMaxWidth()
                                .autofill(autofillTypes = listOf(AutofillType.Username), onFill = {
                                    account = it.trim()
                                }),
                            label = { ComposableSingletonsLogInActivityKt.accountLabel(currentComposer, 0) },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Ascii)
                        )
                        GLTextField(
                            value = password,
                            onValueChange = {
                                password = it
                            }, 
                            modifier = Modifier
                                .fillMaxWidth()
                                .autofill(autofillTypes = listOf(AutofillType.Password), onFill = {
                                    password = it
                                }),
                            label = { ComposableSingletonsLogInActivityKt.passwordLabel(currentComposer, 0) }, trailingIcon = {
                            if (password.isNotEmpty()) {
                                // The clear button appears only while the password is non-empty
                                // and empties it in one tap.
                                IconButton(onClick = {
                                    password = ""
                                }) {
                                    ComposableSingletonsLogInActivityKt.clearPasswordIcon(currentComposer, 0)
                                }
                            }
                        }, visualTransformation = PasswordVisualTransformation(), keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Password)
                        )
                        // needPin becomes true only through LoginButton's needAuthCode callback,
                        // so the captcha row is hidden until the login flow asks for it.
                        if (needPin) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // The captcha entry takes half the row width and is trimmed like
                                // the account.
                                GLTextField(
                                    value = imageCode,
                                    onValueChange = {
                                        imageCode = it.trim()
                                    },  modifier = Modifier.fillMaxWidth(0.5f),
                                    label = { ComposableSingletonsLogInActivityKt.pinCodeLabel(currentComposer, 0) },
                                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Ascii)
                                )
                                CaptchaSpacer()
                                if (!isPreview) {
                                    // Coil loads the captcha image from imageCodeUrl; in preview
                                    // no image is requested.
                                    Image(painter = rememberAsyncImagePainter(model = imageCodeUrl), contentDescription = null)
                                }
                                
                            }
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically)
                        {
                            // Only the checkbox state is held here; it is passed to LoginButton
                            // along with the other values.
                            Checkbox(checked = isRemember, onCheckedChange = {
                                isRemember = it
                            })
                            Text(text = stringResource(R.string.text_remember_password))
                        }
                        // LoginButton receives the current account, password, captcha text and
                        // both checkbox states; when it reports that a code is needed, the image
                        // URL is built from a base picked by LoginTool.companyType plus a path
                        // with the current account as the username query value, then passed
                        // through OkHttpUtil.address.
                        LoginButton(account, password, imageCode, isAgree, isRemember, needAuthCode = {
                            needPin = true
                            imageCodeUrl = OkHttpUtil.address((if (LoginTool.companyType == CompanyType.JIALE) {
                                "https://customer.example/"
                            } else {
                                "https://vendor.example/"
                            }) + "thinker/imgcode/img.php?username=" + account + "&corp=0")
                        })

                        val text1 = stringResource(R.string.text_user_agreement)
                        val text2 = stringResource(R.string.text_privacy_policy)
                        // Both link labels are inserted into the formatted sentence, so their
                        // positions are found afterwards by searching the final string.
                        val textAll = stringResource(R.string.text_i_agree_to_the_x_and_x).format(text1, text2)
                        val text = buildAnnotatedString {
                            append(textAll)
                            addStyle(SpanStyle(color = MaterialTheme.colors.primary),
                                textAll.indexOf(text1), textAll.indexOf(text1) + text1.length)
                            addStyle(SpanStyle(color = MaterialTheme.colors.primary),
                                textAll.indexOf(text2), textAll.indexOf(text2) + text2.length)
                            // The annotation value is empty; only the tag is read in the click
                            // handler.
                            addStringAnnotation("1", "", textAll.indexOf(text1), textAll.indexOf(text1) + text1.length)
                            addStringAnnotation("2", "", textAll.indexOf(text2), textAll.indexOf(text2) + text2.length)
                        }

                        Row(
                            modifier = Modifier
                                .padding(top = 0.dp)
                                .sizeIn(maxWidth = 300.dp)
                                .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically)
                        {
                            Checkbox(checked = isAgree, onCheckedChange = {
                                isAgree = it
                            })
                            // onClick gets the tapped character offset; an offset inside the "1"
                            // range opens the user agreement, inside "2" the privacy policy, and
                            // anywhere else matches neither tag and does nothing.
                            ClickableText(
                                text = text, modifier = Modifier.fillMaxWidth(),
                                style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
                                onClick = {
                                    text.getStringAnnotations(tag = "1", start = it, end = it)
                                        .firstOrNull()
                                        ?.let {
                                            LoginTool.goUserAgreement(context)
                                        }
                                    text.getStringAnnotations(tag = "2", start = it, end = it)
                                        .firstOrNull()
                                        ?.let {
                                            LoginTool.goPrivacyPolicy(context)
                                        }
                                }
                            )
                        }
                        // Both buttons share accountResultLauncher, so credentials returned from
                        // either sign-up or password reset fill the fields the same way.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            TextButton(
                                onClick = {
                                    accountResultLauncher.launch(Intent(context, SignUpActivity::class.java))
                                }
                            ) {
                                Text(text = stringResource(id = R.string.text_create_new_account))
                            }
                            TextButton(
                                onClick = {
                                    accountResultLauncher.launch(Intent(context, ModifyPwdActivity::class.java))
                                }
                            ) {
                                Text(text = stringResource(id = R.string.text_reset_password))
                            }
                        }
                    }
                }
                // The WeChat button is shown only when WeChat is available and receives isAgree so
                // it can check the agreement box.
                if (wechatLoginEnable) {
                    WechatLoginButton(isAgree)
                }
                // Keeps 16dp plus the navigation bar inset below the content so the last control
                // is not hidden behind system bars.
                Spacer(Modifier.padding(bottom = 16.dp).navigationBarsPadding())
            }
            
        }

    }
}
