/*
 * Displays each home's name in a single-text row through CommonAdapter's convert callback.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.gl.HomeInfo;

import java.util.List;

public class HomeManagerAdapter extends CommonAdapter<HomeInfo> {

    public HomeManagerAdapter(Context context, List<HomeInfo> datas) {
        super(context, R.layout.home_manager_list_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, HomeInfo homeInfo, int position) {
        // Only mName is bound; the row layout's other views keep whatever they had when inflated.
        holder.setText(R.id.home_name, homeInfo.mName);
    }
}
