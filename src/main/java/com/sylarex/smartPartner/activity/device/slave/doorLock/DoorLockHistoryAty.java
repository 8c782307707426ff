/*
 * Lists a door lock's open and alarm records. initView asks the native library for the home's
 * members and the record list, and a swipe repeats the record request. The reply arrives as a
 * DoorLockRecordGetOk broadcast; its handler copies Global.doorLockRecordInfoList into the shared
 * records list and redraws. The activity is also the DividerDecoration callback. It draws a full
 * line above the first row, a line indented by 70 dp above each later row, and a closing line
 * under the last row.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.DividerDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DoorLockRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoorLockHistoryAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DividerDecoration.ItemDecorationCallback {

    /**
     * One list object is shared by the adapter and the divider callbacks. initView assigns a fresh
     * list before building the adapter, and onMyReceive refills it in place.
     */
    private List<DoorLockRecord> records = new ArrayList<>();
    private RecyclerView historyList;
    private SwipeRefreshLayout refreshLayout;
    private DoorLockRecordAdapter adapter;
    //分割线左侧白色部分的宽度
    private int dividerWidth;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initView() {
        historyList = (RecyclerView) findViewById(R.id.history_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);

        CommonToolbar toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        toolbar.setMainTitle(R.string.text_histroy_record);

        Global.soLib.homeHandle.homeMemberGetReq(Global.homeInfo.mHomeId);

        records = new ArrayList<>();

        refreshLayout.setColorSchemeResources(R.color.app_theme);
        historyList.setLayoutManager(new LinearLayoutManager(context));
        DividerDecoration dividerDecoration = new DividerDecoration(context, this);
        historyList.addItemDecoration(dividerDecoration);
        adapter = new DoorLockRecordAdapter(context, records);
        historyList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Converts 70 dp to pixels for this display; at a density of 2.0 this is 140 px.
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, context.getResources().getDisplayMetrics());
        Global.soLib.doorLockHandle.toDeviceDoorLockRecord(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
    }

    @Override
    public void onGetItemOffsets(int position, int itemCount, Rect outRect) {
        // Positions outside 0..size-1 leave outRect untouched, so those rows get no extra offset.
        if (position < 0 || records == null || records.isEmpty() || position > records.size() - 1) {
            return;
        }
        // The itemCount argument is used as the top offset in pixels, which reserves room above
        // each row for the line drawn in onDrawDivider.
        outRect.set(0, itemCount, 0, 0);
    }

    @Override
    public void onDrawDivider(int itemCount, int left, int right, View childView, Canvas canvas, Paint paint) {
        // Here itemCount is the row position; rows outside the record list draw nothing.
        if (records == null || records.isEmpty() || itemCount > records.size() - 1 || itemCount < 0) {
            return;
        }
        //第一个item的顶部分割线
        if (itemCount == 0) {
            canvas.drawLine(left, childView.getTop(), right, childView.getTop(), paint);
        } else {
            //非第一个item顶部特殊分割线
            //白色覆盖前一个item的底部分割线，显示大致就是建立背景色为白色的分割线（实际是白色背景）
            paint.setColor(Color.WHITE);
            // Saves the incoming stroke width so it can be restored after the wider white stroke.
            int strokeWidth = (int) paint.getStrokeWidth();
            paint.setStrokeWidth(strokeWidth + 10);
            // A white stroke 10 px wider covers the left dividerWidth span. This hides the edge
            // below the previous row there, so the grey line appears to start 70 dp in.
            canvas.drawLine(left, childView.getTop(), dividerWidth + left, childView.getTop(), paint);
            //绘制普通分割线
            paint.setColor(context.getResources().getColor(R.color.theme_bg));
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(dividerWidth + left, childView.getTop(), right, childView.getTop(), paint);
        }
        // The last row also gets a bottom line. For a single-record list the paint keeps the
        // colour it came in with; otherwise it is theme_bg from the branch above, and that colour
        // stays on the paint after return.
        if (itemCount == records.size() - 1) {
            canvas.drawLine(left, childView.getBottom(), right, childView.getBottom(), paint);
        }
    }

    class DoorLockRecordAdapter extends CommonAdapter<DoorLockRecord> {
        /**
         * The array is indexed by mType's ordinal, so its twelve entries must follow that enum's
         * order; an ordinal of 12 or more throws.
         */
        private final int[] openTypeStringIds = {
                R.string.text_server_open_door,
                R.string.text_app_open_door,
                R.string.text_card_open_door,
                R.string.text_fingerprint_open_door,
                R.string.text_password_open_door,
                R.string.text_mix_open_door,
                R.string.text_temp_open_door,
                R.string.text_be_pried_open_door,
                R.string.text_password_error_six,
                R.string.text_door_low,
                R.string.text_key_open_door,
                R.string.text_be_held_open_door,
        };

        public DoorLockRecordAdapter(Context context, List<DoorLockRecord> datas) {
            super(context, R.layout.door_lock_history_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, DoorLockRecord item, int position) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(DoorLockHistoryAty.this.getResources().getString(openTypeStringIds[item.mType.ordinal()]));
            // The account is appended in parentheses only when it is non-empty, giving for example
            // "label(account)".
            if (!TextUtils.isEmpty(item.mAccount)) {
                stringBuilder.append("(");
                stringBuilder.append(item.mAccount);
                stringBuilder.append(")");
            }

            holder.setText(R.id.door_state, stringBuilder.toString());
            holder.setText(R.id.text_time,
                    formatTime(Integer.toString(item.mTime), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    private String formatTime(String time, String format) {
        // The record time is in seconds and is multiplied in long arithmetic, so 90 becomes 90000
        // ms without int overflow.
        Long timeMills = Long.parseLong(time) * 1000;
        // SimpleDateFormat uses the device's default locale and time zone, so the shown clock time
        // depends on the device settings.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeMills));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorlock_record);
        IntentFilter filter = new IntentFilter();
        filter.addAction("DoorLockRecordGetOk");
        registerReceiver(filter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "DoorLockRecordGetOk":
                // Clearing and refilling in place keeps the same list object that the adapter and
                // the divider callbacks already hold.
                records.clear();
                records.addAll(Global.doorLockRecordInfoList);
                adapter.setDatas(records);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stops after 3 s whether or not a reply has arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);

        Global.soLib.doorLockHandle.toDeviceDoorLockRecord(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
    }

}
