// Stand-in for the wheel view library's (com.wx.wheelview) WheelView: a vertical list showing wheelSize
// rows, whose middle row is the selected item. Scrolling snaps the nearest row into the middle and selects
// it; a looping wheel repeats its items. Rows come from a BaseWheelAdapter and take the style's colours and
// sizes; the Holo skin draws lines above and below the middle row.
package com.wx.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    /** Colours (ARGB) and text sizes (sp) of the rows; the selected row uses the selected ones. */
    public static class WheelViewStyle {
        public int textColor = 0xFF888888;
        public int selectedTextColor = 0xFF000000;
        public int textSize = 16;
        public int selectedTextSize = 18;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> mAdapter;
    private int mWheelSize = 3;
    private boolean mLoop;
    /** Index in the data of the selected item. */
    private int mSelection;
    private Skin mSkin = Skin.None;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> mListener;
    private String mExtraText;
    private int mExtraTextColor;
    private int mExtraTextSize;
    private int mExtraMargin;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final BaseAdapter mRows = new BaseAdapter() {
        @Override
        public int getCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = mAdapter.getView(position, convertView, parent);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight()));
            applyStyle(row, position == selectedRow());
            return row;
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mRows.notifyDataSetChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                refreshStyles();
            }
        });
        super.setAdapter(mRows);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.setLoop(mLoop);
        mAdapter.registerDataSetObserver(mDataObserver);
        reposition();
    }

    public void setWheelData(List<T> list) {
        // This stub throws when data comes before the adapter; the library's WheelView keeps the
        // list and hands it to an adapter set later.
        if (mAdapter == null) {
            throw new IllegalStateException("setWheelAdapter must come first");
        }
        mAdapter.setData(list);
        mSelection = clamp(mSelection);
        reposition();
    }

    /**
     * This stub raises an even size to the next odd one, so 4 becomes 5; the library's WheelView
     * throws for an even size instead.
     */
    public void setWheelSize(int wheelSize) {
        // An odd count keeps one row in the middle.
        mWheelSize = Math.max(1, wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize);
        requestLayout();
        reposition();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        refreshStyles();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mAdapter != null) {
            mAdapter.setLoop(loop);
        }
        reposition();
    }

    /** Text drawn right of the middle row, e.g. a unit; size in sp, margin in px from the centre. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        mExtraText = text;
        mExtraTextColor = textColor;
        mExtraTextSize = textSize;
        mExtraMargin = margin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    /** Selects the item at this index of the data and scrolls it into the middle. */
    @Override
    public void setSelection(int position) {
        mSelection = clamp(position);
        reposition();
        notifySelected();
    }

    public int getCurrentPosition() {
        return mSelection;
    }

    public T getSelectionItem() {
        return dataSize() == 0 ? null : mAdapter.getData().get(mSelection);
    }

    private int dataSize() {
        return mAdapter == null ? 0 : mAdapter.getData().size();
    }

    private int clamp(int position) {
        int size = dataSize();
        return size == 0 ? 0 : Math.max(0, Math.min(position, size - 1));
    }

    /** The list row that shows the selection: a looping wheel starts in the middle of its rounds. */
    private int selectedRow() {
        int size = dataSize();
        if (size == 0) {
            return 0;
        }
        return mLoop ? size * (BaseWheelAdapter.LOOP_ROUNDS / 2) + mSelection : mSelection;
    }

    private int itemHeight() {
        return getHeight() > 0 ? Math.max(1, getHeight() / mWheelSize)
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                reposition();
            }
        });
    }

    /** Pads the list so the first and last rows can reach the middle, and puts the selection there. */
    private void reposition() {
        int pad = itemHeight() * (mWheelSize / 2);
        setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        mRows.notifyDataSetChanged();
        if (dataSize() > 0) {
            setSelectionFromTop(selectedRow(), 0);
        }
    }

    /** After a scroll stops: brings the row nearest the middle into it and selects that row. */
    private void settle() {
        int size = dataSize();
        if (size == 0 || getChildCount() == 0) {
            return;
        }
        int middle = getHeight() / 2;
        View nearest = null;
        int nearestRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(centerOf(child) - middle) < Math.abs(centerOf(nearest) - middle)) {
                nearest = child;
                nearestRow = getFirstVisiblePosition() + i;
            }
        }
        int offset = centerOf(nearest) - middle;
        if (Math.abs(offset) > 1) {
            smoothScrollBy(offset, 100);
            return;
        }
        int index = nearestRow % size;
        if (index != mSelection) {
            mSelection = index;
            if (mLoop) {
                // Keeps a looping wheel centred in its rounds, so it never runs out of rows.
                setSelectionFromTop(selectedRow(), 0);
            }
            refreshStyles();
            notifySelected();
        }
    }

    private static int centerOf(View child) {
        return (child.getTop() + child.getBottom()) / 2;
    }

    private void notifySelected() {
        if (mListener != null && dataSize() > 0) {
            mListener.onItemSelected(mSelection, getSelectionItem());
        }
    }

    private void refreshStyles() {
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = getHeight() > 0 ? child.getTop() <= middle && child.getBottom() > middle
                    : getFirstVisiblePosition() + i == selectedRow();
            applyStyle(child, selected);
        }
    }

    private void applyStyle(View view, boolean selected) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i), selected);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = itemHeight();
        int top = (getHeight() - itemHeight) / 2;
        // This stub draws the same two lines for Common as for Holo; the library's Common skin
        // draws its own background instead.
        if (mSkin == Skin.Holo || mSkin == Skin.Common) {
            mPaint.setColor(mStyle.selectedTextColor);
            mPaint.setStrokeWidth(2);
            canvas.drawLine(0, top, getWidth(), top, mPaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mPaint);
        }
        if (mExtraText != null) {
            mPaint.setColor(mExtraTextColor);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mExtraTextSize,
                    getResources().getDisplayMetrics()));
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(mExtraText, getWidth() * 0.6f + mExtraMargin, baseline, mPaint);
        }
    }
}
