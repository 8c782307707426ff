/*
 * Collects the name and room for a new mesh device and hands the name to the host. loadData fills
 * the room list for the current home from the native library and selects the room whose id matches
 * the saved "ROOM_ID" preference, or else the first room. Every room chosen here, through the
 * fallback or the dialog, is written back to that preference. On OK the name must be non-empty and
 * at most 24 bytes before it is passed to the OnHomeSetListener. roomTv must already be bound by
 * initViews before loadData runs, because loadRooms writes to it.
 */
package com.sylarex.smartPartner.activity.device.addGuide.mesh.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class BleMeshDeviceSetFragment extends BaseFragment {
    /**
     * Set by the host through setHomeSetListener; while it is null, a valid OK press does nothing.
     */
    private OnHomeSetListener homeSetListener;

    private EditText nameEdt;
    private ImageView stepImg;
    private TextView roomTv;
    private RelativeLayout roomLayout;
    private Button okBtn;

    private RoomInfo currentRoom;
    private List<RoomInfo> roomList = new ArrayList<>();
    /**
     * Position of currentRoom in roomList, passed to the dialog as the preselected row.
     */
    private int roomIndex = 0;

    /**
     * Called with a dialog position, which indexes roomList because the dialog rows are built from
     * it in the same order.
     */
    private void selectRoom(int paramInt) {
        roomIndex = paramInt;
        currentRoom = roomList.get(paramInt);
        SharePrefUtil.putInt2(mActivity, "ROOM_ID", currentRoom.mRoomId);
        roomTv.setText(currentRoom.mName);
    }

    private void loadRooms() {
        int defaultRommId = SharePrefUtil.getInt(mActivity, "ROOM_ID", 0);
        roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        // A null or empty result is replaced by a single placeholder room with id 0 and the
        // localized default name, so roomList.get(0) below always has an entry.
        if (roomList == null || roomList.size() == 0) {
            roomList = new ArrayList<>();
            roomList.add(0, new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0));
        }

        boolean isFind = false;
        // Example: the saved id is 0 and the rooms have ids 3 and 5, so nothing matches and the
        // fallback picks room 3 and saves 3.
        for (int i = 0; i < roomList.size(); i++) {
            if (defaultRommId == roomList.get(i).mRoomId) {
                currentRoom = roomList.get(i);
                roomIndex = i;
                isFind = true;
                break;
            }
        }

        // No saved room matched: fall back to the first one and remember it
        if (!isFind) {
            currentRoom = roomList.get(0);
            roomIndex = 0;
            SharePrefUtil.putInt2(mActivity, "ROOM_ID", currentRoom.mRoomId);
        }
        roomTv.setText(currentRoom.mName);
    }

    private void showRoomList() {
        List<String> roomArr = new ArrayList<>();
        for (RoomInfo roomInfo : roomList) {
            roomArr.add(roomInfo.mName);
        }
        RoomListDilagUtils.showSelectableListDialog(mActivity, roomArr, paramInt -> selectRoom(paramInt), roomIndex);
    }


    @Override
    public void loadData() {
        loadRooms();
    }

    @Override
    protected void initViews(View superView) {
        nameEdt = (EditText) superView.findViewById(R.id.nameEdt);
        stepImg = (ImageView) superView.findViewById(R.id.stepView);

        nameEdt.setFilters(EmojiUtils.createEmojiFilters(mActivity));
        nameEdt.setText(R.string.thinker);
        nameEdt.setSelection(nameEdt.getText().length());
        stepImg.setImageResource(R.drawable.icon_step3_3);

        roomLayout = (RelativeLayout) superView.findViewById(R.id.setRoomLayout);
        roomTv = (TextView) superView.findViewById(R.id.roomTv);

        // The fragment itself is the click listener, and onClick tells the room row and the OK
        // button apart by view id.
        roomLayout.setOnClickListener(this);
        okBtn = (Button) superView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.frag_blue_mesh_device_set, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                String nick = nameEdt.getText().toString();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtils.show(mActivity, R.string.text_name_no_empty);
                } else if (nick.getBytes().length > 24) {
                    ToastUtils.show(mActivity, R.string.text_number_limit);
                } else {
                    if (homeSetListener != null){
                        homeSetListener.onStartHomeSet(nick);
                    }
                }
                break;
            case R.id.setRoomLayout:
                showRoomList();
                break;
        }
    }

    public void setHomeSetListener(OnHomeSetListener homeSetListener) {
        this.homeSetListener = homeSetListener;
    }

    public interface OnHomeSetListener{
        void onStartHomeSet(String name);
    }
}
