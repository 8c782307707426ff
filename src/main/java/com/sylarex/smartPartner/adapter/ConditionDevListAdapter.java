/*
 * Renders each ConditionDevInfo as a row for choosing a scene condition device, through
 * CommonAdapter's convert callback. convert only picks whether the "already added" marker may
 * apply: TIMER rows never get it, and every type uses the same icon. setViewInfo then fills the
 * row. It shows the room suffix, greys added rows, and for non-added remote and scene-panel rows
 * shows an RC-mode label. That label's text depends on isRcMode, and for macro-key panels so does
 * the name colour.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ConditionDevType;

import java.util.List;

public class ConditionDevListAdapter extends CommonAdapter<ConditionDevInfo> {

    private final boolean isTrigger;

    public ConditionDevListAdapter(Context context, List<ConditionDevInfo> datas, boolean isTrigger
    ) {
        super(context, R.layout.condition_dev_list_item, datas);
        this.isTrigger = isTrigger;
    }

    @Override
    public void convert(ViewHolder holder, ConditionDevInfo info, int position) {
        // Both branches pass the same drawable; the type only decides whether info.hasAdd can mark
        // the row, so a TIMER row always renders as selectable.
        switch (info.type) {
            case TIMER:
                setViewInfo(holder, info, R.drawable.scene_time, false);
                break;
            default:
                setViewInfo(holder, info, R.drawable.scene_time, true);
                break;
        }
    }

    private void setViewInfo(ViewHolder holder, ConditionDevInfo info, int iconRes,
                             boolean isAddCheck) {
        TextView textView = (TextView) holder.getView(R.id.item_name);
        StringBuilder roomName = new StringBuilder();
        // Security mode, timer, valid time and location conditions carry no room, so only other
        // types get a suffix such as "(Kitchen)"; otherwise an empty string is set, which also
        // clears recycled text.
        if (info.type != ConditionDevType.SECURITY_MODE
                && info.type != ConditionDevType.TIMER
                && info.type != ConditionDevType.VALID_TIME
                && info.type != ConditionDevType.LOCATION) {
            roomName.append("(").append(info.roomName).append(")");
        }
        // The RC-mode label is hidden first because row views are reused, and only the remote and
        // macro-key branches below make it visible again.
        holder.getView(R.id.text_is_rc_mode).setVisibility(View.GONE);
        holder.setText(R.id.dev_room, roomName.toString());
        holder.setText(R.id.item_name, info.name);
        holder.setBackgroundRes(R.id.item_icon, iconRes);
        // An added row is greyed and shows the marker, and skips the RC-mode handling entirely.
        if (info.hasAdd && isAddCheck) {
            holder.getView(R.id.text_has_add).setVisibility(View.VISIBLE);
            textView.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
        } else {
            holder.getView(R.id.text_has_add).setVisibility(View.GONE);
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            switch (info.type) {
                case RC_REMOTE:
                    holder.getView(R.id.text_is_rc_mode).setVisibility(View.VISIBLE);
                    if (info.isRcMode) {
                        holder.setText(R.id.text_is_rc_mode, R.string.text_is_rc_mode);
                    } else {
                        holder.setText(R.id.text_is_rc_mode, R.string.text_is_not_rc_mode);
                    }
                    break;
                case SCENE_PANNEL:
                    // Scene panels show the RC-mode label only when their sub type maps to a
                    // one-key or four-key macro panel; other panel types keep it hidden.
                    switch (Global.soLib.roomHandle.getSlaveType(info.subType)) {
                        case MACRO_KEY_1 :
                        case MACRO_KEY_4 :
                            holder.getView(R.id.text_is_rc_mode).setVisibility(View.VISIBLE);
                            // Unlike the remote branch, a macro panel in RC mode also greys its
                            // name.
                            if (info.isRcMode) {
                                holder.setText(R.id.text_is_rc_mode, R.string.text_is_rc_mode);
                                textView.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
                            } else {
                                holder.setText(R.id.text_is_rc_mode, R.string.text_is_not_rc_mode);
                                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
