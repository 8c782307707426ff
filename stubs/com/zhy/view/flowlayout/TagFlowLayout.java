// Stand-in for the flow layout library's (com.zhy.view.flowlayout) TagFlowLayout: a FlowLayout whose tags come
// from a TagAdapter; a tap on a tag goes to the OnTagClickListener with the tag's position.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    public TagAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    void rebuild() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(tagView(mAdapter, i));
        }
    }

    /**
     * In this stub the view from getView is added as it is; the library wraps each tag in a
     * TagView and toggles its selected state on a tap.
     */
    private <T> View tagView(TagAdapter<T> adapter, final int position) {
        View view = adapter.getView(this, position, adapter.getItem(position));
        view.setClickable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            }
        });
        return view;
    }
}
