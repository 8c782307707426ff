/*
 * Shows a door lock sub-device's open or closed state and battery, and offers a grid of four
 * function tiles plus an open button, both gated on whether the lock has an app password. The lock
 * state is read from the native library on start and again on every thinkerSubStateOk broadcast.
 * The password status is fetched asynchronously: requestAppPasswordVersion shows a loading dialog,
 * and one of three broadcast replies in onMyReceive dismisses it and sets hasAppPassword.
 * currentFunIndex carries a tapped tile from the click handler to the Ok reply, which then opens
 * the member list for that tile.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.slave.doorLock.DoorLockHistoryAty;
import com.sylarex.smartPartner.activity.device.slave.doorLock.DoorLockMemeberListAty;
import com.sylarex.smartPartner.activity.device.slave.doorLock.OpenDoorDialogAty;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.GridSpacingDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.FastDoubleClickUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.BatteryView;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.SlaveStateInfo;

import java.util.ArrayList;
import java.util.List;

public class DoorLockManagerAty extends BaseActivity {

    private CommonToolbar toolbar;
    private BatteryView batteryView;
    private RecyclerView recyclerView;
    private ImageView doorStateImg;
    private TextView doorStateText;
    private Button operateButton;

    private CommonAdapter<Integer> funAdapter;
    /**
     * Tile icons in grid order; index i pairs with funNameIds[i], so both must keep the same
     * length and order or convert reads past the end of funNameIds.
     */
    private List<Integer> iconList;
    /**
     * Tile index waiting for an Ok password reply, or -1 when none; -1 keeps the Ok reply to the
     * start-up request from opening anything.
     */
    private int currentFunIndex = -1;
    /**
     * Set only by the password replies in onMyReceive; until the first reply arrives it stays
     * false, so taps show the setup prompt.
     */
    private boolean hasAppPassword = false;

    /**
     * Tile labels by index: 0 app password, 1 accredit password, 2 physical password, 3 history;
     * tile 3 takes its own branch in the click listener.
     */
    private final int[] funNameIds = {
            R.string.text_app_password,
            R.string.text_accredit_password,
            R.string.text_physical_password,
            R.string.socket_history
    };

    /**
     * The loading dialog shown here is dismissed by the Ok, NoSet and Error replies handled in
     * onMyReceive.
     */
    private void requestAppPasswordVersion() {
        LoadingDialogUtils.show(context);
        Global.soLib.doorLockHandle.toDeviceDoorLockAppPwdVer(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, "");
    }

    private void refreshDoorState() {
        SlaveStateInfo state = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // A value of 0 is shown as closed, with the button enabled to open the lock. Any other
        // value shows the door open and greys out and disables the button, so opening can only
        // start from the closed state.
        if (state.mDoorLockV2State == 0) {
            doorStateText.setText(R.string.text_new_door_close);
            doorStateImg.setImageResource(R.drawable.door_lock_close);
            operateButton.setText(R.string.text_open_door_lock);
            operateButton.setBackgroundResource(R.drawable.circle_rect_light_orange_btn);
            operateButton.setEnabled(true);
        } else {
            doorStateText.setText(R.string.text_new_door_open);
            doorStateImg.setImageResource(R.drawable.door_lock_open);
            operateButton.setText(R.string.text_close_door_lock_manually);
            operateButton.setBackgroundResource(R.drawable.circle_rect_light_gray_btn);
            operateButton.setEnabled(false);
        }
        batteryView.setPower(state.mDoorLockV2Battery);
    }

    private void showSetPasswordDialog() {
        // Admins get a prompt whose confirm button opens the member list on tile 0; others only
        // get a notice, whose empty listener means confirming just closes it.
        if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            AlertDialogUtils.showTipMessageDialog(
                    context,
                    context.getString(R.string.text_please_set_doorlock_psw_first),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            openMemberList(0);
                        }
                    }, null, true, R.string.text_go_setting, R.string.text_cancel);
        } else {
            AlertDialogUtils.showTipMessageDialog(
                    context,
                    context.getString(R.string.text_please_ask_admin_set_doorlock_psw_first),
                    new OnDialogBtnClickListenerImp() {
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
        }
    }

    private void openMemberList(int index) {
        Intent intent = new Intent(context, DoorLockMemeberListAty.class);
        // The tile index becomes passType for the member list; request code 1101 is matched in
        // onActivityResult.
        intent.putExtra("passType", index);
        startActivityForResult(intent, 1101);
        // Clearing the pending index stops a later Ok reply from opening the member list a second
        // time.
        currentFunIndex = -1;
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        operateButton = findViewById(R.id.btn_operate_door);
        recyclerView = findViewById(R.id.gridview);

        TextView powerText = findViewById(R.id.text_power);
        doorStateImg = findViewById(R.id.door_state_img);
        doorStateText = findViewById(R.id.text_door_state);
        batteryView = findViewById(R.id.horizontalBattery);

        toolbar.setMainTitle(Global.deviceInfo.mName);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubStateOk");
        intentFilter.addAction("deviceInfoChange");
        intentFilter.addAction("deviceDoorLockAppPwdVerOk");
        intentFilter.addAction("deviceDoorLockAppPwdVerNoSet");
        intentFilter.addAction("deviceDoorLockAppPwdVerError");
        // Registered before requestAppPasswordVersion runs at the end of initView, so its reply
        // has a receiver.
        registerReceiver(intentFilter);
        iconList = new ArrayList<>();
        iconList.add(R.drawable.app_password_img);
        iconList.add(R.drawable.accredit_password_img);
        iconList.add(R.drawable.physics_password_img);
        iconList.add(R.drawable.socket_lishi);
        funAdapter = new CommonAdapter<Integer>(context, R.layout.item_doorlock_fun_layout, iconList) {
            @Override
            public void convert(ViewHolder holder, Integer icon, int index) {
                holder.setBackgroundRes(R.id.item_icon, icon);
                holder.setText(R.id.text_item_name, getResources().getString(funNameIds[index]));
            }
        };
        // Two columns, so the four tiles form a 2x2 grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 10, true));
        recyclerView.setAdapter(funAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Tile 3 (history) is open to every member; tiles 0 to 2 need the home admin.
                if (position != 3) {
                    if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
                        // Remembered before the password check so a following Ok reply can open
                        // this tile's member list.
                        currentFunIndex = position;
                        if (hasAppPassword) {
                            Intent intent = new Intent(context, OpenDoorDialogAty.class);
                            // Sent as a byte 2 under ctrType; the operate button launches the same
                            // dialog with no ctrType extra.
                            intent.putExtra("ctrType", (byte) 2);
                            startActivity(intent);
                        } else {
                            showSetPasswordDialog();
                        }
                    } else {
                        ToastUtils.show(context, R.string.text_no_authority);
                    }
                } else {
                    startActivity(new Intent(context, DoorLockHistoryAty.class));
                }
            }
        }));

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, GLSlaveDetail.class));
            }
        });

        operateButton.setOnClickListener(this);
        // Fills the state views before the asynchronous password check starts.
        refreshDoorState();
        requestAppPasswordVersion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            // Re-checks only after the member list reports success, so hasAppPassword reflects any
            // change made there.
            requestAppPasswordVersion();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_operate_door) {
            // Drops a second tap that comes too quickly, so the dialog is not launched twice.
            if (FastDoubleClickUtils.isFastDoubleClick()) {
                return;
            }
            if (hasAppPassword) {
                Intent intent = new Intent(context, OpenDoorDialogAty.class);
                startActivity(intent);
            } else {
                showSetPasswordDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_lock_manager_layout);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("DoorLockManagerAty", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                refreshDoorState();
                break;
            case "deviceInfoChange":
                // Deletion closes this screen; any other change only refreshes the title, as the
                // name may differ.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                } else {
                    toolbar.setMainTitle(Global.deviceInfo.mName);
                }
                break;
            case "deviceDoorLockAppPwdVerOk":
                LoadingDialogUtils.dismiss();
                hasAppPassword = true;
                // Only a password checked for a tapped tile opens its member list.
                if (currentFunIndex >= 0) {
                    openMemberList(currentFunIndex);
                }
                break;
            case "deviceDoorLockAppPwdVerNoSet":
                LoadingDialogUtils.dismiss();
                hasAppPassword = false;
                // The prompt appears right away, also for the start-up request.
                showSetPasswordDialog();
                break;
            case "deviceDoorLockAppPwdVerError":
                LoadingDialogUtils.dismiss();
                // An Error reply also counts as having a password, so taps go on to the open-door
                // dialog instead of the setup prompt.
                hasAppPassword = true;
                break;
        }
    }
}
