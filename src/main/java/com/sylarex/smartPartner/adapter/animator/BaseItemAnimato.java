/*
 * Handles RecyclerView item changes without animating them. Each animate call logs the holder's
 * item id at error level and returns true. Per the SimpleItemAnimator contract, true asks the
 * RecyclerView to call runPendingAnimations later. Here that call, like both end methods, only
 * writes a log line.
 */
package com.sylarex.smartPartner.adapter.animator;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class BaseItemAnimato extends SimpleItemAnimator {

    private final String TAG = "BaseItemAnimato";

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        Log.e(TAG, " animateChange_itemId:" + newHolder.getItemId());
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        Log.e(TAG, " animateMove_itemId:" + holder.getItemId());
        return true;
    }

    @Override
    public void runPendingAnimations() {
        Log.e(TAG, " runPendingAnimations:");
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        Log.e(TAG, " endAnimation:");
    }

    @Override
    public void endAnimations() {
        Log.e(TAG, " endAnimations:");
    }

    @Override
    public boolean isRunning() {
        // No animations are ever started here, so nothing is running.
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        Log.e(TAG, " animateRemove_itemId:" + holder.getItemId());
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Log.e(TAG, " animateAdd_itemId:" + holder.getItemId());
        return true;
    }
}
