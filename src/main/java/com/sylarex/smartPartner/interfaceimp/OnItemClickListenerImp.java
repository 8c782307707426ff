/*
 * Empty ActivityEventListener so subclasses override only the callbacks they need;
 * onSectionItemClick is an additional no-op taking a section and position.
 */
package com.sylarex.smartPartner.interfaceimp;

import android.view.View;

import com.sylarex.smartPartner.listener.ActivityEventListener;

public class OnItemClickListenerImp implements ActivityEventListener {
    @Override
    public void onOutSideClick() {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    public void onSectionItemClick(View view, int section, int position) {

    }
}
