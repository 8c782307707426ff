/*
 * Lets the user choose a colour bulb's power, colour, brightness or preset mode for a scene
 * action, and previews each choice live on the device. The control handlers update the shared
 * fields powerOn, modeType, white, red, green, blue and brightness, refresh the value text through
 * showValue, and send those same fields to the bulb as a ColorBulbState through colorBulbCtrl.
 * onCreate reads the edit flags before calling initView. initView captures the bulb's current
 * state, then loads either that state or the action being edited. rightClick encodes the fields
 * into an ActionInfo and stores or forwards it, and finish sends the captured state back to the
 * bulb.
 */
package com.sylarex.thinker.scene.action;

import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.BulbColor;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.BulbModeType;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.view.CircleImageView;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.ActionInfo;
import com.gl.ColorBulbState;
import com.gl.MacroActionType;

import java.util.ArrayList;
import java.util.List;

import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerView;

/**
 * Implements CommonToolbar.RightListener so the toolbar's right button calls rightClick. onClick,
 * which calls through to BaseActivity's version first, receives the clicks of the mode, sunlight,
 * switch and back views that initView registers with this as listener.
 */
public class ColorBulbActionSetActivity extends BaseActivity implements CommonToolbar.RightListener {

    // 控制
    private CommonToolbar toolbar;
    private ColorPickerView colorPickerView;
    private SeekBar brightnessBar;
    /**
     * Redrawn through notifyDataSetChanged after each preset tap, so the highlighted entry follows
     * modeType.
     */
    private CommonAdapter<String> modeAdapter;

    /**
     * Shows the readable state text that showValue builds from the working fields.
     */
    private TextView valueText;
    private SelectorImageView modeImage;
    private SelectorImageView sunlightImage;
    private SelectorImageView switchImage;
    /**
     * Three-column grid of nine presets. Its item order must match the position switches in
     * setupModeList.
     */
    private RecyclerView modeList;

    // 模式
    private LinearLayout mainLayout;
    /**
     * Shown instead of mainLayout while a preset is being picked; onClick swaps the two
     * visibilities.
     */
    private View modeLayout;
    private Button backButton;

    // State of the bulb when the page was opened, restored on finish
    private ColorBulbState state;
    /**
     * Only forwarded to ActionSetInfoActivity in rightClick; this page does not branch on it.
     */
    private boolean insertingAction;

    /**
     * Set from the isEdit extra. When true, rightClick overwrites the macro action at editPosition
     * instead of handing a new one on.
     */
    private boolean editing;
    /**
     * Index into Global.macroFullInfo.mActions. It is read from editPos only when editing or
     * changingAction; otherwise it stays 0 and is not used.
     */
    private int editPosition;
    /**
     * Set from isChangeAction. The built action goes to Global.tempAction, and the page returns
     * RESULT_OK instead of moving to the next page.
     */
    private boolean changingAction;

    // 操作变量
    private int modeType = 0;
    private boolean powerOn = false;
    /**
     * Kept between 1 and 100 by this page: presets set 100 or 50, and the seek bar listener
     * refuses anything below 1.
     */
    private int brightness = 50;
    private int white = 0;
    /**
     * Start as white, so the picker's first colour is opaque white until the real state is loaded.
     */
    private int red = 255, green = 255, blue = 255;


