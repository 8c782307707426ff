/*
 * Controls a color-temperature dimmer with several roads through Global.soLib, for the home and
 * device held in Global. A list shows each road's power, temperature and brightness. Tapping a row
 * opens a detail view whose switch, brightness bar and color-temperature view each send the road's
 * full state through sendColorTempCtrl. Each command shows a loading dialog and arms a 5s timeout,
 * and any device broadcast cancels both; state and range broadcasts reload roadInfos and the
 * controls through refreshState and applyColorTempRange. selectedRoad, colorTemp and brightness
 * are the shared state that every command reads.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.sylarex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.VerticalSeekBar;
import com.sylarex.thinker.bean.DimmerSystemRoadInfo;
import com.sylarex.thinker.view.ColorTempView;
import com.gl.ActionFullType;
import com.gl.ColorTempCtrlInfo;
import com.gl.ColorTempRangeInfo;
import com.gl.ColorTempStateInfo;
import com.gl.DevConnectState;
import com.gl.GlDevStateInfo;

import java.util.ArrayList;
import java.util.List;

public class DimmerSystemBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * Backing list of roadAdapter, refilled in place by refreshState; its index is the 0-based
     * road position.
     */
    private final List<DimmerSystemRoadInfo> roadInfos = new ArrayList<>();
    /**
     * 0-based road sent in each command; set by a row tap and kept after returning to the list.
     */
    private int selectedRoad = 0;

    private RadioGroup tabGroup;
    private LinearLayout  mainLayout;
    private LinearLayout  subLayout;
    private Button  backButton;
    private RecyclerView recyclerView;
    private CommonAdapter<DimmerSystemRoadInfo> roadAdapter;

    /**
     * Current color temperature and brightness of the selected road; every command sends both, so
     * they must match the controls.
     */
    private int colorTemp = 0;
    private int brightness = 0;

    private ImageView switchImageView;
    private VerticalSeekBar brightnessBar;
    private ColorTempView colorTempView;
    private TextView brightnessText;
    private RelativeLayout  brightnessLayout;
    private RelativeLayout  colorTempLayout;

    private GlDevStateInfo devState;
    private ColorTempStateInfo colorTempState;

    /**
     * Posted for 5000ms before each command and removed by any device broadcast, so it runs only
     * when no broadcast arrives in time.
     */
    private TimeoutRunnable timeoutRunnable;
    private Context context;

    /**
     * Sends the full state of the selected road, not only the changed value. Example: road 1
     * switched on at 4000K and 60% gives ColorTempCtrlInfo(1, 1, 4000, 60). The loading dialog and
     * timeout stay until handleDeviceBroadcast clears them.
     */
    private void sendColorTempCtrl(boolean isOn) {
        LoadingDialogUtils.show(context);
        handler.postDelayed(timeoutRunnable, 5000);
        ColorTempCtrlInfo ctrlInfo = new ColorTempCtrlInfo(
                selectedRoad, (isOn ? 1 : 0), colorTemp, brightness);
        Global.soLib.colorTempHandle.toCtrlColorTempReq(
                Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId, ctrlInfo);
    }

    private void refreshState() {
        devState = Global.soLib.deviceHandle.getGLDeviceStateInfo(
                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        colorTempState = Global.soLib.colorTempHandle.getColorTempState(
                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

        // The three lists are read at the same index, so mTempList and mBrightList must be at
        // least as long as mPowerList. Clearing and refilling the same list keeps the adapter
        // bound to it.
        roadInfos.clear();
        for (int i = 0; i < colorTempState.mPowerList.size(); i++) {
            DimmerSystemRoadInfo info = new DimmerSystemRoadInfo();
            info.mPower = colorTempState.mPowerList.get(i);
            info.mColorTemperture = colorTempState.mTempList.get(i);
            info.mBrightness = colorTempState.mBrightList.get(i);
            roadInfos.add(info);
        }

        // roadAdapter must already exist, which is why onStart builds it before calling this.
        roadAdapter.notifyDataSetChanged();

        // Updates the detail controls only when selectedRoad names an existing road; with an empty
        // list the fields keep their previous values.
        if (roadInfos.size() > 0 && roadInfos.size() > selectedRoad) {
            switchImageView.setSelected(roadInfos.get(selectedRoad).mPower == 1);
            switchImageView.setColorFilter(context.getResources().getColor(switchImageView.isSelected() ? R.color.app_theme : R.color.gray));
            colorTemp = roadInfos.get(selectedRoad).mColorTemperture;
            colorTempView.setColorTemp(colorTemp);
            // The assignment inside the call also stores the road's brightness in the field that
            // later commands send.
            brightnessBar.setProgress(brightness = roadInfos.get(selectedRoad).mBrightness);
            brightnessText.setText(roadInfos.get(selectedRoad).mBrightness + "%");
        }
    }

    private void onColorTempChanged(int temp) {
        this.colorTemp = temp;
        // Keeps the current power state and sends the new temperature with it.
        sendColorTempCtrl(switchImageView.isSelected());
    }

    private void onTabChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.colorTemRadioBtn) {
            brightnessLayout.setVisibility(View.GONE);
            colorTempLayout.setVisibility(View.VISIBLE);
        } else {
            brightnessLayout.setVisibility(View.VISIBLE);
            // Shows the stored brightness, the last value loaded or sent, when the brightness tab
            // opens.
            brightnessText.setText(brightness + "%");
            colorTempLayout.setVisibility(View.GONE);
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(
                SeekBar seekBar, int progress, boolean fromUser) {
            // Only the label changes while dragging; the command is sent once, when the touch
            // ends.
            brightnessText.setText(progress + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //不在线提示
            if (devState != null) {
                // Being offline only adds a toast; the command below is still sent.
                if (devState.mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
            }
            // Brightness is never sent below 1: a bar released at 0 is moved to 1, and 1 is sent.
            if (seekBar.getProgress() < 1) {
                seekBar.setProgress(1);
            }

            brightness = seekBar.getProgress();
            brightnessText.setText(brightness + "%");

            // send the new brightness for the selected road
            sendColorTempCtrl(switchImageView.isSelected());
        }
    };

    /**
     * With one range entry it applies to every road. With two, road 0 uses entry 0 and any other
     * road uses entry 1. Otherwise the range is 3000–6000K. colorTemp is then clamped into the
     * range; for example, 2500 with 3000–6000 becomes 3000.
     */
    private void applyColorTempRange(int road) {
        int cMinTemp;
        int cMaxTemp;
        if (Global.colorTempRangeInfoList.size() == 1) {
            cMinTemp = Global.colorTempRangeInfoList.get(0).mTempMin;
            cMaxTemp = Global.colorTempRangeInfoList.get(0).mTempMax;
        } else if (Global.colorTempRangeInfoList.size() == 2) {
            if (road == 0) {
                cMinTemp = Global.colorTempRangeInfoList.get(0).mTempMin;
                cMaxTemp = Global.colorTempRangeInfoList.get(0).mTempMax;
            } else {
                cMinTemp = Global.colorTempRangeInfoList.get(1).mTempMin;
                cMaxTemp = Global.colorTempRangeInfoList.get(1).mTempMax;
            }
        } else {
            cMinTemp = 3000;
            cMaxTemp = 6000;
        }
        if (colorTemp < cMinTemp) {
            colorTemp = cMinTemp;
        }
        if (colorTemp > cMaxTemp) {
            colorTemp = cMaxTemp;
        }
        // The clamped colorTemp stays in the field, so the next command sends the in-range value.
        colorTempView.setTempRange(cMinTemp, cMaxTemp);
        colorTempView.setColorTemp(colorTemp);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_dimmer_system;
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter deviceChangeFilter = new IntentFilter();
        deviceChangeFilter.addAction("fromDeviceColorTemActOk");
        deviceChangeFilter.addAction("thinkerSubStateOk");
        deviceChangeFilter.addAction("deviceInfoChange");
        registerDeviceReceiver(deviceChangeFilter);

        // Captured once here; the listeners, toasts and resource lookups below use it.
        context = getContext();
        timeoutRunnable = new TimeoutRunnable(context);

        mainLayout = contentView.findViewById(R.id.mainLayout);
        subLayout = contentView.findViewById(R.id.subLayout);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        tabGroup = contentView.findViewById(R.id.ragioGroup);
        RadioButton colorTemRadioBtn = contentView.findViewById(R.id.colorTemRadioBtn);
        RadioButton brightnessRadioBtn = contentView.findViewById(R.id.brightnessRadioBtn);
        colorTempView = contentView.findViewById(R.id.colorTempView);
        switchImageView = contentView.findViewById(R.id.switchImgv);
        brightnessBar = contentView.findViewById(R.id.brightnessBar);
        brightnessText = contentView.findViewById(R.id.brightnessTv);
        brightnessLayout = contentView.findViewById(R.id.brightnessLayout);
        colorTempLayout = contentView.findViewById(R.id.colorTempLayout);

        switchImageView.setOnClickListener(this);

        brightnessBar.setPadding(0, 0, 0, 0);
        brightnessBar.setOnSeekBarChangeListener(seekBarListener);

        colorTempView.setOnColorTemperatureChangedListener(temp -> onColorTempChanged(temp));

        // The back button belongs to the base frame, so it is looked up in rootView rather than
        // contentView.
        backButton = rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
        // Names come from getSwitchNoteName with a 1-based index (position + 1), while values come
        // from info. A road with power 0 shows the off state, and dashes replace both values set
        // just above.
        roadAdapter = new CommonAdapter<DimmerSystemRoadInfo>(context, R.layout.item_dimmer_system, roadInfos) {
            @Override
            public void convert(ViewHolder holder, DimmerSystemRoadInfo info, int position) {
                holder.setText(R.id.nameTv, Global.soLib.switchHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, position + 1));
                holder.setText(R.id.colorTempTv, info.mColorTemperture + "K");
                holder.setText(R.id.itemBrightnessTv, info.mBrightness + "%");
                if (info.mPower == 0) {
                    holder.getView(R.id.stateIcon).setSelected(false);
                    holder.setText(R.id.stateTv, R.string.text_socket_off);
                    holder.setText(R.id.colorTempTv, "----");
                    holder.setText(R.id.itemBrightnessTv, "----");
                } else {
                    holder.getView(R.id.stateIcon).setSelected(true);
                    holder.setText(R.id.stateTv, R.string.text_socket_on);
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(roadAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Switches from the road list to the detail view and loads the tapped road's
                // values into the controls and into the fields that commands use.
                selectedRoad = position;
                mainLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                subLayout.setVisibility(View.VISIBLE);
                brightnessBar.setMax(100);
                brightnessBar.setProgress(roadInfos.get(position).mBrightness);
                brightnessText.setText(roadInfos.get(position).mBrightness + "%");
                colorTemp = roadInfos.get(position).mColorTemperture;
                brightness = roadInfos.get(position).mBrightness;
                // A single range entry applies to every row; otherwise the range list is indexed
                // by row position.
                if (Global.colorTempRangeInfoList.size() > 0) {
                    int rangeIndex = Global.colorTempRangeInfoList.size() == 1 ? 0 : position;
                    colorTempView.setTempRange(
                            Global.colorTempRangeInfoList.get(rangeIndex).mTempMin,
                            Global.colorTempRangeInfoList.get(rangeIndex).mTempMax);
                }
                // A stored temperature of 0 only raises a toast; the view is still set to 0.
                if (roadInfos.get(position).mColorTemperture == 0) {
                    ToastUtils.show(context, R.string.text_invalid);
                }
                colorTempView.setColorTemp(roadInfos.get(position).mColorTemperture);
                switchImageView.setSelected(roadInfos.get(position).mPower == 1);
                switchImageView.setColorFilter(context.getResources().getColor(switchImageView.isSelected() ? R.color.app_theme : R.color.gray));
            }
        }));

        // Shows cached state at once; the two requests below ask for fresh state and range, and
        // handleDeviceBroadcast reloads on the thinkerSubStateOk and fromDeviceColorTemActOk
        // broadcasts registered above.
        refreshState();

        Global.soLib.deviceHandle.deviceSingleStateCheckReq(
                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

        Global.soLib.colorTempHandle.toDeviceColorTemAct(
                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                ActionFullType.GET,
                new ColorTempRangeInfo(1, 3000, 6000));
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        // Every broadcast, including the deletion ones, closes the loading dialog and cancels the
        // pending timeout, even when it does not answer a command.
        super.handleDeviceBroadcast(intent);
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(timeoutRunnable);
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                refreshState();
                break;
            case "fromDeviceColorTemActOk":
                // The state is reloaded only when the update extra is true; the range for the
                // selected road is applied either way, which clamps colorTemp.
                if (intent.getBooleanExtra("update", false)) {
                    refreshState();
                }
                applyColorTempRange(selectedRoad);
                break;
            case "deviceInfoChange":
                // Dismiss when the device was deleted
                boolean deviceDeleted = intent.getBooleanExtra("isDevDel", false);
                if (deviceDeleted) {
                    dismissAllowingStateLoss();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            // Back returns to the list and resets the tabs to color temperature, so the next road
            // opens on that tab.
            case R.id.backBtn:
                mainLayout.setVisibility(View.VISIBLE);
                subLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                tabGroup.check(R.id.colorTemRadioBtn);
                brightnessLayout.setVisibility(View.GONE);
                colorTempLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.switchImgv:
                // Sends the opposite of the shown power state; the switch image changes only when
                // refreshState runs after a thinkerSubStateOk broadcast or an update reply.
                sendColorTempCtrl(!switchImageView.isSelected());
                break;
            default:
                break;
        }
    }
}
