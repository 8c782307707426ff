/*
 * Builds the dialog in code: one WheelView per column list, laid side by side at equal width, each
 * with a centred adapter, Holo skin and five visible rows, then a right-aligned button bar.
 * Confirm dismisses the dialog, then reads every wheel's current position into an array in column
 * order and passes it on. Cancel only dismisses, so the callback never runs. select may preset a
 * wheel before show.
 */
package com.sylarex.smartPartner.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.wheel.CenterWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

/**
 * A dialog of wheels side by side with Cancel and Confirm below; Confirm hands the positions the
 * wheels stand at to the callback.
 */
public class WheelRowDialog {

    public interface OnConfirm {
        void onConfirm(int[] positions);
    }

    private final Dialog dialog;
    /**
     * One wheel per column, in the same order as the columns, so positions[i] belongs to the list
     * columns.get(i).
     */
    private final WheelView<String>[] wheels;

    @SuppressWarnings("unchecked")
    public WheelRowDialog(Context context, List<List<String>> columns, final OnConfirm onConfirm) {
        dialog = new Dialog(context, R.style.CustomDialogNewT);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Java cannot create a generic array, so a raw array is made and cast; the warning is
        // suppressed on the constructor.
        wheels = new WheelView[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            WheelView<String> wheel = new WheelView<>(context);
            wheel.setWheelAdapter(new CenterWheelAdapter(context));
            wheel.setSkin(WheelView.Skin.Holo);
            wheel.setWheelData(columns.get(i));
            wheel.setWheelSize(5);
            wheels[i] = wheel;
            // Zero width with weight 1 shares the row equally; four columns take a quarter each.
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(row);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(R.string.text_cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button confirm = new Button(context);
        confirm.setText(R.string.text_confirm);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            int[] positions = new int[wheels.length];
            for (int i = 0; i < wheels.length; i++) {
                // getCurrentPosition is an index into that column's list, not the entry's text.
                positions[i] = wheels[i].getCurrentPosition();
            }
            // The callback runs after the dialog is dismissed.
            onConfirm.onConfirm(positions);
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    public void select(int column, int position) {
        // column must be below the number of columns, or the array access throws; position is an
        // index into that column's list.
        wheels[column].setSelection(position);
    }

    public void show() {
        dialog.show();
    }
}
