/*
 * Finds cameras on the local network and lists them. The home's devices are marked so they cannot
 * be added twice. searchLanDevices runs Camera.SearchLAN on a new thread, flags results whose UID
 * matches a known device, and posts the list as message 0. messageDeal then copies it into the
 * adapter's list on the handler's thread. onCreate loads the device list before initView, because
 * initView starts the first search that reads it. A new row opens TutkCameraBindActivity with its
 * UID. Pull-to-refresh searches again, and the scan and manual buttons open other entry points.
 * Add-success broadcasts close the screen.
 */
package com.sylarex.smartPartner.activity.device.addGuide.camera;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.scan.main.CaptureActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ScanType;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.DeviceInfo;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CameraSearchListActivity
 * @Description: UID搜索
 */
public class CameraSearchListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private CommonAdapter<SearchResult> adapter;
    private RecyclerView recyclerView;
    private TextView emptyTipText;
    /**
     * The adapter's backing list; only the main thread changes it, and the worker builds its own
     * list.
     */
    private final List<SearchResult> searchResults = new ArrayList<>();
    private ImageView manualBtn, scanBtn;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Loaded once in onCreate; later refreshes compare against this snapshot.
     */
    private ArrayList<DeviceInfo> devices;

    private void searchLanDevices() {
        refreshLayout.setRefreshing(true);
        // Clearing first removes old rows while the new search runs.
        searchResults.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SearchResult> found = new ArrayList<>();
                // Blocking LAN search, which is why it runs off the main thread; a null or empty
                // array leaves found empty.
                st_LanSearchInfo[] infos = Camera.SearchLAN();
                if (infos != null && infos.length > 0) {
                    for (st_LanSearchInfo info : infos) {
                        // UID and IP arrive as byte arrays, decoded with the default charset and
                        // trimmed. The port is passed in, but SearchResult does not store it.
                        found.add(new SearchResult(new String(info.UID).trim(),
                                new String(info.IP).trim(), info.port));
                    }
                }
                for (int i = 0; i < found.size(); i++) {
                    for (DeviceInfo info : devices) {
                        // UIDs match regardless of case, so "abc" matches a stored "ABC".
                        if (found.get(i).uid.equalsIgnoreCase(info.mCamUID)) {
                            found.get(i).alreadyAdded = true;
                        }
                    }
                }
                // The worker hands its list over in msg.obj and does not touch searchResults.
                handler.sendMessage(handler.obtainMessage(0, found));
            }
        }).start();
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        emptyTipText = (TextView) findViewById(R.id.empty_tip_tv);
        manualBtn = (ImageView) findViewById(R.id.manualBtn);
        scanBtn = (ImageView) findViewById(R.id.scanBtn);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        manualBtn.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //添加分割线
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        adapter = new CommonAdapter<SearchResult>(context, R.layout.camera_device_item_layout, searchResults) {
            @Override
            public void convert(ViewHolder holder, SearchResult data, int position) {
                holder.setText(R.id.item_name, data.uid);
                holder.setText(R.id.ip_name, data.ip);
                if (data.alreadyAdded) {
                    holder.setTextColorRes(R.id.item_name, R.color.secondary_text);
                } else {
                    holder.setTextColorRes(R.id.item_name, R.color.theme_font_listview_black);
                }
            }
        };

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes searchResults, the same list the adapter draws.
                if (searchResults.get(position).alreadyAdded) {// 设备已存在
                    ToastUtils.show(context, R.string.tips_add_duplicated);
                    return;
                }
                Intent intent = new Intent(context, TutkCameraBindActivity.class);
                intent.putExtra("UID", searchResults.get(position).uid);
                startActivity(intent);
            }
        }));

        searchLanDevices();
    }

    @Override
    public void messageDeal(Message msg) {
        // Any message stops the refresh spinner, even one without a list.
        refreshLayout.setRefreshing(false);
        // Only a List payload replaces the rows; the cast assumes the worker's SearchResult list.
        if (msg.obj instanceof List) {
            searchResults.clear();
            searchResults.addAll((List<SearchResult>) msg.obj);
        }
        // Shows the empty tip when the search found nothing.
        if (searchResults.size() == 0) {
            emptyTipText.setVisibility(View.VISIBLE);
        } else {
            emptyTipText.setVisibility(View.GONE);
        }
        adapter.setDatas(searchResults);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scanBtn:// 二维码扫描
                Intent scanIntent = new Intent();
                scanIntent.setClass(context, CaptureActivity.class);
                // The scanner gets the TUTK scan type as an enum ordinal.
                scanIntent.putExtra("SCAN_TYPE", ScanType.TUTK.ordinal());
                startActivity(scanIntent);
                break;
            case R.id.manualBtn:
                // Manual entry opens the bind screen with no UID extra.
                Intent intent = new Intent(this, TutkCameraBindActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_search_list);
        devices = Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SuccessAddDevice");
        intentFilter.addAction("CameraAddOk");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "SuccessAddDevice":
            case "CameraAddOk":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        searchLanDevices();
    }

    /**
     * One LAN search hit; alreadyAdded starts false and is set by the worker when the UID is
     * already in the home.
     */
    private class SearchResult {
        public String uid;
        public String ip;
        public boolean alreadyAdded;

        public SearchResult(String u, String i, int p) {
            uid = u;
            ip = i;
        }
    }

}
