/*
 * Lists template directories loaded through ChannelLoadTask and opens TemplateChannelListActivity
 * for the tapped one, passing its list position as the "index" extra. Loading starts in initView
 * with the loading dialog and runs again on swipe refresh, each guarded by a five-second timeout
 * that onChannelsLoaded cancels. When the channel screen returns result code 2, this screen
 * forwards the same code and closes, so a save there ends both screens.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.rc.ChannelLoadTask;
import com.gl.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class TemplateDirectoryListAty extends BaseActivity implements ChannelLoadTask.ChannelLoadListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView directoryListView;
    private CommonAdapter<ChannelInfo> directoryAdapter;
    private ChannelLoadTask channelLoadTask;

    /**
     * Starts as the adapter's list and is replaced by each successful load result.
     */
    private List<ChannelInfo> directories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_directory_list_layout);
        initView();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refresh_view);
        directoryListView = findViewById(R.id.directory_list);

        refreshLayout.setColorSchemeResources(R.color.app_theme);
        directoryListView.setLayoutManager(new LinearLayoutManager(context));

        directories = new ArrayList<>();
        directoryAdapter = new CommonAdapter<ChannelInfo>(context, R.layout.directory_list_item, directories) {
            @Override
            public void convert(ViewHolder holder, ChannelInfo u, int position) {
                holder.setText(R.id.name, u.mName);
            }
        };

        directoryListView.addItemDecoration(new SpaceItemDecoration(2));
        directoryListView.setAdapter(directoryAdapter);
        directoryListView.addOnItemTouchListener(new RecyclerItemClickListener(context, directoryListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, TemplateChannelListActivity.class);
                // The clicked position becomes the directory index that the channel screen passes
                // to its own load task.
                intent.putExtra("index", position);
                startActivityForResult(intent, 1);
            }
        }));

        LoadingDialogUtils.show(context);
        // Armed before the task starts; if no result arrives within 5000 ms, loadTimeoutTask
        // clears the dialog and spinner and shows a time-out toast.
        handler.postDelayed(loadTimeoutTask, 5000);

        channelLoadTask = new ChannelLoadTask(context, 1, 0, this);
        channelLoadTask.execute("");

        refreshLayout.setOnRefreshListener(this::loadDirectories);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 closes this screen; any other code, such as the cancel result from a
        // back press, leaves the directory list open.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Swipe refresh path: no loading dialog is shown, since the refresh spinner is already
     * visible.
     */
    private void loadDirectories() {
        channelLoadTask = new ChannelLoadTask(context, 1, 0, this);
        channelLoadTask.execute("");
        handler.postDelayed(loadTimeoutTask, 5000);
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

    @Override
    public void onChannelsLoaded(List<ChannelInfo> directories, int op, int errorcode) {
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(loadTimeoutTask);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // A nonzero error code keeps the previous directories on screen without any message.
        if (errorcode == 0) {
            this.directories = directories;
            directoryAdapter.setDatas(directories);
            directoryAdapter.notifyDataSetChanged();
        }
    }
}
