/*
 * Lets the user mark devices as favourites, room by room, in a sectioned grid. When the user
 * leaves through the toolbar's left button, the marked devices become the home's quick-access
 * list. The activity and RoomCollectionAdapter share one list, roomCollections. The adapter flips
 * the per-device flags in it, and saveCollections walks it to build at most 40 HomeQuickInfo
 * entries. The entries are sent to homeQuickSet before the activity finishes with RESULT_OK.
 * initView must run before loadCollectionData, because loading notifies the adapter.
 */
package com.sylarex.smartPartner.activity.room;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.RoomCollectionAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.bean.CollectionDevInfo;
import com.sylarex.thinker.bean.RoomCollectionData;
import com.gl.HomeQuickInfo;
import com.gl.HomeQuickType;

import java.util.ArrayList;
import java.util.List;

public class RoomCollectionManageActivity extends BaseActivity implements RoomCollectionAdapter.OnItemClickListener {
    /**
     * This one list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<RoomCollectionData> roomCollections = new ArrayList<>();

    private RoomCollectionAdapter adapter;

    private void loadCollectionData() {
        roomCollections.clear();
        // Loads the rooms of the current home, Global.homeInfo, with each device's collected
        // state.
        List<RoomCollectionData> collections = NewDeviceUtils.getRoomDevicesWithCollectState(context, Global.homeInfo.mHomeId);
        // 添加所有的房间收藏数据
        roomCollections.addAll(collections);
        // 更新界面
        adapter.notifyDataSetChanged();
    }

    private void saveCollections(){
        // 把房间中收藏的设备加入到快捷列表中
        ArrayList<HomeQuickInfo> homeQuickInfos = new ArrayList<>();
        // Entries follow room order and then device order inside each room, so the cap keeps the
        // earliest ones.
        for (RoomCollectionData collection : roomCollections) {
            for (CollectionDevInfo devInfo : collection.mCollectionDevInfos) {
                if(devInfo.mIsCollected) {
                    homeQuickInfos.add(new HomeQuickInfo(HomeQuickType.DEVICE, devInfo.mDeviceInfo.mDeviceId, 0));
                    // Cap of 40. For example, with 30, 15 and 5 devices collected in three rooms,
                    // the inner loop stops at the 10th device of the second room. The outer check
                    // then skips the third room.
                    if(homeQuickInfos.size() == 40) {
                        ToastUtils.show(context, R.string.text_quicky_btn_full);
                        break;
                    }
                }
            }
            if(homeQuickInfos.size() == 40) {
                ToastUtils.show(context, R.string.text_quicky_btn_full);
                break;
            }
        }
        // The whole list for the current home is sent in one call, including when nothing is
        // collected.
        Global.soLib.homeHandle.homeQuickSet(Global.homeInfo.mHomeId, homeQuickInfos);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(View v, int i, int j) {
        Log.e("RoomCollectionManageAct", "onSectionItemClick: " + roomCollections.get(i).mCollectionDevInfos.get(j).mDeviceInfo.mName);
        // i is the room section and j the device inside it; the adapter flips that device's
        // collected flag.
        adapter.toggleCollected(i, j);
    }

    @Override
    public void initView() {
        CommonToolbar commonToolbar = findViewById(R.id.title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new RoomCollectionAdapter(context, roomCollections, this);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) ;
        // The adapter decides, through SectionSpanSizeLookup, how many of the 3 columns each
        // position spans.
        gridLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);

        // Saving is tied to the toolbar's left button.
        commonToolbar.setLeftClick(this::saveCollections);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_collection_manage);

        initView();
        loadCollectionData();
    }
}
