/*
 * Lets the user name an RF315m third-party security sensor and pick its room and type, then asks
 * the host through Global.soLib to record the sensor's code. onCreate registers for four
 * scan-result broadcasts, builds the views, installs the name limit and loads the rooms, in that
 * order because the later steps use the views. Tapping the icon row opens AddOtherSecurityAty, and
 * its reply sets the name, icon and securityType. The record button validates the name, sends a
 * "315m" scan request for Global.addSlaveHost and the selected room, and shows a progress dialog.
 * Cancelling the dialog sends "cancel" with the same arguments, and onMyReceive closes the dialog
 * and reports the outcome.
 */
package com.sylarex.smartPartner.activity.device.addGuide.slave;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.CompanyType;
import com.gl.RF315mType;
import com.gl.RoomInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AddPhysicalSecurity extends BaseActivity {

    private EditText nameEdit;
    private TextView roomText;
    private RoomInfo selectedRoom;
    /**
     * Rooms offered in the picker. loadRooms replaces this list, and may put a default room with
     * id 0 at the front.
     */
    private List<RoomInfo> roomList = new ArrayList<>();
    /**
     * Position of selectedRoom in roomList. It is passed to the picker so the picker opens on the
     * current room.
     */
    private int roomIndex = 0;

    private ProgressDialog progressDialog;
    private ImageView devIcon;

    /**
     * Type sent with each scan request. It stays 0 until a type is chosen in AddOtherSecurityAty.
     */
    private int securityType = 0;

    /**
     * Same order as the grid in AddOtherSecurityAty, so the returned "type" position picks the
     * matching icon here.
     */
    int[] typeIcons = new int[]{
            R.drawable.dev_rf315m_pir_online,
            R.drawable.dev_rf315m_door_online,
            R.drawable.dev_rf315m_smoke_online,
            R.drawable.dev_rf315m_gas_online,
            R.drawable.dev_rf315m_sos_online,
            R.drawable.dev_rf315m_shake_online,
            R.drawable.dev_rf315m_water_leak_online,
            R.drawable.dev_rf315m_other_online,
    };

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        nameEdit = findViewById(R.id.nameEdt);
        roomText = findViewById(R.id.roomTv);
        RelativeLayout setRoomLayout = findViewById(R.id.setRoomLayout);
        RelativeLayout setIconLayout = findViewById(R.id.setIconLayout);
        devIcon = findViewById(R.id.devIconImgv);
        Button recordBtn = findViewById(R.id.record_code_btn);

        toolbar.setMainTitle(R.string.text_add_third_party_security);

        setRoomLayout.setOnClickListener(this);
        setIconLayout.setOnClickListener(this);
        recordBtn.setOnClickListener(this);

        // For the GRATIA company type the name field starts empty.
        if (OemUtils.getCompanyType() == CompanyType.GRATIA) {
            nameEdit.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && getIntent().getExtras() != null) {
            Bundle bundle = data.getExtras();
            String name = bundle.getString("name");
            int type = bundle.getInt("type");
            nameEdit.setText(name);
            // Puts the caret after the returned name so further typing appends to it.
            nameEdit.setSelection(name.length());

            devIcon.setImageResource(typeIcons[type]);
            Log.e("AddPhysicalSecurity1", " type:" + type);
            // Maps the grid position to the type code. Positions below the number of RF315mType
            // values become the position plus one, so position 2 gives 3. Any later position gives
            // 0.
            if (type < RF315mType.values().length) {
                securityType = type + 1;
            } else {
                securityType = 0;
            }
            Log.e("AddPhysicalSecurity1", " securityType:" + securityType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setRoomLayout:
                showRoomPicker();
                break;
            case R.id.setIconLayout:

                // Request code 10 is not checked when the reply arrives, so any RESULT_OK reply is
                // read as a type choice.
                startActivityForResult(new Intent(context, AddOtherSecurityAty.class), 10);
                break;
            case R.id.record_code_btn:
                final String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(context, R.string.text_input_blank);
                    return;
                }

                // Applies on submit the same 24-byte cap that the TextWatcher applies while
                // typing. getBytes uses the platform charset, which is UTF-8 on Android. So eight
                // three-byte characters (24 bytes) pass, and nine (27 bytes) are refused.
                if (name.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                    return;
                }

                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(R.string.text_record_code);
                // When the dialog is dismissed by back or an outside touch, a "cancel" request
                // goes out with the same room, type and name as the scan.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelScan(name, dialog);
                    }
                });

                // The scan starts before the dialog is shown. The outcome comes back as one of the
                // broadcasts registered in onCreate and is handled in onMyReceive.
                Global.soLib.thinkerHandle.thinkerScanReq(Global.homeInfo.mHomeId, Global.addSlaveHost.mDeviceId, selectedRoom.mRoomId, "315m", securityType, name);
                progressDialog.show();
                break;
        }
    }

    private void cancelScan(String name, DialogInterface dialog) {
        Global.soLib.thinkerHandle.thinkerScanReq(Global.homeInfo.mHomeId, Global.addSlaveHost.mDeviceId, selectedRoom.mRoomId, "cancel", securityType, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_physical_security_aty);
        // These four actions are the possible outcomes of a scan request, and onMyReceive receives
        // each of them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerScanResultRepeat");
        filter.addAction("thinkerScanResultOk");
        filter.addAction("thinkerScanResultFull");
        filter.addAction("thinkerScanResultFail");
        registerReceiver(filter);
        // initView must run before setupNameInput and loadRooms, because they use nameEdit and
        // roomText.
        initView();
        setupNameInput();
        loadRooms();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every outcome ends the progress dialog, but only success closes the screen.
        progressDialog.dismiss();
        String action = intent.getAction();
        switch (action) {
            case "thinkerScanResultRepeat":
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            case "thinkerScanResultFull":
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerScanResultFail":
                ToastUtils.show(context, R.string.text_record_signal_fail);
                progressDialog.dismiss();
                break;
            case "thinkerScanResultOk":
                // Result code 57 tells the calling screen that the sensor was recorded.
                setResult(57);
                finish();
                break;
        }
    }

    private void selectRoom(int i) {
        roomIndex = i;
        selectedRoom = roomList.get(i);
        // Saves the choice so that loadRooms preselects this room the next time the screen opens.
        SharePrefUtil.putInt2(context, "ROOM_ID", selectedRoom.mRoomId);
        roomText.setText(selectedRoom.mName);
    }

    private void setupNameInput() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            int selStart = 0;
            int selEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Room left, in UTF-8 bytes, out of 24. A negative value means the last edit went
                // over the limit.
                int len = 24 - (text.getBytes(StandardCharsets.UTF_8).length);
                selStart = nameEdit.getSelectionStart();
                selEnd = nameEdit.getSelectionEnd();
                // Over the limit, the character just before the caret is removed together with any
                // selected text. For example, a caret at 10 with no selection removes index 9.
                // With the caret at 0 nothing is trimmed here, and the record button's check still
                // refuses the name.
                if (len < 0 && selStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    s.delete(selStart - 1, selEnd);
                    nameEdit.setText(s);
                    nameEdit.setSelection(s.length());
                }
            }
        });
        nameEdit.setFilters(EmojiUtils.createEmojiFilters(context));
    }

    private void loadRooms() {
        // Falls back to 0 when nothing was saved. 0 is also the id of the default room added
        // below.
        int savedRoomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);
        roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        // When GatherUtil.hasDevicesOutsideRooms returns true, a default room with id 0 and the
        // default-room title is inserted at index 0.
        if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
            RoomInfo info = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            roomList.add(0, info);
        }
        boolean selected = false;
        for (int i = 0; i < roomList.size(); i++) {
            if (savedRoomId == roomList.get(i).mRoomId) {
                selectedRoom = roomList.get(i);
                roomIndex = i;
                selected = true;
                break;
            }
        }
        // If the saved id matches no room, the first room in the list is selected.
        if (!selected) {
            selectedRoom = roomList.get(0);
            roomIndex = 0;
        }
        roomText.setText(selectedRoom.mName);
    }

    private void showRoomPicker() {
        List<String> names = new ArrayList<>();
        for (RoomInfo info : roomList) {
            names.add(info.mName);
        }
        // selectRoom is the pick callback, and roomIndex marks the entry that is currently chosen.
        RoomListDilagUtils.showSelectableListDialog(context, names, this::selectRoom, roomIndex);
    }
}
