/*
 * Shows a four-digit PIN pad for a local safe lock and runs one of several flows chosen by the
 * "key" intent extra: unlocking on launch (no mode), setting a PIN, changing it, or turning the
 * lock off. Each digit tap goes through onClick, which fills inputBuffer and lights the matching
 * dot. On the fourth digit the entry is hashed with md5 into savedKeys[step] and step advances.
 * The mode branch then compares those hashes with each other or with the stored "safeKey"
 * preference. Each outcome either resets the pad for another entry, saves the new hash, or
 * finishes with a result code that SafeLockSetActivity reads. In unlock mode, a fingerprint
 * success broadcast can stand in for the PIN.
 */
package com.sylarex.smartPartner.activity.more.safeLock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.login.LoginActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.listener.ButtonTouchListener;
import com.sylarex.smartPartner.utils.SharePrefUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SafeLockActivity extends BaseActivity implements View.OnClickListener {

    // 输入的保险锁密码
    private String inputCode = "";
    // 储存 3个保险锁密码
    private final String[] savedKeys = new String[3];
    // 输入框内的字符   密码
    private final StringBuffer inputBuffer = new StringBuffer();
    // 设置保险锁密码text
    private TextView password_hint_text;
    // 删除
    private TextView del_tv;
    // 密码框
    private final List<ImageView> pinDots = new ArrayList<>();
    // 抖动动画
    private Animation shakeAnimation;
    // 步骤
    private int step = 0;
    // 判断打开，还是关闭或者设置保险柜
    private String mode = "open";

    /**
     * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters, two per digest
     * byte.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires every implementation to provide MD5, so this branch is
            // not expected to run. Wrapping the checked exception spares callers a try block.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so values below 0x10 get a "0" prefix: byte
            // 0x0A gives "a", which is padded to "0a". Masking with 0xFF turns a negative byte
            // such as -1 into 255, so it prints "ff" rather than a sign-extended "ffffffff".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 切换到主界面或者登录界面
     */
    private void goToHomeOrLogin() {
        // Reached after a correct PIN or a fingerprint success in unlock mode. finish() removes
        // this screen, so it is not left beneath the next one.
        Intent intent = new Intent();
        // 如果已经登录进入主页
        if (Global.soLib.userHandle.hasLogin()) {
            intent.setClass(context, MainActivity.class);
        } else { // 否则进入登录页面
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("fromStart", true);
        }
        startActivity(intent);
        finish();
    }

    //  删除按键
    private void deleteLastDigit(View v) {
        // After the deletion, the new length equals the index of the last lit dot. For example, a
        // length of 3 drops to 2 and pinDots[2] is dimmed. An empty buffer returns early, so the
        // index can never go to -1.
        int len = inputBuffer.length();
        if (len == 0) {
            return;
        }
        inputBuffer.deleteCharAt(len - 1);
        pinDots.get(inputBuffer.length()).setBackgroundResource(R.drawable.sence_yuanquan_normal);
    }


    /**
     * 退出界面并返回结果
     */
    private void exitWithResult(View v) {
        // 根据不同模式设置不同结果码
        if (mode.equals("isSetLockKey")) {
            // Leaving set mode reports 1002 and leaving close mode reports 1006, which differ from
            // the success codes 1001 and 1005. Other modes finish without an explicit result.
            setResult(1002);
        }
        if (mode.equals("isCloseLockKey")) {
            setResult(1006);
        }
        finish();
    }

    /**
     * Each digit key is wired both to onClick, which handles input, and to a ButtonTouchListener
     * for touch handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {

        // 密码0-9按键
        Button btn_keyboard_one = (Button) findViewById(R.id.keyboard_one);
        btn_keyboard_one.setOnClickListener(this);
        ButtonTouchListener eDown = new ButtonTouchListener(btn_keyboard_one, this);
        btn_keyboard_one.setOnTouchListener(eDown);

        Button btn_keyboard_two = (Button) findViewById(R.id.keyboard_two);
        btn_keyboard_two.setOnClickListener(this);
        ButtonTouchListener eDown2 = new ButtonTouchListener(btn_keyboard_two, this);
        btn_keyboard_two.setOnTouchListener(eDown2);

        Button btn_keyboard_three = (Button) findViewById(R.id.keyboard_three);
        btn_keyboard_three.setOnClickListener(this);
        ButtonTouchListener eDown3 = new ButtonTouchListener(btn_keyboard_three, this);
        btn_keyboard_three.setOnTouchListener(eDown3);

        Button btn_keyboard_four = (Button) findViewById(R.id.keyboard_four);
        btn_keyboard_four.setOnClickListener(this);
        ButtonTouchListener eDown4 = new ButtonTouchListener(btn_keyboard_four, this);
        btn_keyboard_four.setOnTouchListener(eDown4);

        Button btn_keyboard_five = (Button) findViewById(R.id.keyboard_five);
        btn_keyboard_five.setOnClickListener(this);
        ButtonTouchListener eDown5 = new ButtonTouchListener(btn_keyboard_five, this);
        btn_keyboard_five.setOnTouchListener(eDown5);

        Button btn_keyboard_six = (Button) findViewById(R.id.keyboard_six);
        btn_keyboard_six.setOnClickListener(this);
        ButtonTouchListener eDown6 = new ButtonTouchListener(btn_keyboard_six, this);
        btn_keyboard_six.setOnTouchListener(eDown6);

        Button btn_keyboard_seven = (Button) findViewById(R.id.keyboard_seven);
        btn_keyboard_seven.setOnClickListener(this);
        ButtonTouchListener eDown7 = new ButtonTouchListener(btn_keyboard_seven, this);
        btn_keyboard_seven.setOnTouchListener(eDown7);

        Button btn_keyboard_eight = (Button) findViewById(R.id.keyboard_eight);
        btn_keyboard_eight.setOnClickListener(this);
        ButtonTouchListener eDown8 = new ButtonTouchListener(btn_keyboard_eight, this);
        btn_keyboard_eight.setOnTouchListener(eDown8);

        Button btn_keyboard_nine = (Button) findViewById(R.id.keyboard_nine);
        btn_keyboard_nine.setOnClickListener(this);
        ButtonTouchListener eDown9 = new ButtonTouchListener(btn_keyboard_nine, this);
        btn_keyboard_nine.setOnTouchListener(eDown9);

        Button btn_keyboard_zero = (Button) findViewById(R.id.keyboard_zero);
        btn_keyboard_zero.setOnClickListener(this);
        ButtonTouchListener eDown10 = new ButtonTouchListener(btn_keyboard_zero, this);
        btn_keyboard_zero.setOnTouchListener(eDown10);

        // 操作提示字
        password_hint_text = (TextView) findViewById(R.id.key_text);
        // 删除
        del_tv = (TextView) findViewById(R.id.key_del);
        // 设置密码text
        TextView key_text_title = (TextView) findViewById(R.id.key_text_title);

        // 设置输入框
        // 存储输入框内的字符
        pinDots.add((ImageView) findViewById(R.id.input_pw1));
        // The order added here sets the indices that onClick and deleteLastDigit use, so input_pw1
        // must come first.
        pinDots.add((ImageView) findViewById(R.id.input_pw2));
        pinDots.add((ImageView) findViewById(R.id.input_pw3));
        pinDots.add((ImageView) findViewById(R.id.input_pw4));
        // 根据模式设置标题和提示文字
        if (mode == null) {
            // In unlock mode the exit control and the hint text are hidden, and the layout's
            // default title is kept.
            findViewById(R.id.key_del_all).setVisibility(View.INVISIBLE);
            password_hint_text.setVisibility(View.INVISIBLE);

        } else if (mode.equals("isSetLockKey")) {
            key_text_title.setText(getResources().getString(R.string.set_password));
            password_hint_text.setText(getResources().getString(R.string.text_register_hint_passwd1));

        } else if (mode.equals("isLockChange")) {
            // Change mode first asks for the old PIN, which matches the step 1 check in onClick.
            key_text_title.setText(getResources().getString(R.string.dialog_ModifySecurityCode));
            password_hint_text.setText(getResources().getString(R.string.text_input_old_passwd));

        } else if (mode.equals("isCloseLockKey")) {
            key_text_title.setText(getResources().getString(R.string.close_safelock));
            password_hint_text.setText(getResources().getString(R.string.text_register_hint_passwd1));
        }
    }

    /**
     * Taps are ignored once the buffer holds more than four digits. Every mode branch below clears
     * the buffer or finishes when it reaches four, so this guard is only a backstop.
     */
    @Override
    public void onClick(View v) {
        // 大于4个密码输入直接返回
        if (inputBuffer.length() > 4) {
            return;
        }
        //监听触发不同按钮 在密码框内显示不同密码
        switch (v.getId()) {
            case R.id.keyboard_one:
                inputBuffer.append("1");
                break;
            case R.id.keyboard_two:
                inputBuffer.append("2");
                break;
            case R.id.keyboard_three:
                inputBuffer.append("3");
                inputCode = inputCode + "3";
                break;
            case R.id.keyboard_four:
                inputBuffer.append("4");
                break;
            case R.id.keyboard_five:
                inputBuffer.append("5");
                break;
            case R.id.keyboard_six:
                inputBuffer.append("6");
                break;
            case R.id.keyboard_seven:
                inputBuffer.append("7");
                break;
            case R.id.keyboard_eight:
                inputBuffer.append("8");
                break;
            case R.id.keyboard_nine:
                inputBuffer.append("9");
                break;
            case R.id.keyboard_zero:
                inputBuffer.append("0");
                break;
            default:
                break;
        }
        // 点亮一个输入框
        if (inputBuffer.length() < 4) {
            // Lights the dot for the digit just typed: after the second digit the length is 2 and
            // pinDots[1] turns on.
            pinDots.get(inputBuffer.length() - 1).setBackgroundResource(R.drawable.sence_yuanquan_sel);

        } else if (inputBuffer.length() == 4) {
            //当密码框都点亮
            pinDots.get(inputBuffer.length() - 1).setBackgroundResource(R.drawable.sence_yuanquan_sel);
            // The fourth digit completes an entry. Its hash goes into savedKeys at the current
            // step, and then step advances, so the branches below see step as the count of
            // finished entries (the first entry gives step 1).
            inputCode = inputBuffer.toString();
            savedKeys[step] = md5(inputCode);
            step++;

            // 保险柜模块界面
            if (mode == null) {
                // Unlock keeps step at 0, so every attempt rewrites savedKeys[0]. A match with the
                // stored safeKey hash opens the app; otherwise the dots shake and clear for a
                // retry.
                step = 0;
                // 判断输入密码 是否与本地密码一致
                if (SharePrefUtil.getString(context, "safeKey", "").equals(savedKeys[0])) {
                    goToHomeOrLogin();
                } else {
                    // 输入的密码错误
                    password_hint_text.setText(getResources().getString(R.string.tips_wifi_wrongpassword));
                    for (ImageView dot : pinDots) {
                        dot.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        dot.startAnimation(shakeAnimation);
                    }
                    // 清空输入框密码
                    inputBuffer.delete(0, inputBuffer.length());
                }

            } else if (mode.equals("isSetLockKey")) {
                // 如果是设置模式
                if (step == 1) {
                    // 再次输入密码确认
                    password_hint_text.setText(getResources().getString(R.string.text_register_hint_passwd2));
                    // First entry in set mode: slot 0 keeps its hash while the pad is cleared for
                    // the confirmation.
                    for (ImageView imageView : pinDots) {
                        imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                    }
                    inputBuffer.delete(0, inputBuffer.length());
                } else if (step == 2) {
                    // 判断两次输入密码是否一致
                    if (savedKeys[0].equals(savedKeys[1])) {
                        // 设置成功
                        SharePrefUtil.putString2(context, "safeKey", savedKeys[0]);
                        // Only the hash is saved, and 1001 tells the caller the PIN was set.
                        setResult(1001);
                        finish();
                    } else {
                        // 两次输入密码不同
                        password_hint_text.setText(getResources().getString(R.string.text_input_psw_no_difference));
                        // A mismatch restarts the set flow: with step at 0, the next entry
                        // overwrites slot 0 and is treated as a new first entry.
                        step = 0;
                        for (ImageView imageView : pinDots) {
                            imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        }
                        inputBuffer.delete(0, inputBuffer.length());
                    }
                }

            } else if (mode.equals("isLockChange")) {
                // 如果是修改密码模式
                if (step == 1) {
                    // 判断输入旧密码是否正确
                    if (SharePrefUtil.getString(context, "safeKey", "").equals(savedKeys[0])) {
                        // The old PIN is correct. step stays 1, so the next entry lands in slot 1
                        // as the new PIN.
                        for (ImageView iv : pinDots) {
                            iv.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        }
                        inputBuffer.delete(0, inputBuffer.length());
                        password_hint_text.setText(getResources().getString(R.string.Enter_your_new_passcode));
                    } else {
                        for (ImageView iv : pinDots) {
                            iv.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        }
                        inputBuffer.delete(0, inputBuffer.length());
                        password_hint_text.setText(getResources().getString(R.string.text_wrong_password));
                        // A wrong old PIN resets step to 0, so the next entry is checked as the
                        // old PIN again.
                        step = 0;
                    }
                }

                // These are separate if blocks, but each runs only when step matches, and step was
                // already advanced above. The second entry (step 2) is the new PIN, and this block
                // just clears the pad for the confirmation.
                if (step == 2) {
                    // 输入新密码
                    for (ImageView iv : pinDots) {
                        iv.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                    }
                    inputBuffer.delete(0, inputBuffer.length());
                    // 提示文字->确认新密码
                    password_hint_text.setText(getResources().getString(R.string.text_admin_new2));
                }
                // Third entry: slot 1 (new PIN) is compared with slot 2 (confirmation). A match
                // replaces safeKey and finishes without setting a result.
                if (step == 3) {
                    // 比较两次输入是否一致
                    if (savedKeys[1].equals(savedKeys[2])) {
                        SharePrefUtil.putString2(context, "safeKey", savedKeys[1]);
                        finish();
                    } else {
                        // After a mismatch, step goes back to 1, so the next entry is taken as a
                        // new PIN in slot 1 and the old PIN is not asked for again.
                        step = 1;
                        password_hint_text.setText(getResources().getString(R.string.text_input_psw_no_difference));
                        for (ImageView iv : pinDots) {
                            iv.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        }
                        inputBuffer.delete(0, inputBuffer.length());
                    }
                }
            } else if (mode.equals("isCloseLockKey")) {
                // 关闭模式
                step = 0;
                // Close keeps step at 0, like unlock. A correct PIN returns 1005, which
                // SafeLockSetActivity takes as confirmation to turn the lock off; a wrong one
                // shakes and clears the dots.
                if (SharePrefUtil.getString(context, "safeKey", "").equals(savedKeys[0])) {
                    setResult(1005);
                    finish();
                } else {
                    password_hint_text.setText(getResources().getString(R.string.tips_wifi_wrongpassword));
                    for (ImageView dot : pinDots) {
                        dot.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        dot.startAnimation(shakeAnimation);
                    }
                    inputBuffer.delete(0, inputBuffer.length());
                }

            }
        }
    }
    /**
     * mode must be read before initView, which picks the title and hint from it. The shake
     * animation and the delete and exit handlers are set up before any tap can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safelock);

        // 接收上一个Activity传递过来的标志字符 区分是哪个模块的哪个模式使用了改Activity
        mode = getIntent().getStringExtra("key");
        initView();

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);

        del_tv.setOnClickListener(this::deleteLastDigit);

        findViewById(R.id.key_del_all).setOnClickListener(this::exitWithResult);

        // 如果没有mode，使用指纹登录secure lock
        if (TextUtils.isEmpty(mode)) {
            // Fingerprint unlock is offered only in unlock mode, and only when the
            // use_fingerprint_key flag is set. The filter registered here admits the
            // FingerprintAuthenticatedOk action that onMyReceive acts on, and the PIN pad stays
            // usable in the meantime.
            if (SharePrefUtil.getBoolean(context, "use_fingerprint_key", false)) {
                FingerprintHelper fingprintRecognition = new FingerprintHelper(context);
                fingprintRecognition.authenticateForUnlock();
                IntentFilter filter = new IntentFilter();
                filter.addAction("FingerprintAuthenticatedOk");
                registerReceiver(filter);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors exitWithResult, reporting 1002 for set mode or 1006 for close mode. The
        // null checks are needed because unlock mode has no mode string.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode != null && mode.equals("isSetLockKey")) {
                setResult(1002);
            }
            if (mode != null && mode.equals("isCloseLockKey")) {
                setResult(1006);
            }
            finish();
        }
        return false;
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Lights all four dots to show a full entry, then leaves through goToHomeOrLogin, the same
        // exit that a correct PIN uses.
        if ("FingerprintAuthenticatedOk".equals(intent.getAction())) {
            for (ImageView iv : pinDots) {
                iv.setBackgroundResource(R.drawable.sence_yuanquan_sel);
            }
            goToHomeOrLogin();
        }
    }
}
