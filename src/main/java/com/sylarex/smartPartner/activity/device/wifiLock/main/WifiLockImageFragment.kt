/*
 * Shows a fixed layout with no views wired and no data loaded, leaving BaseFragment's setup hooks
 * empty.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.main

import android.view.LayoutInflater
import android.view.View

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseFragment

class WifiLockImageFragment: BaseFragment() {

    override fun initViews(view: View) {
    }

    override fun loadData() {
    }

    override fun createContentView(inflater: LayoutInflater): View {
        // Inflated without a parent, so the layout root's own parameters are not applied against a
        // container.
        return inflater.inflate(R.layout.wifi_lock_icon_fragment, null)
    }

    override fun onClick(view: View) {
        TODO("Not yet implemented")
    }
}
