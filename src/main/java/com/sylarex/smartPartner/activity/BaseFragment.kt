/*
 * Base fragment whose view is built once and then returned again each time the view is recreated.
 * It calls loadData when the host activity is created, and it passes local broadcasts from the
 * application-wide manager to onLocalReceive. It also swaps pages into the host's container with
 * slide animations and a back-stack entry, and it finds pages the FragmentManager already holds.
 */
package com.sylarex.smartPartner.activity

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.start.CrashApplication

/**
 * Base fragment that builds its view once and keeps it. It holds one optional local receiver,
 * removed in onDestroy.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {
    /**
     * Set on the first onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AppCompatActivity
    /**
     * Kept after onDestroyView, so createContentView and initViews run only once for each fragment
     * instance.
     */
    var rootView: View? = null
    private var receiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    override fun onClick(v: View) {
    }

    open fun onLocalReceive(intent: Intent) {
    }

    abstract fun createContentView(inflater: LayoutInflater): View

    protected abstract fun initViews(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            // Throws if the fragment is not attached to an AppCompatActivity.
            mActivity = (activity as AppCompatActivity?)!!
            rootView = createContentView(inflater)
            initViews(rootView!!)
        }
        return rootView
    }

    /**
     * loadData runs on every activity creation, including after the view has been reused, so
     * subclasses can run it more than once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("BaseFragment", "onActivityCreated:")
        loadData()
    }

    override fun onDestroy() {
        Log.e("BaseFragment", "unregisterReceiver")
        // Removed before super.onDestroy. Nothing happens if registerLocalReceiver was never called.
        if (receiver != null) {
            if (localBroadcastManager != null) {
                localBroadcastManager!!.unregisterReceiver(receiver!!)
            }
        }

        super.onDestroy()
    }

    abstract fun loadData()

    /**
     * Each call replaces the receiver field, and onDestroy unregisters only the last one
     * registered.
     */
    fun registerLocalReceiver(filter: IntentFilter?) {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLocalReceive(intent)
            }
        }
        // Registers on the application instance rather than mActivity, so this can be called
        // before onCreateView has set mActivity.
        localBroadcastManager = LocalBroadcastManager.getInstance(CrashApplication.instance)
        if (localBroadcastManager != null) {
            localBroadcastManager!!.registerReceiver(receiver!!, filter!!)
        }
    }

    fun sendLocalBroadcast(intent: Intent) {
        if (localBroadcastManager == null) {
            // When registerLocalReceiver was never called, this falls back to mActivity, which
            // needs onCreateView to have run first.
            localBroadcastManager = LocalBroadcastManager.getInstance(mActivity)
        }
        if (localBroadcastManager != null) {
            localBroadcastManager!!.sendBroadcast(intent)
        }
    }

    fun replaceFragment(fragment: Fragment?) {
        val activity: FragmentActivity = requireActivity()
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.push_left_in,
            R.anim.push_left_out,
            R.anim.push_left_in,
            R.anim.push_left_out
        )
        // The host activity's layout must contain fragment_container, and a null fragment throws
        // here.
        transaction.replace(R.id.fragment_container, fragment!!)
        // With a null back-stack name, each back press returns to the page that was replaced.
        transaction.addToBackStack(null)
        // Commits even after the host has saved its state, so this transaction can be missing
        // after the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    companion object {
        /**
         * The page of the given type that the manager holds, also one the system restored after a
         * rebuild; orElse when it holds none yet.
         */
        @JvmStatic
        fun <T : Fragment> findPage(manager: FragmentManager, type: Class<T>, orElse: T?): T? =
            manager.fragments.filterIsInstance(type).lastOrNull() ?: orElse
    }
}
