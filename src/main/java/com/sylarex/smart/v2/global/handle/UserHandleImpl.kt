/*
 * Wraps the SDK's user handle for the account flow: pin codes, verification, registration,
 * password change, log-in and profile. Each method folds the SDK's many error actions into a few
 * states, mostly FAILED, with ALREADY_REGISTER_ERROR kept apart. A caller learns more only from
 * extra values taken from the answer intent, as log-in and verification do. Log-out is sent
 * without waiting for an answer.
 */
package com.sylarex.smart.v2.global.handle

import com.gl.AccountType
import com.gl.CompanyType
import com.gl.LanguageType
import com.gl.LoginDeviceInfo
import com.gl.LoginInfo
import com.gl.RegisterInfo
import com.gl.StateType
import com.gl.UserHandle
import com.gl.UserInfo

/** Accounts: pin codes, registration, log-in, password and profile, each with its answer. */
class UserHandleImpl(private val answers: Answers) {
    private val handle = UserHandle()

    /** Sends a pin code to the account for mode ("register", "reset_password"...). */
    fun toServerPinCodeSend(
        accountType: AccountType,
        account: String,
        company: CompanyType,
        language: LanguageType,
        mode: String,
        resp: (StateType) -> Unit
    ) {
        // "Not registered" and "too many SMS" both reach resp as FAILED; only "already registered"
        // keeps a state of its own.
        answers.request(
            "onServerPinCodeSendOk",
            mapOf(
                "onServerPinCodeSendAlreadyRegisterError" to StateType.ALREADY_REGISTER_ERROR,
                "onServerPinCodeSendNotRegisterError" to StateType.FAILED,
                "onServerPinCodeSendSMSSendCountError" to StateType.FAILED
            ),
            { handle.toServerPinCodeSend(accountType, account, company, language, mode) }
        ) { state, _ -> resp(state) }
    }

    /** Checks the pin code sent to the account; OK comes with the session a password change needs. */
    fun toServerPinCodeVer(account: String, pinCode: String, company: CompanyType, resp: (StateType, String) -> Unit) {
        answers.request(
            "onServerPinCodeVerOk",
            mapOf("onServerPinCodeVerFail" to StateType.FAILED, "onServerPinCodeVerPinCodeError" to StateType.FAILED),
            { handle.toServerPinCodeVer(account, pinCode, company) }
        ) { state, intent -> resp(state, intent?.getStringExtra("codeSession") ?: "") }
    }

    /**
     * Registers the account with registerInfo. A wrong pin code is answered on the verification's
     * PinCodeError action, so that action is listened for here too.
     */
    fun toServerUserRegister(registerInfo: RegisterInfo, resp: (StateType) -> Unit) {
        answers.request(
            "onServerUserRegisterOk",
            mapOf(
                "onServerUserRegisterAlreadyRegisterError" to StateType.ALREADY_REGISTER_ERROR,
                "onServerPinCodeVerPinCodeError" to StateType.FAILED
            ),
            { handle.toServerUserRegister(registerInfo) }
        ) { state, _ -> resp(state) }
    }

    /**
     * Sets a new password using the codeSession from toServerPinCodeVer; both error actions reach
     * resp as FAILED.
     */
    fun toServerUserChangePassword(account: String, password: String, codeSession: String, company: CompanyType, resp: (StateType) -> Unit) {
        answers.request(
            "onServerUserChangePasswordOk",
            mapOf("onServerUserChangePasswordError" to StateType.FAILED, "onServerUserChangePasswordFail" to StateType.FAILED),
            { handle.toServerUserChangePassword(account, password, codeSession, company) }
        ) { state, _ -> resp(state) }
    }

    /**
     * Logs in. resp gets the state, and whether the server wants the picture code before it
     * takes this account's log-in.
     */
    fun toServerUserLogin(loginInfo: LoginInfo, deviceInfo: LoginDeviceInfo, resp: (StateType, Boolean) -> Unit) {
        // Every error except AlreadyRegister becomes FAILED. The need-picture-code case shows only
        // in the Boolean, which is taken from the answer's action:
        // onServerUserLoginNeedPinCodeError gives (FAILED, true).
        answers.request(
            "onServerUserLoginOk",
            mapOf(
                "onServerUserLoginFail" to StateType.FAILED,
                "onServerUserLoginError" to StateType.FAILED,
                "onServerUserLoginPinCodeError" to StateType.FAILED,
                "onServerUserLoginNeedPinCodeError" to StateType.FAILED,
                "onServerUserLoginNotRegisterError" to StateType.FAILED,
                "onServerUserLoginAlreadyRegisterError" to StateType.ALREADY_REGISTER_ERROR
            ),
            { handle.toServerUserLogin(loginInfo, deviceInfo) }
        ) { state, intent -> resp(state, intent?.action == "onServerUserLoginNeedPinCodeError") }
    }

    /**
     * Tells the SDK to end the session and returns at once; no answer is awaited.
     */
    fun toServerUserLoginOut() {
        handle.toServerUserLoginOut()
    }

    /** Fetches the profile; the screens also hear it as "UserHandleImpl_onServerUserInfoGet". */
    fun toServerUserInfoGet(resp: (StateType, UserInfo?) -> Unit) {
        answers.request(
            "onServerUserInfoGetOk",
            mapOf("onServerUserInfoGetFail" to StateType.FAILED),
            { handle.toServerUserInfoGet() }
        ) { state, _ ->
            val info = if (state == StateType.OK) handle.userInfo else null
            // Only a profile that was actually read is broadcast; on failure, resp alone gets
            // null.
            if (info != null) {
                // Because this putExtra overload is used, UserInfo must be Parcelable or
                // Serializable.
                answers.notify("UserHandleImpl_onServerUserInfoGet", android.content.Intent().putExtra("userInfo", info))
            }
            resp(state, info)
        }
    }

    /** Stores the edited profile; editType says what changed ("normal", "weixin"). */
    fun toServerUserInfoEdit(info: UserInfo, editType: String, code: String, extra: String, resp: (StateType) -> Unit) {
        // An already-registered answer keeps its own state; every other failure is FAILED.
        answers.request(
            "onServerUserInfoEditOk",
            mapOf(
                "onServerUserInfoEditFail" to StateType.FAILED,
                "onServerUserInfoEditAlreadyRegisterError" to StateType.ALREADY_REGISTER_ERROR
            ),
            { handle.toServerUserInfoEdit(info, editType, code, extra) }
        ) { state, _ -> resp(state) }
    }
}
