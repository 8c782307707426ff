/*
 * Lists the scenes (macros) of the current home in a two-column grid. Loading takes two steps.
 * requestMacroList only sends macroGetReq on resume or pull-to-refresh. The "macroGetOk" or
 * "macroOrderOk" broadcast then runs loadMacroList, which reads the result into macroList,
 * refreshes the adapter and toggles the empty hint. A tap asks to execute the scene, guarded by
 * Global.sceneExecuting, which the "macroExecuteOk" broadcast clears. A long press hands the scene
 * to the detail screen through Global.macroInfo for editing.
 */
package com.sylarex.smartPartner.activity.hotel

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.databinding.HotelMainMacroBinding
import com.sylarex.smartPartner.activity.BaseFragment2
import com.sylarex.smartPartner.adapter.CommonAdapter
import com.sylarex.smartPartner.adapter.holder.ViewHolder
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener
import com.sylarex.thinker.scene.AddSceneMainActivity
import com.sylarex.thinker.scene.SceneInfoDetailActivity
import com.gl.MacroInfo
import com.sylarex.smartPartner.utils.dialog.ToastUtils

import java.util.ArrayList

class HotelMainMacroFragment : BaseFragment2() {
    private var _binding: HotelMainMacroBinding? = null
    private val binding: HotelMainMacroBinding get() = _binding!!

    /**
     * Shared with macroListAdapter, so it is refilled in place rather than replaced.
     */
    private val macroList: ArrayList<MacroInfo> = ArrayList()
    private lateinit var macroListAdapter: CommonAdapter<MacroInfo>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = HotelMainMacroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("macroGetOk")
        intentFilter.addAction("macroOrderOk")
        intentFilter.addAction("macroExecuteOk")
        registerLocalReceiver(intentFilter)
        binding.addSceneBtn.setOnClickListener {
            startActivity(
                Intent(
                    context, AddSceneMainActivity::class.java
                )
            )
        }

        // The spinner is not cleared here; it stays until the macroGetOk or macroOrderOk broadcast
        // arrives.
        binding.refreshLayout.setOnRefreshListener {
            requestMacroList()
        }
        binding.refreshLayout.setColorSchemeResources(R.color.app_theme)
        binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.foreground)
        binding.recyclerView.layoutManager = GridLayoutManager(context, 2)
        binding.recyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(
                context,
                binding.recyclerView,
                object : OnItemClickListenerImp() {
                    override fun onItemClick(view: View, position: Int) {
                        // While Global.sceneExecuting is true, further taps send nothing. Only the
                        // macroExecuteOk broadcast resets it.
                        if (!Global.sceneExecuting) {
                            Global.sceneExecuting = true
                            Global.soLib.macroHandle.macroExecuteReq(
                                Global.homeInfo.mHomeId,
                                macroList[position].mMacroId
                            )
                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {
                        super.onItemLongClick(view, position)
                        // A negative position means the press hit no item.
                        if (position < 0) {
                            return
                        }
                        Global.macroInfo = macroList[position]
                        val intent = Intent(
                            context,
                            SceneInfoDetailActivity::class.java
                        )
                        // The isEdit extra opens the detail screen in edit mode for the scene
                        // placed in Global.macroInfo.
                        intent.putExtra("isEdit", true)
                        startActivity(intent)
                    }
                })
        )
        macroListAdapter = object : CommonAdapter<MacroInfo>(context, R.layout.item_home_scene_view, macroList) {
            override fun convert(holder: ViewHolder, macroInfo: MacroInfo, position: Int) {
                // Scenes with mAutoOn set get the auto icon; all others get the non-auto icon.
                holder.setImageResource(
                    R.id.sceneIcon,
                    if (macroInfo.mAutoOn) R.drawable.icon_auto_scene else R.drawable.icon_non_auto_scene
                )
                holder.setText(R.id.sceneName, macroInfo.mName)
            }
        }
        binding.recyclerView.adapter = macroListAdapter
    }

    override fun onResume() {
        super.onResume()
        requestMacroList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onLocalReceive(intent: Intent?) {
        when (intent?.action) {
            "macroGetOk", "macroOrderOk" -> {
                // This answers the request sent by requestMacroList, so the pull-to-refresh
                // spinner ends here.
                binding.refreshLayout.isRefreshing = false
                loadMacroList()
            }

            "macroExecuteOk" -> {
                // The success toast appears only if a tap set the flag, so each execution shows at
                // most one toast.
                if (Global.sceneExecuting) {
                    Global.sceneExecuting = false
                    ToastUtils.show(context, R.string.text_macro_executed_success)
                }
            }
        }
    }

    private fun requestMacroList() {
        // Without a chosen home there is no home id to query, so no request is sent.
        if (Global.homeInfo != null) {
            Global.soLib.macroHandle.macroGetReq(Global.homeInfo.mHomeId)
        }
    }

    private fun loadMacroList() {
        if (Global.homeInfo != null) {
            macroList.clear()
            macroList.addAll(Global.soLib.macroHandle.macroListLoad(Global.homeInfo.mHomeId))
            macroListAdapter.notifyDataSetChanged()
            // The empty hint follows the freshly loaded list, visible only when the home has no
            // scenes.
            if (macroList.isEmpty()) {
                binding.emptyTv.visibility = View.VISIBLE
            } else {
                binding.emptyTv.visibility = View.GONE
            }
        }
    }
}
