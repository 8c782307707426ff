// Stand-in for the indexed list library's (me.yokeyword.indexablerv) IndexableAdapter: the items of an
// IndexableLayout; subclasses make and bind the letter title rows and the item rows.
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    /** Told once the items are sorted into their index groups. */
    public interface IndexCallback<T> {
        void onFinished(List<T> datas);
    }

    private List<T> datas = new ArrayList<>();
    private IndexableLayout layout;
    OnItemContentClickListener<T> onItemContentClickListener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        setDatas(datas, null);
    }

    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        if (layout != null) {
            layout.rebuild();
        }
        // In this stub the callback runs at once on the calling thread. The library sorts the
        // items off the main thread and calls back only after that.
        if (callback != null) {
            callback.onFinished(this.datas);
        }
    }

    public List<T> getItems() {
        return datas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        onItemContentClickListener = listener;
    }

    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    void attach(IndexableLayout layout) {
        this.layout = layout;
    }
}
