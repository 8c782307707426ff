/*
 * Hands both sizing and drawing to an ItemDecorationCallback. getItemOffsets passes the row's
 * adapter position and the divider height so the callback can fill outRect. onDraw calls the
 * callback once per visible child with the list's inner bounds and a shared paint. The callback
 * alone decides which rows get a divider and where it is drawn.
 */
package com.sylarex.smartPartner.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers whose place and look the screen decides: for each row the callback sets the row's
 * offset and draws its divider with a black paint of the divider's width.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public interface ItemDecorationCallback {
        /** Sets outRect for the row at position; offset is the divider height in pixels. */
        void onGetItemOffsets(int position, int offset, Rect outRect);

        /** Draws the divider of the row at position between left and right. */
        void onDrawDivider(int position, int left, int right, View itemView, Canvas canvas, Paint paint);
    }

    private final ItemDecorationCallback callback;
    private final int dividerHeight;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, ItemDecorationCallback callback) {
        this.callback = callback;
        // One dp in pixels, rounded and at least 1: density 2.75 gives 3 px, and density 0.75
        // gives round(0.75) = 1.
        this.dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position is passed through unchecked, so the callback receives -1 for a view with no
        // adapter position and has to handle that itself.
        callback.onGetItemOffsets(parent.getChildAdapterPosition(view), dividerHeight, outRect);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Colour and width are reset before every call because the paint is shared, and a
            // callback may have changed it while drawing the previous row.
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(dividerHeight);
            callback.onDrawDivider(parent.getChildAdapterPosition(child), left, right, child, canvas, paint);
        }
    }
}
