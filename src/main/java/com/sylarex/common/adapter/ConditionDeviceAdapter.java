/*
 * Flattens a list of condition groups into one RecyclerView list. Every group takes one header
 * position, followed by one position per ConditionDevInfo in it. locate maps a flat position back
 * to a group and child index, and getItemViewType, the bind and the click all go through it, while
 * getItemCount adds up the same one-plus-children sizes, so the two must stay in step. Headers are
 * plain TextViews built in code, and device rows come from condition_dev_list_item. The indices
 * given to the listener point into the data list handed to the constructor, which is kept by
 * reference.
 */
package com.sylarex.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.enumdata.ConditionDevType;
import com.sylarex.thinker.bean.ConditionDeviceData;
import com.sylarex.thinker.utils.NewSceneUtil;

import java.util.List;

/**
 * The devices that can be a scene condition, a header row per condition type followed by its
 * devices. A tap on a device reports its group and child position; devices already added to the
 * list being built are greyed and take no taps.
 */
public class ConditionDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View childView, int groupPosition, int childPosition);
    }

    /**
     * The view type only tells headers from device rows; getItemViewType picks it from whether
     * locate found a child.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private final Context context;
    private final List<ConditionDeviceData> data;
    private final boolean trigger;
    private final ItemClickListener listener;

    public ConditionDeviceAdapter(Context context, List<ConditionDeviceData> data, boolean trigger, ItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.trigger = trigger;
        this.listener = listener;
    }

    /** {group, child} of a flat position; child is -1 on a group header. */
    private int[] locate(int position) {
        // Spends one position on each group's header and then the group's child count. Example
        // with groups of 2 and 3 devices: position 4 is not 0, drops to 3 for group 0's header, is
        // not below 2 and drops to 1; in group 1 it is not 0, drops to 0 for the header, is below
        // 3, and gives {1, 0}, the first device of the second group.
        for (int g = 0; g < data.size(); g++) {
            if (position == 0) {
                return new int[]{g, -1};
            }
            position--;
            int count = data.get(g).mConditionDevInfos.size();
            if (position < count) {
                return new int[]{g, position};
            }
            position -= count;
        }
        // Positions at or beyond getItemCount come out as {-1, -1}, so callers must keep positions
        // inside the count.
        return new int[]{-1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ConditionDeviceData group : data) {
            // One for the header plus the group's devices, so a group with no devices still shows
            // its header.
            count += 1 + group.mConditionDevInfos.size();
        }
        return count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            TextView header = new TextView(context);
            // 8dp turned into pixels with the screen density and truncated to an int; at density
            // 2.0 this is 16 px on every side.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            header.setPadding(pad, pad, pad, pad);
            header.setTextColor(Color.parseColor("#616161"));
            header.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // Anonymous subclass because RecyclerView.ViewHolder is abstract; a header holds no
            // views beyond its own TextView.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.condition_dev_list_item, parent, false)) {
        };
    }

    /** The name of a kind of condition device, from the strings the device pages name kinds with. */
    private static int groupName(ConditionDevType type) {
        // IR_SINER and HUMANDTEM share one name, as do SWITCH and SWITCH_PANNEL, so groups of
        // those kinds show the same header; kinds not listed get the generic other name.
        switch (type) {
            case DOOR_SINER:
                return R.string.text_slave_type_door_sensor;
            case IR_SINER:
            case HUMANDTEM:
                return R.string.text_slave_type_ir_sensor;
            case SMOKE_SINER:
                return R.string.text_slave_type_smoke_sensor;
            case WATERLEAK_SINER:
                return R.string.text_slave_type_waterleak_sensor;
            case SHAKE_SENSOR:
                return R.string.text_slave_type_shake_sensor;
            case GAS_GUARD:
                return R.string.text_dev_type_gas;
            case SWITCH:
            case SWITCH_PANNEL:
                return R.string.text_dev_type_switch;
            case RELAY_SWITCH:
                return R.string.text_slave_type_relay_switch;
            case RC_REMOTE:
                return R.string.text_remote;
            case SCENE_PANNEL:
                return R.string.text_dev_type_panel;
            case RF315:
                return R.string.rf315_text;
            case WIFI_SOCKET:
                return R.string.text_dev_type_socket;
            case DOOR_LOCK_V2:
                return R.string.text_door_lock;
            case THI_SENSOR:
                return R.string.text_thi_sensor;
            case CARD_MODULE:
                return R.string.text_slave_type_card_module;
            case CONNECT_MODULE:
                return R.string.text_slave_type_connect_module;
            default:
                return R.string.text_dev_type_other;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int[] pos = locate(position);
        ConditionDeviceData group = data.get(pos[0]);
        // A negative child index marks a header, whose holder view is the bare TextView made for
        // TYPE_GROUP, so the cast below holds.
        if (pos[1] < 0) {
            ((TextView) holder.itemView).setText(groupName(group.mType));
            return;
        }
        ConditionDevInfo info = group.mConditionDevInfos.get(pos[1]);
        View item = holder.itemView;
        TextView name = item.findViewById(R.id.item_name);
        name.setText(info.name);
        ((TextView) item.findViewById(R.id.dev_room)).setText("(" + info.roomName + ")");
        ((ImageView) item.findViewById(R.id.item_icon)).setImageDrawable(NewSceneUtil.getConditionDevIcon(context, info));
        // Hidden on every bind whatever the device, so a recycled row never shows it.
        item.findViewById(R.id.text_is_rc_mode).setVisibility(View.GONE);
        // Added and not-added devices each set the label, the name colour and the click listener,
        // because recycled rows move between both states and must not keep the other state's look.
        boolean added = info.hasAdd;
        item.findViewById(R.id.text_has_add).setVisibility(added ? View.VISIBLE : View.GONE);
        name.setTextColor(added ? Color.GRAY : Color.BLACK);
        // The lambda captures pos from this bind, so a tap reports the group and child as they
        // were when the row was drawn; listener must not be null, or the tap throws.
        item.setOnClickListener(added ? null : v -> listener.onItemClick(v, pos[0], pos[1]));
    }
}
