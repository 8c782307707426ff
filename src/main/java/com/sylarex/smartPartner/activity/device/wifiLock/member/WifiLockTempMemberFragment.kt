/*
 * Lists the lock members that have no account, which are the non-family members, in a
 * pull-to-refresh list with an empty-state card, and opens the member editor when a row is tapped.
 * fetchMembers sends a GET with a blank member and filters the returned members locally. It
 * refills lockMembers in place, and because the adapter renders that same list,
 * notifyDataSetChanged is what updates the rows. fetchMembers runs when the views are created, on
 * pull-to-refresh, when the editor returns and when the parent activity selects this tab. The
 * response callback uses the lateinit views and adapter, so initViews must have run before any
 * fetch.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.member

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseFragment
import com.sylarex.smartPartner.activity.device.wifiLock.common.DoorbellAlarmHolder
import com.sylarex.smartPartner.adapter.CommonAdapter
import com.sylarex.smartPartner.adapter.holder.ViewHolder
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.gl.ActionFullType
import com.gl.StateType
import com.gl.WifiDoorLockHelper
import com.gl.WifiDoorLockMember

class WifiLockTempMemberFragment : BaseFragment() {
    private lateinit var adapter: CommonAdapter<WifiDoorLockMember>
    /**
     * Backing list of the adapter: it is only cleared and refilled, never replaced, so the adapter
     * keeps seeing current data.
     */
    private val lockMembers: MutableList<WifiDoorLockMember> = ArrayList()
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: CardView
    @SuppressLint("InflateParams")
    override fun createContentView(inflater: LayoutInflater): View {
        // Inflated with no parent container, which is why the lint warning about layout params is
        // suppressed.
        return inflater.inflate(R.layout.wifi_lock_member_fragment, null)
    }

    override fun initViews(view: View) {
        emptyView = view.findViewById<CardView>(R.id.empty_view)!!
        refreshLayout = view.findViewById<View>(R.id.refresh) as SwipeRefreshLayout
        refreshLayout.setColorSchemeResources(R.color.app_theme)
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.foreground_secondary)
        refreshLayout.setOnRefreshListener {
            fetchMembers()
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        adapter = object :
            CommonAdapter<WifiDoorLockMember>(
                requireActivity(),
                R.layout.wifi_lock_member_item,
                lockMembers
            ) {
            override fun convert(holder: ViewHolder, wifiDoorLockMember: WifiDoorLockMember, i: Int) {
                holder.setText(R.id.memberNameTv, wifiDoorLockMember.mName)
                // Worked example: a member whose lockList holds 3 entries shows the count template
                // formatted with 3, and an empty list shows the none-set text instead.
                val count = wifiDoorLockMember.lockList.size
                if (count == 0) {
                    holder.setText(R.id.codeTv, R.string.wifi_lock_member_none_set)
                } else {
                    val template = getString(R.string.wifi_lock_password_count)
                    val text = String.format(template, count)
                    holder.setText(R.id.codeTv, text)
                }
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(
                requireActivity(),
                recyclerView,
                object : OnItemClickListenerImp() {
                    override fun onItemClick(view: View, position: Int) {
                        super.onItemClick(view, position)
                        // The tapped position indexes lockMembers directly, which matches the rows
                        // because the adapter renders that list in order; the editor reads the
                        // member from the shared holder.
                        DoorbellAlarmHolder.currentMember = lockMembers[position]
                        val intent = Intent(requireActivity(), WifiLockMemberSetActivity::class.java)
                        intent.putExtra("isFamilyMember", false)
                        intent.putExtra("isAdd", false)
                        // Started through the fragment, so the result comes back to this
                        // fragment's onActivityResult.
                        startActivityForResult(intent, 1)
                    }
                })
        )
        // First load, done once the list, adapter and empty view are ready.
        fetchMembers()
    }

    fun fetchMembers() {
        // Blank template member; the lookup is a plain GET and the account filter below is applied
        // locally.
        val doorLockMember = WifiDoorLockMember(0, "", "", ArrayList())
        WifiDoorLockHelper.share().toServerAccountActReq(
            Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
            ActionFullType.GET, doorLockMember,
            object : WifiDoorLockHelper.ServerAccountActResp {
                override fun onResult(msg: String?, id: Int, result: StateType?, type: ActionFullType, list: ArrayList<WifiDoorLockMember>?) {
                    // Only a GET response with a non-null list changes the screen; a response of
                    // any other action type shows a toast with its state.
                    if (type == ActionFullType.GET) {
                        if (list != null) {
                            refreshLayout.isRefreshing = false
                            lockMembers.clear()
                            for (member in list) {
                                // Members without an account are the non-family members
                                if (TextUtils.isEmpty(member.mAccount)) {
                                    lockMembers.add(member)
                                }
                            }
                            // Example: if the server returns 4 members and all of them have
                            // accounts, lockMembers ends up empty and the empty card is shown.
                            if (lockMembers.size == 0) {
                                emptyView.visibility = View.VISIBLE
                            } else {
                                emptyView.visibility = View.GONE
                            }
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        ToastUtils.showState(context, result)
                    }
                }
            })
    }

    /**
     * Intentionally empty: loading is driven by initViews and by calls to fetchMembers.
     */
    override fun loadData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reloads on any result code from the editor, including a cancel.
        if (requestCode == 1) {
            fetchMembers()
        }
    }

    override fun onClick(v: View) {
        TODO("Not yet implemented")
    }
}
