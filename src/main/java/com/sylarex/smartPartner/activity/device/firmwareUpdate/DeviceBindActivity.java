/*
 * Shows a discovered device with a type-specific icon and, when the add button is tapped, asks the
 * native device handle to bind it to the current home and room. The request reads all of its
 * inputs from Global: the home, the current room, the discovered device info and the hotel flag.
 * It then shows a loading dialog and posts a 5-second timeout task on the shared handler. Each
 * reply broadcast dismisses the dialog and cancels that timeout. A success reply routes onward by
 * device type, while a failure or a full thinker shows a tip dialog.
 */
package com.sylarex.smartPartner.activity.device.firmwareUpdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.smartPi.AddYKBControlDevActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.gl.DeviceMainType;
import com.gl.SylarexType;

public class DeviceBindActivity extends BaseActivity{
    /**
     * Set on the first deviceHomeSetOk so that a repeated success broadcast is ignored. It is
     * never cleared, so only one success per activity instance is acted on.
     */
    private boolean bindHandled = false;
    /**
     * Its checked state is sent as the last argument of the bind request. initView shows and
     * pre-checks it only for the types listed there.
     */
    private CheckBox bindCheckBox;
    /**
     * Created in onCreate and posted by sendBindRequest. Each handled reply removes it, so it runs
     * only if no reply arrives within 5 s.
     */
    private TimeoutRunnable bindTimeoutTask;

