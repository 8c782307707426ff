/*
 * Creates a home from a typed name and a chosen set of rooms, then adds those rooms once the
 * server reports the new home. The name field starts with a generated name and is capped at 24
 * UTF-8 bytes. The room list starts with preset rooms, some of them pre-selected, and ends with a
 * footer that opens RoomSettingActivity to add a custom room. The toolbar's right action sends an
 * insert request and starts a 3-second timeout. The receiver keeps the new home id from
 * "homeSetOk", and on a later "homeGetOk" whose list holds that id it inserts the selected rooms,
 * stores the home in Global.editHome and finishes with RESULT_OK.
 */
package com.sylarex.thinker.mine.homeManage;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.room.RoomSettingActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.been.DefaultRoomBean;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.decoration.ColorDividerDecoration;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.CompanyType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于新建家庭
 */

public class AddHomeActivity extends BaseActivity {

    private EditText homeNameEdit;
    private CommonToolbar toolbar;
    private ImageView dotImageView;
    private RecyclerView recyclerView;
    private CommonAdapter<DefaultRoomBean> roomAdapter;
    private HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Backing data for the adapter: data index i is list position i, and the footer sits at
     * position defaultRooms.size().
     */
    private final List<DefaultRoomBean> defaultRooms = new ArrayList<>();
    /**
     * Read by index in loadDefaultRooms, which reads indexes 0 to 5, so the resource array needs
     * at least six entries.
     */
    private String[] defaultRoomNames;
    private TimeoutRunnable timeoutTask;
    /**
     * Filled by "homeSetOk" and matched against Global.homeInfoList on each "homeGetOk"; while it
     * is empty, "homeGetOk" does nothing.
     */
    private String createdHomeId;
    /**
     * Set when the created home is found, so a repeated "homeGetOk" cannot insert the rooms a
     * second time.
     */
    private boolean homeCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_home_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeSetOk");
        filter.addAction("homeGetOk");
        filter.addAction("homeSetFail");
        registerReceiver(filter);
        defaultRoomNames = getResources().getStringArray(R.array.default_room_name);//获取默认房间名称
        initView();
        // Must run after initView, because loadDefaultRooms calls
        // wrapperAdapter.notifyDataSetChanged and wrapperAdapter is created there.
        loadDefaultRooms();
    }

    @Override
    public void initView() {
        homeNameEdit = (EditText) findViewById(R.id.text_home_name);
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        dotImageView = findViewById(R.id.dotImgv);
        recyclerView = findViewById(R.id.recyclerView);
        homeNameEdit.setText(generateHomeName());

        // Puts the cursor after the generated name.
        homeNameEdit.setSelection(TextUtils.isEmpty(homeNameEdit.getText()) ? 0 : homeNameEdit.getText().length());

        homeNameEdit.addTextChangedListener(new TextWatcher() {
            int selectionStart;
            int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit counts UTF-8 bytes, not characters: 24 ASCII letters fit, but 8
                // characters of 3 bytes each already use the whole 24.
                int nameLen = s.toString().getBytes(StandardCharsets.UTF_8).length;
                dotImageView.setSelected(nameLen > 0);
                /** 得到新输入字符的位置 **/
                selectionStart = homeNameEdit.getSelectionStart();
                selectionEnd = homeNameEdit.getSelectionEnd();
                // When the text goes over 24 bytes, the character just before the cursor is
                // removed. For example, typing one ASCII letter into a full 24-byte name gives 25
                // bytes, and that letter is deleted.
                if (24 - nameLen < 0 && selectionStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    s.delete(selectionStart - 1, selectionEnd);
                    homeNameEdit.setText(s);
                    // The cursor goes back to the end after the text is reset.
                    homeNameEdit.setSelection(s.length());
                }
            }
        });
        toolbar.setRightClick(this::createHome);
        roomAdapter = new CommonAdapter<DefaultRoomBean>(context, R.layout.item_add_default_room_layout, defaultRooms) {
            @Override
            public void convert(ViewHolder holder, DefaultRoomBean info, final int position) {
                holder.setText(R.id.item_name, info.mRoomInfo.mName);
                holder.getView(R.id.selected_icon).setSelected(info.isSelected);
            }
        };
        // The wrapper lets a footer follow the rooms; with no header added, click positions below
        // match defaultRooms indexes.
        wrapperAdapter = new HeaderAndFooterWrapper(roomAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 1.0F, 0, context.getResources().getColor(R.color.theme_line_bg)));
        recyclerView.setAdapter(wrapperAdapter);
        View footerView = LayoutInflater.from(context).inflate(R.layout.add_default_rooms_footer, recyclerView, false);
        // In dark mode the footer's add icon is tinted light gray; otherwise its tint is cleared.
        if (GatherUtil.isDarkMode(context)) {
            ((ImageView) footerView.findViewById(R.id.addImgv)).setColorFilter(Color.LTGRAY);
        } else {
            ((ImageView) footerView.findViewById(R.id.addImgv)).clearColorFilter();
        }
        wrapperAdapter.addFootView(footerView);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the footer opens room setup with request code 11, and onActivityResult
                // reads the result.
                if (position == defaultRooms.size()) {
                    Intent intent = new Intent(context, RoomSettingActivity.class);
                    intent.putExtra("isAdd", true);
                    intent.putExtra("ADD_DEFAULE_ROOM", true);//表示是从默认房间列表下的添加房间进入的
                    startActivityForResult(intent, 11);
                } else {
                    if (defaultRooms.get(position).isSelected) {
                        // At least one room must stay selected, so tapping the last selected room
                        // shows a toast instead of clearing it.
                        if (countSelectedRooms(defaultRooms) <= 1) {
                            ToastUtils.show(context, R.string.text_must_choose_one_room);
                        } else {
                            defaultRooms.get(position).isSelected = false;
                        }
                    } else {
                        defaultRooms.get(position).isSelected = true;
                    }
                    wrapperAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adds the room returned by RoomSettingActivity. The picture id falls back to 0 when
        // absent, the list size at that moment is its order value, and it is appended already
        // selected.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            String roomTitle = data.getStringExtra("ROOM_TITLE");
            int picId = data.getIntExtra("ROOM_PIC_ID", 0);
            String members = data.getStringExtra("ROOM_MEMBERS");
            RoomInfo newRoom = new RoomInfo(0, roomTitle, picId, members, defaultRooms.size());
            //是否默认被选中
            defaultRooms.add(new DefaultRoomBean(newRoom, true));
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    private void createHome() {
        String homeName = homeNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(homeName)) {
            ToastUtils.show(context, R.string.text_name_no_empty);
            return;
        }
        // The timeout runnable is created once and reused when the user taps create again.
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        LoadingDialogUtils.show(context);
        // The timeout is removed only when the created home is found in onMyReceive.
        handler.postDelayed(timeoutTask, 3000);
        /*构造新home结构*/
        HomeInfo info = new HomeInfo("", homeName, 1, Global.soLib.userHandle.getCurUsername(), "");

        // The request carries an empty home id and the current username. The id of the created
        // home comes back in the "homeSetOk" broadcast.
        Global.soLib.homeHandle.homeSetReq(ActionFullType.INSERT, info);
    }

    private void loadDefaultRooms() {
        // Fixed presets: the third RoomInfo argument is the name index plus one, and the last
        // argument is the display order 1 to 6. For example, defaultRoomNames[5] gets picture 6
        // and order 3. The first three presets start selected.
        defaultRooms.clear();
        /*加载默认房间列表*/
        RoomInfo familyRoom = new RoomInfo(0, defaultRoomNames[0], 1, "", 1);
        defaultRooms.add(new DefaultRoomBean(familyRoom, true));
        RoomInfo livingRoom = new RoomInfo(0, defaultRoomNames[1], 2, "", 2);
        defaultRooms.add(new DefaultRoomBean(livingRoom, true));
        RoomInfo otherRoom = new RoomInfo(0, defaultRoomNames[5], 6, "", 3);
        defaultRooms.add(new DefaultRoomBean(otherRoom, true));
        RoomInfo bedroom = new RoomInfo(0, defaultRoomNames[2], 3, "", 4);
        defaultRooms.add(new DefaultRoomBean(bedroom, false));
        RoomInfo kitchen = new RoomInfo(0, defaultRoomNames[4], 5, "", 5);
        defaultRooms.add(new DefaultRoomBean(kitchen, false));
        // The study preset is added only when the company type is not GRATIA.
        if (OemUtils.getCompanyType() != CompanyType.GRATIA) {
            RoomInfo study = new RoomInfo(0, defaultRoomNames[3], 4, "", 6);
            defaultRooms.add(new DefaultRoomBean(study, false));
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Used by the click handler to keep at least one room selected.
     */
    private int countSelectedRooms(List<DefaultRoomBean> rooms) {
        int count = 0;
        for (DefaultRoomBean room : rooms) {
            if (room.isSelected) {
                count++;
            }
        }
        return count;
    }

    private void addSelectedRooms(HomeInfo homeInfo) {
        // The order counter starts at 1 and only increases for selected rooms, so the numbers have
        // no gaps. Rooms selected at positions 0, 2 and 4 get orders 1, 2 and 3.
        int listSize = 1;
        for (int i = 0; i < defaultRooms.size(); i++) {

            if (defaultRooms.get(i).isSelected) {
                RoomInfo newRoom = new RoomInfo(0, defaultRooms.get(i).mRoomInfo.mName, defaultRooms.get(i).mRoomInfo.mPicId,
                    defaultRooms.get(i).mRoomInfo.mMembers, listSize);
                /*添加房间数据*/
                Global.soLib.roomHandle.roomSet(homeInfo.mHomeId, ActionFullType.INSERT, newRoom);
                listSize++;
            }
        }
        // Sent once, after all the room inserts have been requested.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomListChange"));
    }

    private String generateHomeName() {
        String initHomeName = context.getString(R.string.text_new_home);
        for (HomeInfo homeInfo : Global.homeInfoList) {
            if (TextUtils.equals(homeInfo.mName, initHomeName)) {
                // If any home already has the default name, the home count plus one is appended.
                // For example, with 3 homes and one called by the default name, the result is that
                // name followed by 4. The suffixed name is not checked again.
                initHomeName = initHomeName + (Global.homeInfoList.size() + 1);
                break;
            }
        }
        return initHomeName;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMyReceive(Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case "homeSetOk":
                createdHomeId = intent.getStringExtra("homeId");
                break;
            case "homeGetOk":
                // Both steps must happen: "homeSetOk" supplies the id, and a refreshed list must
                // then contain it before any rooms are added.
                if (!homeCreated && !TextUtils.isEmpty(createdHomeId)) {
                    for (HomeInfo homeInfo : Global.homeInfoList) {
                        if (createdHomeId.equals(homeInfo.getHomeId())) {
                            homeCreated = true;
                            /*添加房间*/
                            addSelectedRooms(homeInfo);
                            LoadingDialogUtils.dismiss();
                            // Stops the pending timeout now that creation has succeeded.
                            handler.removeCallbacks(timeoutTask);
                            Global.editHome = homeInfo;

                            setResult(RESULT_OK);
                            finish();
                            break;
                        }
                    }
                }
                break;
            case "homeSetFail":
                // A failure only shows a toast, and createdHomeId keeps its earlier value.
                ToastUtils.show(context, R.string.text_create_home_fail);
                break;
        }
    }

}
