/*
 * Builds the lists of switch roads a user can pick for a multi-road light linkage, reading rooms
 * and devices from the native home handle in Global. Both public methods expand each feedback
 * switch into one entry per road through createDeviceAllInfo. They then mark roads already used by
 * any linkage in Global.lightMutiCtrlInfoList as isAdd and, in edit mode, mark the roads of
 * Global.editLightMultCtrlInfo as chosen instead. getMutiCtrlRoomDevInfos groups entries by room
 * and drops added roads, while getMutiCtrlDeviceAllInfos returns a flat list that keeps every
 * entry with its flags. Global.homeInfo and Global.soLib must be set before either call.
 */
package com.sylarex.smartPartner.utils;

import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import android.content.Context;
import android.text.TextUtils;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.MutiCtrlDeviceAllInfo;
import com.sylarex.smartPartner.been.MutiCtrlRoomDevnfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.LightCtrlInfo;
import com.gl.LightMultCtrlInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;

import java.util.ArrayList;
import java.util.List;

public class MutiCtrlUtils {

    /**
     * Builds one list entry for a single road of a device, where fb1Road is the zero-based road
     * index. Every caller in this class passes isFb1 as true, so each entry gets a road name.
     * ctrlInfo, room and the isAdd and isChoose flags are left for the caller to fill in.
     */
    private static MutiCtrlDeviceAllInfo createDeviceAllInfo(Context mContext, DeviceInfo deviceInfo, int
            drawableId, int fb1Road, boolean isFb1) {
        MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = new MutiCtrlDeviceAllInfo();
        mutiCtrlDeviceAllInfo.dev = deviceInfo;
        mutiCtrlDeviceAllInfo.drawable = drawableId;
        mutiCtrlDeviceAllInfo.fb1Road = fb1Road;
        mutiCtrlDeviceAllInfo.isFb1 = isFb1;
        if (isFb1) {
            // The native name lookup counts roads from 1, hence fb1Road + 1: road index 2 asks for
            // switch note 3.
            mutiCtrlDeviceAllInfo.roadName =
                    Global.soLib.homeHandle.getSwitchNoteName(Global
                            .homeInfo.mHomeId, deviceInfo.mDeviceId, (fb1Road + 1));
            if (TextUtils.isEmpty(mutiCtrlDeviceAllInfo.roadName)) {
                // With no stored name, the default label plus a letter is used, counting from 'A':
                // road 0 gets "A" and road 2 gets "C".
                mutiCtrlDeviceAllInfo.roadName = mContext.getResources().getString(R.string
                        .text_fb_name_def) + (char) (fb1Road + 'A');
            }
        }
        return mutiCtrlDeviceAllInfo;
    }


