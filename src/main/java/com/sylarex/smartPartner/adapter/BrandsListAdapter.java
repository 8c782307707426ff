/*
 * Feeds an indexable RecyclerView list of SortModel entries. The library asks it to create and
 * bind two kinds of holder: content rows that show each name, and index headers that show the
 * section title. Content names are converted to traditional characters when the current language
 * type is traditional Chinese.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.voice.LanguageConverter;
import com.sylarex.smartPartner.been.SortModel;
import com.gl.LanguageType;

import me.yokeyword.indexablerv.IndexableAdapter;

public class BrandsListAdapter extends IndexableAdapter<SortModel> {
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;

        ContentVH(View itemView) {
            super(itemView);
            this.tv = itemView.findViewById(com.sylarex.smart.v2.R.id.title);
        }
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        IndexVH(View itemView) {
            super(itemView);
            this.tv = itemView.findViewById(R.id.tv_index);
        }
    }

    private final LayoutInflater mInflater;

    public BrandsListAdapter(Context context) {
        super();
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, SortModel entity) {
        // The cast holds because onCreateContentViewHolder always returns a ContentVH, and titles
        // rely on the same pairing with IndexVH.
        ContentVH vh = (ContentVH)viewHolder;
        // The language is checked on every bind, so a language change shows on rows bound after it
        // without rebuilding the adapter.
        if(LanguageConverter.getLanguageType() == LanguageType.TRADITIONAL_CHINESE) {
            vh.tv.setText(LanguageConverter.convertToTraditional(entity.getName()));
            return;
        }

        vh.tv.setText(entity.getName());
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder indexViewHolder, String indexTitle) {
        ((IndexVH)indexViewHolder).tv.setText(indexTitle);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the item take its layout params from the
        // RecyclerView while leaving the attaching to it.
        return new ContentVH(this.mInflater.inflate(R.layout.item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new IndexVH(this.mInflater.inflate(R.layout.item_index_country, parent, false));
    }
}
