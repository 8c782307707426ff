/*
 * Lists the rooms of the current home. Rooms are read from Global.soLib.roomHandle by a direct
 * call, not through a request and reply. They are reloaded on every resume and whenever a
 * "roomListChange" or "roomChange" broadcast arrives. Each reload replaces the whole list. Tapping
 * a row or the add layout opens RoomSettingActivity with "isAdd" set to false or true. The room
 * and home are passed through Global.editRoom and Global.editHome, not through the intent.
 */
package com.sylarex.thinker.mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.room.RoomSettingActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.RoomInfo;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class RoomsManageActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ImageView addRoomImage;
    private LinearLayout addRoomLayout;
    /**
     * Backs the adapter; loadRooms replaces its contents in place so the adapter keeps the same
     * list object.
     */
    private final List<RoomInfo> rooms = new ArrayList<>();
    private CommonAdapter<RoomInfo> adapter;

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        addRoomImage = (ImageView) findViewById(com.sylarex.smart.v2.R.id.addRoomImgV);
        recyclerView = findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        addRoomLayout = findViewById(com.sylarex.smart.v2.R.id.addRoomLayout);
        // The activity itself is the listener. onClick does not check which view was clicked, so
        // every view registered this way opens the add screen.
        addRoomLayout.setOnClickListener(this);
        // In dark mode the add icon gets a fixed color filter; otherwise any filter is removed and
        // the icon shows its own colors.
        if (GatherUtil.isDarkMode(context)) {
            addRoomImage.setColorFilter(0xffcccccc);
        } else {
            addRoomImage.clearColorFilter();
        }
        adapter = new CommonAdapter<RoomInfo>(context, com.sylarex.smart.v2.R.layout.item_rooms_manage, rooms) {
            @Override
            public void convert(ViewHolder viewHolder, RoomInfo item, int position) {
                viewHolder.setText(com.sylarex.smart.v2.R.id.nameTv, item.mName);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The room and home are both set before the start, and the position indexes rooms,
                // which is the adapter's own list.
                Global.editRoom = rooms.get(position);
                Global.editHome = Global.homeInfo;
                Intent intent = new Intent(context, RoomSettingActivity.class);
                intent.putExtra("isAdd", false);
                startActivity(intent);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the home is set for adding; Global.editRoom is left as it was.
        Global.editHome = Global.homeInfo;
        Intent intent = new Intent(context, RoomSettingActivity.class);
        intent.putExtra("isAdd", true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_rooms_manage_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("roomListChange");
        filter.addAction("roomChange");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Both actions cause the same full reload.
        switch (intent.getAction()) {
            case "roomListChange":
            case "roomChange":
                loadRooms();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display too, since onCreate loads nothing. It also picks up changes
        // made in RoomSettingActivity once the user returns.
        loadRooms();
    }

    /**
     * Relies on Global.soLib being already set, since this screen never creates it. Clearing and
     * then adding all entries means rooms deleted elsewhere disappear from the list as well.
     */
    private void loadRooms() {
        ArrayList<RoomInfo> list = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        rooms.clear();
        rooms.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