    /**
     * 按房间获取可添加的联动设备信息
     * @param mContext 上下文
     * @param isEdit 是否为编辑模式
     * @return 按房间分组的可添加设备
     */
    public static List<MutiCtrlRoomDevnfo> getMutiCtrlRoomDevInfos(Context mContext, boolean isEdit) {
        // Works in four passes over the same entry objects: collect per-room road entries, flag
        // roads already in a linkage, clear that flag for roads of the linkage being edited, then
        // copy out only the unflagged entries.
        List<MutiCtrlRoomDevnfo> roomDevnfos = new ArrayList<>();

        // 获取具备多路联动功能的设备
        List<MutiCtrlRoomDevnfo> mutiCtrlRoomDevnfoGot = new ArrayList<>();
        // The room list includes the default room. A null or empty list skips collection, and the
        // method then returns an empty list.
        List<RoomInfo> roomInfos = NewDeviceUtils.getRoomListWithDefault(mContext, Global.homeInfo.mHomeId);
        if (roomInfos != null && !roomInfos.isEmpty()) {
            for (RoomInfo roomInfo : roomInfos) {
                List<DeviceInfo> deviceInfos = Global.soLib.homeHandle.getDeviceListByRoom
                        (Global.homeInfo.mHomeId, roomInfo.mRoomId);
                if (deviceInfos != null && !deviceInfos.isEmpty()) {
                    // One group per room. It is kept only if at least one road entry is added to
                    // it.
                    MutiCtrlRoomDevnfo mutiCtrlRoomDevnfo = new MutiCtrlRoomDevnfo();
                    mutiCtrlRoomDevnfo.roomInfo = roomInfo;
                    for (DeviceInfo deviceInfo : deviceInfos) {
                        if (deviceInfo.mMainType == DeviceMainType.SLAVE) {
                            // One control object per device, with all eight road flags false.
                            // Every road entry of that device points at this same object, so a
                            // flag set through one entry shows on all of them.
                            LightCtrlInfo ctrl = new LightCtrlInfo(deviceInfo.mMd5, deviceInfo.mSubId, false, false, false, false, false, false, false, false);
                            SlaveType slaveType = Global.soLib.homeHandle.getSlaveType(deviceInfo.mSubType);
                            // The gang checks run from one to four, and the first match decides
                            // the road count. Slave types matching none of them, relay switches
                            // included, produce no entry here.
                            if (Global.soLib.slaveHandle.isOneGangFeedbackSwitch(slaveType)) {
                                MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                                        (mContext, deviceInfo, R.drawable.ic_about_us, 0, true);
                                mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                                mutiCtrlDeviceAllInfo.room = roomInfo.mName;
                                mutiCtrlRoomDevnfo.mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                            } else if (Global.soLib.slaveHandle.isTwoGangFeedbackSwitch(slaveType)) {
                                // A two-gang switch yields two entries for the same device, roads
                                // 0 and 1, named by default "A" and "B".
                                for (int i = 0; i < 2; i++) {
                                    MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                                            (mContext, deviceInfo, R.drawable.ic_about_us, i, true);
                                    mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                                    mutiCtrlDeviceAllInfo.room = roomInfo.mName;
                                    mutiCtrlRoomDevnfo.mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                                }
                            } else if (Global.soLib.slaveHandle.isThreeGangFeedbackSwitch(slaveType)) {
                                for (int i = 0; i < 3; i++) {
                                    MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                                            (mContext, deviceInfo, R.drawable.ic_about_us, i, true);
                                    mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                                    mutiCtrlDeviceAllInfo.room = roomInfo.mName;
                                    mutiCtrlRoomDevnfo.mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                                }
                            } else if (Global.soLib.slaveHandle.isFourGangFeedbackSwitch(slaveType)) {
                                for (int i = 0; i < 4; i++) {
                                    MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                                            (mContext, deviceInfo, R.drawable.ic_about_us, i, true);
                                    mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                                    mutiCtrlDeviceAllInfo.room = roomInfo.mName;
                                    mutiCtrlRoomDevnfo.mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                                }
                            }
                        }
                    }
                    if (mutiCtrlRoomDevnfo.mutiCtrlDeviceAllInfos.size() > 0) {
                        mutiCtrlRoomDevnfoGot.add(mutiCtrlRoomDevnfo);
                    }
                }
            }
        }

        // 检查可添加联动设备
        for (MutiCtrlRoomDevnfo mutiCtrlRoomDevnfo : mutiCtrlRoomDevnfoGot) {
            // Pass two: an entry is flagged isAdd when any saved linkage holds a control for the
            // same device whose flag for this entry's road is set. Only flags A to D are checked,
            // because this method creates roads 0 to 3 only.
            for (MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo : mutiCtrlRoomDevnfo.mutiCtrlDeviceAllInfos) {
                for (LightMultCtrlInfo lightMultiCtrlInfo : Global.lightMutiCtrlInfoList) {
                    for (LightCtrlInfo lightCtrlInfo : lightMultiCtrlInfo.mLightCtrls) {
                        // A device is matched by both sub id and md5. A sub id alone does not
                        // identify it.
                        if (mutiCtrlDeviceAllInfo.dev.mSubId == lightCtrlInfo.mSubId && TextUtils.equals(mutiCtrlDeviceAllInfo.dev.mMd5, lightCtrlInfo.mMd5)) {
                            if (lightCtrlInfo.mACtrl) {
                                if (mutiCtrlDeviceAllInfo.fb1Road == 0) {
                                    mutiCtrlDeviceAllInfo.isAdd = true;
                                    // The continue moves on to the next saved control. Each entry
                                    // has exactly one road, so at most one flag branch can apply
                                    // to it.
                                    continue;
                                }
                            }
                            if (lightCtrlInfo.mBCtrl) {
                                if (mutiCtrlDeviceAllInfo.fb1Road == 1) {
                                    mutiCtrlDeviceAllInfo.isAdd = true;
                                    continue;
                                }
                            }
                            if (lightCtrlInfo.mCCtrl) {
                                if (mutiCtrlDeviceAllInfo.fb1Road == 2) {
                                    mutiCtrlDeviceAllInfo.isAdd = true;
                                    continue;
                                }
                            }
                            if (lightCtrlInfo.mDCtrl) {
                                if (mutiCtrlDeviceAllInfo.fb1Road == 3) {
                                    mutiCtrlDeviceAllInfo.isAdd = true;
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        }

        //判断是否为编辑模式
        if (isEdit) {
            // Pass three has to run after pass two. It resets isAdd for roads of the linkage being
            // edited, so those roads survive the final filter and show as chosen.
            List<LightCtrlInfo> nowCtrlInfos = Global.editLightMultCtrlInfo.mLightCtrls;
            for (MutiCtrlRoomDevnfo mutiCtrlRoomDevnfo : mutiCtrlRoomDevnfoGot) {
                for (MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo : mutiCtrlRoomDevnfo.mutiCtrlDeviceAllInfos) {
                    for (LightCtrlInfo lightCtrl : nowCtrlInfos) {
                        if (mutiCtrlDeviceAllInfo.dev.mSubId == lightCtrl.mSubId && TextUtils.equals(mutiCtrlDeviceAllInfo.dev.mMd5, lightCtrl.mMd5)) {
                            if (lightCtrl.mACtrl) {
                                if (mutiCtrlDeviceAllInfo.fb1Road == 0) {
                                    mutiCtrlDeviceAllInfo.isChoose = true;
                                    mutiCtrlDeviceAllInfo.isAdd = false;
                                    // Because the control object is shared by all roads of the
                                    // device, it ends up holding the flag of every chosen road of
                                    // that device.
                                    mutiCtrlDeviceAllInfo.ctrlInfo.mACtrl = true;
                                    continue;
                                }
                            }
                            if (lightCtrl.mBCtrl) {
                                if (mutiCtrlDeviceAllInfo.fb1Road == 1) {
                                    mutiCtrlDeviceAllInfo.isChoose = true;
                                    mutiCtrlDeviceAllInfo.isAdd = false;
                                    mutiCtrlDeviceAllInfo.ctrlInfo.mBCtrl = true;
                                    continue;
                                }
                            }
                            if (lightCtrl.mCCtrl) {
                                if (mutiCtrlDeviceAllInfo.fb1Road == 2) {
                                    mutiCtrlDeviceAllInfo.isAdd = false;
                                    mutiCtrlDeviceAllInfo.isChoose = true;
                                    mutiCtrlDeviceAllInfo.ctrlInfo.mCCtrl = true;
                                    continue;
                                }
                            }
                            if (lightCtrl.mDCtrl) {
                                if (mutiCtrlDeviceAllInfo.fb1Road == 3) {
                                    mutiCtrlDeviceAllInfo.isAdd = false;
                                    mutiCtrlDeviceAllInfo.isChoose = true;
                                    mutiCtrlDeviceAllInfo.ctrlInfo.mDCtrl = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // 清除不可添加的联动设备
        for (MutiCtrlRoomDevnfo mutiCtrlRoomDevnfo : mutiCtrlRoomDevnfoGot) {
            // Pass four builds fresh room groups that hold only entries not flagged isAdd. The
            // groups from pass one are left as they were.
            MutiCtrlRoomDevnfo roomDevnfo = new MutiCtrlRoomDevnfo();
            roomDevnfo.roomInfo = mutiCtrlRoomDevnfo.roomInfo;
            for (MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo : mutiCtrlRoomDevnfo.mutiCtrlDeviceAllInfos) {
                if (!mutiCtrlDeviceAllInfo.isAdd) {
                    roomDevnfo.mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                }
            }
            // A room whose roads are all used by other linkages is left out entirely.
            if (roomDevnfo.mutiCtrlDeviceAllInfos.size() > 0) {
                roomDevnfos.add(roomDevnfo);
            }
        }

        // The result holds only roads not yet in any linkage, plus, in edit mode, the roads of the
        // edited linkage marked isChoose.
        return roomDevnfos;
    }

    /**
     * 获取所有可联动的设备数据
     * @param mContext 上下文
     * @param isEdit 是否为编辑模式
     * @return 可联动的设备列表
     */
    public static List<MutiCtrlDeviceAllInfo> getMutiCtrlDeviceAllInfos(Context mContext, boolean isEdit) {
        // Unlike the room-grouped method, this one covers every device in the home without
        // grouping. It also takes relay switches, and it returns all entries with isAdd and
        // isChoose set rather than filtering them.
        List<MutiCtrlDeviceAllInfo> mutiCtrlDeviceAllInfos = new ArrayList<>();

        // 获取具备多路联动功能的设备
        List<DeviceInfo> deviceInfos = Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo deviceInfo : deviceInfos) {
            if (deviceInfo.mMainType == DeviceMainType.SLAVE) {
                // Shared by every road entry of this device, as in the room-grouped method.
                LightCtrlInfo ctrl = new LightCtrlInfo(deviceInfo.mMd5, deviceInfo.mSubId, false, false, false, false, false, false, false, false);
                SlaveType slaveType = Global.soLib.homeHandle.getSlaveType(deviceInfo.mSubType);
                if (Global.soLib.slaveHandle.isOneGangFeedbackSwitch(slaveType)) {
                    MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                            (mContext, deviceInfo, R.drawable.ic_about_us, 0, true);
                    mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                    mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                } else if (Global.soLib.slaveHandle.isTwoGangFeedbackSwitch(slaveType)) {
                    for (int i = 0; i < 2; i++) {
                        MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                                (mContext, deviceInfo, R.drawable.ic_about_us, i, true);
                        mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                        mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                    }
                } else if (Global.soLib.slaveHandle.isThreeGangFeedbackSwitch(slaveType)) {
                    for (int i = 0; i < 3; i++) {
                        MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                                (mContext, deviceInfo, R.drawable.ic_about_us, i, true);
                        mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                        mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                    }
                } else if (Global.soLib.slaveHandle.isFourGangFeedbackSwitch(slaveType)) {
                    for (int i = 0; i < 4; i++) {
                        MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                                (mContext, deviceInfo, R.drawable.ic_about_us, i, true);
                        mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                        mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                    }
                } else if (slaveType == SlaveType.RELAYSWITCH) {
                    // Relay switches give 8 roads, indexed 0 to 7, and appear only in this flat
                    // list. Their default names run from "A" to "H", as do their control flags.
                    for (int i = 0; i < 8; i++) {
                        MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo = createDeviceAllInfo
                                (mContext, deviceInfo, R.drawable.ic_about_us, i, true);
                        mutiCtrlDeviceAllInfo.ctrlInfo = ctrl;
                        mutiCtrlDeviceAllInfos.add(mutiCtrlDeviceAllInfo);
                    }
                }

                // This block runs inside the device loop, once for each slave device. Each time it
                // refetches the room list and reassigns room names to every entry collected so
                // far.
                if (mutiCtrlDeviceAllInfos.size() > 0) {
                    List<RoomInfo> roomInfos = Global.soLib.homeHandle
                            .getRoomList(Global.homeInfo.mHomeId);
                    // The default room uses room id 0. Devices whose room id is 0 get the default
                    // room's display name.
                    RoomInfo defaultRoom = new RoomInfo(0,
                            mContext.getResources().getString(R.string.text_default_room), 1, "", 0);
                    // Inserting at index 0 makes id 0 match the default room before any fetched
                    // room.
                    roomInfos.add(0, defaultRoom);
                    for (MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo : mutiCtrlDeviceAllInfos
                            ) {
                        for (RoomInfo roomInfo : roomInfos
                                ) {
                            // The first room with the same id wins. An entry whose room id matches
                            // no room keeps whatever room value it already had.
                            if (mutiCtrlDeviceAllInfo.dev.mRoomId == roomInfo.mRoomId) {
                                mutiCtrlDeviceAllInfo.room = roomInfo.mName;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // 检查是否已被添加到联动中
        for (MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo : mutiCtrlDeviceAllInfos) {
            // Same isAdd pass as in the room-grouped method, but over the flat list and all eight
            // road flags.
            for (LightMultCtrlInfo lightMultiCtrlInfo : Global.lightMutiCtrlInfoList) {
                for (LightCtrlInfo lightCtrlInfo : lightMultiCtrlInfo.mLightCtrls) {
                    if (mutiCtrlDeviceAllInfo.dev.mSubId == lightCtrlInfo.mSubId && TextUtils.equals(mutiCtrlDeviceAllInfo.dev.mMd5, lightCtrlInfo.mMd5)) {
                        // Same flag-to-road mapping as in the room-grouped method: A to 0 through
                        // D to 3, and on to H for 7.
                        if (lightCtrlInfo.mACtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 0) {
                                mutiCtrlDeviceAllInfo.isAdd = true;
                                continue;
                            }
                        }
                        if (lightCtrlInfo.mBCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 1) {
                                mutiCtrlDeviceAllInfo.isAdd = true;
                                continue;
                            }
                        }
                        if (lightCtrlInfo.mCCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 2) {
                                mutiCtrlDeviceAllInfo.isAdd = true;
                                continue;
                            }
                        }
                        if (lightCtrlInfo.mDCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 3) {
                                mutiCtrlDeviceAllInfo.isAdd = true;
                                continue;
                            }
                        }
                        // Flags E to H can only match relay switch entries, the only type given
                        // roads 4 to 7 here.
                        if (lightCtrlInfo.mECtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 4) {
                                mutiCtrlDeviceAllInfo.isAdd = true;
                                continue;
                            }
                        }
                        if (lightCtrlInfo.mFCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 5) {
                                mutiCtrlDeviceAllInfo.isAdd = true;
                                continue;
                            }
                        }
                        if (lightCtrlInfo.mGCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 6) {
                                mutiCtrlDeviceAllInfo.isAdd = true;
                                continue;
                            }
                        }
                        if (lightCtrlInfo.mHCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 7) {
                                mutiCtrlDeviceAllInfo.isAdd = true;
                                continue;
                            }
                        }
                    }
                }
            }
        }

        //判断是否为编辑模式
        if (isEdit) {
            // Edit mode uses the same matching as the room-grouped method. Roads of the edited
            // linkage become isChoose and lose isAdd, and their flag is set on the shared control
            // object. No entry is removed afterwards.
            List<LightCtrlInfo> nowCtrlInfos = Global.editLightMultCtrlInfo.mLightCtrls;
            for (MutiCtrlDeviceAllInfo mutiCtrlDeviceAllInfo : mutiCtrlDeviceAllInfos
                    ) {
                for (LightCtrlInfo lightCtrl : nowCtrlInfos
                        ) {
                    if (mutiCtrlDeviceAllInfo.dev.mSubId == lightCtrl.mSubId && TextUtils.equals(mutiCtrlDeviceAllInfo.dev.mMd5, lightCtrl.mMd5)) {
                        if (lightCtrl.mACtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 0) {
                                mutiCtrlDeviceAllInfo.isChoose = true;
                                mutiCtrlDeviceAllInfo.isAdd = false;
                                mutiCtrlDeviceAllInfo.ctrlInfo.mACtrl = true;
                                continue;
                            }
                        }
                        if (lightCtrl.mBCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 1) {
                                mutiCtrlDeviceAllInfo.isChoose = true;
                                mutiCtrlDeviceAllInfo.isAdd = false;
                                mutiCtrlDeviceAllInfo.ctrlInfo.mBCtrl = true;
                                continue;
                            }
                        }
                        if (lightCtrl.mCCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 2) {
                                mutiCtrlDeviceAllInfo.isChoose = true;
                                mutiCtrlDeviceAllInfo.isAdd = false;
                                mutiCtrlDeviceAllInfo.ctrlInfo.mCCtrl = true;
                                continue;
                            }
                        }
                        if (lightCtrl.mDCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 3) {
                                mutiCtrlDeviceAllInfo.isChoose = true;
                                mutiCtrlDeviceAllInfo.isAdd = false;
                                mutiCtrlDeviceAllInfo.ctrlInfo.mDCtrl = true;
                                continue;
                            }
                        }
                        if (lightCtrl.mECtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 4) {
                                mutiCtrlDeviceAllInfo.isChoose = true;
                                mutiCtrlDeviceAllInfo.isAdd = false;
                                mutiCtrlDeviceAllInfo.ctrlInfo.mECtrl = true;
                                continue;
                            }
                        }
                        if (lightCtrl.mFCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 5) {
                                mutiCtrlDeviceAllInfo.isChoose = true;
                                mutiCtrlDeviceAllInfo.isAdd = false;
                                mutiCtrlDeviceAllInfo.ctrlInfo.mFCtrl = true;
                                continue;
                            }
                        }
                        if (lightCtrl.mGCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 6) {
                                mutiCtrlDeviceAllInfo.isChoose = true;
                                mutiCtrlDeviceAllInfo.isAdd = false;
                                mutiCtrlDeviceAllInfo.ctrlInfo.mGCtrl = true;
                                continue;
                            }
                        }
                        if (lightCtrl.mHCtrl) {
                            if (mutiCtrlDeviceAllInfo.fb1Road == 7) {
                                mutiCtrlDeviceAllInfo.isChoose = true;
                                mutiCtrlDeviceAllInfo.isAdd = false;
                                mutiCtrlDeviceAllInfo.ctrlInfo.mHCtrl = true;
                            }
                        }
                    }
                }
            }
        }

        // Every collected road is returned. The caller must check isAdd and isChoose to tell used,
        // chosen and free roads apart.
        return mutiCtrlDeviceAllInfos;
    }
}
