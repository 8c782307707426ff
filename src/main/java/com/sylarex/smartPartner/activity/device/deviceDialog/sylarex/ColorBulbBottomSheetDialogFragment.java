/*
 * Bottom-sheet dialog that controls one color bulb: the user can drag a color picker, set
 * brightness, pick one of nine preset modes or a sunlight preset, and toggle power. The fields
 * hold the current bulb state (on flag, mode, white, red, green, blue, brightness). Each control
 * rewrites those fields, redraws the value text through showValue, and sends the whole state with
 * Global.soLib.bulbHandle.colorBulbCtrl for the home and device held in Global. onStart must run
 * first: it registers broadcasts, binds views, reads the device through refreshBulbState and only
 * then builds the mode grid. Broadcasts reload state for this device, close the sheet when the
 * device is deleted, and clear the loading dialog and 3000 ms timeout when a control is
 * acknowledged.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.sylarex;

import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.BulbColor;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.BulbModeType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CircleImageView;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.ColorBulbState;
import com.gl.DevConnectState;
import com.gl.GlDevStateInfo;

import java.util.ArrayList;
import java.util.List;

import top.defaults.colorpicker.ColorPickerView;
import top.defaults.colorpicker.ColorObserver;

public class ColorBulbBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    private ColorPickerView colorPicker;
    private SeekBar brightnessBar;
    private TextView valueText;
    private SelectorImageView modeImage,sunlightImage, switchImage;
    private RecyclerView modeList;
    private CommonAdapter<String> modeAdapter;
    private TimeoutRunnable ctrlTimeoutTask;
    private LinearLayout mainLayout;
    private View modeLayout;
    /**
     * Connection info read in refreshBulbState. The color, mode, sunlight and switch handlers read
     * it without a null check, so refreshBulbState in onStart must have run before any user input
     * reaches them.
     */
    private GlDevStateInfo devStateInfo;
    /**
     * Last state read from the device. It is only assigned on the online path of refreshBulbState;
     * the power toggle reuses its mode while the device is online.
     */
    private ColorBulbState lastBulbState;

    /**
     * Current mode value from BulbModeType. It is sent with every command and decides which grid
     * item convert highlights.
     */
    private int modeType = 0;
    private boolean isOn = false;
    /**
     * Default 50 matches the progress set on the bar in onStart, so text and bar agree before the
     * device state is read.
     */
    private int brightness = 50;
    /**
     * Set to 0 by color changes and most presets, to 150 by the reading preset and to 255 by the
     * sunlight preset.
     */
    private int white = 0;
    /**
     * Red, green and blue start at 255, so the picker's first color is opaque white, 0xFFFFFFFF.
     */
    private int red = 255;
    private int green = 255;
    private int blue = 255;
    /**
     * Limits the offline alert to the first call of refreshBulbState; it is cleared on both the
     * offline and online paths.
     */
    private boolean isFirst = true;

    /**
     * Supplies the layout resource to the base class; the views bound in onStart are looked up in
     * contentView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_color_bulb;
    }

    /**
     * Views and listeners are bound here rather than once, so each start rebuilds the listeners,
     * the timeout task and the mode grid.
     */
    @Override
    public void onStart() {
        super.onStart();

        // These three actions are the ones handled in handleDeviceBroadcast; registering them
        // before any control is sent lets the acknowledgement clear the timeout.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceInfoChange");
        registerDeviceReceiver(filter);

        // A fresh timeout task per start; onStop and the acknowledgement remove whichever instance
        // is current.
        ctrlTimeoutTask = new TimeoutRunnable(getContext());

        colorPicker = (ColorPickerView) contentView.findViewById(R.id.colorPickerView);
        brightnessBar = (SeekBar) contentView.findViewById(R.id.brightnessBar);
        valueText = (TextView) contentView.findViewById(R.id.valueTv);
        modeImage = (SelectorImageView) contentView.findViewById(R.id.modeImgv);
        sunlightImage = (SelectorImageView) contentView.findViewById(R.id.sunlightImgv);
        switchImage = (SelectorImageView) contentView.findViewById(R.id.switchImgV);
        modeList = (RecyclerView) contentView.findViewById(R.id.mode_list);
        mainLayout = (LinearLayout) contentView.findViewById(R.id.main_layout);
        modeLayout = contentView.findViewById(R.id.mode_layout);
        Button backBtn = (Button) contentView.findViewById(R.id.back_btn);

        modeImage.setOnClickListener(this);
        sunlightImage.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        brightnessBar.setOnSeekBarChangeListener(brightnessListener);

        // Only changes flagged fromUser send a command; for any other call only the three channel
        // fields are updated from the color.
        colorPicker.subscribe(new ColorObserver() {
            @Override
            public void onColor(int color, boolean fromUser) {
                // Channels are taken as 0..255 and alpha is dropped, for example 0xFF3366CC gives
                // red 51, green 102 and blue 204.
                red = Color.red(color);
                green = Color.green(color);
                blue = Color.blue(color);
                Log.e("ColorBulbControl", "onColor: "+formatColorText(red,green,blue,brightness,white));
                // A user drag switches the bulb to plain color: mode SWITCH, power on and white 0,
                // keeping the current brightness.
                if (fromUser) {
                    Log.e("ColorBulbControl", "onColor: fromUser");
                    // When offline only a toast is shown; the command below is still sent.
                    if(devStateInfo.mState == DevConnectState.OFFLINE){
                        ToastUtils.show(getContext(), R.string.text_dev_offline);
                    }
                    modeType = BulbModeType.SWITCH.getMode();
                    clearSwitchSelected();
                    isOn = true;
                    switchImage.setSelected(true);
                    white = 0;
                    showValue(red, green, blue, brightness, white);
                    // Every user control except brightness posts this 3000 ms timeout before
                    // sending. Only a "deviceStateCtrlOk" broadcast or onStop removes it.
                    handler.postDelayed(ctrlTimeoutTask, 3000);
                    // The loading dialog stays up until "deviceStateCtrlOk" dismisses it.
                    LoadingDialogUtils.show(getContext());
                    Global.soLib.bulbHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                            new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
                }
            }
        });

        // Pushes the default opaque white into the picker before the device is read; if the device
        // is offline these defaults stay on screen.
        colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));

        // Shows the default state in the text and bar; refreshBulbState overwrites both only when
        // the device is online.
        showValue(red, green, blue, brightness, white);
        brightnessBar.setProgress(50);

        refreshBulbState();

        // Built after refreshBulbState so the first render of the grid already highlights the mode
        // read from the device.
        setupModeList();
    }

    /**
     * Reloads state from the device. Offline, it shows the alert once and returns without touching
     * any field or view. Online, it copies all seven values into the fields and pushes them to the
     * picker, bar and text. The switch is cleared first and only reselected when the bulb is on,
     * so an off bulb ends up deselected.
     */
    private void refreshBulbState(){
        clearSwitchSelected();
        // Refreshed on each call, so later offline checks in the handlers see the latest
        // connection state.
        devStateInfo = Global.soLib.deviceStateHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if(devStateInfo.mState == DevConnectState.OFFLINE) {
            // the offline prompt is shown only on the first load
            if(isFirst) {
                AlertDialogUtils.showTipMessageDialog(getContext(), getContext().getResources().getString(R.string.text_dev_offline), new OnDialogBtnClickListenerImp() {
                }, null, false, R.string.text_confirm, R.string.text_cancel);
            }
            isFirst = false;
            return;
        }
        // Read only on the online path, after the early return, so lastBulbState stays unchanged
        // while the device is offline.
        lastBulbState = Global.soLib.bulbHandle.getColorBulbState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        isOn = lastBulbState.mOnOff;
        white = lastBulbState.mWhite;
        red = lastBulbState.mRed;
        green = lastBulbState.mGreen;
        blue = lastBulbState.mBlue;
        brightness = lastBulbState.mBrightness;
        modeType = lastBulbState.mMode;
        // Alpha is fixed at 255 so the picker always shows an opaque color built from the device's
        // channels.
        colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
        showValue(red, green, blue, brightness, white);
        // Setting progress in code does not call onStopTrackingTouch, so showing device state here
        // sends no command.
        brightnessBar.setProgress(brightness);
        Log.e("ColorBulbControl", "initData:  mWhite= "+white+" ; mRed = "+red+" ; mGreen =  "+green+" ; mBlue = "+blue+" ; mBrightness = "+brightness);
        if(isOn){
            switchImage.setSelected(true);
        }
        isFirst = false;
    }

    /**
     * Removes the pending timeout so it cannot fire after the sheet has stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(ctrlTimeoutTask);
    }

    /**
     * Builds a log line only, for example r 255, g 128, b 0 gives "R:255  G:128 B:0" followed by
     * the brightness and white values.
     */
    private String formatColorText(int r, int g, int b, int brightness, int white){
        return "R:"+r+"  G:"+g+" B:"+b+"  亮度："+brightness+"  色温："+white;
    }

    /**
     * Only onStopTrackingTouch acts, so a drag sends one command when the finger lifts rather than
     * one per progress step.
     */
    private final SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Null-checked here, unlike the other handlers, and still only warns; the command
            // below is sent either way.
            if(devStateInfo != null && devStateInfo.mState == DevConnectState.OFFLINE) {
                ToastUtils.show(getContext(), R.string.text_dev_offline);
            }
            Log.e("ColorBulbControl", "initData 调亮度: progress = "+seekBar.getProgress());
            // Progress 0 is snapped back to 1 and the brightness field keeps its old value; with
            // brightness 70 and a drag to 0, the bar shows 1 and 70 is sent.
            if (seekBar.getProgress() < 1) {
                seekBar.setProgress(1);
            } else {
                brightness = seekBar.getProgress();
                // Re-pushes the unchanged color so the picker stays in step with the new
                // brightness shown in the text.
                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                showValue(red, green, blue, brightness, white);
            }
            // Unlike the other controls, brightness posts no timeout and shows no loading dialog
            // before sending.
            Global.soLib.bulbHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                    new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
        }
    };

    /**
     * Expects four entries in the order alpha, red, green, blue; {255, 255, 0, 0} packs to
     * 0xFFFF0000.
     */
    private int toArgb(int[] arr) {
        return Color.argb(arr[0], arr[1], arr[2], arr[3]);
    }

    /**
     * The base handler runs first, then the action picks one of three reactions; other actions
     * fall through the switch with no effect.
     */
    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        Log.e("ColorBulbControl", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // A missing extra reads as 0, and only a match with the open device reloads its
                // state.
                int devId = intent.getIntExtra("deviceId", 0);
                if (devId == Global.deviceInfo.mDeviceId) {
                    refreshBulbState();
                }
                break;
            case "deviceInfoChange":
                // Closes the sheet when the device was deleted; dismissAllowingStateLoss avoids
                // the exception a plain dismiss throws after state is saved.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    dismissAllowingStateLoss();
                }
                break;
            case "deviceStateCtrlOk":
                // Acknowledgement of a control: cancels the 3000 ms timeout and hides the loading
                // dialog shown when the command was sent.
                handler.removeCallbacks(ctrlTimeoutTask);
                LoadingDialogUtils.dismiss();
                break;
        }
    }

    /**
     * Fills a three-column grid with nine mode labels. The label order, the positions in convert
     * and the positions in the click handler must stay aligned, since all three use the same index
     * 0..8.
     */
    private void setupModeList() {
        modeList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<String> strings = new ArrayList<>();
        strings.add(getContext().getResources().getString(R.string.text_bulb_dinner_mode));
        strings.add(getContext().getResources().getString(R.string.text_bulb_reading_mode));
        strings.add(getContext().getResources().getString(R.string.text_bulb_movie_mode));
        strings.add(getContext().getResources().getString(R.string.text_bulb_sleep_mode));
        strings.add(getContext().getResources().getString(R.string.text_bulb_3_chang_mode));
        strings.add(getContext().getResources().getString(R.string.text_bulb_3_flash_mode));
        strings.add(getContext().getResources().getString(R.string.text_bulb_7_chang_mode));
        strings.add(getContext().getResources().getString(R.string.text_bulb_7_flash_mode));
        strings.add(getContext().getResources().getString(R.string.text_bulb_7_gradient_mode));
         // For each position, sets the icon and compares modeType with that position's mode; the
         // match gets theme-colored text and border, the rest get gray text and a transparent
         // border.
         modeAdapter = new CommonAdapter<String>(getContext(), R.layout.item_bulb_mode, strings) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.item_name, item);
                switch (position) {
                    case 0:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_dinner);
                        if (modeType == BulbModeType.DINNER.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 1:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_reading);
                        if (modeType == BulbModeType.READING.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        } 
                        break;
                    case 2:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_movie);
                        if (modeType == BulbModeType.MOVIE.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        } 
                        break;
                    case 3:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_sleep);
                        if (modeType == BulbModeType.SLEEP.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 4:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_3_change);
                        if (modeType == BulbModeType.THREE_CHANGE.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 5:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_3_flash);
                        if (modeType == BulbModeType.THREE_FLASH.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 6:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_change);
                        if (modeType == BulbModeType.SEVEN_CHANGE.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 7:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_flash);
                        if (modeType == BulbModeType.SEVEN_FLASH.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 8:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_gradient);
                        if (modeType == BulbModeType.SEVEN_GRADIENT.getMode()) {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.app_theme));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.app_theme));
                        }else {
                            holder.setTextColor(R.id.item_name, getContext().getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView)holder.getView(R.id.item_icon)).setBorderColor(getContext().getResources().getColor(R.color.transparent));
                        }
                        break;
                }
            }
        };
        // The adapter reads the modeType field on every bind, so notifyDataSetChanged after a mode
        // change is enough to move the highlight.
        modeList.setAdapter(modeAdapter);

        // A tap loads a preset: the mode, red, green and blue from entries 1 to 3 of the matching
        // BulbColor array (entry 0 is not read here), a white value and a brightness, then sends
        // them after the switch.
        modeList.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), modeList, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Offline only warns; the preset is still applied and sent.
                        if(devStateInfo.mState == DevConnectState.OFFLINE) {
                            ToastUtils.show(getContext(), R.string.text_dev_offline);
                        }
                        switch (position) {
                            case 0:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.DINNER.getMode();
                                red = BulbColor.DINNER[1];
                                green = BulbColor.DINNER[2];
                                blue = BulbColor.DINNER[3];
                                // White is 0 for every preset except reading, which uses 150.
                                white = 0;
                                // Brightness is 100 for every preset except sleep and seven
                                // gradient, which use 50.
                                brightness = 100;
                                // Setting progress in code sends nothing by itself; the single
                                // command goes out after the switch.
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                // Re-runs convert so only the newly chosen mode is drawn
                                // highlighted.
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                            case 1:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.READING.getMode();
                                red = BulbColor.READING[1];
                                green = BulbColor.READING[2];
                                blue = BulbColor.READING[3];
                                white = 150;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                            case 2:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.MOVIE.getMode();
                                red = BulbColor.MOVIE[1];
                                green = BulbColor.MOVIE[2];
                                blue = BulbColor.MOVIE[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                            case 3:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.SLEEP.getMode();
                                red = BulbColor.SLEEP[1];
                                green = BulbColor.SLEEP[2];
                                blue = BulbColor.SLEEP[3];
                                white = 0;
                                brightness = 50;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                            case 4:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.THREE_CHANGE.getMode();
                                red = BulbColor.THREE_CHANGE[1];
                                green = BulbColor.THREE_CHANGE[2];
                                blue = BulbColor.THREE_CHANGE[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                            case 5:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.THREE_FLASH.getMode();
                                red = BulbColor.THREE_FLASH[1];
                                green = BulbColor.THREE_FLASH[2];
                                blue = BulbColor.THREE_FLASH[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                            case 6:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.SEVEN_CHANGE.getMode();
                                red = BulbColor.SEVEN_CHANGE[1];
                                green = BulbColor.SEVEN_CHANGE[2];
                                blue = BulbColor.SEVEN_CHANGE[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                            case 7:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.SEVEN_FLASH.getMode();
                                red = BulbColor.SEVEN_FLASH[1];
                                green = BulbColor.SEVEN_FLASH[2];
                                blue = BulbColor.SEVEN_FLASH[3];
                                white = 0;
                                brightness = 100;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                            case 8:
                                clearSwitchSelected();
                                isOn = true;
                                switchImage.setSelected(true);
                                modeType = BulbModeType.SEVEN_GRADIENT.getMode();
                                red = BulbColor.SEVEN_GRADIENT[1];
                                green = BulbColor.SEVEN_GRADIENT[2];
                                blue = BulbColor.SEVEN_GRADIENT[3];
                                white = 0;
                                brightness = 50;
                                brightnessBar.setProgress(brightness);
                                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                                modeAdapter.notifyDataSetChanged();
                                showValue(red, green, blue, brightness, white);
                                break;
                        }
                        // Shared tail for all positions: post the timeout, show the loading dialog
                        // and send the full state built from the fields set above.
                        handler.postDelayed(ctrlTimeoutTask, 3000);
                        LoadingDialogUtils.show(getContext());
                        Global.soLib.bulbHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
                    }
                })
        );
    }

    /**
     * Deselects only the power switch; callers reselect it when they turn the bulb on.
     */
    private void clearSwitchSelected() {
        switchImage.setSelected(false);
    }

    /**
     * The base class handles the click first. Mode and back only swap the visible panel and send
     * nothing; sunlight and switch change the state and send it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Hides the main controls and shows the mode grid; back_btn reverses this.
            case R.id.modeImgv:
                mainLayout.setVisibility(View.GONE);
                modeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.back_btn:
                mainLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.GONE);
                break;
            // Sunlight preset: power on, mode SUNLIGHT, white 255, brightness 100 and color from
            // entries 1 to 3 of BulbColor.SUNLIGHT.
            case R.id.sunlightImgv:
                if(devStateInfo.mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(getContext(), R.string.text_dev_offline);
                }
                clearSwitchSelected();
                isOn = true;
                switchImage.setSelected(true);
                modeType = BulbModeType.SUNLIGHT.getMode();
                sunlightImage.setSelected(true);
                red = BulbColor.SUNLIGHT[1];
                green = BulbColor.SUNLIGHT[2];
                blue = BulbColor.SUNLIGHT[3];
                white = 255;
                brightness = 100;
                brightnessBar.setProgress(brightness);
                colorPicker.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                showValue(red, green, blue, brightness, white);
                handler.postDelayed(ctrlTimeoutTask, 3000);
                LoadingDialogUtils.show(getContext());
                Global.soLib.bulbHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                        new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
                break;
            // Power toggle. Offline it falls back to mode SWITCH; online it restores the mode last
            // read from the device, replacing any mode chosen in this sheet since that read.
            case R.id.switchImgV:
                if(devStateInfo.mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(getContext(), R.string.text_dev_offline);
                    modeType = BulbModeType.SWITCH.getMode();
                } else {
                    modeType = lastBulbState.mMode;
                }
                clearSwitchSelected();
                Log.e("ColorBulbControl", "mCurrentModeType:::" + modeType);
                // Flips the on flag and keeps the switch's selected state equal to it; the color,
                // white and brightness fields are sent unchanged.
                if (isOn) {
                    isOn = false;
                    switchImage.setSelected(false);
                } else {
                    isOn = true;
                    switchImage.setSelected(true);
                }
                // Called after the flip so the text reflects the new on flag.
                showValue(red, green, blue, brightness, white);
                handler.postDelayed(ctrlTimeoutTask, 3000);
                LoadingDialogUtils.show(getContext());
                Global.soLib.bulbHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                        new ColorBulbState(isOn, modeType, white, red, green, blue, brightness));
                break;
        }
    }

    /**
     * Builds a ColorBulbState from the isOn and modeType fields plus the given values and lets
     * NewDeviceUtils.getColorBulbStateText produce the text. The brightness parameter hides the
     * field of the same name inside this method.
     */
    private void showValue(int r, int g, int b, int brightness, int white) {
        Log.e("ColorBulbControl", "showValue: mCurrentModeType = " + modeType);
        ColorBulbState state = new ColorBulbState(isOn, modeType, white, r, g, b, brightness);
        valueText.setText(NewDeviceUtils.getColorBulbStateText(getContext(), state));
    }
}
