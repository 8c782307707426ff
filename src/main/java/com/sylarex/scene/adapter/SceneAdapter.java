/*
 * Fills a CommonAdapter grid from a list of MacroInfo. convert sets each cell's icon from mAutoOn
 * and its name, then starts or clears the shake on the cell's view according to isEdit. setEdit
 * changes the mode and redraws every cell, so the switch reaches all of them at once.
 */
package com.sylarex.scene.adapter;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gl.MacroInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;

import java.util.List;

/**
 * Grid of the home's scenes (icon by auto/manual, name). In edit mode every cell shakes to show it
 * can be dragged.
 */
public class SceneAdapter extends CommonAdapter<MacroInfo> {

    private boolean isEdit;
    /**
     * Loaded on first use in edit mode and then shared by every cell.
     */
    private Animation shake;

    public SceneAdapter(Context context, List<MacroInfo> scenes) {
        super(context, R.layout.item_home_scene_view, scenes);
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, MacroInfo macroInfo, int position) {
        holder.setImageResource(R.id.sceneIcon,
                macroInfo.mAutoOn ? R.drawable.icon_auto_scene : R.drawable.icon_non_auto_scene);
        holder.setText(R.id.sceneName, macroInfo.mName);
        if (isEdit) {
            if (shake == null) {
                shake = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
            }
            holder.itemView.startAnimation(shake);
        } else {
            // Cleared on every bind outside edit mode, so recycled cells and all cells after
            // setEdit(false) stop shaking.
            holder.itemView.clearAnimation();
        }
    }
}
