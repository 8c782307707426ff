/*
 * Backs a settings-style tab. It refreshes the user name and control-center label on every resume,
 * and sends taps on each row to another screen. The binding is created in onCreateView, and
 * onViewCreated and onResume both read it through mBinding, so they rely on onCreateView having
 * run first. Global.homeInfo is only read here, except that the control-center row copies it into
 * Global.editHome.
 */
package com.sylarex.smartPartner.activity.hotel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.more.FirmwareUpdateActivity
import com.sylarex.smartPartner.activity.more.HistoryActivity
import com.sylarex.smartPartner.binding.HotelMoreBinding
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.DeviceTypeUtils
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.thinker.mine.AboutActivity
import com.sylarex.thinker.mine.DeviceManageActivity
import com.sylarex.thinker.mine.homeManage.HomeControlSettingActivity

class HotelMainMoreFragment : Fragment() {
    /**
     * Null until onCreateView assigns it; the shown code never sets it back to null.
     */
    private var binding: HotelMoreBinding? = null

    private val mBinding: HotelMoreBinding
        get() {
            // Throws NullPointerException if read before onCreateView has run.
            return binding!!
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = HotelMoreBinding.inflate(inflater, container, false)
        return mBinding.getRoot()
    }


    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a name changed on another screen shows on return.
        mBinding.userName.setText(Global.soLib.mApi.curUsername)

        // With no current home, the label keeps whatever text it had before.
        if (Global.homeInfo != null) {
            val info = DeviceTypeUtils.getControlCenter(Global.homeInfo!!)
            if (info != null) {
                mBinding.ctrlCenterSetTv.setText(info!!.mName)
            } else {
                // Clears a name left from an earlier resume when the home no longer has a control
                // center.
                mBinding.ctrlCenterSetTv.setText("")
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.historyLayout.setOnClickListener { startActivity(Intent(activity, HistoryActivity::class.java)) }

        mBinding.firmwareLayout.setOnClickListener { startActivity(Intent(activity, FirmwareUpdateActivity::class.java)) }

        mBinding.deviceManageLayout.setOnClickListener { startActivity(Intent(activity, DeviceManageActivity::class.java)) }

        mBinding.aboutLayout.setOnClickListener { startActivity(Intent(activity, AboutActivity::class.java)) }

        mBinding.loginLayout.setOnClickListener {
            GatherUtil.gotoLoginPage(activity, true, true)
        }

        mBinding.controlCenterLayout.setOnClickListener {
            // Set before the check below, so editHome changes even when only the tip is shown.
            Global.editHome = Global.homeInfo
            // With no current home, or an empty host list, a tip is shown instead of opening the
            // settings screen.
            val home = Global.homeInfo
            if (home == null || Global.soLib.hostApi.getHostList(home.mHomeId).isEmpty()) {
                ToastUtils.show(activity, R.string.text_no_thinker_tip)
            } else {
                startActivity(Intent(activity, HomeControlSettingActivity::class.java))
            }

        }
    }
}
