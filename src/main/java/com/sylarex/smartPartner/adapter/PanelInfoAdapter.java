/*
 * Shows one row per key of a panel, titled by the key's position and detailed by its configured
 * action. For a key bound to a device, the device is looked up among all devices of the current
 * home by sub id and, when the key has one, by md5. If there is no home or no match, the device
 * name is simply left off.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;

import com.gl.DeviceInfo;
import com.gl.MacroPanelInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SceneUtils;

import java.util.List;

/**
 * The keys of a macro panel or security remote and what each does: nothing, all on, all off, one
 * feedback switch to a state, or sound the host. Macro panel keys are named by number, remote keys
 * by letter.
 */
public class PanelInfoAdapter extends TextRowAdapter<MacroPanelInfo> {
    /**
     * Fixed at construction: true titles the keys 1, 2, 3 and so on, false titles them A, B, C and
     * so on.
     */
    private final boolean numberedKeys;

    public PanelInfoAdapter(Context context, List<MacroPanelInfo> panelInfos, boolean numberedKeys) {
        super(context, panelInfos);
        this.numberedKeys = numberedKeys;
    }

    public void refreshData(List<MacroPanelInfo> panelInfos) {
        this.datas = panelInfos;
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence getTitle(MacroPanelInfo item, int position) {
        // Positions are zero-based, so position 0 gives "1" or "A", and position 2 gives "3" or
        // "C".
        return numberedKeys ? String.valueOf(position + 1) : String.valueOf((char) ('A' + position));
    }

    @Override
    protected CharSequence getDetail(MacroPanelInfo item, int position) {
        switch (item.mAction) {
            case ALL_ON:
                return context.getString(R.string.text_host_fb_all_on);
            case ALL_OFF:
                return context.getString(R.string.text_host_fb_all_off);
            case ONE_FBS: {
                DeviceInfo device = findDevice(item);
                // The state text comes from SceneUtils, and the device name, if found, is added in
                // parentheses.
                StringBuilder sb = SceneUtils.getStateText(item.mState, context);
                if (device != null) {
                    sb.append("(").append(device.mName).append(")");
                }
                return sb;
            }
            case DOORBELL: {
                DeviceInfo device = findDevice(item);
                return context.getString(R.string.text_ctr_host_sound_dev)
                        + (device == null ? "" : "(" + device.mName + ")");
            }
            // CLEAN, and any action not listed above, shows the no-setting text.
            case CLEAN:
            default:
                return context.getString(R.string.text_no_setting);
        }
    }

    /**
     * Returns the first device of the current home with the key's sub id whose md5 matches
     * ignoring case. A null or empty key md5 matches any device, so the sub id alone decides.
     * Returns null when no home is selected or nothing matches.
     */
    private DeviceInfo findDevice(MacroPanelInfo item) {
        if (Global.homeInfo == null) {
            return null;
        }
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (device.mSubId == item.mSubId && (item.mMd5 == null || item.mMd5.isEmpty()
                    || item.mMd5.equalsIgnoreCase(device.mMd5))) {
                return device;
            }
        }
        return null;
    }
}
