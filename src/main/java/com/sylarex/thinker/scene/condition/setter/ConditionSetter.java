/*
 * Builds the option list for one condition device and turns the picked option into a ConditionInfo
 * saved in the scene being edited. Subclasses fill three parallel lists (names, types, values)
 * through addOption inside addOptions. setupView calls addOptions once, draws one clickable row
 * per option just below the devRoomTv view, and preselects the option matching Global.editConInfo
 * when editing. select records the chosen index. saveCondition turns it into a condition through
 * buildCondition, then writes that into the triggers or additions of Global.macroFullInfo.
 */
package com.sylarex.thinker.scene.condition.setter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-type part of ConditionSetInfoActivity: lists the states one condition device can be
 * watched for, under the device row, and saves the picked one into Global.macroFullInfo.
 */
public abstract class ConditionSetter {
    protected final Context context;
    protected final ConditionDevInfo devInfo;
    protected final boolean isEdit;
    protected final boolean isTrigger;
    /**
     * Index of the condition being replaced in the trigger or addition list; it is read only when
     * isEdit is set.
     */
    protected final int editPos;
    protected final boolean isFromSceneDetailPage;
    protected final Handler handler;

    /**
     * names, types, values and rows are parallel: index i of each belongs to the same option. So
     * options may only be added through addOption, and rows only through setupView.
     */
    private final List<String> names = new ArrayList<>();
    private final List<ConditionType> types = new ArrayList<>();
    private final List<String> values = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    /**
     * Stays -1 until a row is picked; buildCondition treats any negative index as nothing chosen.
     */
    private int selected = -1;

    public ConditionSetter(Context context, ConditionDevInfo devInfo, boolean isEdit, boolean isTrigger, int editPos,
                           boolean isFromSceneDetailPage, Handler handler) {
        this.context = context;
        this.devInfo = devInfo;
        this.isEdit = isEdit;
        this.isTrigger = isTrigger;
        this.editPos = editPos;
        this.isFromSceneDetailPage = isFromSceneDetailPage;
        this.handler = handler;
    }

    /** Adds the device's states with {@link #addOption}. */
    protected abstract void addOptions();

    protected void addOption(String name, String value) {
        // Plain device options use ConditionType.DEVICE. Temperature and humidity setters pass
        // their own type through the three-argument form.
        addOption(name, ConditionType.DEVICE, value);
    }

    protected void addOption(String name, ConditionType type, String value) {
        names.add(name);
        types.add(type);
        values.add(value);
    }

    /** Lists the states under the device's room row and marks the one being edited. */
    public void setupView() {
        // setupView must run once per setter, since every call appends the options again and
        // inserts another row box.
        addOptions();
        // The context must be an Activity whose layout holds a devRoomTv view. The new box goes
        // directly after that view in the same parent.
        View anchor = ((Activity) context).findViewById(R.id.devRoomTv);
        ViewGroup parent = (ViewGroup) anchor.getParent();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        parent.addView(box, parent.indexOfChild(anchor) + 1);
        // 12 dp converted to pixels, e.g. 24 px at a density of 2.0; the cast drops any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(names.get(i));
            row.setTextSize(16);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> select(index));
            box.addView(row);
            rows.add(row);
        }
        // Preselects the first option whose type and value both equal the edited condition. If
        // none matches, nothing is highlighted and saving asks the user to pick.
        if (isEdit && Global.editConInfo != null) {
            for (int i = 0; i < values.size(); i++) {
                if (types.get(i) == Global.editConInfo.mType && values.get(i).equals(Global.editConInfo.mValue)) {
                    select(i);
                    break;
                }
            }
        }
    }

    /**
     * Records the index and recolours every row, so exactly one row looks selected at a time.
     */
    private void select(int index) {
        selected = index;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setBackgroundColor(i == index ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
            rows.get(i).setTextColor(i == index ? Color.parseColor("#0D47A1") : Color.parseColor("#212121"));
        }
    }

    /** The condition to save, or null (with a tip shown) if none is picked yet. */
    protected ConditionInfo buildCondition(int duration) {
        // Nothing picked yet: the tip is shown and saveCondition stops without changing the scene.
        if (selected < 0) {
            ToastUtils.show(context, R.string.text_has_no_choose_tip);
            return null;
        }
        // Time, week, begin, end and unlock id are zero and the security mode is NONE; only type,
        // device, value and duration come from this page.
        return new ConditionInfo(types.get(selected), devInfo.md5, devInfo.mSubId, values.get(selected), 0, 0, 0, 0,
                duration, 0, SecurityModeType.NONE);
    }

    /**
     * Replaces the edited condition or adds a new one. A new trigger added outside the scene detail
     * page opens that page next.
     */
    public boolean saveCondition(int duration) {
        ConditionInfo conditionInfo = buildCondition(duration);
        if (conditionInfo == null) {
            return false;
        }
        // Global.macroFullInfo must be set; isTrigger picks which of its two lists is changed.
        List<ConditionInfo> list = isTrigger ? Global.macroFullInfo.mTriggers : Global.macroFullInfo.mAdditions;
        if (isEdit) {
            // editPos must be a valid index in the chosen list, or set throws.
            list.set(editPos, conditionInfo);
        } else {
            // A new condition always goes to the end of the list.
            list.add(conditionInfo);
            if (isTrigger && !isFromSceneDetailPage) {
                // Only a new trigger opens the scene detail page, and only when this flow did not
                // start from that page.
                context.startActivity(new Intent(context, SceneInfoDetailActivity.class));
            }
        }
        return true;
    }
}
