/*
 * Lists a home's location parts, each row titled with the part's name. The detail line names the
 * member whose accessory matches the part's md5, then adds the offline text while the base is
 * flagged offline. Each setter replaces only the parts, the members or the offline flag, and then
 * redraws every row.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;

import com.gl.DeviceInfo;
import com.gl.MemberInfo;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The location parts (tags) of a home: each row the part's name and the member carrying it (the
 * member whose accessory is the part's md5). While the location base is offline every part shows
 * offline.
 */
public class LocationPartAdapter extends TextRowAdapter<DeviceInfo> {
    private List<MemberInfo> members;
    /**
     * Set through setPartState; it applies to every row at once, not to single parts.
     */
    private boolean baseOffline;

    public LocationPartAdapter(Context context, ArrayList<DeviceInfo> parts, List<MemberInfo> members) {
        super(context, parts);
        this.members = members;
    }

    public void setDatas(ArrayList<DeviceInfo> parts) {
        this.datas = parts;
        notifyDataSetChanged();
    }

    public void setMembers(ArrayList<MemberInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    /** True when the location base is offline, so the parts' state is not known. */
    public void setPartState(boolean baseOffline) {
        this.baseOffline = baseOffline;
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence getTitle(DeviceInfo item, int position) {
        return item.mName;
    }

    @Override
    protected CharSequence getDetail(DeviceInfo item, int position) {
        // The detail is built from two optional pieces; if both are absent the text is empty and
        // TextRowAdapter hides the detail line.
        StringBuilder sb = new StringBuilder();
        if (members != null) {
            for (MemberInfo member : members) {
                // Only the first member whose accessory equals the part's md5 is shown; the break
                // skips any later match.
                if (member.mAccessory != null && member.mAccessory.equals(item.mMd5)) {
                    sb.append(member.mNote == null || member.mNote.isEmpty() ? member.mAccount : member.mNote);
                    break;
                }
            }
        }
        if (baseOffline) {
            // The two spaces go in only when a carrier was found, so an offline part with no
            // carrier shows just the offline text.
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append(context.getString(R.string.text_offline));
        }
        return sb;
    }
}
