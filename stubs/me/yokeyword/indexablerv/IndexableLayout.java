// Stand-in for the indexed list library's (me.yokeyword.indexablerv) IndexableLayout: a list of items grouped under
// index letters (A-Z, "#" for the rest; header groups first), with an index bar on the right whose letters jump
// to their group; with the centre overlay on, the touched letter also shows large in the middle.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IndexableLayout extends FrameLayout {
    /** Items keep their given order inside a letter group. */
    public static final int MODE_FAST = 0;
    /** Items are sorted by their index text inside a letter group. */
    public static final int MODE_ALL_LETTERS = 1;

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final TextView overlay;
    private IndexableAdapter<?> adapter;
    private final List<IndexableHeaderAdapter<?>> headers = new ArrayList<>();
    private int compareMode = MODE_FAST;
    private boolean centerOverlay;
    /** Rows in order: a String is a group title, an Object[] {entity, original position, adapter} an item. */
    private final List<Object> rows = new ArrayList<>();
    /** Index key of each group and the row its title sits on. */
    private final Map<String, Integer> groupRows = new LinkedHashMap<>();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Rows());
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        int barWidth = dp(24);
        addView(indexBar, new LayoutParams(barWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        overlay = new TextView(context);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0xCC333333);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    /** Shows the touched index letter large in the middle of the list. */
    public void setOverlayStyle_Center() {
        centerOverlay = true;
    }

    public <T extends IndexableEntity> void addHeaderAdapter(IndexableHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    public <T extends IndexableEntity> void removeHeaderAdapter(IndexableHeaderAdapter<T> header) {
        headers.remove(header);
        rebuild();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The group key of an index text: its upper-case first letter, or "#". */
    private static String keyOf(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        char first = Character.toUpperCase(text.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    void rebuild() {
        rows.clear();
        groupRows.clear();
        for (IndexableHeaderAdapter<?> header : headers) {
            groupRows.put(header.index, rows.size());
            rows.add(header.indexTitle);
            for (int i = 0; i < header.datas.size(); i++) {
                rows.add(new Object[]{header.datas.get(i), i, header.rowAdapter()});
            }
        }
        if (adapter != null) {
            addGroups(adapter);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        indexBar.invalidate();
    }

    private <T extends IndexableEntity> void addGroups(IndexableAdapter<T> source) {
        List<T> items = source.getItems();
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            String indexBy = item.getFieldIndexBy();
            // In this stub the index text is stored as its own pinyin, unchanged, so text that
            // starts with a Chinese character falls under "#". The library first converts such
            // text to pinyin and groups it by that pinyin's first letter.
            item.setFieldPinyinIndexBy(indexBy);
            order.add(i);
        }
        final List<T> all = items;
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                String keyA = keyOf(all.get(a).getFieldIndexBy());
                String keyB = keyOf(all.get(b).getFieldIndexBy());
                // "#" goes after Z.
                int byKey = keyA.equals(keyB) ? 0 : keyA.equals("#") ? 1 : keyB.equals("#") ? -1 : keyA.compareTo(keyB);
                if (byKey != 0 || compareMode == MODE_FAST) {
                    return byKey;
                }
                String textA = all.get(a).getFieldIndexBy() == null ? "" : all.get(a).getFieldIndexBy();
                String textB = all.get(b).getFieldIndexBy() == null ? "" : all.get(b).getFieldIndexBy();
                return textA.toUpperCase(Locale.ROOT).compareTo(textB.toUpperCase(Locale.ROOT));
            }
        });
        String current = null;
        for (int position : order) {
            String key = keyOf(items.get(position).getFieldIndexBy());
            if (!key.equals(current)) {
                current = key;
                if (!groupRows.containsKey(key)) {
                    groupRows.put(key, rows.size());
                }
                rows.add(key);
            }
            rows.add(new Object[]{items.get(position), position, source});
        }
    }

    private void jumpTo(String key) {
        Integer row = groupRows.get(key);
        if (row == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(row, 0);
        } else if (manager != null) {
            manager.scrollToPosition(row);
        }
    }

    private final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_TITLE ? adapter.onCreateTitleViewHolder(parent)
                    : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                adapter.onBindTitleViewHolder(holder, (String) row);
                return;
            }
            bindItem(holder, (Object[]) row);
        }

        @SuppressWarnings("unchecked")
        private <T extends IndexableEntity> void bindItem(final RecyclerView.ViewHolder holder, Object[] row) {
            final T entity = (T) row[0];
            final int originalPosition = (Integer) row[1];
            final IndexableAdapter<T> source = (IndexableAdapter<T>) row[2];
            source.onBindContentViewHolder(holder, entity);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (source.onItemContentClickListener != null) {
                        source.onItemContentClickListener.onItemClick(v, originalPosition,
                                holder.getBindingAdapterPosition(), entity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : rows.size();
        }
    }

    /** The column of index keys; touching one jumps to its group. */
    private final class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setColor(0xFF666666);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }

        private List<String> keys() {
            return new ArrayList<>(groupRows.keySet());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<String> keys = keys();
            if (keys.isEmpty()) {
                return;
            }
            float step = Math.min(getHeight() / (float) keys.size(), paint.getTextSize() * 1.6f);
            float top = (getHeight() - step * keys.size()) / 2f;
            for (int i = 0; i < keys.size(); i++) {
                canvas.drawText(keys.get(i), getWidth() / 2f, top + step * (i + 0.75f), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            List<String> keys = keys();
            if (keys.isEmpty()) {
                return false;
            }
            float step = Math.min(getHeight() / (float) keys.size(), paint.getTextSize() * 1.6f);
            float top = (getHeight() - step * keys.size()) / 2f;
            int index = Math.max(0, Math.min(keys.size() - 1, (int) ((event.getY() - top) / step)));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    jumpTo(keys.get(index));
                    if (centerOverlay) {
                        overlay.setText(keys.get(index));
                        overlay.setVisibility(VISIBLE);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    overlay.setVisibility(GONE);
                    performClick();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
