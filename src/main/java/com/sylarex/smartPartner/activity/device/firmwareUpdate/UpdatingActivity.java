/*
 * Follows a device through a firmware update by restarting device discovery on each resume and
 * reacting to update hints and newly discovered devices. The IS_IN_UPDATE extra picks the mode.
 * When it is false, the first OLD_NEED_UPDATE discovery of the device in Global.discoverDeviceInfo
 * sends deviceGoUpdate and starts a retry every 120 s. When it is true, that discovery sends the
 * user to UpdateGoReadyActivity. A later discovery in an unlisted state opens DeviceBindActivity,
 * and home-owned devices end with a tip. The discoverStopped flag gates discovery replies, and
 * finish stops discovery and the retry.
 */
package com.sylarex.smartPartner.activity.device.firmwareUpdate;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.UpdateHintFlag;

/**
 * 1.首先显示下载界面
 * 2.然后等待消息，开始升级
 * 3.设备重启，收到发现响应，跳转到设备新建页面
 */
public class UpdatingActivity extends BaseActivity {
    private TextView progressText;
    private ImageView deviceIcon;
    /**
     * Starts true so discovery replies are ignored until onResume starts discovery. It is set back
     * to true wherever discovery is stopped.
     */
    private boolean discoverStopped = true;
    /**
     * Indexed by initView: 0 thinker, 1 plug, 2 thinker mini, 3 colour bulb, 4 thinker pro.
     */
    private final int[] iconResIds = new int[]{
            R.drawable.room_thinker,
            R.drawable.room_wifichazuo_new,
            R.drawable.icon_thinker_mini,
            R.drawable.icon_color_bulb,
            R.drawable.icon_thinker_pro
    };
    /**
     * Read once from IS_IN_UPDATE in onCreate, and decides how OLD_NEED_UPDATE and OLD_IN_UPDATE
     * are handled.
     */
    private boolean inUpdate = false;
    /**
     * Re-sends the update request and reschedules itself, so it repeats every 120000 ms (2
     * minutes). It stops when finish runs or when an OLD_IN_UPDATE discovery arrives in the
     * non-update mode.
     */
    private final Runnable updateRetryTask = new Runnable() {
        @Override
        public void run() {
            Global.soLib.guideHandle.deviceGoUpdate(Global.discoverDeviceInfo);
            handler.postDelayed(this, 120000);
            Log.e("UpdatingActivity", "run: 重新請求下載固件");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updating);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onDeviceUpdateResponse");
        filter.addAction("GuideHandleImp_deviceDiscoverNewResp");
        registerReceiver(filter);

        this.inUpdate = this.getIntent().getBooleanExtra("IS_IN_UPDATE", false);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both modes start discovery and open the gate. Only the non-update mode arms
        // needDownloadUpdate, so each resume there allows one more download request.
        if (this.inUpdate) {
            this.discoverStopped = false;
            Log.e("UpdatingActivity", "onResume isInUpdate: startDiscoverDevice");
            Global.soLib.guideHandle.startDiscoverDevice(Global.homeInfo.mHomeId);
        } else {
            this.discoverStopped = false;
            Log.e("UpdatingActivity", "onResume ! isInUpdate: startDiscoverDevice");
            Global.soLib.guideHandle.startDiscoverDevice(Global.homeInfo.mHomeId);
            this.needDownloadUpdate = true;
        }
    }

    /**
     * Every call to finish, including dialog confirms and jumps to other screens, stops discovery
     * and cancels the retry task.
     */
    @Override
    public void finish() {
        super.finish();
        this.discoverStopped = true;
        Global.soLib.guideHandle.stopDiscoverDevice();

        handler.removeCallbacks(this.updateRetryTask);
    }

