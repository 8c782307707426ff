/*
 * Builds the GestureDetector passed to GestureTouchListener. Its listener finds the row under the
 * touch point and reports to ActivityEventListener. The three-argument constructor passes a null
 * dialog, so nothing is dismissed.
 */
package com.sylarex.smartPartner.interfaceimp;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.listener.ActivityEventListener;

/**
 * Turns taps on a RecyclerView into row events: a tap on a row gives onItemClick with its adapter
 * position, a long press gives onItemLongClick, and a tap where no row is gives onOutSideClick.
 * Given a dialog that holds the list, a tap on a row also closes that dialog.
 */
public class RecyclerItemClickListener extends GestureTouchListener {

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, ActivityEventListener listener) {
        this(context, recyclerView, listener, null);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ActivityEventListener listener,
                                     final Dialog dialog) {
        super(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The event's coordinates are relative to the RecyclerView, which is what
                // findChildViewUnder expects.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // With no listener, the tap is still consumed but nothing is reported.
                if (listener == null) {
                    return true;
                }
                if (child == null) {
                    listener.onOutSideClick();
                } else {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // A row being removed or not yet bound has NO_POSITION. Such a tap reports
                    // neither a click nor an outside click.
                    if (position != RecyclerView.NO_POSITION) {
                        // The dialog closes before onItemClick, so the listener runs with the
                        // dialog already gone.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        listener.onItemClick(child, position);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press on empty space reports nothing, unlike a single tap there.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(child, position);
                    }
                }
            }
        }));
    }
}
