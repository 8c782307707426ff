/*
 * Settings screen for an enabled safe lock. It opens SafeLockActivity to change the PIN (request
 * 1000) or to confirm closing the lock (request 1004). It also holds a fingerprint-unlock switch
 * backed by the use_fingerprint_key preference. Turning that switch on does not turn it on
 * directly: it starts fingerprint authentication through FingerprintHelper, and the
 * OpenFingerprintAuthenticated broadcast, handled in onMyReceive, sets the switch back to checked.
 */
package com.sylarex.smartPartner.activity.more.safeLock;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.biometric.BiometricManager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.SharePrefUtil;

public class SafeLockSetActivity extends BaseActivity {

    private FingerprintManager fingerprintManager;

    private Switch fingerSwitch;

    /**
     * Runs on every switch change, and only on API 23 or later, where FingerprintManager exists.
     * Switching on while use_fingerprint_key is false flips the switch back off and starts
     * authentication. That setChecked(false) re-enters this method through the listener and takes
     * the off branch, which writes false. Switching off clears the flag.
     */
    private void syncFingerprintSwitch() {
        //监听修改保险柜指纹开关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintManager == null) {
                fingerprintManager = context.getSystemService(FingerprintManager.class);
            }
            FingerprintHelper fingerprintRecognition = new FingerprintHelper(context);
            if (fingerSwitch.isChecked()) {
                if (SharePrefUtil.getBoolean(context, "use_fingerprint_key", false)) {
                    // 已经绑定了保险柜指纹
                } else {
                    fingerSwitch.setChecked(!fingerSwitch.isChecked());
                    fingerprintRecognition.authenticateForOpen();
                }
            } else {
                SharePrefUtil.putBoolean2(context, "use_fingerprint_key", false);
            }
        }
    }

    private void onSwitchChanged(CompoundButton b, boolean isChecked) {
        syncFingerprintSwitch();
    }

    @Override
    public void initView() {
        // 修改密码
        RelativeLayout modify_btn = (RelativeLayout) findViewById(R.id.modify_btn);
        // 关闭保险柜
        RelativeLayout close_btn = (RelativeLayout) findViewById(R.id.close_btn);
        // 指纹解锁
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_finger_auth);
        // 指纹解锁开关
        fingerSwitch = (Switch) findViewById(R.id.finger_switch);
        modify_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        fingerSwitch.setOnClickListener(this);
        // 获取开关状态
        fingerSwitch.setChecked(SharePrefUtil.getBoolean(context, "use_fingerprint_key", false));
        fingerSwitch.setOnCheckedChangeListener((b, value) -> onSwitchChanged(b, value));
        // 没有指纹硬件时隐藏指纹解锁
        if (BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
            rl.setVisibility(View.GONE);
        } else {
            rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SafeLockActivity confirmed the close. This clears both lock flags and unchecks the
        // switch, which re-runs syncFingerprintSwitch and writes false again. It then passes 1005
        // on to this screen's caller.
        if (requestCode == 1004 && resultCode == 1005) {
            SharePrefUtil.putBoolean2(context, "isOpenSafeLock", false);
            SharePrefUtil.putBoolean2(context, "use_fingerprint_key", false);
            fingerSwitch.setChecked(false);
            setResult(1005);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.modify_btn:
                intent = new Intent(context, SafeLockActivity.class);
                intent.putExtra("key", "isLockChange");
                startActivityForResult(intent, 1000);
                break;
            case R.id.close_btn:
                intent = new Intent(context, SafeLockActivity.class);
                intent.putExtra("key", "isCloseLockKey");
                startActivityForResult(intent, 1004);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safelock_set);

        //接收开启指纹认证成功的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("OpenFingerprintAuthenticated");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("OpenFingerprintAuthenticated".equals(intent.getAction())) {
            // setChecked(true) re-enters syncFingerprintSwitch. That call leaves the switch on
            // only if use_fingerprint_key is already true; otherwise it flips the switch off and
            // starts authentication again.
            fingerSwitch.setChecked(true);
        }
    }
}