    @Override
    public void initView() {
        this.progressText = this.findViewById(R.id.progressTv);

        this.deviceIcon = this.findViewById(R.id.icon_thinker);

        // Types outside the five listed keep the layout's own icon.
        if (Global.discoverDeviceInfo.mMainType == DeviceMainType.SYLAREX) {
            switch (DeviceTypeUtils.getSylarexType(Global.discoverDeviceInfo.mType)) {
                case THINKER:
                    this.deviceIcon.setImageResource(this.iconResIds[0]);
                    break;
                case PLUG:
                case PLUG_FOUR:
                case PLUG_POWER:
                    this.deviceIcon.setImageResource(this.iconResIds[1]);
                    break;
                case THINKER_MINI:
                    this.deviceIcon.setImageResource(this.iconResIds[2]);
                    break;
                case RGBW_BULB:
                    this.deviceIcon.setImageResource(this.iconResIds[3]);
                    break;
                case THINKER_PRO:
                    this.deviceIcon.setImageResource(this.iconResIds[4]);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Set on each non-update resume and cleared when the download request is sent, so at most one
     * request goes out per resume.
     */
    private boolean needDownloadUpdate = false;

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "onDeviceUpdateResponse":
                // hintFlag is mapped through UpdateHintFlag.values() only for this log, and a
                // value outside the enum range throws here. The switch below works on the raw
                // number.
                Log.e("UpdatingActivity", "onMyReceive: onDeviceUpdateResponse" + UpdateHintFlag.values()[intent.getIntExtra("hintFlag", 0)].name());
                // Flags 2 and 4 end the screen after a tip, 3 only updates the progress text, and
                // any other value is ignored.
                switch (intent.getIntExtra("hintFlag", 0)) {
                    case 2:
                        AlertDialogUtils.showTipResDialog(
                                this.context,
                                R.string.text_firmware_download_fail,
                                new OnDialogBtnClickListenerImp() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        super.onClick(dialog, which);
                                        finish();
                                    }
                                }, null,
                                false,
                                R.string.text_confirm,
                                R.string.text_cancel
                        );
                        break;
                    case 3: //文件已经存在，升级中
                        this.progressText.setText(R.string.text_download_ok_updating);
                        break;
                    case 4: //需要上网的升级
                        AlertDialogUtils.showTipResDialog(
                                this.context,
                                R.string.text_download_need_net,
                                new OnDialogBtnClickListenerImp() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        super.onClick(dialog, which);
                                        finish();
                                    }
                                }, null, false,
                                R.string.text_confirm,
                                R.string.text_cancel
                        );
                        break;
                }
                break;
            case "GuideHandleImp_deviceDiscoverNewResp":
                // Discovery replies that arrive before onResume or after discovery was stopped are
                // dropped.
                if (this.discoverStopped) {
                    return;
                }
                Log.e("UpdatingActivity", "onMyReceive: deviceDiscoverNewResp");
                // The broadcast has to carry a DiscoverDeviceInfo serialized under
                // discoverDeviceInfo.
                final DiscoverDeviceInfo discoverDeviceInfo = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");
                if (discoverDeviceInfo.getMainType() == DeviceMainType.SYLAREX) {
                    switch (DeviceTypeUtils.getSylarexType(discoverDeviceInfo.getType())) {
                        case THINKER:
                        case PLUG:
                        case PLUG_FOUR:
                        case PLUG_POWER:
                        case THINKER_MINI:
                        case RGBW_BULB:
                        case THINKER_PRO:
                            // Only a reply whose md5 equals that of the device being updated is
                            // acted on. TextUtils.equals treats two nulls as equal.
                            if (TextUtils.equals(discoverDeviceInfo.getMD5(), Global.discoverDeviceInfo.mMD5)) { //如果找到升级的设备
                                Log.e("UpdatingActivity", "onMyReceive: 找到升级的设备  md5 = " + discoverDeviceInfo.mMD5 + " ; Global.editDiscDevInfo.mMd5 = " + Global.discoverDeviceInfo.mMD5 + " ; discoverType = " + discoverDeviceInfo.getDiscoverEnum());
                                // Global is replaced with the fresh discovery, so later screens
                                // such as DeviceBindActivity see the post-update state.
                                Global.discoverDeviceInfo = discoverDeviceInfo;
                                switch (discoverDeviceInfo.getDiscoverEnum()) {
                                    case OLD_IN_UPDATE:
                                        Log.e("UpdatingActivity", "onMyReceive:  OLD_IN_UPDATE: ---------------------->旧架构设备正在更新最新旧架构固件");
                                        this.progressText.setText(R.string.text_download_ok_updating);
                                        //旧固件升级中，不再重复处理
                                        if (!this.inUpdate) {
                                            // In the non-update mode this stops the 120 s retry.
                                            // In update mode the retry is never posted, because
                                            // needDownloadUpdate stays false there.
                                            handler.removeCallbacks(this.updateRetryTask);
                                        }

                                        break;
                                    case OLD_NEED_UPDATE:  //设备需要升级到新架构
                                        Log.e("UpdatingActivity", "onMyReceive:  OLD_NEED_UPDATE: ---------------------->旧架构需要升级到新架构");
                                        // Update mode hands over to UpdateGoReadyActivity, which
                                        // reopens this screen with IS_IN_UPDATE false to do the
                                        // download.
                                        if (this.inUpdate) {
                                            Log.e("UpdatingActivity", "onMyReceive: isInUpdate");
                                            this.discoverStopped = true;
                                            Global.soLib.guideHandle.stopDiscoverDevice();
                                            this.startActivity(new Intent(this.context, UpdateGoReadyActivity.class));
                                            this.finish();
                                        } else if (this.needDownloadUpdate) {
                                            Log.e("UpdatingActivity", "onMyReceive: isNeedDownloadUpdate");
                                            this.needDownloadUpdate = false;
                                            Global.soLib.guideHandle.deviceGoUpdate(Global.discoverDeviceInfo);
                                            handler.postDelayed(this.updateRetryTask, 120000);
                                        }
                                        break;
                                    // Ignored: discovery keeps running and the screen stays open.
                                    case OLD_NEED_NETWORK_TO_UPDATE:
                                        break;
                                    default:
                                        // Any discover state not listed here stops discovery and
                                        // opens the bind screen, with Global already pointing at
                                        // this device.
                                        this.discoverStopped = true;
                                        Global.soLib.guideHandle.stopDiscoverDevice();

                                        this.startActivity(new Intent(this.context, DeviceBindActivity.class));
                                        this.finish();
                                        break;
                                    // MY_HOME and OTHER_HOME stop discovery at once and show a
                                    // tip. The activity finishes only when the user confirms.
                                    case MY_HOME://自己家中
                                        this.discoverStopped = true;
                                        Global.soLib.guideHandle.stopDiscoverDevice();
                                        AlertDialogUtils.showTipResDialog(
                                                this.context,
                                                R.string.text_binded_by_my_home,
                                                new OnDialogBtnClickListenerImp() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        super.onClick(dialog, which);
                                                        finish();
                                                    }
                                                },
                                                null,
                                                false,
                                                R.string.text_confirm,
                                                R.string.text_cancel
                                        );
                                        break;
                                    case OTHER_HOME:
                                        this.discoverStopped = true;
                                        Global.soLib.guideHandle.stopDiscoverDevice();

                                        AlertDialogUtils.showTipResDialog(
                                                this.context,
                                                R.string.text_binded_by_others_tips,
                                                new OnDialogBtnClickListenerImp() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        super.onClick(dialog, which);
                                                        finish();
                                                    }
                                                },
                                                null,
                                                false,
                                                R.string.text_confirm,
                                                R.string.text_cancel
                                        );
                                        break;
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

}