    /**
     * Sends the state captured in initView back to the bulb before closing. The live previews from
     * this page are therefore undone on every finish call here, including after an action is saved
     * and on a configuration change.
     */
    @Override
    public void finish() {
        Global.soLib.glDeviceHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId, state);
        super.finish();
    }

    /**
     * Finds views, wires listeners, then loads the starting state. It relies on onCreate having
     * already read editing and changingAction, because both the toolbar text and applyCurrentState
     * branch on them.
     */
    @Override
    public void initView() {
        // 控制
        toolbar = findViewById(R.id.title);
        colorPickerView = findViewById(R.id.colorPickerView);
        brightnessBar = findViewById(R.id.brightnessBar);
        valueText = findViewById(R.id.valueTv);
        modeImage = findViewById(R.id.modeImgv);
        sunlightImage = findViewById(R.id.sunlightImgv);
        switchImage = findViewById(R.id.switchImgV);
        modeList = findViewById(R.id.mode_list);

        // 模式
        mainLayout = findViewById(R.id.main_layout);
        modeLayout = findViewById(R.id.mode_layout);
        backButton = findViewById(R.id.back_btn);

        // 控制
        modeImage.setOnClickListener(this);
        sunlightImage.setOnClickListener(this);
        switchImage.setOnClickListener(this);

        // 模式
        backButton.setOnClickListener(this);

        brightnessBar.setOnSeekBarChangeListener(brightnessListener);
        // Each notification copies the picker colour into red, green and blue. The mode reset and
        // the device command run only when b is true, which the log line marks as a change made by
        // the user.
        colorPickerView.subscribe(new ColorObserver() {
            @Override
            public void onColor(int i, boolean b) {
                red = Color.red(i);
                green = Color.green(i);
                blue = Color.blue(i);
                Log.e("ColorBulbActionSetActiv", "onColor: " + formatState(red, green, blue, brightness, white));
                if (b) {
                    Log.e("ColorBulbActionSetActiv", "onColor: fromUser");
                    // A hand-picked colour always becomes plain SWITCH mode with power on and
                    // white 0, which drops any preset. deselectSwitch followed by
                    // setSelected(true) leaves the switch shown as on.
                    modeType = BulbModeType.SWITCH.getMode();
                    deselectSwitch();
                    powerOn = true;
                    switchImage.setSelected(true);
                    white = 0;
                    showValue(red, green, blue, brightness, white);
                    Global.soLib.glDeviceHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId,
                            new ColorBulbState(powerOn, modeType, white, red, green, blue, brightness));
                }
            }
        });
        // Seeds the picker with the default white. applyCurrentState overwrites it a few lines
        // later with the loaded colour.
        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));

        showValue(red, green, blue, brightness, white);
        // Placeholder position only; applyCurrentState moves the bar to the loaded brightness.
        brightnessBar.setProgress(50);
        setupModeList();
        toolbar.setRightClick(this);
        // Read before applyCurrentState sends anything, so it holds the bulb's state as the page
        // found it; finish replays it.
        state = Global.soLib.glDeviceHandle.getColorBulbState(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);

        // Both edit paths return straight to the caller, so the button reads finish. A new action
        // goes on to another page, hence next.
        if (editing || changingAction) {
            toolbar.setRightText(context.getString(R.string.text_finish));
        } else {
            toolbar.setRightText(context.getString(R.string.text_next));
        }

        // Must run after state is read, since outside the edit paths it loads exactly that object.
        applyCurrentState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new instance is started with the same extras, so an edit stays an edit.
        startActivity(new Intent(context, getClass()).putExtras(getIntent()));
        // Closing this instance runs the overridden finish, so the bulb receives the saved state
        // before the new instance reads and applies it again.
        finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView because initView and applyCurrentState both consult
        // editing and changingAction.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_color_bulb_layout);

        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        editing = getIntent().getBooleanExtra("isEdit", false);
        changingAction = getIntent().getBooleanExtra("isChangeAction", false);
        insertingAction = getIntent().getBooleanExtra("isInsertAction", false);

        // editPos falls back to 0 when the extra is missing.
        if (editing || changingAction) {
            editPosition = intent.getIntExtra("editPos", 0);
        }

        initView();

        // Global.addActionDev is the same device that every colorBulbCtrl call targets, so it must
        // already be set when this page opens.
        toolbar.setMainTitle(Global.addActionDev.mName);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the ActionSetInfoActivity started in rightClick. When it returns
        // RESULT_OK, that result is passed up and this page closes too, so the add-action chain
        // unwinds together. Any other result leaves this page open for more changes.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Encodes the working fields with valueCodec.getColorBulbActionValue and wraps the string in a
     * DEVICE ActionInfo keyed by Global.addActionDev's mMd5 and mSubId. The remaining constructor
     * arguments are fixed zeros, empty strings and an empty list.
     */
    @Override
    public void rightClick() {
        ColorBulbState tempState = new ColorBulbState(powerOn, modeType, white, red, green, blue, brightness);
        String value = Global.soLib.valueCodec.getColorBulbActionValue(tempState);
        Log.e("ColorBulbActionSetActiv", " value:" + value);
        ActionInfo action = new ActionInfo(
                Global.addActionDev.mMd5,
                Global.addActionDev.mSubId,
                value,
                0,
                MacroActionType.DEVICE,
                "", "", "", "", new ArrayList<>(), 0);
        // When editing, the stored action at editPosition is replaced in place.
        if (editing) {
            // set needs editPosition to be a valid index in mActions. applyCurrentState already
            // called get with the same index on this path, so an out-of-range value would have
            // thrown there first.
            Global.macroFullInfo.mActions.set(editPosition, action);
            setResult(RESULT_OK);
            finish();
        } else {
            // Both remaining paths hand the action on through Global.tempAction rather than
            // through the intent.
            Global.tempAction = action;
            if (changingAction) {
                setResult(RESULT_OK);
                finish();
            } else {
                // A new action continues to ActionSetInfoActivity, whose result comes back through
                // onActivityResult with request code 10.
                Intent intent = new Intent(context, ActionSetInfoActivity.class);
                intent.putExtra("isInsertAction", insertingAction);
                startActivityForResult(intent, 10);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back and mode buttons only swap which of the two layouts is visible; they change
            // no state and send nothing.
            case R.id.back_btn:
                mainLayout.setVisibility(View.VISIBLE);
                modeLayout.setVisibility(View.GONE);
                break;
            case R.id.modeImgv:
                mainLayout.setVisibility(View.GONE);
                modeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.sunlightImgv:
                // Sunlight turns power on, takes red, green and blue from BulbColor.SUNLIGHT at
                // indices 1 to 3, and sets white to 255 and brightness to 100 before previewing.
                deselectSwitch();
                powerOn = true;
                switchImage.setSelected(true);
                modeType = BulbModeType.SUNLIGHT.getMode();
                sunlightImage.setSelected(true);
                red = BulbColor.SUNLIGHT[1];
                green = BulbColor.SUNLIGHT[2];
                blue = BulbColor.SUNLIGHT[3];
                white = 255;
                brightness = 100;
                // A setProgress call from code does not reach onStopTrackingTouch, so the seek bar
                // listener does not send a second command.
                brightnessBar.setProgress(brightness);
                colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                showValue(red, green, blue, brightness, white);
                Global.soLib.glDeviceHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId,
                        new ColorBulbState(powerOn, modeType, white, red, green, blue, brightness));
                break;
            case R.id.switchImgV:
                // The switch toggles power and forces SWITCH mode while keeping the current
                // colour, white and brightness. Turning back on therefore resends the last values
                // under that mode.
                modeType = BulbModeType.SWITCH.getMode();
                if (powerOn) {
                    powerOn = false;
                    switchImage.setSelected(false);
                } else {
                    powerOn = true;
                    switchImage.setSelected(true);
                }
                showValue(red, green, blue, brightness, white);
                Global.soLib.glDeviceHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId,
                        new ColorBulbState(powerOn, modeType, white, red, green, blue, brightness));
                break;
            default:
                break;
        }

    }

    /**
     * Builds a three-column grid of nine presets. List position is the only link between a label,
     * its icon in convert and its preset in onItemClick, so all three must keep the same order.
     */
    private void setupModeList() {
        modeList.setLayoutManager(new GridLayoutManager(context, 3));
        List<String> dataList = new ArrayList<>();
        dataList.add(context.getResources().getString(R.string.text_bulb_dinner_mode));
        dataList.add(context.getResources().getString(R.string.text_bulb_reading_mode));
        dataList.add(context.getResources().getString(R.string.text_bulb_movie_mode));
        dataList.add(context.getResources().getString(R.string.text_bulb_sleep_mode));
        dataList.add(context.getResources().getString(R.string.text_bulb_3_chang_mode));
        dataList.add(context.getResources().getString(R.string.text_bulb_3_flash_mode));
        dataList.add(context.getResources().getString(R.string.text_bulb_7_chang_mode));
        dataList.add(context.getResources().getString(R.string.text_bulb_7_flash_mode));
        dataList.add(context.getResources().getString(R.string.text_bulb_7_gradient_mode));
        modeAdapter = new CommonAdapter<String>(context, R.layout.item_bulb_mode, dataList) {
            @Override
            public void convert(ViewHolder holder, String model, int Position) {
                holder.setText(R.id.item_name, model);
                switch (Position) {
                    case 0:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_dinner);
                        if (modeType == BulbModeType.DINNER.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 1:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_reading);
                        if (modeType == BulbModeType.READING.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 2:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_movie);
                        if (modeType == BulbModeType.MOVIE.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 3:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_sleep);
                        if (modeType == BulbModeType.SLEEP.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 4:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_3_change);
                        if (modeType == BulbModeType.THREE_CHANGE.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 5:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_3_flash);
                        if (modeType == BulbModeType.THREE_FLASH.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 6:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_change);
                        if (modeType == BulbModeType.SEVEN_CHANGE.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 7:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_flash);
                        if (modeType == BulbModeType.SEVEN_FLASH.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 8:
                        holder.setImageResource(R.id.item_icon, R.drawable.icon_7_gradient);
                        if (modeType == BulbModeType.SEVEN_GRADIENT.getMode()) {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.app_theme));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.app_theme));
                        } else {
                            holder.setTextColor(R.id.item_name, context.getResources().getColor(R.color.gl_black_50));
                            ((CircleImageView) holder.getView(R.id.item_icon)).setBorderColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                }
            }
        };

        modeList.setAdapter(modeAdapter);

        // Each preset turns power on and copies the preset's BulbColor entries 1 to 3 into red,
        // green and blue. White is 150 for reading and 0 for the others; brightness is 50 for
        // sleep and seven-gradient and 100 for the rest.
        modeList.addOnItemTouchListener(new RecyclerItemClickListener(context, modeList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int position) {
                switch (position) {
                    case 0:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.DINNER.getMode();
                        red = BulbColor.DINNER[1];
                        green = BulbColor.DINNER[2];
                        blue = BulbColor.DINNER[3];
                        white = 0;
                        brightness = 100;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        // Redraws the grid so convert moves the highlight to the new modeType.
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    case 1:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.READING.getMode();
                        red = BulbColor.READING[1];
                        green = BulbColor.READING[2];
                        blue = BulbColor.READING[3];
                        white = 150;
                        brightness = 100;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    case 2:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.MOVIE.getMode();
                        red = BulbColor.MOVIE[1];
                        green = BulbColor.MOVIE[2];
                        blue = BulbColor.MOVIE[3];
                        white = 0;
                        brightness = 100;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    case 3:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.SLEEP.getMode();
                        red = BulbColor.SLEEP[1];
                        green = BulbColor.SLEEP[2];
                        blue = BulbColor.SLEEP[3];
                        white = 0;
                        brightness = 50;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    case 4:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.THREE_CHANGE.getMode();
                        red = BulbColor.THREE_CHANGE[1];
                        green = BulbColor.THREE_CHANGE[2];
                        blue = BulbColor.THREE_CHANGE[3];
                        white = 0;
                        brightness = 100;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    case 5:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.THREE_FLASH.getMode();
                        red = BulbColor.THREE_FLASH[1];
                        green = BulbColor.THREE_FLASH[2];
                        blue = BulbColor.THREE_FLASH[3];
                        white = 0;
                        brightness = 100;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    case 6:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.SEVEN_CHANGE.getMode();
                        red = BulbColor.SEVEN_CHANGE[1];
                        green = BulbColor.SEVEN_CHANGE[2];
                        blue = BulbColor.SEVEN_CHANGE[3];
                        white = 0;
                        brightness = 100;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    case 7:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.SEVEN_FLASH.getMode();
                        red = BulbColor.SEVEN_FLASH[1];
                        green = BulbColor.SEVEN_FLASH[2];
                        blue = BulbColor.SEVEN_FLASH[3];
                        white = 0;
                        brightness = 100;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    case 8:
                        deselectSwitch();
                        powerOn = true;
                        switchImage.setSelected(true);
                        modeType = BulbModeType.SEVEN_GRADIENT.getMode();
                        red = BulbColor.SEVEN_GRADIENT[1];
                        green = BulbColor.SEVEN_GRADIENT[2];
                        blue = BulbColor.SEVEN_GRADIENT[3];
                        white = 0;
                        brightness = 50;
                        brightnessBar.setProgress(brightness);
                        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                        modeAdapter.notifyDataSetChanged();
                        showValue(red, green, blue, brightness, white);
                        break;
                    default:
                        break;
                }
                // Runs after the switch for every position; a position outside 0 to 8 resends the
                // unchanged fields.
                Global.soLib.glDeviceHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId,
                        new ColorBulbState(powerOn, modeType, white, red, green, blue, brightness));
            }
        }));
    }

    /**
     * Only the end of a drag is acted on, so the bulb gets one command per gesture rather than one
     * per progress step.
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
            Log.e("ColorBulbActionSetActiv", "调亮度: progress = " + seekBar.getProgress());
            // A release at 0 snaps the bar to 1 and leaves brightness unchanged, so the command
            // below resends the previous brightness. For example, starting from 50 and dragging to
            // 0 sends 50 again.
            if (seekBar.getProgress() < 1) {
                seekBar.setProgress(1);
            } else {
                brightness = seekBar.getProgress();
                // Re-applies the unchanged colour to the picker. The new brightness reaches the
                // bulb only through the command and the value text.
                colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
                showValue(red, green, blue, brightness, white);
            }
            Global.soLib.glDeviceHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId,
                    new ColorBulbState(powerOn, modeType, white, red, green, blue, brightness));
        }
    };

    /**
     * Log-only text of the five channels; the two Chinese labels read brightness and colour
     * temperature.
     */
    private String formatState(int red, int green, int blue, int brightness, int white) {
        String stateString = "R:" + red + "  G:" + green + " B:" + blue +
                "  亮度：" + brightness + "  色温：" + white;
        return stateString;
    }

    /**
     * Expects four entries in alpha, red, green, blue order, as Color.argb takes them. Every
     * caller passes 255 as alpha, so the picker always gets an opaque colour; for example, {255,
     * 255, 255, 255} yields 0xFFFFFFFF.
     */
    private int toArgb(int[] rgb) {
        return Color.argb(rgb[0], rgb[1], rgb[2], rgb[3]);
    }

    /**
     * Picks the starting state: the saved action decoded by valueCodec.getColorBulbActionInfo when
     * editing or changing, otherwise the live state read in initView. It is sent to the bulb
     * first, so an edited action is previewed at once, and then copied into every working field
     * and control.
     */
    private void applyCurrentState() {
        // Cleared first because the switch is selected again below only when the loaded state is
        // on.
        deselectSwitch();
        ColorBulbState colorBulbState = state;
        if (editing || changingAction) {
            String value = Global.macroFullInfo.mActions.get(editPosition).mValue;
            colorBulbState = Global.soLib.valueCodec.getColorBulbActionInfo(value);
        }
        Global.soLib.glDeviceHandle.colorBulbCtrl(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId, colorBulbState);

        powerOn = colorBulbState.mOnOff;
        white = colorBulbState.mWhite;
        red = colorBulbState.mRed;
        green = colorBulbState.mGreen;
        blue = colorBulbState.mBlue;
        brightness = colorBulbState.mBrightness;
        modeType = colorBulbState.mMode;
        colorPickerView.setInitialColor(toArgb(new int[]{255, red, green, blue}));
        showValue(red, green, blue, brightness, white);
        // Set after the fields are assigned. As a programmatic change it does not reach
        // onStopTrackingTouch, so no extra command is sent.
        brightnessBar.setProgress(brightness);
        if (powerOn) {
            switchImage.setSelected(true);
        }
    }

    /**
     * Only clears the switch icon; every caller that then turns power on selects it again right
     * after.
     */
    private void deselectSwitch() {
        switchImage.setSelected(false);
    }

    /**
     * Formats the arguments together with the current powerOn and modeType fields. Callers pass
     * the working fields, so the text shows the state just loaded or about to be sent.
     */
    private void showValue(int red, int green, int blue, int brightness, int white) {

        Log.e("ColorBulbActionSetActiv", "showValue: mCurrentModeType = " + modeType);
        ColorBulbState tempState = new ColorBulbState(powerOn, modeType, white, red, green, blue, brightness);
        valueText.setText(NewDeviceUtils.getColorBulbStateText(context, tempState));
    }

}
