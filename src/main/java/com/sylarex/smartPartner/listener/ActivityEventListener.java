/*
 * Contract that RecyclerItemClickListener reports to; the positions it passes are adapter
 * positions other than NO_POSITION.
 */
package com.sylarex.smartPartner.listener;

import android.view.View;

/**
 * Item events of a list: a tap on a row, a long press on a row, and a tap outside every row.
 */
public interface ActivityEventListener {
    void onOutSideClick();

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
