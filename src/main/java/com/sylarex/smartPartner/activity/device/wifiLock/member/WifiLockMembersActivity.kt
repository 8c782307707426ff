/*
 * Shows the lock's members in two tabs, family members first and non-family members second, and
 * lets the user add a non-family member. The non-family list is reloaded when its tab is selected
 * and when the member editor started with request code 1 returns, both through
 * currentTempMemberFragment. Adding a member places a blank member in the shared
 * DoorbellAlarmHolder before launching WifiLockMemberSetActivity, so the editor is handed its
 * subject through that holder and not through the intent. initView looks views up by id, so it has
 * to run after setContentView.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.member

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.sylarex.base.adapter.FragmentTabAdapter
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.device.wifiLock.common.DoorbellAlarmHolder
import com.sylarex.smartPartner.view.CommonToolbar
import com.gl.WifiDoorLockMember
import com.google.android.material.tabs.TabLayout

class WifiLockMembersActivity : BaseActivity() {
    private var toolbar: CommonToolbar? = null

    /**
     * Handed to the pager. Page selection and the editor result reload whichever instance the
     * fragment manager holds, which after recreation is the restored one.
     */
    private val tempMemberFragment = WifiLockTempMemberFragment()

    /**
     * Returns the first WifiLockTempMemberFragment attached to the fragment manager, falling back
     * to the field while none is attached, for example before the pager has created page 1.
     */
    private fun currentTempMemberFragment(): WifiLockTempMemberFragment =
        supportFragmentManager.fragments.filterIsInstance<WifiLockTempMemberFragment>()
            .firstOrNull() ?: tempMemberFragment
    override fun initView() {
        toolbar = findViewById(R.id.titleBar)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)!!
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)!!
        toolbar?.setRightImg(R.drawable.action_bar_icon_add)
        // Starts hidden because the pager opens on page 0, the family tab; onPageSelected shows or
        // hides it from then on.
        toolbar?.setRightImgVisible(false)
        val adapter = FragmentTabAdapter(supportFragmentManager)
        adapter.addFragment(
            WifiLockHomeMemberFragment(),
            getString(R.string.text_family_member),
            0
        )
        adapter.addFragment(
            tempMemberFragment,
            getString(R.string.wifi_lock_non_family_member),
            1
        )
        viewPager.adapter = adapter
        // The tabs are built from the pager's adapter, so the adapter has to be set before this
        // call.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The add button is only offered on the non-family member page
                toolbar?.setRightImgVisible(position != 0)
                if (position == 1) {
                    currentTempMemberFragment().fetchMembers()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        toolbar?.setRightClick(object : CommonToolbar.RightListener {
            override fun rightClick() {
                // A blank member (id 0, empty strings, empty list) goes through the shared holder,
                // while the extras say this is a non-family add.
                DoorbellAlarmHolder.currentMember =
                    WifiDoorLockMember(0, "", "", ArrayList())
                val intent = Intent(this@WifiLockMembersActivity, WifiLockMemberSetActivity::class.java)
                intent.putExtra("isFamilyMember", false)
                intent.putExtra("isAdd", true)
                startActivityForResult(intent, 1)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so a cancelled editor still triggers a reload.
        if (requestCode == 1) {
            currentTempMemberFragment().fetchMembers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wifi_lock_member_ativity)
        initView()
    }
}
