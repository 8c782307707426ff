/*
 * Shows the channels of one template directory, lets the user delete entries, and saves the edited
 * list for the current home and device. The directory index comes from the launching intent and is
 * passed to ChannelLoadTask. Its results arrive in onChannelsLoaded, which fills the channels list
 * that the adapter, the delete dialog and the save action all work on. Every load arms a
 * five-second timeout on the base handler, and the result callback cancels it. Saving, or a
 * successful result with op 5, ends the screen with result code 2.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.rc.ChannelLoadTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class TemplateChannelListActivity extends BaseActivity implements ChannelLoadTask.ChannelLoadListener,
        CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView channelListView;
    private CommonAdapter<ChannelInfo> channelAdapter;
    private HeaderAndFooterWrapper headerFooterWrapper;
    /**
     * Backs the adapter at first and is replaced by the loaded list in onChannelsLoaded; after
     * that, deletes and the toolbar save both act on the replacement.
     */
    private ArrayList<ChannelInfo> channels;
    private ChannelLoadTask channelLoadTask;
    /**
     * Position of the directory picked on the previous screen, read from the "index" extra; 0 when
     * the extra is absent.
     */
    private int channelIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_directory_list_layout);
        initView();
    }

    @Override
    public void initView() {
        channelIndex = getIntent().getIntExtra("index", 0);
        refreshLayout = findViewById(R.id.refresh_view);
        channelListView = findViewById(R.id.directory_list);
        toolbar = findViewById(R.id.title);
        toolbar.setRightText(getString(R.string.text_save));

        channels = new ArrayList<>();
        channelAdapter = new CommonAdapter<ChannelInfo>(context, R.layout.channel_list_item, channels) {
            private void onDeleteClicked(ChannelInfo channelInfo, int position, View view) {
                confirmDeleteChannel(channelInfo, position);
            }

            @Override
            public void convert(ViewHolder holder, ChannelInfo u, int position) {
                holder.setText(R.id.ch_name, u.mName);
                holder.setText(R.id.text_channel, u.mChannel);

                // The listener captures the position at bind time. This stays correct because each
                // delete calls notifyDataSetChanged, which rebinds every row with fresh positions.
                holder.getView(R.id.btn_del_img).setOnClickListener(v -> onDeleteClicked(u, position, v));
                // The last-row check runs first, so with a single channel, where position 0 is
                // also the last, the row gets the bottom-rounded shape rather than the top one.
                if (position == getItemCount() - 1) {
                    holder.itemView.setBackgroundResource(R.drawable.listview_item_buttom_round_shape_selector);
                } else if (position == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.listview_item_top_round_shape_selector);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.listview_item_selector);
                }
            }
        };

        refreshLayout.setColorSchemeResources(R.color.app_theme);
        channelListView.setLayoutManager(new LinearLayoutManager(context));
        channelListView.addItemDecoration(new SpaceItemDecoration(2));
        // The RecyclerView sees the wrapper, so data changes are notified through it rather than
        // the inner adapter, which keeps the footer row in step.
        headerFooterWrapper = new HeaderAndFooterWrapper<>(channelAdapter);
        channelListView.setAdapter(headerFooterWrapper);

        // Inflated against the list with attachToRoot false, so it takes RecyclerView layout
        // params while the wrapper decides where it goes.
        View foot = LayoutInflater.from(context).inflate(R.layout.channel_list_foot_layout, channelListView, false);
        headerFooterWrapper.addFootView(foot);

        foot.findViewById(R.id.ll_add_self).setVisibility(View.GONE);
        foot.findViewById(R.id.ll_add_template).setVisibility(View.GONE);

        loadChannels(false);

        toolbar.setRightClick(this);
        refreshLayout.setOnRefreshListener(this::reloadChannels);
    }

    /**
     * isRefresh is true for a swipe refresh, where the swipe spinner already shows progress, so
     * only the first load shows the loading dialog.
     */
    private void loadChannels(boolean isRefresh) {
        if (!isRefresh) {
            LoadingDialogUtils.show(context);
        }

        channelLoadTask = new ChannelLoadTask(context, 2, channelIndex, this);
        channelLoadTask.execute("");
        // If onChannelsLoaded does not run within 5000 ms, loadTimeoutTask hides both progress
        // indicators and shows a time-out toast.
        handler.postDelayed(loadTimeoutTask, 5000);
    }

    private void reloadChannels() {
        loadChannels(true);
    }

    private final Runnable loadTimeoutTask = new Runnable() {
        public void run() {
            LoadingDialogUtils.dismiss();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.show(context, R.string.text_request_time_out);
        }
    };

    private void confirmDeleteChannel(final ChannelInfo channelInfo, final int position) {
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.text_sure_del_channel)).append(channelInfo.mName);
        AlertDialogUtils.showTipMessageDialog(context, message.toString(), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                // Removes by the position bound to the row, from whichever list the field holds
                // now; nothing is saved until the toolbar action.
                channels.remove(position);
                headerFooterWrapper.notifyDataSetChanged();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    public void onChannelsLoaded(final List<ChannelInfo> channels, int op, int errorcode) {
        LoadingDialogUtils.dismiss();
        // Cancelling the timeout here stops the time-out toast from appearing after a result that
        // arrived in time.
        handler.removeCallbacks(loadTimeoutTask);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // On a nonzero error code the current list is left as it is and no message is shown; only
        // the progress indicators are cleared.
        if (errorcode == 0) {
            if (op == 5) {
                setResult(2);
                finish();
            } else {
                // The cast assumes the task delivers an ArrayList; storing it keeps deletes and
                // the save in step with what the adapter shows.
                this.channels = (ArrayList<ChannelInfo>) channels;
                channelAdapter.setDatas(channels);
                headerFooterWrapper.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void rightClick() {
        // Sends the whole current list, with any deletions, for the global home and device, then
        // returns result code 2 without waiting for a reply.
        Global.soLib.rcHandle.setChannelList(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId, channels);
        setResult(2);
        finish();
    }
}
