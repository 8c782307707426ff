/*
 * Draws a filled bar in the gap it reserves under each row except the last. getItemOffsets adds
 * the bar's height as a bottom offset, and onDraw paints that same height starting at the row's
 * bottom edge. Both skip the last adapter position and rows with no position, so the gap and the
 * drawing stay in step.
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

/**
 * A coloured line of the given height (dp) below every row but the last, starting marginLeft dp in
 * from the left.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final int marginLeft;
    private final Paint paint = new Paint();

    public ColorDividerDecoration(Context context, float heightDp) {
        this(context, heightDp, 0, Color.LTGRAY);
    }

    public ColorDividerDecoration(Context context, float heightDp, int marginLeftDp, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and never goes below 1 px, so a very thin line still shows. For
        // example, 0.3 dp at density 2 gives round(0.6) = 1, and 0.5 dp at density 3 gives
        // round(1.5) = 2.
        this.height = Math.max(1, Math.round(heightDp * density));
        this.marginLeft = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeftDp,
                context.getResources().getDisplayMetrics()));
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Only positions 0 to count-2 get the gap. A view with no adapter position reports -1 and
        // gets none, and with one item or no adapter nothing is reserved.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The bar is inset by the list's padding on both sides, plus marginLeft on the left.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count - 1) {
                continue;
            }
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
