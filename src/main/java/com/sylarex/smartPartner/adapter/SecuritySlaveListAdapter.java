/*
 * RecyclerView adapter that lists SecurityDevice names, each with a checkbox. Checked rows are
 * recorded by position in a SparseBooleanArray, which a caller can swap in and share through
 * setCheckedArray. Tapping the info row flips the checkbox. The checkbox's change listener then
 * notifies the OnItemClickListener and updates the array. isCheckable is read only when a holder
 * is built, so setCheckable must be called before holders are created to take effect.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.SecurityDevice;

import java.util.List;

public class SecuritySlaveListAdapter extends RecyclerView.Adapter<SecuritySlaveListAdapter.SlaveActionChooseHolder> {
    private static final String TAG = "SecuritySlaveLis";
    private final Context mcontext;
    /**
     * Only true entries are stored; unchecked positions are deleted, so get(position, false)
     * yields false for them.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    /**
     * Defaults to true, so boxes are visible and clickable unless setCheckable(false) runs first.
     */
    private boolean isCheckable = true;
    private final OnItemClickListener clickListener;
    private final List<SecurityDevice> devices;

    public SecuritySlaveListAdapter(Context mcontext, OnItemClickListener clickListener, List<SecurityDevice> devices) {
        this.mcontext = mcontext;
        this.clickListener = clickListener;
        this.devices = devices;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);

        void onItemCheckedChange(int index, boolean isCheck);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setCheckable(boolean checkable) {
        isCheckable = checkable;
    }

    /**
     * The old array, unless it is the same one, is cleared before the reference is replaced. The caller's array is then
     * shared, so later toggles write straight into it.
     */
    public void setCheckedArray(SparseBooleanArray checkedArr) {
        if (mCheckStates != checkedArr) {
            mCheckStates.clear();
        }
        mCheckStates = checkedArr;
    }

    @Override
    public void onBindViewHolder(SlaveActionChooseHolder holder, int position) {

        SecurityDevice d = devices.get(position);

        holder.remoteName.setText(d.deviceInfo.mName);

        // The checkbox listener is already attached, so if a recycled box's state differs from the
        // stored one, this setChecked fires onCheckedChanged during binding.
        holder.selectedIcon.setChecked(mCheckStates.get(position, false));

    }

    @Override
    public SlaveActionChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_device_item_layout, parent, false);
        return new SlaveActionChooseHolder(view);
    }

    class SlaveActionChooseHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        RelativeLayout itemLayout;
        ImageView itemIcon;
        TextView remoteName;
        CheckBox selectedIcon;

        public SlaveActionChooseHolder(View itemView) {
            super(mcontext,itemView);
            itemLayout = itemView.findViewById(R.id.rl_slave_info);
            itemIcon = itemView.findViewById(R.id.item_icon);
            remoteName = itemView.findViewById(R.id.item_name);
            selectedIcon = itemView.findViewById(R.id.selected_icon);

            // These views send clicks to this holder, but onClick acts only on the rl_slave_info
            // id.
            itemView.findViewById(R.id.rl_select).setOnClickListener(this);
            itemView.setOnClickListener(this);

            itemLayout.setOnClickListener(this);
            selectedIcon.setOnCheckedChangeListener(this);
            // With checking off, the box and the info row stop taking clicks and the box is
            // hidden, so no toggles reach onCheckedChanged.
            selectedIcon.setClickable(isCheckable);
            itemLayout.setClickable(isCheckable);
            if (!isCheckable) {
                selectedIcon.setVisibility(View.GONE);
            } else {
                selectedIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.rl_slave_info:
                    // Flipping the box fires onCheckedChanged, which does all the notifying and
                    // bookkeeping.
                    selectedIcon.setChecked(!selectedIcon.isChecked());
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            Log.e(TAG, "onCheckedChanged: onItemCheck");
            // The listener runs before mCheckStates is updated, so inside the callback the array
            // still shows the previous state for this position.
            if (clickListener != null) {
                clickListener.onItemCheckedChange(getPosition(), isChecked);
            }
            if (isChecked) {
                mCheckStates.put(getPosition(), true);
            } else {
                // Deleting rather than storing false keeps the array limited to checked positions
                // when this adapter writes it.
                mCheckStates.delete(getPosition());
            }
        }
    }
}
