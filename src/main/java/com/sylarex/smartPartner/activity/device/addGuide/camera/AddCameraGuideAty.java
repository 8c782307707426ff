/*
 * Offers the ways to add a camera and routes each tap to a screen, an app or a dialog. Choices are
 * a doorbell screen, a LAN UID search, an outside Wi-Fi setup app or its setup guide, and a
 * third-party login. The login row is shown only for simplified Chinese. isRequesting and a
 * 60-second CountDownTimer stop repeated login taps; the timer's onFinish clears the flag, and
 * onPause cancels the timer and clears it as well. Any of three add-success broadcasts closes the
 * page.
 */
package com.sylarex.smartPartner.activity.device.addGuide.camera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.EzvizApplication;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.ActivityUtils;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.FastDoubleClickUtils;
import com.sylarex.smartPartner.utils.SetupGuideDialog;
import com.sylarex.smartPartner.utils.android.SystemUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.ixretro.ui.AddDoorBellActivity;

import java.util.Objects;

/**
 * @ClassName AddCameraGuideAty
 * @Describe 设备添加向导页面(Camera)
 */
public class AddCameraGuideAty extends BaseActivity {
    /**
     * Runs 60 s with 1 s ticks. Only onFinish does work: it clears isRequesting so a new login tap
     * is allowed a minute after the last one.
     */
    private final CountDownTimer loginTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // 每隔一秒走这里
        }

        @Override
        public void onFinish() {
            // 倒计时结束走这里
            isRequesting = false;
        }
    };
    /**
     * Set true when a login starts; cleared by the timer's onFinish or by onPause.
     */
    private boolean isRequesting = false;

    /**
     * Returns true when the package manager knows the package; NameNotFoundException leaves
     * packageInfo null and gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_add_config).setOnClickListener(this);
        findViewById(R.id.add_by_other).setOnClickListener(this);
        findViewById(R.id.rl_add_ying_shi).setOnClickListener(this);
        findViewById(R.id.rl_add_tosee_camera).setOnClickListener(this);
        findViewById(R.id.rl_add_tosee_camera).setVisibility(View.VISIBLE);
        // The third-party login row shows only for simplified Chinese; other locales hide it.
        if (SystemUtils.isSimplifiedChinese()) {
            findViewById(R.id.rl_add_ying_shi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_add_ying_shi).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_tosee_camera:
                Intent doorBellIntent = new Intent(context, AddDoorBellActivity.class);
                doorBellIntent.putExtra("IS_TOSEE_CAMERA", true);
                startActivity(doorBellIntent);
                break;
            case R.id.add_by_other: // UID添加
                Intent intentA = new Intent();
                intentA.setClass(context, CameraSearchListActivity.class);
                startActivity(intentA);
                break;
            case R.id.rl_add_config:
                // Opens the setup app through its custom URI when installed, otherwise shows the
                // setup guide dialog.
                if (isPackageInstalled(this, "com.sylarex.HiSmartWifiSet")) {
                    Intent intent = new Intent().setData(Uri.parse("sylarex://hi_smart_wifi_set"));
                    startActivity(intent);
                } else {
                    new SetupGuideDialog(context, true, true, false).show(context);
                }
                break;
            case R.id.rl_add_ying_shi:
                if (FastDoubleClickUtils.isFastDoubleClick()) return;
                // An empty app key stops here with a toast, before the timer or the flag is
                // touched.
                if (TextUtils.isEmpty(EzvizApplication.appKey)) {
                    ToastUtils.show(context, R.string.text_inspect_fail);
                    return;
                }
                // A tap within 60 s of the last login start only shows a toast.
                if (isRequesting) {
                    ToastUtils.show(context, R.string.text_getting_login_info);
                    return;
                } else {
                    loginTimer.start();
                    isRequesting = true;
                }
                Global.isFromAddPage = true;
                ActivityUtils.startLogin(context);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_camera_guide_aty);
        IntentFilter intentFilter = new IntentFilter();
        //智能设备添加成功
        intentFilter.addAction("SuccessAddDevice");
        //Camera添加成功
        intentFilter.addAction("CameraAddOk");
        //二代门铃添加成功
        intentFilter.addAction("DoorBellAddOk");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // requireNonNull throws NullPointerException for an intent with no action.
        switch (Objects.requireNonNull(intent.getAction())) {
            case "SuccessAddDevice":
            case "CameraAddOk":
            case "DoorBellAddOk":
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the timer and clearing the flag keeps the guard from blocking a later tap after
        // the page comes back.
        if (isRequesting) {
            loginTimer.cancel();
            isRequesting = false;
        }
    }
}
