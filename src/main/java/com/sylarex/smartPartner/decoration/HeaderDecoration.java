/*
 * Groups rows by the mType of the password at their position. startsGroup marks the first row of
 * each run of equal mType, getItemOffsets reserves a band above those rows, and onDraw writes the
 * run's title in that band. Both read the list passed in at construction on every layout and draw,
 * so the adapter's positions must match that list's indexes.
 */
package com.sylarex.smartPartner.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DoorLockPhysicalPassword;
import com.gl.DoorLockPhysicalPasswordType;
import com.sylarex.smart.v2.R;

import java.util.List;

/**
 * Titles a door lock's passwords by kind: above the first password of each kind (fingerprint,
 * password, card) it leaves a band and writes the kind's name in it. It reads the list it was
 * given, so the screen refills that list in place.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final List<DoorLockPhysicalPassword> passwords;
    private final int headerHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeaderDecoration(Context context, List<DoorLockPhysicalPassword> passwords) {
        this.context = context;
        this.passwords = passwords;
        // A 36 dp band, truncated to whole pixels; at density 3 that is 108 px.
        this.headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                context.getResources().getDisplayMetrics());
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    private boolean startsGroup(int position) {
        // Positions outside the list, including -1 for views with no position, never start a
        // group. Only a change of mType from the previous entry starts one, so equal types that
        // are not adjacent each get their own title.
        return position >= 0 && position < passwords.size()
                && (position == 0 || passwords.get(position).mType != passwords.get(position - 1).mType);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (startsGroup(parent.getChildAdapterPosition(view))) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The text's left inset and its baseline both use a third of the band. With a 108 px band,
        // the text starts 36 px in from the padding and sits on a baseline 36 px above the row's
        // top, inside the band reserved by getItemOffsets.
        int left = parent.getPaddingLeft() + headerHeight / 3;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                float baseline = child.getTop() - headerHeight / 3f;
                canvas.drawText(title(passwords.get(position).mType), left, baseline, textPaint);
            }
        }
    }

    private String title(DoorLockPhysicalPasswordType type) {
        // A null type gets an empty title, and any type other than fingerprint or card falls
        // through to the password string.
        if (type == null) {
            return "";
        }
        switch (type) {
            case FINGERPRINT:
                return context.getString(R.string.text_door_lock_fingerprint_member);
            case CARD:
                return context.getString(R.string.text_door_lock_card_member);
            case PASSWORD:
            default:
                return context.getString(R.string.text_door_lock_password_member);
        }
    }
}
