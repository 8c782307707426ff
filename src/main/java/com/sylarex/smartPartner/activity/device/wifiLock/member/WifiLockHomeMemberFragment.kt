/*
 * Lists the members of the current home and, for each one, how many lockList entries the door lock
 * holds for that account. Loading takes two steps. loadData asks the home handle for the members,
 * and the "homeMemberGetOk" local broadcast then triggers a server query for the lock's members
 * through WifiDoorLockHelper. That query's callback stores the lock members, reloads memberList
 * and refreshes the adapter. Rows pair home members with lock members by account name. Tapping a
 * row puts a matching or new WifiDoorLockMember into DoorbellAlarmHolder.currentMember and opens
 * WifiLockMemberSetActivity in add or edit mode.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.member

import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseFragment
import com.sylarex.smartPartner.activity.device.wifiLock.common.DoorbellAlarmHolder
import com.sylarex.smartPartner.adapter.CommonAdapter
import com.sylarex.smartPartner.adapter.holder.ViewHolder
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener
import com.gl.ActionFullType
import com.gl.MemberInfo
import com.gl.StateType
import com.gl.WifiDoorLockHelper
import com.gl.WifiDoorLockMember

/**
 * 门锁家庭成员
 */
class WifiLockHomeMemberFragment : BaseFragment() {

    private var refreshLayout: SwipeRefreshLayout? = null

    /**
     * Wraps the list adapter so that a footer follows the member rows; positions at or beyond
     * memberList.size belong to that footer.
     */
    private var adapter: HeaderAndFooterWrapper<MemberInfo>? = null

    /**
     * Backing list shared by reference with the CommonAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private val memberList: MutableList<MemberInfo> = ArrayList()

    /**
     * Replaced wholesale by each successful server GET; countMemberLocks and findMember read it
     * when rows are bound and tapped.
     */
    private var lockMembers: ArrayList<WifiDoorLockMember> = ArrayList()

    override fun initViews(view: View) {
        // 注册刷新
        val filter = IntentFilter()
        // The lock query starts only after this broadcast arrives, so the receiver must be
        // registered for the chain to complete.
        filter.addAction("homeMemberGetOk")
        registerLocalReceiver(filter)
        view.findViewById<View>(R.id.empty_view)!!.visibility = View.GONE
        // 下拉刷新
        refreshLayout = view.findViewById<View>(R.id.refresh) as SwipeRefreshLayout
        refreshLayout?.let {
            it.setColorSchemeResources(R.color.app_theme)
            it.setProgressBackgroundColorSchemeResource(R.color.foreground_secondary)
            // A pull restarts the whole chain; the spinner stops only when the server callback
            // delivers a non-null GET list.
            it.setOnRefreshListener {
                loadData()
            }
        }
        // 内容布局
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        val commonAdapter = object : CommonAdapter<MemberInfo>(requireActivity(),
                R.layout.wifi_lock_member_item, memberList) {
            override fun convert(holder: ViewHolder, memberInfo: MemberInfo, position: Int) {
                holder.setText(R.id.memberNameTv, memberInfo.mAccount)
                // Zero covers both a lock member with an empty lockList and a home member with no
                // matching lock member.
                val schedules = countMemberLocks(memberInfo.mAccount)
                if (schedules == 0) {
                    holder.setText(R.id.codeTv, R.string.wifi_lock_member_none_set)
                } else {
                    // For example, an account with 3 lock entries gets 3 substituted into the
                    // password-count string.
                    holder.setText(R.id.codeTv,
                            String.format(getString(R.string.wifi_lock_password_count), schedules))
                }
            }
        }
        adapter = HeaderAndFooterWrapper(commonAdapter)
        val footView = LayoutInflater.from(requireActivity()).inflate(R.layout.text_note_footer, null)
        adapter?.addFootView(footView)
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(
                RecyclerItemClickListener(requireActivity(), recyclerView,
                        object : OnItemClickListenerImp() {
                            override fun onItemClick(view: View, position: Int) {
                                super.onItemClick(view, position)
                                // Taps on the footer row fall outside memberList and are ignored.
                                if (position < memberList.size) {
                                    val intent = Intent(requireActivity(),
                                            WifiLockMemberSetActivity::class.java)
                                    intent.putExtra("isFamilyMember", true)
                                    // With no lock entries the member is treated as new: id 0, the
                                    // account name, an empty string and an empty list.
                                    if (countMemberLocks(memberList[position].mAccount) == 0) {
                                        intent.putExtra("isAdd", true)
                                        DoorbellAlarmHolder.currentMember = WifiDoorLockMember(
                                                0, memberList[position].mAccount, "", ArrayList()
                                        )
                                    } else {
                                        intent.putExtra("isAdd", false)
                                        // May store null if no lock member matches, although a
                                        // non-zero count implies a match exists.
                                        DoorbellAlarmHolder.currentMember = findMember(memberList[position].mAccount)
                                    }
                                    startActivity(intent)
                                }
                            }
                        }))
    }

    /**
     * Scans every lock member and skips empty accounts. If several entries share the name, the
     * size from the last match wins. For example, with [A: 2 entries, B: 1 entry], "B" gives 1 and
     * "C" gives 0.
     */
    private fun countMemberLocks(memberName: String): Int {
        var locks = 0
        lockMembers.forEach { member ->
            if (!TextUtils.isEmpty(member.mAccount)) {
                if (TextUtils.equals(member.mAccount, memberName)) {
                    locks = member.lockList.size
                }
            }
        }
        return locks
    }

    /**
     * Returns the first lock member with a non-empty account equal to the name, or null when none
     * matches.
     */
    private fun findMember(memberName: String): WifiDoorLockMember? {
        lockMembers.forEach {
            if (!TextUtils.isEmpty(it.mAccount)) {
                if (TextUtils.equals(it.mAccount, memberName)) {
                    return it
                }
            }
        }
        return null
    }

    override fun createContentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.wifi_lock_member_fragment, null)
    }

    override fun loadData() {
        // Requests the members of the current home; the answer arrives through the
        // "homeMemberGetOk" broadcast handled in onLocalReceive.
        Global.soLib.homeHandle.homeMemberGetReq(Global.homeInfo.mHomeId)
    }

    override fun onClick(view: View) {
        TODO("Not yet implemented")
    }

    override fun onLocalReceive(intent: Intent) {
        super.onLocalReceive(intent)
        if ("homeMemberGetOk" == intent.action) {
            // An empty member is sent along with the GET action to ask for all lock members of the
            // current device.
            val memberInfo = WifiDoorLockMember(0, "", "", ArrayList())
            // 查询门锁成员
            WifiDoorLockHelper.share().toServerAccountActReq(Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId,
                    ActionFullType.GET,
                    memberInfo, object : WifiDoorLockHelper.ServerAccountActResp {
                override fun onResult(mac: String?, cmd: Int, state: StateType?, action: ActionFullType,
                                      lists: ArrayList<WifiDoorLockMember>?) {
                    // Other actions and null lists are ignored, which leaves the refresh spinner
                    // running.
                    if (action == ActionFullType.GET && lists != null) {
                        // lockMembers is stored before notifyDataSetChanged, so the rebound rows
                        // count entries against the new list.
                        lockMembers = lists
                        refreshLayout!!.isRefreshing = false
                        memberList.clear()
                        memberList.addAll(Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId))
                        adapter!!.notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
