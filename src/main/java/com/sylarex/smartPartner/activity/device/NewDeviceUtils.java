/*
 * Static helpers that turn the current home's device records into what the device screens show and
 * do. They cover the icon, icon tint and status line for each device, the sheet or activity opened
 * on tap or for details, per-room device lists filtered for different pickers, toggle commands for
 * the current device, and a sample list of voice commands. Nearly every path reads the current
 * home through Global.homeInfo and queries the native handles under Global.soLib, so a home must
 * be selected before most methods are called. Dispatch is usually on DeviceInfo.mMainType first
 * and then on a subtype, which different methods resolve through different helpers or through raw
 * enum ordinals. The room-list builders all start from getRoomListWithDefault, and controlDevice
 * plus the DOORBELL tap path read Global.deviceInfo instead of an argument.
 */
package com.sylarex.smartPartner.activity.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.DetailSylarexActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket.PlugCtrlMainActivity;
import com.sylarex.smartPartner.activity.device.deviceDialog.sylarex.AcManagerBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.sylarex.ColorBulbBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.sylarex.DimmerSystemBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.sylarex.HostBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.sylarex.OfflineBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.sylarex.SmartPiBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.ACFanBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.AirConBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.AirPurifierBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.CurtainRCBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.CustomBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.DehumidifierBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.FanBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.IPTvBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.OneKeyBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.ProjectorBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.RCLightBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.STBBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.SoundBoxBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.TVBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.AcPanelBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.CardModuleBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.ConnectModuleBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.CurtainBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.DimmerSwitchBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.DoorLockV1BottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.DoorLockV2BottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.FeedbackSwitchBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.GasSensorBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.MacroPanelBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.ManipulatorBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.RelaySwitchBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.SecurityRCBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.SensorSlaveBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.SirenBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.THISensorBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.RCPropertiesAty;
import com.sylarex.smartPartner.activity.device.slave.GLAutoCurtainDetail;
import com.sylarex.smartPartner.activity.device.slave.GLSlaveDetail;
import com.sylarex.smartPartner.activity.device.slave.SecurityRemoteAty;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.CameraDetailActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.JdPlayControlActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.JdPlayPropertyActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.MtAirSwitchMainActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.MtAirSwitchPropertyActivity;
import com.sylarex.smartPartner.activity.device.wifiLock.WifiLockMainActivity;
import com.sylarex.smartPartner.activity.hotel.music.HotelMusicPanelPropertyActivity;
import com.sylarex.smartPartner.been.ControlBtnInfo;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.HomeUtils;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.thinker.bean.CollectionDevInfo;
import com.sylarex.thinker.bean.RoomCollectionData;
import com.sylarex.thinker.bean.RoomDevicesInfo;
import com.gl.AcPanelStateInfo;
import com.gl.AirConSubType;
import com.gl.CenterLinkInfo;
import com.gl.ColorBulbState;
import com.gl.CompanyType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DehumidifierInfo;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.FeedbackSwitchState;
import com.gl.SylarexType;
import com.gl.GlDevStateInfo;
import com.gl.HomeQuickInfo;
import com.gl.LightSwitchState;
import com.gl.LowEnergyHelper;
import com.gl.LowEnergyInfo;
import com.gl.MacroInfo;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCtrlState;
import com.gl.RF315mType;
import com.gl.RcStateInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.gl.TempAndHumInfo;
import com.google.gson.Gson;
import com.judian.support.jdplay.api.JdDeviceManager;
import com.ixretro.play.DoorBellPlayActivity;
import com.ixretro.play.DoorBellPropertyActivity;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewDeviceUtils {

    /**
     * Fills a DevDrawableAndStateInfo in two passes. The main-type switch sets an icon, a State
     * and a status string. The closing switch then maps that State to an icon tint. A branch marks
     * a device as switched on by raising State to WHITE_ON. Main types without a case, and
     * DOORBELL subtypes other than 0 and 1, leave icon, State and text at whatever a fresh
     * DevDrawableAndStateInfo holds. The lint suppression covers the plain getResources().getColor
     * call in the tint pass.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static DevDrawableAndStateInfo getDevDrawableAndState(Context context, DeviceInfo deviceInfo) {
        DevDrawableAndStateInfo mDevDrawableAndStateInfo = new DevDrawableAndStateInfo();
        // Every state query below needs Global.homeInfo.mHomeId. With no current home, only the
        // generic custom icon is set and the State stays at its initial value.
        if (Global.homeInfo == null) {
            mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_custom_online);
        } else {
            switch (deviceInfo.mMainType) {
                case SYLAREX:
                    if (deviceInfo.getSylarexType() == SylarexType.WIFI_LOCK) {
                        mDevDrawableAndStateInfo.setDevIcon(DeviceIconUtil.getDeviceIcon(deviceInfo.getSylarexType()));

                        // Lock info comes from LowEnergyHelper, not from the GL device state used
                        // for the other SYLAREX types.
                        LowEnergyInfo info = LowEnergyHelper.Companion.share().getLowEnergyInfo(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                        // A Wi-Fi lock is always shown as ONLINE and never as WHITE_ON. The sync
                        // flag only chooses between the battery text and the not-synced text.
                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);

                        if (info.mIsSync) {
                            // "%d%%" prints the number followed by a literal percent sign, so
                            // mPower 80 produces the power label followed by "80%".
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_slave_power) + String.format(Locale.getDefault(), "%d%%", info.mPower));
                        } else {
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_not_sysn_status));
                        }
                    } else {
                        // Every SYLAREX type other than WIFI_LOCK gets its connection state from
                        // deviceHandle. The icon comes from the type alone, so an offline device
                        // keeps its type icon and is only tinted gray.
                        GlDevStateInfo devStateInfo = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                        Log.e("TAG", "nsme = " + deviceInfo.mName + "  ;" + "getNewDevDrawableAndState: " + new Gson().toJson(devStateInfo));
                        mDevDrawableAndStateInfo.setDevIcon(DeviceIconUtil.getDeviceIcon(deviceInfo.getSylarexType()));
                        // The default label comes first, but Java matches case labels regardless
                        // of their order. So any state other than OFFLINE and NEED_BIND_AGAIN,
                        // including values not listed here, is treated as online.
                        switch (devStateInfo.mState) {
                            default:
                                mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                                // Each type starts as ONLINE and is raised to WHITE_ON only when
                                // its own on-condition holds. Types without a case keep ONLINE
                                // with the plain online text.
                                switch (deviceInfo.getSylarexType()) {
                                    case FEEDBACK_SWITCH_1:
                                        FeedbackSwitchState state = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                                        // The on-check looks at all four channel flags for every
                                        // feedback-switch width. For example, a FEEDBACK_SWITCH_1
                                        // with only mSwitchB set becomes WHITE_ON, while its text,
                                        // built with type 1, reads "A" plus the off label.
                                        if (state.mSwitchA || state.mSwitchB || state.mSwitchC || state.mSwitchD) {
                                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                        }
                                        mDevDrawableAndStateInfo.setDevStateDesc(getFeedbackSwitchText(context, state, 1));
                                        break;
                                    case FEEDBACK_SWITCH_2:
                                        // This assigns the variable declared in the
                                        // FEEDBACK_SWITCH_1 case. A Java switch body is a single
                                        // scope, so cases 2 to 4 depend on that declaration
                                        // staying in the first case.
                                        state = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                                        if (state.mSwitchA || state.mSwitchB || state.mSwitchC || state.mSwitchD) {
                                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                        }
                                        mDevDrawableAndStateInfo.setDevStateDesc(getFeedbackSwitchText(context, state, 2));
                                        break;
                                    case FEEDBACK_SWITCH_3:
                                        state = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                                        if (state.mSwitchA || state.mSwitchB || state.mSwitchC || state.mSwitchD) {
                                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                        }
                                        mDevDrawableAndStateInfo.setDevStateDesc(getFeedbackSwitchText(context, state, 3));
                                        break;
                                    case FEEDBACK_SWITCH_4:
                                        state = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                                        if (state.mSwitchA || state.mSwitchB || state.mSwitchC || state.mSwitchD) {
                                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                        }
                                        mDevDrawableAndStateInfo.setDevStateDesc(getFeedbackSwitchText(context, state, 4));
                                        break;
                                    case WIFI_CURTAIN:
                                        // A curtain value below 100 counts as open and so as
                                        // WHITE_ON. At 100 or above it stays ONLINE. With 40, the
                                        // icon is white and getCurtainStateText gives the open
                                        // label followed by "40%".
                                        int mCurtainState = Global.soLib.glDeviceHandle.getWifiCurtainState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                                        if (mCurtainState < 100) {
                                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                        }
                                        mDevDrawableAndStateInfo.setDevStateDesc(getCurtainStateText(context, Global.soLib.glDeviceHandle.getWifiCurtainState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId)));
                                        break;
                                    case RGBW_BULB:
                                    case RGBW_LIGHT_STRIP:
                                        ColorBulbState colorBulbState = Global.soLib.glDeviceHandle.getColorBulbState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                                        // RGBW bulbs and light strips report only on or off.
                                        // Brightness and colour do not affect the icon or the
                                        // text.
                                        if (colorBulbState.mOnOff) {
                                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                        }
                                        mDevDrawableAndStateInfo.setDevStateDesc(getColorBulbStateText(context, colorBulbState));
                                        break;
                                    case PLUG:
                                    case PLUG_POWER:
                                    case PLUG_FOUR:
                                        PlugCtrlBackInfo plugState = Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                                        // Only the first outlet decides WHITE_ON and the text,
                                        // even for PLUG_FOUR. The other outlets of the plug never
                                        // change the icon.
                                        if (plugState.mPlugOneState) {
                                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                        }
                                        mDevDrawableAndStateInfo.setDevStateDesc(getPlugStateText(context, plugState));
                                        break;
                                    case THINKER:
                                    case THINKER_MINI:
                                    case THINKER_PRO:
                                    case THINKER_485:
                                        // THINKER hosts never become WHITE_ON. They stay ONLINE
                                        // and show temperature and humidity, or the online text
                                        // when no reading is returned.
                                        mDevDrawableAndStateInfo.setDevStateDesc(getThinkerTempHumText(context, deviceInfo));
                                        break;
                                    default:
                                        mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_online));
                                        break;
                                }
                                break;
                            // OFFLINE and NEED_BIND_AGAIN both give the gray OFFLINE State. They
                            // differ only in the text shown.
                            case OFFLINE:
                                mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                                mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_offline));
                                break;
                            case NEED_BIND_AGAIN:
                                mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                                mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_need_bind_again));
                                break;
                        }
                    }
                    break;
                case SLAVE:
                    // The slave's state comes from thinkerHandle and its type from roomHandle via
                    // mSubType. The icon is set before the online check, so offline slaves still
                    // show their type icon, tinted gray.
                    SlaveStateInfo stateInfo = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                    SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                    mDevDrawableAndStateInfo.setDevIcon(SlaveNameUtils.getSlaveIcon(slaveType));
                    switch (stateInfo.mOnline) {
                        case OFFLINE:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_offline));
                            break;
                        case NEED_BIND_AGAIN:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_need_bind_again));
                            break;
                        default:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                            //按子设备类型的枚举序号区分
                            switch (slaveType.ordinal()) {
                                // Ordinal 35 never becomes WHITE_ON. It shows temperature,
                                // humidity and illuminance, for example "23.5℃/60.0%/300.0LUX" in
                                // Celsius mode.
                                case 35:
                                    mDevDrawableAndStateInfo.setDevStateDesc(getRelayTempHumLuxText(context, stateInfo));
                                    break;
                                case 25:
                                    // Uses the same below-100 rule as WIFI_CURTAIN, but the text
                                    // is only the number with a percent sign: mCurtainState 60
                                    // gives "60%" and a white icon, and 100 gives "100%" and the
                                    // theme tint.
                                    if (stateInfo.mCurtainState < 100) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(formatPercent(stateInfo.mCurtainState));
                                    break;
                                case 11:
                                    // Any non-zero mCurLight counts as on. The text is the
                                    // brightness label followed by the raw value with no unit, or
                                    // the off label when the value is 0.
                                    if (stateInfo.mCurLight != 0) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getBulbBrightnessText(context, stateInfo.mCurLight));
                                    break;
                                case 30:
                                    // Ordinals 30 to 34 all use mSensorState for WHITE_ON. Each
                                    // has its own text helper except ordinal 34, which sets no
                                    // text and so keeps the initial description.
                                    if (stateInfo.mSensorState) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getDoorStateText(context, stateInfo));
                                    break;
                                case 31:
                                    if (stateInfo.mSensorState) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getPeopleStateText(context, stateInfo));
                                    break;
                                case 34:
                                    if (stateInfo.mSensorState) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    break;
                                case 33:
                                    if (stateInfo.mSensorState) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getSmokeStateText(context, stateInfo));
                                    break;
                                case 32:
                                    if (stateInfo.mSensorState) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getWaterLeakStatusText(context, stateInfo));
                                    break;
                                case 1:
                                // Ordinals 1 and 24 show only temperature and humidity and never
                                // become WHITE_ON.
                                case 24:
                                    mDevDrawableAndStateInfo.setDevStateDesc(getRelayTempHumText(context, stateInfo));
                                    break;
                                case 12:
                                // In this one-channel group only mSwitchA decides WHITE_ON. The
                                // text helper, however, checks all four flags to choose the
                                // all-off text, so with only B set the icon stays in theme colour
                                // while the text reads "A" plus the off label.
                                case 21:
                                    if (stateInfo.mSwitchA) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getSlaveSwitchStatusText(context, stateInfo, 1));
                                    break;
                                case 13:
                                case 22:
                                    if (stateInfo.mSwitchA || stateInfo.mSwitchB) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getSlaveSwitchStatusText(context, stateInfo, 2));
                                    break;
                                case 14:
                                case 23:
                                case 15:
                                    Log.e("stateInfo.mSwitchD", "getNewDevDrawableAndState: stateInfo.mSwitchD = " + stateInfo.mSwitchD);
                                    // For ordinals 14, 23 and 15, the icon considers all four
                                    // flags, but the text lists only channels A to C.
                                    if (stateInfo.mSwitchA || stateInfo.mSwitchB || stateInfo.mSwitchC || stateInfo.mSwitchD) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getSlaveSwitchStatusText(context, stateInfo, 3));
                                    break;
                                case 17:
                                // Ordinals 17/7, 18/8, 19/9 and 20/10 pass 1 to 4 channels to
                                // getSlaveSwitchText. Any of the four flags turns the icon white,
                                // whatever the channel count.
                                case 7:
                                    if (stateInfo.mSwitchA || stateInfo.mSwitchB || stateInfo.mSwitchC || stateInfo.mSwitchD) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getSlaveSwitchText(context, stateInfo, 1));
                                    break;
                                case 18:
                                case 8:
                                    if (stateInfo.mSwitchA || stateInfo.mSwitchB || stateInfo.mSwitchC || stateInfo.mSwitchD) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getSlaveSwitchText(context, stateInfo, 2));
                                    break;
                                case 19:
                                case 9:
                                    if (stateInfo.mSwitchA || stateInfo.mSwitchB || stateInfo.mSwitchC || stateInfo.mSwitchD) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getSlaveSwitchText(context, stateInfo, 3));
                                    break;
                                case 20:
                                case 10:
                                    if (stateInfo.mSwitchA || stateInfo.mSwitchB || stateInfo.mSwitchC || stateInfo.mSwitchD) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getSlaveSwitchText(context, stateInfo, 4));
                                    break;
                                default:
                                    mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_online));
                                    break;
                            }
                            break;
                    }
                    break;
                case DATABASE:
                    // DATABASE devices get their online state and air-conditioner fields from
                    // rcHandle's RcStateInfo.
                    RcStateInfo stateInfo1 = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                    // An out-of-range subtype is rewritten to the AC ordinal on the caller's
                    // DeviceInfo object itself, so the change outlives this call. showDeviceDialog
                    // applies the same rule, so both treat such a device as an air conditioner.
                    if (deviceInfo.mSubType >= DatabaseType.values().length) {
                        deviceInfo.mSubType = DatabaseType.AC.ordinal();
                    }

                    mDevDrawableAndStateInfo.setDevIcon(RcIconUtil.getDatabaseIcon(DatabaseType.values()[deviceInfo.mSubType]));
                    switch (stateInfo1.mOnline) {
                        case OFFLINE:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_offline));
                            break;
                        case NEED_BIND_AGAIN:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_need_bind_again));
                            break;
                        default:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                            switch (DatabaseType.values()[deviceInfo.mSubType]) {
                                case AC:
                                    // mAcPowerState 不为1时视为开启
                                    if (stateInfo1.mAcPowerState != 1) {
                                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getAcStateText(context, stateInfo1));
                                    break;
                                case DEHUMIDIFIER:
                                    // Dehumidifier state is not taken from RcStateInfo. It is read
                                    // as JSON from SharedPreferences under mSocketMD5 plus
                                    // "DehumidifierInfo". With nothing stored, the default (power
                                    // off, speed 0, humidity 50) is used, the device stays ONLINE,
                                    // and the text is the off label.
                                    String mInfoJson = SharePrefUtil.getString(context, stateInfo1.mSocketMD5 + "DehumidifierInfo", "");
                                    DehumidifierInfo mDehumidifierInfo;
                                    if (TextUtils.isEmpty(mInfoJson)) {
                                        mDehumidifierInfo = new DehumidifierInfo(false, 0, 50);
                                    } else {
                                        // Only a stored record can raise the State to WHITE_ON,
                                        // and only when its mPower is true.
                                        mDehumidifierInfo = new Gson().fromJson(mInfoJson, DehumidifierInfo.class);
                                        if (mDehumidifierInfo.mPower) {
                                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.WHITE_ON);
                                        }
                                    }
                                    mDevDrawableAndStateInfo.setDevStateDesc(getDehumidifierStateText(context, mDehumidifierInfo));
                                    break;
                                default:
                                    mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_online));
                                    break;
                            }
                            break;
                    }
                    break;
                case CUSTOM:
                    RcStateInfo stateInfo2 = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                    // mSubType must be a valid CustomType ordinal, because it indexes
                    // CustomType.values() directly. A CUSTOM device is never WHITE_ON; it shows
                    // only online, offline or rebind-needed.
                    mDevDrawableAndStateInfo.setDevIcon(RcIconUtil.getCustomIcon(CustomType.values()[deviceInfo.mSubType]));
                    switch (stateInfo2.mOnline) {
                        case OFFLINE:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_offline));
                            break;
                        case NEED_BIND_AGAIN:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_need_bind_again));
                            break;
                        default:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_online));
                            break;
                    }
                    break;
                case CAMERA:
                    mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_camera_online);
                    // Only camera subtype 1 is checked against the EZ device list. Every other
                    // camera subtype is shown as ONLINE with an empty status line.
                    if (deviceInfo.mSubType == 1) {
                        int onlineStatus = getCameraOnlineStatus(deviceInfo);
                        if (onlineStatus == 0) {
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_offline));
                        } else {
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_online));
                        }
                    } else {
                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                        mDevDrawableAndStateInfo.setDevStateDesc("");
                    }
                    break;
                case BGM:
                    mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_jdplay_online);
                    // A BGM device is online only when JdDeviceManager, built on the application
                    // context, finds a device for mCamUID.
                    if (JdDeviceManager.getInstance(context.getApplicationContext()).queryDeviceByUuid(deviceInfo.mCamUID) == null) {
                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                        mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_offline));
                    } else {
                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                        mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_online));
                    }
                    break;
                case MT:
                    mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_mt_air_switch_online);
                    mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                    mDevDrawableAndStateInfo.setDevStateDesc("");
                    break;
                case DOORBELL:
                    // Subtypes 0 and 1 are always shown online with empty text. Any other doorbell
                    // subtype sets nothing at all, not even an icon.
                    if (deviceInfo.mSubType == 0 || deviceInfo.mSubType == 1) {
                        mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                        mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_doorbell_online);
                        mDevDrawableAndStateInfo.setDevStateDesc("");
                    }
                    break;
                case RF315M:
                    RcStateInfo stateInfo3 = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                    switch (stateInfo3.mOnline) {
                        case OFFLINE:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_offline));
                            break;
                        case NEED_BIND_AGAIN:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_need_bind_again));
                            break;
                        default:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_online));
                            break;
                    }
                    // Online text comes from rcHandle as for other remote types. An RF315M subtype
                    // past the end of RF315mType falls back to the OTHERS icon instead of indexing
                    // past the array.
                    if (deviceInfo.mSubType >= RF315mType.values().length) {
                        mDevDrawableAndStateInfo.setDevIcon(RF315mIconUtil.getRF315mIcon(RF315mType.OTHERS));
                    } else {
                        mDevDrawableAndStateInfo.setDevIcon(RF315mIconUtil.getRF315mIcon(RF315mType.values()[deviceInfo.mSubType]));
                    }

                    break;
                case AIR_CON:
                    RcStateInfo stateInfo4 = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                    // The icon is chosen by AirConSubType: AC and UNDERFLOOR_HEATING have their
                    // own icons, and every other subtype uses the fresh-air icon. mSubType must be
                    // a valid ordinal here, and the device never becomes WHITE_ON.
                    switch (AirConSubType.values()[deviceInfo.mSubType]) {
                        case AC:
                            mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_air_con_ac_online);
                            break;
                        case UNDERFLOOR_HEATING:
                            mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_air_con_heating_online);
                            break;
                        default:
                            mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_air_con_fresh_online);
                            break;
                    }
                    switch (stateInfo4.mOnline) {
                        case OFFLINE:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_offline));
                            break;
                        case NEED_BIND_AGAIN:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.OFFLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_need_bind_again));
                            break;
                        default:
                            mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                            mDevDrawableAndStateInfo.setDevStateDesc(context.getResources().getString(R.string.text_online));
                            break;
                    }
                    break;
                case GUOGEE:
                    mDevDrawableAndStateInfo.setDevIcon(R.drawable.dev_guogee_online);
                    mDevDrawableAndStateInfo.setState(DevDrawableAndStateInfo.State.ONLINE);
                    mDevDrawableAndStateInfo.setDevStateDesc("");
                    break;
                default:
                    break;
            }
        }

        //三种图标颜色：白色（代表开启）、主题色（代表在线但是未开启）、灰色（代表离线）
        switch (mDevDrawableAndStateInfo.getState()) {
            // The tint is decided only here, after every branch, so a branch changes a device's
            // colour by setting State, never by setting a colour directly.
            case ONLINE:
                //代表在线
                mDevDrawableAndStateInfo.setDevIconColor(context.getResources().getColor(R.color.app_theme));
                break;
            case WHITE_ON:
                //代表开启
                mDevDrawableAndStateInfo.setDevIconColor(android.graphics.Color.WHITE);
                break;
            case OFFLINE:
                //代表离线
                mDevDrawableAndStateInfo.setDevIconColor(android.graphics.Color.GRAY);
                break;
        }
        return mDevDrawableAndStateInfo;
    }

    /**
     * Returns 1 (online) or 0 (offline) by searching Global.ezDeviceInfoList for the first entry
     * whose serial equals mCamUID. A matching entry with status 2 gives 0 and any other status
     * gives 1. No match, or an empty list, gives 0, so a camera missing from the list reads as
     * offline.
     */
    public static int getCameraOnlineStatus(DeviceInfo deviceInfo) {
        for (EZDeviceInfo info : Global.ezDeviceInfoList) {
            if (TextUtils.equals(info.getDeviceSerial(), deviceInfo.mCamUID)) {
                //状态为2时视为离线
                if (info.getStatus() != 2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * When on, builds the wind-speed label, then mSpeed + 1, then a space, then humidity with "%".
     * mSpeed is shown one-based, so speed 1 and humidity 55 give the label followed by "2 55%".
     * When off, it is only the off label.
     */
    private static String getDehumidifierStateText(Context context, DehumidifierInfo mDehumidifierInfo) {
        StringBuilder stateText = new StringBuilder();
        if (mDehumidifierInfo.mPower) {
            stateText.append(context.getString(R.string.text_ir_lib_label_manual_wind_speed));
            stateText.append(mDehumidifierInfo.mSpeed + 1);
            stateText.append(" ");
            stateText.append(mDehumidifierInfo.mHumidity);
            stateText.append("%");
        } else {
            stateText.append(context.getResources().getString(R.string.text_switch_turn_off));
        }
        return stateText.toString();
    }

    /**
     * mRelayTemperatureTen holds tenths of a degree. TEM_UNIT 0, which is also the default when
     * unset, selects Celsius; any other value converts through HomeUtils. Casting humidity to
     * float adds ".0", so 235 and 60 give "23.5℃/60.0%".
     */
    private static String getRelayTempHumText(Context context, SlaveStateInfo stateInfo) {
        StringBuilder stateText = new StringBuilder();
        if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
            stateText.append(stateInfo.mRelayTemperatureTen / 10f);
            stateText.append("℃");
            stateText.append("/");
            stateText.append((float) stateInfo.mRelayHumidity);
            stateText.append("%");
        } else {
            stateText.append(HomeUtils.celsiusToFahrenheit(stateInfo.mRelayTemperatureTen / 10f));
            stateText.append("℉");
            stateText.append("/");
            stateText.append((float) stateInfo.mRelayHumidity);
            stateText.append("%");
        }
        return stateText.toString();
    }

    /**
     * Same unit rule and tenths scaling as getRelayTempHumText, with illuminance added as a float.
     * 235, 60 and 300 give "23.5℃/60.0%/300.0LUX" in Celsius mode.
     */
    private static String getRelayTempHumLuxText(Context context, SlaveStateInfo stateInfo) {
        StringBuilder stateText = new StringBuilder();
        //格式为，温度/湿度%/亮度LUX
        if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
            stateText.append(stateInfo.mRelayTemperatureTen / 10f);
            stateText.append("℃");
            stateText.append("/");
            stateText.append((float) stateInfo.mRelayHumidity);
            stateText.append("%");
            stateText.append("/");
            stateText.append((float) stateInfo.mIlluminance);
            stateText.append("LUX");
        } else {
            stateText.append(HomeUtils.celsiusToFahrenheit(stateInfo.mRelayTemperatureTen / 10f));
            stateText.append("℉");
            stateText.append("/");
            stateText.append((float) stateInfo.mRelayHumidity);
            stateText.append("%");
            stateText.append("/");
            stateText.append((float) stateInfo.mIlluminance);
            stateText.append("LUX");
        }
        return stateText.toString();
    }

    /**
     * Reads the host's own reading from thinkerHandle, using Global.homeInfo without a null check.
     * That is why it is only reached after getDevDrawableAndState has confirmed a home. A null
     * reading gives the online text, and values use the same tenths and TEM_UNIT rules as the
     * relay helpers.
     */
    private static String getThinkerTempHumText(Context context, DeviceInfo mDeviceInfo) {
        StringBuilder stateText = new StringBuilder();
        TempAndHumInfo info = Global.soLib.thinkerHandle.getThinkerTempAndHum(Global.homeInfo.mHomeId, mDeviceInfo.mDeviceId);
        if (info != null) {
            if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
                stateText.append(info.mTemperatureTen / 10f);
                stateText.append("℃");
                stateText.append("/");
                stateText.append((float) info.mHumidity);
                stateText.append("%");
            } else {
                stateText.append(HomeUtils.celsiusToFahrenheit(info.mTemperatureTen / 10f));
                stateText.append("℉");
                stateText.append("/");
                stateText.append((float) info.mHumidity);
                stateText.append("%");
            }
        } else {
            stateText.append(context.getString(R.string.text_online));
        }
        return stateText.toString();
    }

    /**
     * type is the number of channels to list: 1, 2 or 3, and any other value lists all four. Each
     * channel letter is followed directly by the on or off label with no separator. The all-off
     * text is chosen only when all four flags are false, whatever the type; type 2 with A on and B
     * off gives "A", the on label, "B", the off label.
     */
    private static String getFeedbackSwitchText(Context context, FeedbackSwitchState state, int type) {
        if (state.mSwitchA || state.mSwitchB || state.mSwitchC || state.mSwitchD) {
            StringBuilder stateString = new StringBuilder();
            switch (type) {
                case 1:
                    stateString.append("A");
                    stateString.append(state.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                case 2:
                    stateString.append("A");
                    stateString.append(state.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(state.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                case 3:
                    stateString.append("A");
                    stateString.append(state.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(state.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("C");
                    stateString.append(state.mSwitchC
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                default:
                    stateString.append("A");
                    stateString.append(state.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(state.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("C");
                    stateString.append(state.mSwitchC
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("D");
                    stateString.append(state.mSwitchD
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
            }
            return stateString.toString();
        } else {
            return context.getResources().getString(R.string.text_switch_all_off);
        }
    }

    /**
     * Appends a percent sign to the raw value with no clamping, so 120 gives "120%".
     */
    private static String formatPercent(int currentState) {
        return currentState + "%";
    }

    /**
     * Produces the same format as getFeedbackSwitchText, but reads SlaveStateInfo. Channels E to H
     * are never shown and never affect the all-off check.
     */
    private static String getSlaveSwitchStatusText(Context context, SlaveStateInfo stateInfo, int type) {
        if (stateInfo.mSwitchA || stateInfo.mSwitchB || stateInfo.mSwitchC || stateInfo.mSwitchD) {
            StringBuilder stateString = new StringBuilder();
            switch (type) {
                case 1:
                    stateString.append("A");
                    stateString.append(stateInfo.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                case 2:
                    stateString.append("A");
                    stateString.append(stateInfo.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(stateInfo.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                case 3:
                    stateString.append("A");
                    stateString.append(stateInfo.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(stateInfo.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("C");
                    stateString.append(stateInfo.mSwitchC
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                default:
                    stateString.append("A");
                    stateString.append(stateInfo.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(stateInfo.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("C");
                    stateString.append(stateInfo.mSwitchC
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("D");
                    stateString.append(stateInfo.mSwitchD
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
            }
            return stateString.toString();
        } else {
            return context.getResources().getString(R.string.text_switch_all_off);
        }
    }

    /**
     * A brightness of 0 gives the off label. Any other value gives the brightness label followed
     * directly by the number, with no unit or percent sign.
     */
    private static String getBulbBrightnessText(Context context, int curBright) {
        StringBuilder stateText = new StringBuilder();
        if (curBright == 0) {
            stateText.append(context.getResources().getString(R.string.text_switch_turn_off));
        } else {
            stateText.append(context.getString(R.string.text_bulb_brightness));
            stateText.append(curBright);
        }
        return stateText.toString();
    }

    /**
     * Only the first outlet decides between the socket-on and socket-off labels, even on plugs
     * with several outlets.
     */
    private static String getPlugStateText(Context context, PlugCtrlBackInfo plugState) {
        StringBuilder stateText = new StringBuilder();
        if (plugState.getPlugOneState()) {
            stateText.append(context.getResources().getString(R.string.text_socket_on));
        } else {
            stateText.append(context.getResources().getString(R.string.text_socket_off));
        }
        return stateText.toString();
    }

    /**
     * Writes straight into textView. The two flags choose the head text: with isPresence, it is
     * the has-person or no-person label; without it, the curtain open and close labels are reused
     * for the on and off wording. A duration in brackets follows, built from presenceTime treated
     * as seconds.
     */
    public static void setPresenceStatusText(Context context, int presenceTime, TextView textView, boolean onOff, boolean isPresence) {
        StringBuilder presenceStatus = new StringBuilder();
        if (onOff) {
            if (isPresence) {
                presenceStatus.append(context.getString(R.string.text_slave_status_has_person));
            } else {
                presenceStatus.append(context.getString(R.string.text_curtain_open));
            }
        } else {
            if (isPresence) {
                presenceStatus.append(context.getString(R.string.text_slave_status_no_person));
            } else {
                presenceStatus.append(context.getString(R.string.text_curtain_close));
            }
        }
        // The seconds are split into days, hours, minutes and seconds by repeated subtraction. For
        // example, 90061 gives 1 day, 1 hour, 1 minute and 1 second.
        int days = presenceTime / (24 * 60 * 60);
        int hours = (presenceTime - days * 24 * 60 * 60) / (60 * 60);
        int minutes = (presenceTime - days * 24 * 60 * 60 - hours * 60 * 60) / 60;

        int seconds = presenceTime - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

        presenceStatus.append("(");
        // A zero duration shows the just-now label in place of any numbers.
        if (presenceTime == 0) {
            presenceStatus.append(context.getString(R.string.text_just_now));
        } else {
            // Zero days, hours and minutes are skipped, but seconds are always written. So 3600
            // gives "1" with the hour label followed by "0" with the second label.
            if (days != 0) {
                presenceStatus.append(days);
                presenceStatus.append(context.getString(R.string.text_day));
            }
            if (hours != 0) {
                presenceStatus.append(hours);
                presenceStatus.append(context.getString(R.string.text_hour));
            }
            if (minutes != 0) {
                presenceStatus.append(minutes);
                presenceStatus.append(context.getString(R.string.text_minute));
            }
            presenceStatus.append(seconds);
            presenceStatus.append(context.getString(R.string.text_second));
        }
        presenceStatus.append(")");
        textView.setText(presenceStatus.toString());
    }

    /**
     * Only the bulb's on/off flag is turned into text. Colour and brightness are not shown.
     */
    public static String getColorBulbStateText(Context context, ColorBulbState colorBulbState) {
        if (colorBulbState.mOnOff) {
            return context.getResources().getString(R.string.text_switch_turn_on);
        } else {
            return context.getResources().getString(R.string.text_switch_turn_off);
        }
    }

    /**
     * mSensorState true is shown as door open, and false as door closed.
     */
    private static String getDoorStateText(Context context, SlaveStateInfo stateInfo) {
        if (stateInfo.mSensorState) {
            return context.getResources().getString(R.string.text_door_open);
        } else {
            return context.getResources().getString(R.string.text_door_close);
        }
    }

    /**
     * Uses the same open threshold as the icon. Below 100 gives the open label plus the value and
     * "%", so 0 gives the open label followed by "0%". Values of 100 or more give only the closed
     * label.
     */
    private static String getCurtainStateText(Context context, int curState) {
        StringBuilder stateText = new StringBuilder();
        if (curState < 100) {
            stateText.append(context.getResources().getString(R.string.text_curtain_open));
            stateText.append(curState);
            stateText.append("%");
        } else {
            stateText.append(context.getResources().getString(R.string.text_curtain_close));
        }
        return stateText.toString();
    }

    /**
     * An idle motion sensor shows the generic online text instead of a no-person label. The smoke
     * and water-leak helpers below follow the same pattern.
     */
    private static String getPeopleStateText(Context context, SlaveStateInfo stateInfo) {
        if (stateInfo.mSensorState) {
            return context.getResources().getString(R.string.text_has_people);
        } else {
            return context.getResources().getString(R.string.text_online);
        }
    }

    private static String getSmokeStateText(Context context, SlaveStateInfo stateInfo) {
        if (stateInfo.mSensorState) {
            return context.getString(R.string.text_has_smoke);
        } else {
            return context.getString(R.string.text_online);
        }
    }

    private static String getWaterLeakStatusText(Context context, SlaveStateInfo stateInfo) {
        if (stateInfo.mSensorState) {
            return context.getString(R.string.text_has_waterleak);
        } else {
            return context.getString(R.string.text_online);
        }
    }

    /**
     * Opens the control UI for a tapped device, either a fresh bottom sheet shown through
     * showSheet or an activity. None of these receives deviceInfo from this method. Offline
     * handling differs by type, and several main types, including CAMERA, RF315M, AIR_CON and
     * GUOGEE, reach the default case and open nothing.
     */
    public static void showDeviceDialog(FragmentActivity activity, DeviceInfo deviceInfo) {
        Log.e("DEBUG", "showDeviceDialog");
        switch (deviceInfo.mMainType) {
            case SYLAREX:
                //先判断是不是Wifi门锁
                if (deviceInfo.getSylarexType() == SylarexType.WIFI_LOCK) {
                    activity.startActivity(new Intent(activity, WifiLockMainActivity.class));
                } else {
                    // Only OFFLINE leads to the offline sheet here. A device needing rebinding
                    // still opens its normal control sheet.
                    GlDevStateInfo devStateInfo = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                    if (devStateInfo.mState == DevConnectState.OFFLINE) {
                        new OfflineBottomSheetDialogFragment().showSheet(activity);
                    } else {
                        switch (deviceInfo.getSylarexType()) {
                            case FEEDBACK_SWITCH_1:
                            case FEEDBACK_SWITCH_2:
                            case FEEDBACK_SWITCH_3:
                            case FEEDBACK_SWITCH_4:
                            // VOICE_PANEL shares the feedback-switch sheet with the four
                            // FEEDBACK_SWITCH types.
                            case VOICE_PANEL:
                                new FeedbackSwitchBottomSheetDialogFragment().showSheet(activity);
                                break;
                            case WIFI_CURTAIN:
                                new CurtainBottomSheetDialogFragment().showSheet(activity);
                                break;
                            case RGBW_BULB:
                            case RGBW_LIGHT_STRIP:
                                new ColorBulbBottomSheetDialogFragment().showSheet(activity);
                                break;
                            case GAS_GUARD:
                                new GasSensorBottomSheetDialogFragment().showSheet(activity);
                                break;
                            case PLUG:
                            case PLUG_POWER:
                            case PLUG_FOUR:
                                activity.startActivity(new Intent(activity, PlugCtrlMainActivity.class));
                                break;
                            case AC_MANAGE:
                                new AcManagerBottomSheetDialogFragment().showSheet(activity);
                                break;
                            case DIMMING_PANEL:
                                new DimmerSystemBottomSheetDialogFragment().showSheet(activity);
                                break;
                            case SMART_PI:
                                // For one OEM company type, the Smart Pi sheet is shown only when
                                // homeHandle reports the current user as home admin. Everyone else
                                // gets the detail activity. Other company types always get the
                                // sheet.
                                if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                                    if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                                        new SmartPiBottomSheetDialogFragment().showSheet(activity);
                                    } else {
                                        activity.startActivity(new Intent(activity, DetailSylarexActivity.class));
                                    }
                                } else {
                                    new SmartPiBottomSheetDialogFragment().showSheet(activity);
                                }
                                break;
                            default:
                                // An unlisted SYLAREX type gets the host sheet when its type info
                                // supports temperature and humidity. Otherwise it gets the detail
                                // page.
                                if (deviceInfo.getSylarexTypeInfo().getIsSupportTempHum()) {
                                    new HostBottomSheetDialogFragment().showSheet(activity);
                                } else {
                                    activity.startActivity(new Intent(activity, DetailSylarexActivity.class));
                                }
                                break;
                        }
                    }
                }
                break;
            case SLAVE:
                SlaveStateInfo stateInfo = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                // Feedback-switch slaves skip the offline check and open their sheet even when
                // offline. Every other slave returns early with the offline sheet when OFFLINE.
                if (!Global.soLib.slaveTypeHandle.isFeedbackSwitch(deviceInfo.getSlaveType())) {
                    if (stateInfo.getOnline() == DevConnectState.OFFLINE) {
                        new OfflineBottomSheetDialogFragment().showSheet(activity);
                        return;
                    }
                }
                switch (deviceInfo.getSlaveType()) {
                    case AIR_CON_PANEL:
                    case AIR_CON_PANEL_2:
                        new AcPanelBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case DOOR_LOCK:
                        new DoorLockV1BottomSheetDialogFragment().showSheet(activity);
                        break;
                    case DOOR_LOCK_V2:
                        new DoorLockV2BottomSheetDialogFragment().showSheet(activity);
                        break;
                    case CURTAIN:
                        new CurtainBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case DIMMER_SWITCH:
                        new DimmerSwitchBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case DOOR_SENSOR:
                    case MOTION_SENSOR:
                    case WATER_LEAK_SENSOR:
                    case SMOKE_SENSOR:
                    case SHAKE_SENSOR:
                        new SensorSlaveBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case THI_SENSOR:
                    case RELAY:
                    case RELAY_BETTER:
                        new THISensorBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case MANIPULATOR:
                        new ManipulatorBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case SIREN:
                        new SirenBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case MACRO_KEY_1:
                    case MACRO_KEY_4:
                        new MacroPanelBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case CARD_MODULE:
                        new CardModuleBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case CONNECT_MODULE:
                        new ConnectModuleBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case SECURITY_RC:
                        new SecurityRCBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case RELAYSWITCH:
                        new RelaySwitchBottomSheetDialogFragment().showSheet(activity);
                        break;
                    default:
                        //其余开关类子设备
                        if (Global.soLib.slaveTypeHandle.isFeedbackSwitch(deviceInfo.getSlaveType())) {
                            new FeedbackSwitchBottomSheetDialogFragment().showSheet(activity);
                        }
                        break;
                }
                break;
            case DATABASE:
                RcStateInfo stateInfo1 = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                if (stateInfo1.mOnline == DevConnectState.OFFLINE) {
                    new OfflineBottomSheetDialogFragment().showSheet(activity);
                    return;
                }
                // This uses the same clamp as getDevDrawableAndState and also rewrites the
                // caller's DeviceInfo, so an out-of-range DATABASE device opens the
                // air-conditioner sheet.
                if (deviceInfo.mSubType >= DatabaseType.values().length) {
                    deviceInfo.mSubType = DatabaseType.AC.ordinal();
                }
                switch (DatabaseType.values()[deviceInfo.mSubType]) {
                    case AC:
                        new AirConBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case TV:
                        new TVBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case STB:
                        new STBBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case IPTV:
                        new IPTvBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case AIR_PURIFIER:
                        new AirPurifierBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case DEHUMIDIFIER:
                        new DehumidifierBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case FAN:
                        new FanBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case PROJECTOR:
                        new ProjectorBottomSheetDialogFragment().showSheet(activity);
                        break;
                    // Database types not listed open nothing.
                    default:
                        break;
                }
                break;
            case CUSTOM:
                RcStateInfo stateInfo2 = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
                if (stateInfo2.mOnline == DevConnectState.OFFLINE) {
                    new OfflineBottomSheetDialogFragment().showSheet(activity);
                    return;
                }
                // mSubType must be a valid CustomType ordinal. Unlisted custom types fall back to
                // the generic custom sheet rather than opening nothing.
                switch (CustomType.values()[deviceInfo.mSubType]) {
                    case TV:
                        new TVBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case STB:
                        new STBBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case IPTV:
                        new IPTvBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case RC_LIGHT:
                        new RCLightBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case CURTAIN:
                        new CurtainRCBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case AC_FAN:
                        new ACFanBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case FAN:
                        new FanBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case SOUNDBOX:
                        new SoundBoxBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case AIR_PURIFIER:
                        new AirPurifierBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case PROJECTOR:
                        new ProjectorBottomSheetDialogFragment().showSheet(activity);
                        break;
                    case ONE_KEY:
                        new OneKeyBottomSheetDialogFragment().showSheet(activity);
                        break;
                    default:
                        new CustomBottomSheetDialogFragment().showSheet(activity);
                        break;
                }
                break;
            case BGM:
                // BGM, DOORBELL and MT open their activities without any online check.
                activity.startActivity(new Intent(activity, JdPlayControlActivity.class));
                break;
            case DOORBELL:
                Intent intent = new Intent(activity, DoorBellPlayActivity.class);
                // The doorbell UID is read from Global.deviceInfo, not from the deviceInfo
                // argument, so Global.deviceInfo must already point at the tapped doorbell. It is
                // sent as the "did" extra.
                intent.putExtra("did", Global.deviceInfo.mCamUID);
                activity.startActivity(intent);
                break;
            case MT:
                activity.startActivity(new Intent(activity, MtAirSwitchMainActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the main type, and for slaves the SlaveType, to a properties or detail activity.
     * Unlisted main types leave the intent null, so nothing starts. No FLAG_ACTIVITY_NEW_TASK is
     * added, so context should be an Activity.
     */
    public static void openDeviceDetail(Context context, DeviceInfo deviceInfo) {
        Intent intent = null;
        switch (deviceInfo.mMainType) {
            case SYLAREX:
                intent = new Intent(context, DetailSylarexActivity.class);
                break;
            case SLAVE:
                // DIMMER_SWITCH shares the curtain detail screen, SECURITY_RC has its own screen,
                // and every other slave uses GLSlaveDetail. RF315M devices also use GLSlaveDetail.
                switch (Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType)) {
                    case DIMMER_SWITCH:
                    case CURTAIN:
                        intent = new Intent(context, GLAutoCurtainDetail.class);
                        break;
                    case SECURITY_RC:
                        intent = new Intent(context, SecurityRemoteAty.class);
                        break;
                    default:
                        intent = new Intent(context, GLSlaveDetail.class);
                        break;
                }
                break;
            case DATABASE:
                intent = new Intent(context, RCPropertiesAty.class);
                break;
            case CUSTOM:
                intent = new Intent(context, RCPropertiesAty.class);
                break;
            case CAMERA:
                intent = new Intent(context, CameraDetailActivity.class);
                break;
            case BGM:
                intent = new Intent(context, JdPlayPropertyActivity.class);
                break;
            case MT:
                intent = new Intent(context, MtAirSwitchPropertyActivity.class);
                break;
            case AIR_CON:
                intent = new Intent(context, RCPropertiesAty.class);
                break;
            case DOORBELL:
                intent = new Intent(context, DoorBellPropertyActivity.class);
                break;
            case RF315M:
                intent = new Intent(context, GLSlaveDetail.class);
                break;
            case GUOGEE:
                intent = new Intent(context, HotelMusicPanelPropertyActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 获取房间下可控制的设备列表，
     * 仅获取控制中心或关联中心下的设备
     */
    public static List<RoomDevicesInfo> getControllableRoomDevices(Context context, String homeId) {
        // The homeId parameter only selects the room list; devices are fetched with
        // Global.homeInfo.mHomeId. Global.controlCenter, Global.linkInfos and each device's mMd5
        // must be non-null, because equals is called on them. Rooms left with no accepted devices
        // are dropped from the result.
        List<RoomDevicesInfo> roomDevicesList = new ArrayList<>();
        List<RoomInfo> roomList = getRoomListWithDefault(context, homeId);
        for (RoomInfo roomInfo : roomList) {
            List<DeviceInfo> deviceInfoList = Global.soLib.roomHandle.getDeviceListByRoom(Global.homeInfo.mHomeId, roomInfo.mRoomId);
            List<DeviceInfo> gotDeviceInfoList = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                switch (deviceInfo.mMainType) {
                    case SYLAREX:
                        // The subtype is mapped through DeviceTypeUtils here, not through
                        // deviceInfo.getSylarexType(). Only the listed types can pass, and they
                        // then go through the control-center md5 rule.
                        switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                            case FEEDBACK_SWITCH_1:
                            case FEEDBACK_SWITCH_2:
                            case FEEDBACK_SWITCH_3:
                            case FEEDBACK_SWITCH_4:
                            case WIFI_CURTAIN:
                            case RGBW_BULB:
                            case RGBW_LIGHT_STRIP:
                            case PLUG:
                            case PLUG_POWER:
                            case PLUG_FOUR:
                            case AC_MANAGE:
                            case DIMMING_PANEL:
                            case THINKER_MINI:
                            case THINKER_PRO:
                                //先判断和控制中心一致的，1.判断md5在中心上的，2.判断是否全屋
                                if (deviceInfo.mMd5.equals(Global.controlCenter.mMd5)) {
                                    gotDeviceInfoList.add(deviceInfo);
                                } else {
                                    if (Global.controlCenter.mSubType == SylarexType.THINKER_MINI.ordinal()
                                            || Global.controlCenter.mSubType == SylarexType.THINKER_MINI_86.ordinal()) {
                                        // continue inside a switch applies to the enclosing device
                                        // loop, so this skips the device at once. A THINKER_MINI
                                        // or THINKER_MINI_86 center accepts only devices with its
                                        // own md5.
                                        continue;
                                    } else {
                                        for (CenterLinkInfo info : Global.linkInfos) {
                                            if (deviceInfo.mMd5.equals(info.mMd5)) {
                                                gotDeviceInfoList.add(deviceInfo);
                                                // This break leaves only the linkInfos loop, so a
                                                // device is added once even when several links share
                                                // its md5.
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            default:
                                //其它的类型都不要
                                break;
                        }
                        break;
                    case SLAVE:
                        SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                        // The six listed slave types always go on to the center check. Any other
                        // slave must be a feedback switch, or continue drops it before the md5
                        // test.
                        switch (slaveType) {
                            case AIR_CON_PANEL:
                            case AIR_CON_PANEL_2:
                            case CURTAIN:
                            case DIMMER_SWITCH:
                            case SIREN:
                            case MANIPULATOR:
                                break;
                            default:
                                if (!Global.soLib.slaveTypeHandle.isFeedbackSwitch(slaveType)) {
                                    continue;
                                }
                                break;
                        }
                        //先判断和控制中心一致的，1.判断md5在中心上的，2.判断是否全屋
                        if (deviceInfo.mMd5.equals(Global.controlCenter.mMd5)) {
                            gotDeviceInfoList.add(deviceInfo);
                        } else {
                            // Same center rule as for SYLAREX devices. A THINKER_MINI or
                            // THINKER_MINI_86 center keeps only its own md5. Any other center also
                            // accepts md5s found in Global.linkInfos.
                            if (Global.controlCenter.mSubType == SylarexType.THINKER_MINI.ordinal()
                                    || Global.controlCenter.mSubType == SylarexType.THINKER_MINI_86.ordinal()) {
                                continue;
                            } else {
                                for (CenterLinkInfo info : Global.linkInfos) {
                                    if (deviceInfo.mMd5.equals(info.mMd5)) {
                                        gotDeviceInfoList.add(deviceInfo);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    case DATABASE:
                    case CUSTOM:
                        // DATABASE and CUSTOM devices are not filtered by subtype; only the
                        // control-center rule applies.
                        if (deviceInfo.mMd5.equals(Global.controlCenter.mMd5)) {
                            gotDeviceInfoList.add(deviceInfo);
                        } else {
                            if (Global.controlCenter.mSubType == SylarexType.THINKER_MINI.ordinal()
                                    || Global.controlCenter.mSubType == SylarexType.THINKER_MINI_86.ordinal()) {
                                continue;
                            } else {
                                for (CenterLinkInfo info : Global.linkInfos) {
                                    if (deviceInfo.mMd5.equals(info.mMd5)) {
                                        gotDeviceInfoList.add(deviceInfo);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    case BGM:
                    case MT:
                        // BGM and MT devices skip the control-center md5 rule. They are kept when
                        // their mCamUID equals a link's mUID. The case then falls into default,
                        // which does nothing more.
                        for (CenterLinkInfo info : Global.linkInfos) {
                            if (deviceInfo.mCamUID.equals(info.mUID)) {
                                gotDeviceInfoList.add(deviceInfo);
                                break;
                            }
                        }
                    default:
                        break;
                }
            }

            if (gotDeviceInfoList.size() > 0) {
                RoomDevicesInfo roomDevicesInfo = new RoomDevicesInfo();
                roomDevicesInfo.mRoom = roomInfo;
                roomDevicesInfo.mDevices = gotDeviceInfoList;
                roomDevicesList.add(roomDevicesInfo);
            }
        }
        return roomDevicesList;
    }

    /**
     * 获取房间下支持的设备列表（含温湿度设备和空调红外设备）
     */
    public static List<RoomDevicesInfo> getTempHumRoomDevices(Context context, String homeId) {
        // Unlike getControllableRoomDevices, this uses homeId for both rooms and devices and
        // applies no control-center rule. Kept are the listed SYLAREX types and
        // temperature/humidity-capable SYLAREX types, a fixed set of slave ordinals plus feedback
        // switches, and DATABASE air conditioners only.
        List<RoomDevicesInfo> roomDevicesList = new ArrayList<>();
        List<RoomInfo> roomList = getRoomListWithDefault(context, homeId);
        for (RoomInfo roomInfo : roomList) {
            List<DeviceInfo> deviceInfoList = Global.soLib.roomHandle.getDeviceListByRoom(homeId, roomInfo.mRoomId);
            List<DeviceInfo> gotDeviceInfoList = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                switch (deviceInfo.mMainType) {
                    case SYLAREX:
                        switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                            case FEEDBACK_SWITCH_1:
                            case FEEDBACK_SWITCH_2:
                            case FEEDBACK_SWITCH_3:
                            case FEEDBACK_SWITCH_4:
                            case WIFI_CURTAIN:
                            case RGBW_BULB:
                            case RGBW_LIGHT_STRIP:
                            case PLUG:
                            case PLUG_POWER:
                            case PLUG_FOUR:
                            // SMART_PI is always kept here. Other unlisted SYLAREX types are kept
                            // only when their type info supports temperature and humidity.
                            case SMART_PI:
                                gotDeviceInfoList.add(deviceInfo);
                                break;
                            default:
                                if (deviceInfo.getSylarexTypeInfo().getIsSupportTempHum()) {
                                    gotDeviceInfoList.add(deviceInfo);
                                }
                                break;
                        }
                        break;
                    case SLAVE:
                        SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                        //按子设备类型的枚举序号区分
                        switch (slaveType.ordinal()) {
                            case 1:
                            case 24:
                            case 28:
                            case 29:
                            case 5:
                            case 26:
                            case 25:
                            case 11:
                            case 30:
                            case 31:
                            case 34:
                            case 33:
                            case 32:
                            case 27:
                            case 36:
                            case 37:
                                break;
                            default:
                                if (!Global.soLib.slaveTypeHandle.isFeedbackSwitch(slaveType)) {
                                    continue;
                                }
                                break;
                        }
                        gotDeviceInfoList.add(deviceInfo);
                        break;
                    case DATABASE:
                        // There is no out-of-range clamp here, so mSubType must be a valid
                        // DatabaseType ordinal. The DATABASE case then falls into default, which
                        // adds nothing.
                        switch (DatabaseType.values()[deviceInfo.mSubType]) {
                            case AC:
                                gotDeviceInfoList.add(deviceInfo);
                                break;
                            default:
                                break;
                        }
                    default:
                        break;
                }
            }

            if (gotDeviceInfoList.size() > 0) {
                RoomDevicesInfo roomDevicesInfo = new RoomDevicesInfo();
                roomDevicesInfo.mRoom = roomInfo;
                roomDevicesInfo.mDevices = gotDeviceInfoList;
                roomDevicesList.add(roomDevicesInfo);
            }
        }
        return roomDevicesList;
    }

    /**
     * 获取有设备的房间及其全部设备，没有设备的房间不获取
     */
    public static List<RoomDevicesInfo> getNonEmptyRoomDevices(Context context, String homeId) {
        // Keeps every room that has at least one device, in getRoomListWithDefault order. All its
        // devices are copied in the order roomHandle returns them, with no type filter. A null
        // device list is treated like an empty one.
        List<RoomDevicesInfo> roomDevicesList = new ArrayList<>();
        List<RoomInfo> roomList = getRoomListWithDefault(context, homeId);
        for (RoomInfo roomInfo : roomList) {
            List<DeviceInfo> deviceInfoList = Global.soLib.roomHandle.getDeviceListByRoom(homeId, roomInfo.mRoomId);
            if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                continue;
            }
            RoomDevicesInfo roomDevicesInfo = new RoomDevicesInfo();
            roomDevicesInfo.mRoom = roomInfo;
            for (DeviceInfo deviceInfo : deviceInfoList) {
                roomDevicesInfo.mDevices.add(deviceInfo);
            }
            roomDevicesList.add(roomDevicesInfo);
        }
        return roomDevicesList;
    }

    /**
     * 获取同一个Md5下的红外设备房间列表
     */
    public static List<RoomDevicesInfo> getSameMd5RoomDevices(Context context, String homeId, DeviceInfo info) {
        // Keeps only DATABASE and CUSTOM devices whose mMd5 exactly equals info.mMd5, so info
        // itself is included when it is one of them. The match is case-sensitive, unlike
        // getFeedbackSwitchRoomDevices.
        List<RoomDevicesInfo> roomDevicesList = new ArrayList<>();
        List<RoomInfo> roomList = getRoomListWithDefault(context, homeId);
        for (RoomInfo roomInfo : roomList) {
            List<DeviceInfo> deviceInfoList = Global.soLib.roomHandle.getDeviceListByRoom(Global.homeInfo.mHomeId, roomInfo.mRoomId);
            List<DeviceInfo> gotDeviceInfoList = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                switch (deviceInfo.mMainType) {
                    case DATABASE:
                    case CUSTOM:
                        if (deviceInfo.mMd5.equals(info.mMd5)) {
                            gotDeviceInfoList.add(deviceInfo);
                        }
                        break;
                    default:
                        break;
                }
            }

            if (gotDeviceInfoList.size() > 0) {
                RoomDevicesInfo roomDevicesInfo = new RoomDevicesInfo();
                roomDevicesInfo.mRoom = roomInfo;
                roomDevicesInfo.mDevices = gotDeviceInfoList;
                roomDevicesList.add(roomDevicesInfo);
            }
        }
        return roomDevicesList;
    }

    /**
     * 获取房间下指定md5的开关属性设备
     */
    public static List<RoomDevicesInfo> getFeedbackSwitchRoomDevices(Context context, String homeId, String md5) {
        // Keeps slave feedback switches whose md5 matches the argument, ignoring case. A null md5
        // matches nothing, because equalsIgnoreCase(null) returns false.
        List<RoomDevicesInfo> roomDevicesList = new ArrayList<>();
        List<RoomInfo> roomList = getRoomListWithDefault(context, homeId);
        for (RoomInfo roomInfo : roomList) {
            List<DeviceInfo> deviceInfoList = Global.soLib.roomHandle.getDeviceListByRoom(Global.homeInfo.mHomeId, roomInfo.mRoomId);
            List<DeviceInfo> gotDeviceInfoList = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (deviceInfo.mMainType == DeviceMainType.SLAVE) {
                    SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                    if (Global.soLib.slaveTypeHandle.isFeedbackSwitch(slaveType) && deviceInfo.getMd5().equalsIgnoreCase(md5)) {
                        gotDeviceInfoList.add(deviceInfo);
                    }
                }
            }
            if (gotDeviceInfoList.size() > 0) {
                RoomDevicesInfo roomDevicesInfo = new RoomDevicesInfo();
                roomDevicesInfo.mRoom = roomInfo;
                roomDevicesInfo.mDevices = gotDeviceInfoList;
                roomDevicesList.add(roomDevicesInfo);
            }
        }
        return roomDevicesList;
    }

    /**
     * 获取有设备的房间及其全部设备，并标记设备是否已收藏
     */
    public static List<RoomCollectionData> getRoomDevicesWithCollectState(Context context, String homeId) {
        // The quick-device list is fetched once and checked for each device by id through
        // containsQuickDevice. Rooms with no devices are skipped, and every device in the other
        // rooms gets an entry with its collected flag.
        List<RoomCollectionData> roomCollectionList = new ArrayList<>();
        List<RoomInfo> roomList = getRoomListWithDefault(context, homeId);
        List<HomeQuickInfo> collectionDeviceList = Global.soLib.homeHandle.getHomeQuickDeviceList(homeId);
        for (RoomInfo roomInfo : roomList) {
            List<DeviceInfo> deviceInfoList = Global.soLib.roomHandle.getDeviceListByRoom(homeId, roomInfo.mRoomId);
            if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                continue;
            }
            RoomCollectionData roomCollectionData = new RoomCollectionData();
            roomCollectionData.mRoom = roomInfo;
            for (DeviceInfo deviceInfo : deviceInfoList) {
                CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                collectionDevInfo.mDeviceInfo = deviceInfo;
                collectionDevInfo.mIsCollected = containsQuickDevice(collectionDeviceList, deviceInfo.mDeviceId);
                roomCollectionData.mCollectionDevInfos.add(collectionDevInfo);
            }
            roomCollectionList.add(roomCollectionData);
        }
        return roomCollectionList;
    }

    /**
     * 获取房间下可以收藏的部分子设备和RF315M设备
     */
    public static List<RoomCollectionData> getCollectableRoomData(Context context, String homeId) {
        // Offers every RF315M device and slaves of ordinals 5 and 30 to 34 only. mIsCollected is
        // not set here, so each entry keeps its initial value. Rooms with no offered devices are
        // left out.
        List<RoomCollectionData> roomCollectionList = new ArrayList<>();

        List<RoomInfo> roomList = getRoomListWithDefault(context, homeId);
        for (RoomInfo roomInfo : roomList) {
            RoomCollectionData roomCollectionData = new RoomCollectionData();
            roomCollectionData.mRoom = roomInfo;

            List<DeviceInfo> deviceInfoList = Global.soLib.roomHandle.getDeviceListByRoom(homeId, roomInfo.mRoomId);
            for (DeviceInfo deviceInfo : deviceInfoList) {
                switch (deviceInfo.mMainType) {
                    case RF315M:
                        CollectionDevInfo collectionDevInfo = new CollectionDevInfo();
                        collectionDevInfo.mDeviceInfo = deviceInfo;
                        roomCollectionData.mCollectionDevInfos.add(collectionDevInfo);
                        break;
                    case SLAVE:
                        SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                        //按子设备类型的枚举序号区分
                        switch (slaveType.ordinal()) {
                            case 5:
                            case 30:
                            case 31:
                            case 34:
                            case 33:
                            case 32:
                                // This reuses the variable declared in the RF315M case, which
                                // works because the whole switch body is one scope.
                                collectionDevInfo = new CollectionDevInfo();
                                collectionDevInfo.mDeviceInfo = deviceInfo;
                                roomCollectionData.mCollectionDevInfos.add(collectionDevInfo);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

            if (roomCollectionData.mCollectionDevInfos.size() > 0) {
                roomCollectionList.add(roomCollectionData);
            }
        }
        return roomCollectionList;
    }

    /**
     * 获取房间列表，默认房间有设备或没有房间时添加默认房间
     */
    public static List<RoomInfo> getRoomListWithDefault(Context context, String homeId) {
        // Prepends a synthetic room with id 0 and the default-room name at index 0 when room 0
        // holds devices or the home has no rooms. For example, three rooms with an empty room 0
        // stay three rooms, and no rooms at all gives just the default room. The list from
        // getRoomList is modified in place, so it must be mutable.
        List<RoomInfo> roomList = Global.soLib.roomHandle.getRoomList(homeId);
        if (Global.soLib.roomHandle.getDeviceListByRoom(homeId, 0).size() > 0 || roomList.size() == 0) {
            RoomInfo roomInfo0 = new RoomInfo(0, context.getResources().getString(R.string.text_default_room), 0, "", 0);
            roomList.add(0, roomInfo0);
        }
        return roomList;
    }

    /**
     * Linear search by device id. It returns true on the first match and false for an empty list.
     */
    private static boolean containsQuickDevice(List<HomeQuickInfo> collectionDeviceList, int deviceId) {
        for (HomeQuickInfo collectionInfo : collectionDeviceList) {
            if (collectionInfo.mDeviceId == deviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a control command to Global.deviceInfo, not to a parameter. index selects the channel
     * to toggle and position is passed through as-is for curtains and dimmers. Only the listed
     * SYLAREX and slave types send a command.
     */
    public static void controlDevice(Context context, AcPanelStateInfo mAcPanelStateInfo, int index, int position) {
        switch (Global.deviceInfo.mMainType) {
            case SYLAREX:
                GlDevStateInfo info = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                if (info.mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
                switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        FeedbackSwitchState feedbackState = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId,
                                Global.deviceInfo.mDeviceId);
                        boolean state;
                        // Indexes 1 to 3 select channels A to C, and any other value selects D.
                        // The command sends the inverse of the current flag, so index 2 with B on
                        // sends feedbackSwitchCtrl with index 2 and false.
                        switch (index) {
                            case 1:
                                state = feedbackState.mSwitchA;
                                break;
                            case 2:
                                state = feedbackState.mSwitchB;
                                break;
                            case 3:
                                state = feedbackState.mSwitchC;
                                break;
                            default:
                                state = feedbackState.mSwitchD;
                                break;
                        }
                        state = !state;
                        Global.soLib.glDeviceHandle.feedbackSwitchCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, index, state);
                        // Only the four feedback-switch types toggle here. WIFI_CURTAIN and
                        // VOICE_PANEL have their own commands, and other SYLAREX types send
                        // nothing.
                        break;
                    case WIFI_CURTAIN:
                        Global.soLib.glDeviceHandle.curtainCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, position);
                        break;
                    case VOICE_PANEL:
                        PlugCtrlBackInfo infoBack = Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

                        PlugCtrlState stateLife;
                        // Index 1 flips the first outlet flag and keeps the second. Any other
                        // index keeps the first and flips the second. The two leading booleans
                        // swap to match, and the remaining flags are always false.
                        if (index == 1) {
                            stateLife = new PlugCtrlState(true, false,
                                    false, false, !infoBack.mPlugOneState,
                                    infoBack.mPlugTwoState, false, false);
                        } else {
                            stateLife = new PlugCtrlState(false, true,
                                    false, false, infoBack.mPlugOneState,
                                    !infoBack.mPlugTwoState, false, false);
                        }
                        Global.soLib.plugHandle.plugCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, stateLife);
                        break;
                    default:
                        break;
                }
                break;
            case SLAVE:
                SlaveStateInfo mSlaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                if (mSlaveState.mOnline == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }

                boolean isSwitchOn = false;
                switch (Global.soLib.roomHandle.getSlaveType(Global.deviceInfo.mSubType)) {
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        // Door locks get a request with an empty string argument. Curtains receive
                        // position directly, and dimmers get a LightSwitchState built around
                        // position.
                        Global.soLib.thinkerHandle.thinkerCtrlDoorLockReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, "");
                        break;
                    case CURTAIN:
                        Global.soLib.thinkerHandle.thinkerCtrlCurtainReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, position);
                        break;
                    case DIMMER_SWITCH:
                        LightSwitchState lightSwitchState = new LightSwitchState(false, true, position);
                        Global.soLib.thinkerHandle.ctrlLightSwitchReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, lightSwitchState);
                        break;
                    case MANIPULATOR:
                        // The manipulator command always asks for the opposite of the current
                        // mManipulatorState.
                        boolean isClamp = !mSlaveState.mManipulatorState;
                        Global.soLib.thinkerHandle.ctrlManipulatorReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, isClamp);
                        break;
                    default:
                        // Indexes 1 to 7 map to channels A to G, and any other value, such as 0 or
                        // 9, maps to H. The chosen flag is inverted before toSwitchCtrl sends it.
                        switch (index) {
                            case 1:
                                isSwitchOn = mSlaveState.mSwitchA;
                                break;
                            case 2:
                                isSwitchOn = mSlaveState.mSwitchB;
                                break;
                            case 3:
                                isSwitchOn = mSlaveState.mSwitchC;
                                break;
                            case 4:
                                isSwitchOn = mSlaveState.mSwitchD;
                                break;
                            case 5:
                                isSwitchOn = mSlaveState.mSwitchE;
                                break;
                            case 6:
                                isSwitchOn = mSlaveState.mSwitchF;
                                break;
                            case 7:
                                isSwitchOn = mSlaveState.mSwitchG;
                                break;
                            default:
                                isSwitchOn = mSlaveState.mSwitchH;
                                break;
                        }
                        isSwitchOn = !isSwitchOn;
                        Global.soLib.thinkerHandle.toSwitchCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, index, isSwitchOn);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds sample voice commands from all devices in the current home. Devices are grouped by
     * kind, then commands are appended in a fixed order: turn-off-all, air-conditioner
     * temperature, colour-bulb commands, turn-on, turn-off and finally every macro name. Only the
     * first device of each group is named, and an empty group adds no command.
     */
    public static List<String> getCommandList(BaseActivity activity) {
        List<String> mVoiceList = new ArrayList<>();
        List<DeviceInfo> mDeviceList = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        List<DeviceInfo> mAcList = new ArrayList<>();
        List<DeviceInfo> mRCList = new ArrayList<>();
        List<DeviceInfo> mCustomList = new ArrayList<>();
        List<DeviceInfo> mPlugList = new ArrayList<>();
        //开关
        List<DeviceInfo> mLightList = new ArrayList<>();
        //窗帘
        List<DeviceInfo> mCurtainList = new ArrayList<>();
        //彩灯
        List<DeviceInfo> mColorBulbList = new ArrayList<>();
        //可燃气体
        List<DeviceInfo> mGasGuardList = new ArrayList<>();
        for (DeviceInfo device : mDeviceList) {
            switch (device.mMainType) {
                case SLAVE:
                    SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(device.mSubType);
                    // Slaves count only as curtains or, when they are feedback switches, as
                    // lights. Other slave types and unlisted SYLAREX types are ignored.
                    if (slaveType == SlaveType.CURTAIN) {
                        mCurtainList.add(device);
                    } else if (Global.soLib.slaveTypeHandle.isFeedbackSwitch(slaveType)) {
                        mLightList.add(device);
                    }
                    break;
                case CUSTOM:
                    mCustomList.add(device);
                    break;
                case DATABASE:
                    // mSubType must be a valid DatabaseType ordinal here. Non-AC database devices
                    // all go into the generic remote list.
                    DatabaseType databaseType = DatabaseType.values()[device.mSubType];
                    if (databaseType == DatabaseType.AC) {
                        mAcList.add(device);
                    } else {
                        mRCList.add(device);
                    }
                    break;
                case SYLAREX:
                    switch (DeviceTypeUtils.getSylarexType(device.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                        case FEEDBACK_SWITCH_2:
                        case FEEDBACK_SWITCH_3:
                        case FEEDBACK_SWITCH_4:
                            mLightList.add(device);
                            break;
                        case WIFI_CURTAIN:
                            mCurtainList.add(device);
                            break;
                        case RGBW_BULB:
                        case RGBW_LIGHT_STRIP:
                            mColorBulbList.add(device);
                            break;
                        case GAS_GUARD:
                            mGasGuardList.add(device);
                            break;
                        case PLUG:
                        case PLUG_POWER:
                        case PLUG_FOUR:
                            mPlugList.add(device);
                            break;
                    }
                    break;
            }
        }

        //全关
        if (mLightList.size() > 0)
            mVoiceList.add(activity.getString(R.string.text_command_turn_off_all_light));
        if (mAcList.size() > 0)
            mVoiceList.add(activity.getString(R.string.text_command_turn_off_all_ac));
        if (mCurtainList.size() > 0)
            mVoiceList.add(activity.getString(R.string.text_command_turn_off_all_curtain));

        if (mAcList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_set_ac_degree), mAcList.get(0).mName));
        if (mColorBulbList.size() > 0) {
            mVoiceList.add(String.format(activity.getString(R.string.text_command_set_rgb_white_color), mColorBulbList.get(0).mName));
            mVoiceList.add(String.format(activity.getString(R.string.text_command_set_rgb_brightness_to_max), mColorBulbList.get(0).mName));
        }
        //打开第一个开关设备，有第一路命名时使用命名
        if (mLightList.size() > 0) {
            // The first light may be a SYLAREX or a slave, depending on device order.
            // Single-channel types use the device name. Multi-channel types use the note name of
            // channel 1 when it is not empty, and the device name otherwise.
            DeviceInfo info = mLightList.get(0);
            switch (info.mMainType) {
                case SYLAREX:
                    if (DeviceTypeUtils.getSylarexType(info.mSubType) == SylarexType.FEEDBACK_SWITCH_1) {
                        mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), info.mName));
                    } else {
                        String switchName = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, info.mDeviceId, 1);
                        if (TextUtils.isEmpty(switchName)) {
                            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), info.mName));
                        } else {
                            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), switchName));
                        }
                    }
                    break;
                case SLAVE:
                    switch (Global.soLib.roomHandle.getSlaveType(info.mSubType)) {
                        case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                        case FB1_1:
                        case FB1_NEUTRAL_1:
                            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), info.mName));
                            break;
                        default:
                            String switchName = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, info.mDeviceId, 1);
                            if (TextUtils.isEmpty(switchName)) {
                                mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), info.mName));
                            } else {
                                mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), switchName));
                            }
                            break;
                    }
                    break;
            }
        }
        if (mAcList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), mAcList.get(0).mName));
        if (mCurtainList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_open_the_curtain), mCurtainList.get(0).mName));

        //其他设备
        if (mRCList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), mRCList.get(0).mName));
        if (mPlugList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), mPlugList.get(0).mName));
        if (mColorBulbList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), mColorBulbList.get(0).mName));
        if (mCustomList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_on_the_dev), mCustomList.get(0).mName));

        /*
         * 关闭设备命令，开关设备有第一路命名时使用命名
         */
        if (mLightList.size() > 0) {
            // Mirrors the turn-on naming rule above with the turn-off template, so both commands
            // name the first light the same way.
            DeviceInfo info = mLightList.get(0);
            switch (info.mMainType) {
                case SYLAREX:
                    if (DeviceTypeUtils.getSylarexType(info.mSubType) == SylarexType.FEEDBACK_SWITCH_1) {
                        mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), info.mName));
                    } else {
                        String switchName = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, info.mDeviceId, 1);
                        if (TextUtils.isEmpty(switchName)) {
                            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), info.mName));
                        } else {
                            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), switchName));
                        }
                    }
                    break;
                case SLAVE:
                    switch (Global.soLib.roomHandle.getSlaveType(info.mSubType)) {
                        case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                        case FB1_1:
                        case FB1_NEUTRAL_1:
                            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), info.mName));
                            break;
                        default:
                            String switchName = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, info.mDeviceId, 1);
                            if (TextUtils.isEmpty(switchName)) {
                                mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), info.mName));
                            } else {
                                mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), switchName));
                            }
                            break;
                    }
                    break;
            }
        }
        if (mAcList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), mAcList.get(0).mName));
        if (mCurtainList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), mCurtainList.get(0).mName));

        //其他设备
        if (mRCList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), mRCList.get(0).mName));
        if (mPlugList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), mPlugList.get(0).mName));
        if (mColorBulbList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), mColorBulbList.get(0).mName));
        if (mCustomList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), mCustomList.get(0).mName));
        // A gas guard appears only in a turn-off command, never in a turn-on command.
        if (mGasGuardList.size() > 0)
            mVoiceList.add(String.format(activity.getString(R.string.text_command_turn_off_the_dev), mGasGuardList.get(0).mName));

        //加上自定义场景的实际名称
        List<MacroInfo> macroInfoList = Global.soLib.macroHandle.macroListLoad(Global.homeInfo.mHomeId);
        for (MacroInfo macro : macroInfoList) {
            mVoiceList.add(macro.mName);
        }
        return mVoiceList;
    }

    /**
     * 获取快捷控制的设备按钮列表
     */
    public static List<ControlBtnInfo> getControlBtnList(String homeId) {

        // Rebuilds Global.homeQuickInfoList and Global.editHomeQuickInfoList from scratch, so
        // earlier contents are lost even if this returns nothing. Only DEVICE entries whose id
        // matches an existing device are kept, in quick-list order. Both globals get the same
        // HomeQuickInfo objects as the returned buttons. With quick entries for devices 5 and a
        // deleted 9, one button results.
        List<ControlBtnInfo> controlBtnInfoList = new ArrayList<>();
        Global.homeQuickInfoList.clear();
        Global.editHomeQuickInfoList.clear();
        List<HomeQuickInfo> collectionDeviceList = Global.soLib.homeHandle.getHomeQuickDeviceList(homeId);
        List<DeviceInfo> deviceList = Global.soLib.roomHandle.getDeviceListAll(homeId);
        for (HomeQuickInfo collectionItem : collectionDeviceList) {
            ControlBtnInfo controlBtnInfo = new ControlBtnInfo();
            switch (collectionItem.mType) {
                case DEVICE:
                    for (DeviceInfo deviceInfo : deviceList) {
                        if (deviceInfo.mDeviceId == collectionItem.mDeviceId) {
                            controlBtnInfo.quickInfo = collectionItem;
                            controlBtnInfo.deviceInfo = deviceInfo;
                            controlBtnInfoList.add(controlBtnInfo);
                            Global.homeQuickInfoList.add(collectionItem);
                            Global.editHomeQuickInfoList.add(collectionItem);
                            break;
                        }
                    }
                    break;
            }
        }
        return controlBtnInfoList;
    }

    /**
     * Produces the same text format as getSlaveSwitchStatusText for the same type value. It is
     * used for different slave ordinal groups.
     */
    private static String getSlaveSwitchText(Context context, SlaveStateInfo info, int type) {
        if (info.mSwitchA || info.mSwitchB || info.mSwitchC || info.mSwitchD) {
            StringBuilder stateString = new StringBuilder();
            switch (type) {
                case 1:
                    stateString.append("A");
                    stateString.append(info.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                case 2:
                    stateString.append("A");
                    stateString.append(info.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(info.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                case 3:
                    stateString.append("A");
                    stateString.append(info.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(info.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("C");
                    stateString.append(info.mSwitchC
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
                default:
                    stateString.append("A");
                    stateString.append(info.mSwitchA
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("B");
                    stateString.append(info.mSwitchB
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("C");
                    stateString.append(info.mSwitchC
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    stateString.append("D");
                    stateString.append(info.mSwitchD
                            ? context.getString(R.string.text_turn_on)
                            : context.getString(R.string.text_turn_off));
                    break;
            }
            return stateString.toString();
        } else {
            return context.getResources().getString(R.string.text_switch_all_off);
        }
    }

    /**
     * Only mAcPowerState 0 gives a mode description: the mode label, a space, then mAcTemperature
     * with "℃", so mode 1 at 26 gives the cooling label followed by " 26℃". A mode outside 0 to 4
     * adds no label, so the text starts with the space. Celsius is always shown, regardless of
     * TEM_UNIT.
     */
    public static String getAcStateText(Context context, RcStateInfo stateInfo2) {
        StringBuilder acStateDesc = new StringBuilder();
        // 空调控制模式
        if (stateInfo2.mAcPowerState == 0) {
            switch (stateInfo2.mAcMode) {
                case 0:
                    acStateDesc.append(context.getResources().getString(R.string.text_ac_mode_auto));
                    break;
                case 1:
                    acStateDesc.append(context.getResources().getString(R.string.text_ac_mode_cold));
                    break;
                case 2:
                    acStateDesc.append(context.getResources().getString(R.string.text_ac_mode_clearwet));
                    break;
                case 3:
                    acStateDesc.append(context.getResources().getString(R.string.text_ac_mode_wind));
                    break;
                case 4:
                    acStateDesc.append(context.getResources().getString(R.string.text_ac_mode_heat));
                    break;
                default:
                    break;
            }
            acStateDesc.append(" ");
            acStateDesc.append(stateInfo2.mAcTemperature);
            acStateDesc.append("℃");
        } else {
            acStateDesc.append(context.getResources().getString(R.string.text_switch_turn_off));
        }
        return acStateDesc.toString();
    }
}
