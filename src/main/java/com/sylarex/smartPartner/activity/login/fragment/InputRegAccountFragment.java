/*
 * Collects the account a user registers or binds with and hands it to the host activity once it
 * passes local checks. initViews reads the register flag from the arguments, takes the host
 * activity as the submit listener, and wires the account field, the agreement checkbox and the two
 * document links. It also fills a tappable line of version, server, device and push-token details.
 * Tapping next runs clickNext, which requires the agreement box and then sorts the trimmed text
 * into a phone number or an email address before calling submitAccount with the matching
 * AccountType.
 */
package com.sylarex.smartPartner.activity.login.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.login.PrivacyPolicyActivity;
import com.sylarex.smartPartner.activity.login.UserProtocolAmy;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.LoginAndRegistUtils;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.android.DeviceCodeGenerator;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.gl.AccountType;
import com.umeng.message.PushAgent;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class InputRegAccountFragment extends BaseFragment {

    /**
     * initViews casts the host activity to this type, so any activity hosting the page must
     * implement it or the cast throws ClassCastException.
     */
    public interface AccountSubmitListener {
        void submitAccount(String account, AccountType accountType);
    }
    private EditText accountInput;
    private Button nextButton;
    private CheckBox agreeCheckBox;
    public String account;
    /**
     * Set only after submitAccount returns, so a listener that reads this field during the call
     * still sees the previous value.
     */
    public AccountType accountType;
    private boolean isRegister;
    private AccountSubmitListener submitListener;
    private InputMethodManager inputMethodManager;

    /**
     * isRegister false switches the title to account binding; the listener receives every accepted
     * account. isRegister goes in the arguments, which a page the system rebuilds with the
     * no-argument constructor keeps; the listener is then the activity.
     */
    public InputRegAccountFragment(CommonViewPager viewPager, boolean isRegister, AccountSubmitListener submitListener) {
        Bundle args = new Bundle();
        args.putBoolean("isRegister", isRegister);
        setArguments(args);
        this.submitListener = submitListener;
    }

    public InputRegAccountFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the inflater does not apply layout parameters from the
        // root of the layout file.
        return inflater.inflate(R.layout.login_v2_input_phone_num, null);
    }

    @Override
    protected void initViews(View view) {
        // Replaces whatever listener the constructor stored with the host activity.
        isRegister = getArguments().getBoolean("isRegister");
        submitListener = (AccountSubmitListener) mActivity;
        TextView registerTipView = view.findViewById(R.id.register_tip);
        accountInput = view.findViewById(R.id.user);
        nextButton = view.findViewById(R.id.next);
        agreeCheckBox = view.findViewById(R.id.checkBox);

        // Disabled until the field gets text; the checkbox listener and the text watcher both set
        // this state, and the last one to fire wins.
        nextButton.setEnabled(false);

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text without spaces and writes it back; the write fires this
                // watcher again, but the new text has no space, so the second pass changes
                // nothing. Typing a space after "ab" gives "ab " with start 2, so the field goes
                // back to "ab" with the caret at 2, just after the b.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    StringBuilder sb = new StringBuilder();
                    for (String item : str) {
                        sb.append(item);
                    }
                    accountInput.setText(sb.toString());
                    accountInput.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(s.length() > 0);
            }
        });

        view.findViewById(R.id.user_protocol_rl).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy).setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Starts checked, so the agreement is accepted by default; typing re-enables next even
        // while the box is unchecked, which is why clickNext tests the box again.
        agreeCheckBox.setChecked(true);
        agreeCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onAgreeChecked(compoundButton, b));
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // When OemUtils.isSystemEnabled is true, the tip shows and the hint invites a phone number
        // or email; otherwise only email is hinted and the tip is hidden but keeps its space.
        if (OemUtils.isSystemEnabled()) {
            registerTipView.setVisibility(View.VISIBLE);
            accountInput.setHint(R.string.text_phone_or_email);
        } else {
            registerTipView.setVisibility(View.INVISIBLE);
            accountInput.setHint(R.string.text_email);
        }

        //绑定账号
        if (!isRegister) {
            TextView registerTitle = view.findViewById(R.id.register_title);
            registerTitle.setText(R.string.text_bind_account);
        }

        TextView textIdentify = view.findViewById(R.id.text_identify);
        // Falls back to the bare "v:" prefix if no context is attached or the package lookup
        // throws; from API 28 on, the long version code is appended in brackets.
        String version = "v:";
        try {
            if (getContext() != null) {
                PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    version = "v:" + packageInfo.versionName + "(" + packageInfo.getLongVersionCode() + ")";
                } else {
                    version = "v:" + packageInfo.versionName;
                }
            }
        } catch (Exception ignored) {
        }

        // Only the last two parts of the server address are shown, so an address a.b.c.d with UDP
        // port p reads " s:xxx.xxx.c.d:p"; the indexing needs a dotted address with at least four
        // parts.
        String[] serverIpSplit = Global.soLib.serverHandle.getServerInfo().getIp().split("\\.");
        String serverInfo = " s:xxx." + "xxx." + serverIpSplit[2] + "." + serverIpSplit[3] + ":" + (int) Global.soLib.serverHandle.getServerInfo().getUDPPort();
        String uid = "u:" + new DeviceCodeGenerator(getContext()).getCode();
        String str;
        // Shows the FCM token with an "ft:" prefix when one is stored, and otherwise the push
        // agent's registration id with "ut:".
        if (!OemUtils.getFcmToken(getContext()).isEmpty()) {
            str = "ft:" + OemUtils.getFcmToken(getContext());
        } else {
            str = "ut:" + PushAgent.getInstance(getContext()).getRegistrationId();
        }
        String versionIdentifyText = version + serverInfo + "\n" + uid + "\n" + str;
        textIdentify.setText(versionIdentifyText);
        // Tapping the line copies the same three-line text to the clipboard.
        textIdentify.setOnClickListener(v -> copyVersionIdentify(versionIdentifyText, v));
    }

    private void onAgreeChecked(CompoundButton compoundButton, boolean b) {
        nextButton.setEnabled(b);
    }

    @Override
    public void onStart() {
        // Focus is requested first, because showSoftInput opens the keyboard for the view that has
        // focus.
        accountInput.requestFocus();
        inputMethodManager.showSoftInput(accountInput, InputMethodManager.SHOW_IMPLICIT);
        super.onStart();
    }

    @Override
    public void loadData() {
    }

    /**
     * Reads the field live and trimmed, not from the public account field.
     */
    public String getAccount() {
        return accountInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.next:
                clickNext();
                break;
            case R.id.privacy_policy:
                intent = new Intent(mActivity, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.user_protocol_rl:
                intent = new Intent(mActivity, UserProtocolAmy.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void clickNext() {
        // Checks run as agreement, then phone, then length, then email. Text that isPhoneNumber
        // accepts is submitted as PHONE only at exactly 11 characters, so a 10-character one gets
        // the phone-error toast. Anything else over 30 characters gets the too-long toast before
        // any email test, and an empty field ends at the email-error toast.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show(mActivity, R.string.text_is_no_agree);
            return;
        }
        String text = accountInput.getText().toString().trim();
        if (text.length() > 0 && LoginAndRegistUtils.isPhoneNumber(text)) {
            if (text.length() == 11) {
                submitListener.submitAccount(text, AccountType.PHONE);
                accountType = AccountType.PHONE;
            } else {
                ToastUtils.show(mActivity, R.string.text_input_phone_error);
            }
        } else {
            if (text.length() > 30) {
                ToastUtils.show(mActivity, R.string.text_input_account_too_long);
            } else {
                if (LoginAndRegistUtils.isEmail(text) && text.length() > 0) {
                    submitListener.submitAccount(text, AccountType.EMAIL);
                    accountType = AccountType.EMAIL;
                } else {
                    ToastUtils.show(mActivity, R.string.text_input_email_error);
                }
            }
        }
    }

    /**
     * The tapped view is not used; the copied text is the one built in initViews, under the clip
     * label "Label".
     */
    private void copyVersionIdentify(String versionIdentifyText, View view) {
        //copy the version information to the clipboard
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", versionIdentifyText);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(getContext(), R.string.copy_success);
    }
}
