/*
 * Lists cameras found by a sync task so the user can pick one to bind, and offers manual serial
 * entry or QR scanning instead. startSearch shows the refresh spinner, posts a 5 second timeout
 * and runs DeviceSyncTask. When the task reports back, updateSearchResults rebuilds searchResults
 * from Global.ezDeviceInfoList and marks entries whose serial is already among the home's devices.
 * It then posts to refreshHandler, which hands the list to the adapter. Tapping an unmarked row
 * opens EzCameraBindActivity. The screen closes when either registered add-success broadcast
 * arrives.
 */
package com.sylarex.smartPartner.activity.device.addGuide.camera;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.deviceList.SeriesNumSearchActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ScanType;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.DeviceSyncTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EZCameraSearchListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  // UI 控件
  private ImageView scanButton;
  private ImageView manualButton;
  private RecyclerView listView;
  private SwipeRefreshLayout refreshLayout;
  private TextView emptyTipText;
  /**
   * Cleared and refilled in place by updateSearchResults and read by refreshHandler, the adapter
   * and the item click listener, so a row position always indexes this list.
   */
  private List<CameraItem> searchResults;
  /**
   * Devices already in the current home, loaded once in onCreate before the first search; used
   * only to flag search hits as already added.
   */
  private ArrayList<DeviceInfo> cameraList;
  private CommonAdapter<CameraItem> adapter;

  /**
   * 搜索结果 Handler
   */
  private Handler refreshHandler = new Handler() {
    // The handler binds to the looper of the thread that constructs the activity, so the spinner,
    // empty tip and adapter updates run there, whatever thread updateSearchResults was called on.
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      refreshLayout.setRefreshing(false);
      if (searchResults.size() == 0) {
        emptyTipText.setVisibility(View.VISIBLE);
      } else {
        emptyTipText.setVisibility(View.GONE);
      }
      adapter.setDatas(searchResults);
    }
  };

  /**
   * 系列号码项目
   */
  private class CameraItem {
    public String serial;
    public String name;
    /**
     * Set by updateSearchResults when the serial matches a known device. It greys the name in
     * convert and makes a tap show a duplicate toast instead of opening the bind screen.
     */
    boolean alreadyAdded = false;

    public CameraItem(String serial, String name) {
      this.serial = serial;
      this.name = name;
    }
  }

  /**
   * 开始搜索设备
   */
  private void startSearch() {
    // Runs on first load and on every pull to refresh. Whichever comes first, the result callback
    // or the 5000 ms timeout, stops the spinner. The result path also removes the pending timeout.
    refreshLayout.setRefreshing(true);

    // 超时后停止刷新
    handler.postDelayed(
        this::onSearchTimeout, 5000);

    // 启动 DeviceSyncTask
    new DeviceSyncTask(this, this::onSearchResult).execute();
  }

  /**
   * 打开系列号码搜索
   *
   * @param serial 序列号
   */
  private void openSeriesNumSearch(String serial) {
    Bundle mBundle = new Bundle();
    // The manual button passes an empty serial, so the search screen opens with nothing filled in.
    mBundle.putInt("type", 0);
    mBundle.putString("SerialNo", serial);
    Intent mIntent = new Intent(this.context,
        SeriesNumSearchActivity.class);
    mIntent.putExtras(mBundle);
    startActivity(mIntent);
  }

  /**
   * 搜索超时回调
   */
  private void onSearchTimeout() {
    // Only the spinner is stopped; searchResults and the visible list stay as they were.
    refreshLayout.setRefreshing(false);
  }

  /**
   * 搜索结果回调
   */
  private void onSearchResult(List res) {
    // The list passed in is not read; results are rebuilt from the shared Global.ezDeviceInfoList
    // instead.
    updateSearchResults();
  }

  /**
   * 更新搜索结果
   */
  private void updateSearchResults() {
    // Removing all callbacks and messages on handler cancels the 5 second timeout posted by
    // startSearch, so it cannot fire after results arrive.
    refreshLayout.setRefreshing(false);

    // 移除所有消息回调
    handler.removeCallbacksAndMessages(null);

    // 清空设备列表
    searchResults.clear();

    // 遍历 EZ 设备信息列表
    for (EZDeviceInfo s : Global.ezDeviceInfoList) {
      // 添加设备项
      searchResults.add(
          new CameraItem(s.getDeviceSerial(), s.getDeviceName()));

      // 检查设备是否已添加
      for (int i = 0; i < searchResults.size(); i++) {
        // The match ignores case. For example, a found serial "ab12" and a stored mCamUID "AB12"
        // count as the same device, and the row is flagged.
        for (DeviceInfo info : cameraList) {
          if (searchResults.get(i).serial.equalsIgnoreCase(
              info.mCamUID)) {
            searchResults.get(i).alreadyAdded = true;
          }
        }
      }
    }

    // 发送空消息
    refreshHandler.sendEmptyMessage(0);
  }

  @Override
  public void initView() {
    refreshLayout = findViewById(R.id.refresh_layout);
    listView = findViewById(R.id.list_view);
    emptyTipText = findViewById(R.id.empty_tip_tv);
    CommonToolbar toolbar = findViewById(R.id.title);
    manualButton = findViewById(R.id.manualBtn);
    scanButton = findViewById(R.id.scanBtn);

    // 设置点击监听器
    manualButton.setOnClickListener(this);
    scanButton.setOnClickListener(this);

    // 配置 RecyclerView
    listView.setHasFixedSize(true);
    listView.setItemAnimator(new DefaultItemAnimator());
    listView.setLayoutManager(new LinearLayoutManager(this));
    DividerItemDecoration itemDecoration =
        new DividerItemDecoration(
            this, DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(
        ContextCompat.getDrawable(this, R.drawable.divider));
    listView.addItemDecoration(itemDecoration);

    // 初始化适配器
    adapter =
        new CommonAdapter<CameraItem>(
            this.context, R.layout.camera_device_item_layout, searchResults) {
          // Called per row: the device name goes in item_name and the serial in ip_name.
          // Already-added devices use the secondary text colour.
          @Override
          public void convert(ViewHolder holder, CameraItem item, int position) {
            holder.setText(R.id.item_name, item.name);
            holder.setText(R.id.ip_name, item.serial);
            // 是否已经添加
            if (item.alreadyAdded) {
              holder.setTextColorRes(R.id.item_name, R.color.secondary_text);
            } else {
              holder.setTextColorRes(R.id.item_name, R.color.theme_font_listview_black);
            }
          }
        };
    listView.setAdapter(adapter);

    // 添加触摸事件监听器
    listView.addOnItemTouchListener(
        new RecyclerItemClickListener(
            this.context,
            listView,
            new OnItemClickListenerImp() {
              @Override
              public void onItemClick(View view, int position) {
                // position comes from the RecyclerView, which shows searchResults in the same
                // order, so it indexes the same item.
                if (searchResults.get(position).alreadyAdded) {
                  ToastUtils.show(context, R.string.tips_add_duplicated);
                } else {
                  Intent intent =
                      new Intent(EZCameraSearchListActivity.this.context, EzCameraBindActivity.class);
                  // These two extras are required by EzCameraBindActivity.initView, which reads
                  // their lengths to place the cursor.
                  intent.putExtra("dev_name", searchResults.get(position).name);
                  intent.putExtra("dev_uid", searchResults.get(position).serial);
                  startActivity(intent);
                }
              }
            }));

    // 开始搜索
    startSearch();
  }

  /**
   * 点击事件监听器
   */
  @Override
  public void onClick(View v) {
    super.onClick(v);
    // 处理按钮点击事件
    switch (v.getId()) {
      case R.id.manualBtn:
        // 打开手动搜索
        openSeriesNumSearch("");
        break;
      case R.id.scanBtn:
        // 打开二维码扫描器
        Intent intent = new Intent();
        intent.setClass(context, CaptureActivity.class);
        // The scanner receives the enum ordinal as an int, not the enum itself.
        intent.putExtra("SCAN_TYPE", ScanType.EZ_CAMERA.ordinal());
        startActivity(intent);
        break;
    }
  }

  /**
   * 创建时调用
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera_search_list);
    // Must exist before initView, because the adapter is built around this same list.
    searchResults = new ArrayList<>();
    // 获取设备列表
    cameraList = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
    // 注册广播接收
    IntentFilter filter = new IntentFilter();
    // "CameraAddOk" is broadcast by EzCameraBindActivity after it inserts a camera, so a
    // successful bind also closes this list.
    filter.addAction("SuccessAddDevice");
    filter.addAction("CameraAddOk");
    registerReceiver(filter);
    initView();
  }

  @Override
  public void onMyReceive(Intent intent) {
    final String action = intent.getAction();
    switch (action) {
      case "CameraAddOk":
      case "SuccessAddDevice":
        // Either success action ends the search screen.
        finish();
        break;
    }
  }

  @Override
  public void onRefresh() {
    // Pull to refresh starts a new search with a fresh timeout.
    startSearch();
  }
}