    /**
     * Depends on onCreate having run, since bindCheckBox and bindTimeoutTask are both set there.
     */
    private void sendBindRequest(){
        // The scene string is "hotel" when Global.isHotelSystem is true and "home" otherwise. The
        // checkbox value is passed as it stands.
        Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, Global.currentRoom.mRoomId, Global.discoverDeviceInfo, Global.isHotelSystem ? "hotel" : "home", bindCheckBox.isChecked());
        LoadingDialogUtils.show(context, false);
        // 5000 ms: if none of the three reply broadcasts cancels it within 5 s, bindTimeoutTask
        // runs on the main handler.
        handler.postDelayed(bindTimeoutTask, 5000);
    }

    @Override
    public void initView(){
        Button addBtn = findViewById(R.id.addBtn);
        ImageView deviceIcon = findViewById(R.id.icon_dev);
        addBtn.setOnClickListener(this);
        RelativeLayout checkLayout = findViewById(R.id.checkLayout);
        bindCheckBox = findViewById(R.id.checkBox);
        // The checkbox stays hidden and unchecked unless a case below turns it on, so unlisted
        // types bind with false.
        checkLayout.setVisibility(View.GONE);//先默认
        bindCheckBox.setChecked(false);//先默认

        // Only GUOGEE and SYLAREX main types get an icon here. For any other main type the icon
        // is left unchanged.
        if (Global.discoverDeviceInfo.mMainType == DeviceMainType.GUOGEE) {
            deviceIcon.setImageResource(R.drawable.icon_hotel_music_panel);
        } else if (Global.discoverDeviceInfo.mMainType == DeviceMainType.SYLAREX) {
            // Plugs, curtains, gas guards, feedback switches, light strips, AC managers and colour
            // bulbs reveal the checkbox and pre-check it. Thinkers, smart pi and location hosts
            // get only an icon, and unlisted types get neither.
            switch (DeviceTypeUtils.getSylarexType(Global.discoverDeviceInfo.mType)) {
                case THINKER:
                case THINKER_485:
                case THINKER_BLE:
                    deviceIcon.setImageResource(R.drawable.room_thinker);
                    break;
                case PLUG:
                case PLUG_FOUR:
                case PLUG_POWER:
                    checkLayout.setVisibility(View.VISIBLE);
                    bindCheckBox.setChecked(true);
                    deviceIcon.setImageResource(R.drawable.room_wifichazuo_new);
                    break;
                case WIFI_CURTAIN:
                    checkLayout.setVisibility(View.VISIBLE);
                    bindCheckBox.setChecked(true);
                    deviceIcon.setImageResource(R.drawable.room_curtain);
                    break;
                case GAS_GUARD:
                    checkLayout.setVisibility(View.VISIBLE);
                    bindCheckBox.setChecked(true);
                    deviceIcon.setImageResource(R.drawable.icon_gogas);
                    break;
                case FEEDBACK_SWITCH_1:
                case FEEDBACK_SWITCH_2:
                case FEEDBACK_SWITCH_3:
                case FEEDBACK_SWITCH_4:
                    checkLayout.setVisibility(View.VISIBLE);
                    bindCheckBox.setChecked(true);
                    deviceIcon.setImageResource(R.drawable.room_fb2);
                    break;
                case SMART_PI:
                    deviceIcon.setImageResource(R.drawable.icon_ykbmini);
                    break;
                case THINKER_MINI_86:
                case THINKER_MINI:
                    deviceIcon.setImageResource(R.drawable.icon_thinker_mini);
                    break;
                case THINKER_PRO:
                    deviceIcon.setImageResource(R.drawable.icon_thinker_pro);
                    break;
                case RGBW_LIGHT_STRIP:
                    checkLayout.setVisibility(View.VISIBLE);
                    bindCheckBox.setChecked(true);
                    deviceIcon.setImageResource(R.drawable.light_trip_detial_icon);
                    break;
                case AC_MANAGE:
                    checkLayout.setVisibility(View.VISIBLE);
                    bindCheckBox.setChecked(true);
                    deviceIcon.setImageResource(R.drawable.icn_ac_manager);
                    break;
                case RGBW_BULB:
                    checkLayout.setVisibility(View.VISIBLE);
                    bindCheckBox.setChecked(true);
                    deviceIcon.setImageResource(R.drawable.icon_color_bulb);
                    break;
                case LOCATION_HOST:
                    deviceIcon.setImageResource(R.drawable.location_base_detial_icon);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceHomeSetOk");
        filter.addAction("deviceHomeSetFail");
        filter.addAction("thinkerSubSetFull");
        // Only these three actions reach onMyReceive below.
        registerReceiver(filter);

        this.initView();

        // sendBindRequest posts this task, so it has to exist before the first add tap.
        this.bindTimeoutTask = new TimeoutRunnable(this.context);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "deviceHomeSetOk":
                // A duplicate success broadcast returns before touching the dialog or the timeout.
                if (bindHandled) return;
                bindHandled = true;
                handler.removeCallbacks(this.bindTimeoutTask);
                LoadingDialogUtils.dismiss();

                String deviceMD5 = intent.getStringExtra("mMd5");
                // Both ints default to 0 when the extras are absent, and 0 indexes the first
                // DeviceMainType constant.
                int deviceMainType = intent.getIntExtra("mMainType", 0);
                int deviceTypeValue = intent.getIntExtra("mType", 0);

                // The main type int is used as an ordinal into DeviceMainType.values(). A value
                // outside 0..length-1 throws ArrayIndexOutOfBoundsException. Main types other than
                // GUOGEE and SYLAREX neither set a result nor finish.
                if (DeviceMainType.values()[deviceMainType] == DeviceMainType.GUOGEE) {
                    Log.e("DeviceBindActivity","onMyReceive: " );
                    setResult(Activity.RESULT_OK);
                    this.finish();
                } else if (DeviceMainType.values()[deviceMainType] == DeviceMainType.SYLAREX) {
                    SylarexType deviceType = DeviceTypeUtils.getSylarexType(deviceTypeValue);

                    //对于几种特殊设备需要绑定中控
                    if (deviceType == SylarexType.THINKER || deviceType == SylarexType.THINKER_MINI || deviceType == SylarexType.THINKER_PRO) {
                        // The user is sent to HomeCenterSetActivity only when the home lacks a
                        // control center. That screen receives the device md5 and raw type so it
                        // can make this device the center.
                        if (!Global.soLib.homeCenterHandle.isHomeHaveCenter(Global.homeInfo.mHomeId)) {
                            Intent intent1 = new Intent(context, HomeCenterSetActivity.class);
                            intent1.putExtra("CHOOSED_HOST_MD5", deviceMD5);
                            intent1.putExtra("devType", deviceTypeValue);
                            this.startActivity(intent1);
                            // RESULT_OK is set before finish, so the caller sees success even
                            // though setup continues on the next screen.
                            this.setResult(Activity.RESULT_OK);
                            this.finish();
                            return;
                        }
                    }
                    // A smart pi goes on to AddYKBControlDevActivity with a first-add flag and its
                    // md5, regardless of whether the home has a center.
                    if (deviceType == SylarexType.SMART_PI) {
                        Intent intent1 = new Intent(context, AddYKBControlDevActivity.class);
                        intent1.putExtra("PI_MINI_FIRST_ADD", true);
                        intent1.putExtra("PI_MINI_MD5", deviceMD5);
                        this.startActivity(intent1);
                        this.setResult(Activity.RESULT_OK);
                        this.finish();
                        return;
                    }

                    // All other SYLAREX types, and thinkers in a home that already has a center,
                    // just return RESULT_OK.
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                }


                break;
            case "deviceHomeSetFail":
                // Failures do not set bindHandled, so a later success reply on another attempt is
                // still acted on. The activity stays open.
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(this.bindTimeoutTask);

                // The confirm listener does nothing beyond its super handler, so the activity is
                // not finished.
                AlertDialogUtils.showTipResDialog(context, R.string.text_bind_failed, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            // A full thinker ends the flow: confirming the tip finishes the activity without
            // setting a result.
            case "thinkerSubSetFull":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(this.bindTimeoutTask);

                AlertDialogUtils.showTipResDialog(context, R.string.text_device_full, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        finish();
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v){
        // Only addBtn is given this listener in initView.
        switch (v.getId()) {
            case R.id.addBtn:
                sendBindRequest();
                break;
            default:
                break;
        }
    }
}
