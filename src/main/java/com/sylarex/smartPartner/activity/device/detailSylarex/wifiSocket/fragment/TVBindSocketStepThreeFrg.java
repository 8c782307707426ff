/*
 * Third page of the socket-binding flow: the user switches the TV or set-top box on or off, and
 * the app detects the change through the chosen plug's power reading. refreshPowerState reads the
 * plug state for Global.bindingSocket, records it in powerOn and adjusts the prompt and button
 * text. togglePower reads the state again and, if it has flipped from powerOn, moves the pager to
 * the last page and sends a sub-device UPDATE that ties the socket to Global.deviceInfo. The OK
 * button sends a power or standby key to database TV and set-top-box devices through the
 * remote-control handle.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.PlugCtrlBackInfo;
import com.gl.SubDevInfo;

import java.util.ArrayList;

/**
 * Wifi插座绑定电视
 */
@SuppressLint("ValidFragment")
public class TVBindSocketStepThreeFrg extends BaseFragment {
    /**
     * Pager this page drives. It is null after recreation until onCreateView takes it from the
     * container.
     */
    private CommonViewPager viewPager;
    private TextView tipText;
    private ImageView image;
    private Button backButton;
    private Button okButton;
    private int step = 0;
    private PlugCtrlBackInfo plugState;
    /**
     * Plug power reading recorded by the last refreshPowerState. It stays false until that runs,
     * and togglePower compares against it.
     */
    private boolean powerOn;
    private final int[] promptOnIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_3_on, R.string.text_wifi_socket_bind_stb_prompt_3_on};
    private final int[] promptOffIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_3_off, R.string.text_wifi_socket_bind_stb_prompt_3_off};
    private final int[] imageIds = new int[]{R.drawable.icon_socket_binding_tv_step2, R.drawable.icon_socket_binding_stb_step2};

    public TVBindSocketStepThreeFrg() {
    }

    /**
     * The buttons drive the given pager. step goes in the arguments, which a page the system
     * rebuilds with the no-argument constructor keeps; the pager is then the page's container.
     */
    public TVBindSocketStepThreeFrg(CommonViewPager viewPager, int step) {
        this.viewPager = viewPager;
        Bundle args = new Bundle();
        args.putInt("step", step);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is used only when no pager was passed in, so a constructor-supplied pager
        // wins.
        if (viewPager == null && container instanceof CommonViewPager) {
            viewPager = (CommonViewPager) container;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tv_bind_socket_step_three, null);
        return view;
    }

    @Override
    protected void initViews(View view) {
        step = getArguments().getInt("step");
        tipText = view.findViewById(R.id.tip);
        image = view.findViewById(R.id.img);
        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        okButton = view.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

        // Before any power reading the page always starts with the "on" prompt.
        this.tipText.setText(this.step == 0 ? this.promptOnIds[0] : this.promptOnIds[1]);
        this.image.setImageResource(this.step == 0 ? this.imageIds[0] : this.imageIds[1]);
    }

    public void refreshPowerState() {
        // Global.bindingSocket must already hold the socket picked in SocketChooseActivity, or
        // this dereference fails.
        plugState = Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId, Global.bindingSocket.mDeviceId);
        powerOn = plugState.mPowerUse;
        // When the plug reports power use, the button reads "close", and otherwise "open". The
        // prompt arrays are indexed by step as elsewhere.
        if (powerOn) {
            this.tipText.setText(this.step == 0 ? this.promptOnIds[0] : this.promptOnIds[1]);
            this.okButton.setText(R.string.text_door_close);
        } else {
            this.tipText.setText(this.step == 0 ? this.promptOffIds[0] : this.promptOffIds[1]);
            this.okButton.setText(R.string.text_door_open);
        }
    }

    public void togglePower() {
        plugState = Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId, Global.bindingSocket.mDeviceId);
        // 插座状态已翻转：进入下一步并把插座绑定到当前设备
        if (plugState.mPowerUse == !powerOn) {
            // Index 3 is the fourth page.
            viewPager.setCurrentItem(3);
            // The record carries the current device's sub id, types and name, and the chosen
            // socket's mMd5, with CARRIER_38 as the carrier.
            SubDevInfo subDevInfo = new SubDevInfo(
                    Global.deviceInfo.mSubId,
                    Global.deviceInfo.mMainType,
                    Global.deviceInfo.mSubType,
                    0,
                    0,
                    CarrierType.CARRIER_38,
                    Global.deviceInfo.mName,
                    new ArrayList<>(),
                    Global.bindingSocket.mMd5,
                    0);
            Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, subDevInfo);
        } else {
            this.refreshPowerState();
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Back returns to page index 1, the second page.
                viewPager.setCurrentItem(1);
                break;
            case R.id.ok_btn:
                // mSubType indexes the enum's values array, so a sub type beyond the enum's size
                // throws ArrayIndexOutOfBoundsException. The key ordinal is sent as a byte.
                switch (Global.deviceInfo.mMainType) {
                    case DATABASE:
                        if (DatabaseType.values()[Global.deviceInfo.mSubType] == DatabaseType.TV) {
                            Global.soLib.rcHandle.thinkerCtrlRcReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    (byte)DbTvKeyType.TV_POWER.ordinal());
                        } else if (DatabaseType.values()[Global.deviceInfo.mSubType] == DatabaseType.STB) {
                            Global.soLib.rcHandle.thinkerCtrlRcReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                                    (byte)DbStbKeyType.STB_WAIT.ordinal());
                        }
                        break;
                    case CUSTOM:
                        if (CustomType.values()[Global.deviceInfo.mSubType] == CustomType.TV) {
                        } else if (CustomType.values()[Global.deviceInfo.mSubType] == CustomType.STB) {
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }
}
