/*
 * Creates a new multi-control group or edits an existing one by letting the user pick light
 * channels from devices grouped by room. The edit or create mode comes from the IS_EDIT intent
 * extra and is read before initView, which uses it to prefill the name and load the room devices.
 * Saving or deleting sends a set request through Global.soLib.lightCtrlHandle, shows a loading
 * dialog and posts a five-second TimeoutRunnable. The outcome arrives as one of three broadcasts,
 * which onMyReceive handles by cancelling the timeout and dismissing the dialog. dataChanged
 * tracks unsaved edits so that the back action can prompt before leaving.
 */
package com.sylarex.thinker.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.ui.adapter.MultiCtrlRoomAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.been.MutiCtrlDeviceAllInfo;
import com.sylarex.smartPartner.been.MutiCtrlRoomDevnfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.MutiCtrlUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.ActionFullType;
import com.gl.DevConnectState;
import com.gl.LightCtrlInfo;
import com.gl.LightMultCtrlInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MultiControlAddActivity extends BaseActivity implements MultiCtrlRoomAdapter.OnDeviceCheckedListener {
    private CommonToolbar toolbar;
    private ImageView clearTextIcon;
    private EditText nameEditText;
    private RecyclerView recyclerView;
    private Button delButton;
    /**
     * Set by any name edit or channel toggle; cleared only on a success broadcast. The toolbar's
     * left action checks it to decide between showing the unsaved-changes dialog and finishing
     * directly.
     */
    private boolean dataChanged = false;
    /**
     * True when opened with IS_EDIT. It selects UPDATE instead of INSERT on save, shows the delete
     * button and is passed on when loading the room devices.
     */
    private boolean editMode = false;

    private MultiCtrlRoomAdapter adapter;
    private final List<MutiCtrlRoomDevnfo> roomDevices = new ArrayList<>();
    /**
     * Created lazily and reused for both save and delete, so onMyReceive can remove the same
     * instance from the handler.
     */
    private TimeoutRunnable timeoutTask;

    /**
     * Confirming the dialog discards the edits by finishing the screen; cancel leaves the screen
     * open.
     */
    private void showUnsavedDialog() {
        AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_none_save_tip),
                new OnDialogBtnClickListenerImp() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Deletion is refused while the control center's connection state for this home is OFFLINE.
     * Otherwise, after confirmation, a DELETE request is sent for Global.editLightMultCtrlInfo,
     * the record loaded for editing.
     */
    private void deleteMultiControl() {
        if (Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId,
                Global.controlCenter.mDeviceId).mState == DevConnectState.OFFLINE) {
            ToastUtils.show(context, R.string.text_host_offline_can_not_del);
            return;
        }

        AlertDialogUtils.showTipResDialog(context, R.string.text_delete_this_muti_control,
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        Global.soLib.lightCtrlHandle.deviceLightMultCtrlSetReq(Global.homeInfo.mHomeId,
                                Global.controlCenter.mDeviceId, ActionFullType.DELETE,
                                Global.editLightMultCtrlInfo);

                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutRunnable(context);
                        }
                        // Five seconds after sending, timeoutTask runs unless a result broadcast
                        // arrives first and onMyReceive removes it.
                        handler.postDelayed(timeoutTask, 5 * 1000);
                        LoadingDialogUtils.show(context);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Checks in order that the control center is online and that the name is not empty, then
     * collects the chosen entries into LightCtrlInfo records before sending.
     */
    private void saveMultiControl() {
        Log.e("AddMutiControlActivity", "saveData: ");
        if (!DeviceTypeUtils.isDeviceOnline(Global.controlCenter)) {
            ToastUtils.show(context, R.string.text_control_center_offline);
            return;
        }
        if (TextUtils.isEmpty(nameEditText.getText())) {
            ToastUtils.show(context, R.string.text_name_no_empty);
            return;
        }
        // Several chosen entries can be channels of the same physical device. They are merged into
        // one record, found by matching mSubId and mMd5, with each channel flag OR-ed together.
        ArrayList<LightCtrlInfo> allInfo = new ArrayList<>();
        int selectCount = 0;
        boolean isGot = false;
        for (MutiCtrlRoomDevnfo room : roomDevices) {
            for (MutiCtrlDeviceAllInfo deviceInfos : room.mutiCtrlDeviceAllInfos) {
                if (deviceInfos.isChoose) {
                    selectCount++;
                    // Example: an entry with mACtrl true and a later entry for the same device
                    // with mBCtrl true become one record with A and B true, while selectCount
                    // reaches 2.
                    for (int i = 0; i < allInfo.size(); i++) {
                        if (deviceInfos.dev.mSubId == allInfo.get(i).mSubId
                                && TextUtils.equals(deviceInfos.dev.mMd5, allInfo.get(i).mMd5)) {
                            //合并到现有数据中
                            allInfo.set(i, new LightCtrlInfo(deviceInfos.dev.mMd5, deviceInfos.dev.mSubId,
                                    allInfo.get(i).mACtrl || deviceInfos.ctrlInfo.mACtrl,
                                    allInfo.get(i).mBCtrl || deviceInfos.ctrlInfo.mBCtrl,
                                    allInfo.get(i).mCCtrl || deviceInfos.ctrlInfo.mCCtrl,
                                    allInfo.get(i).mDCtrl || deviceInfos.ctrlInfo.mDCtrl,
                                    allInfo.get(i).mECtrl || deviceInfos.ctrlInfo.mECtrl,
                                    allInfo.get(i).mFCtrl || deviceInfos.ctrlInfo.mFCtrl,
                                    allInfo.get(i).mGCtrl || deviceInfos.ctrlInfo.mGCtrl,
                                    allInfo.get(i).mHCtrl || deviceInfos.ctrlInfo.mHCtrl));
                            isGot = true;
                            break;
                        }
                    }
                    // No record for this device yet, so its channel flags are added as a new
                    // record.
                    if (!isGot) {
                        //重新找一个位置保存
                        allInfo.add(new LightCtrlInfo(deviceInfos.dev.mMd5, deviceInfos.dev.mSubId,
                                deviceInfos.ctrlInfo.mACtrl, deviceInfos.ctrlInfo.mBCtrl,
                                deviceInfos.ctrlInfo.mCCtrl, deviceInfos.ctrlInfo.mDCtrl,
                                deviceInfos.ctrlInfo.mECtrl, deviceInfos.ctrlInfo.mFCtrl,
                                deviceInfos.ctrlInfo.mGCtrl, deviceInfos.ctrlInfo.mHCtrl));
                    }
                    // Reset for each chosen entry, so a match found for one entry does not stop
                    // the next entry from being added.
                    isGot = false;
                }
            }
        }

        // At least two chosen entries are required, counted per entry rather than per device. Two
        // channels of one device are therefore enough.
        if (selectCount >= 2) {
            for (LightCtrlInfo info : allInfo) {
                Log.e("allInfo save", " info.mSubId = " + info.mSubId + " ; info.mMd5 =" + info.mMd5);
            }
            // An update keeps the mId of the record being edited; an insert passes 0.
            if(editMode){
                LightMultCtrlInfo lightMultCtrlInfo = new LightMultCtrlInfo(
                        Global.editLightMultCtrlInfo.mId,
                        nameEditText.getText().toString(),
                        allInfo);

                Global.soLib.lightCtrlHandle.deviceLightMultCtrlSetReq(Global.homeInfo.mHomeId,
                        Global.controlCenter.mDeviceId,
                        ActionFullType.UPDATE,
                        lightMultCtrlInfo);
            } else {
                LightMultCtrlInfo lightMultCtrlInfo = new LightMultCtrlInfo(0,
                        nameEditText.getText().toString(),
                        allInfo);
                Global.soLib.lightCtrlHandle.deviceLightMultCtrlSetReq(Global.homeInfo.mHomeId,
                        Global.controlCenter.mDeviceId,
                        ActionFullType.INSERT,
                        lightMultCtrlInfo);
            }

            if (timeoutTask == null) {
                timeoutTask = new TimeoutRunnable(context);
            }
            handler.postDelayed(timeoutTask, 5 * 1000);
            LoadingDialogUtils.show(context);
        } else {
            ToastUtils.show(context, R.string.text_add_muti_control_tip);
        }
    }

    @Override
    public void onDeviceChecked(View view, int groupPosition, int childPosition) {
        // Flips the chosen state of the tapped entry and copies it into the channel flag picked by
        // fb1Road (0 to 3 map to A to D). Any other fb1Road value changes only isChoose and leaves
        // the flags untouched.
        MutiCtrlDeviceAllInfo allInfo = roomDevices.get(groupPosition).mutiCtrlDeviceAllInfos.get(childPosition);
        allInfo.isChoose = !allInfo.isChoose;
        if (allInfo.fb1Road == 0) {
            allInfo.ctrlInfo.mACtrl = allInfo.isChoose;
        } else if (allInfo.fb1Road == 1) {
            allInfo.ctrlInfo.mBCtrl = allInfo.isChoose;
        } else if (allInfo.fb1Road == 2) {
            allInfo.ctrlInfo.mCCtrl = allInfo.isChoose;
        } else if (allInfo.fb1Road == 3) {
            allInfo.ctrlInfo.mDCtrl = allInfo.isChoose;
        }
        dataChanged = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.muti_control_title);
        clearTextIcon = (ImageView) findViewById(R.id.clear_text_icon);
        nameEditText = findViewById(R.id.name_edit_text);
        recyclerView = findViewById(R.id.recyclerView);
        delButton = findViewById(R.id.delBtn);
        delButton.setOnClickListener(this);
        // In edit mode the name is prefilled before the TextWatcher is added, so the prefill does
        // not set dataChanged.
        if (editMode) {
            nameEditText.setText(Global.editLightMultCtrlInfo != null ? Global.editLightMultCtrlInfo.mName : "");
            nameEditText.setSelection(nameEditText.getText().length());
            nameEditText.setOnClickListener(this);
            delButton.setVisibility(View.VISIBLE);
        }

        nameEditText.setFilters(EmojiUtils.createEmojiFilters(context));

        nameEditText.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            // The limit is counted in UTF-8 bytes, not characters. For example, three-byte
            // characters reach 24 bytes after eight of them.
            private int limit = 24;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dataChanged = true;

                // The byte length drives both the visibility of the clear icon and the limit check
                // below.
                int len = s.toString().getBytes(StandardCharsets.UTF_8).length;
                if (len > 0) {
                    clearTextIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTextIcon.setVisibility(View.GONE);
                }

                double calculateLength = limit - len;
                selectionStart = nameEditText.getSelectionStart();
                selectionEnd = nameEditText.getSelectionEnd();

                // Once over the limit, the character before the cursor is removed, the text is set
                // back and the cursor is moved to the end. With the cursor at position 0 nothing
                // is removed.
                if (calculateLength < 0) {
                    if (selectionStart > 0) {
                        ToastUtils.show(context, R.string.text_outof_limit);
                        s.delete(selectionStart - 1, selectionEnd);
                        nameEditText.setText(s);
                        nameEditText.setSelection(s.length());
                    }
                }
            }
        });

        clearTextIcon.setOnClickListener(this);
        adapter = new MultiCtrlRoomAdapter(context, roomDevices, this);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
        recyclerView.setLayoutManager(manager);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                if (dataChanged) {
                    showUnsavedDialog();
                } else {
                    finish();
                }
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveMultiControl();
            }
        });

        // The room-device list is rebuilt here, using editMode so the loader can reflect the group
        // being edited. The empty view is shown only when no rooms are returned.
        roomDevices.clear();
        roomDevices.addAll(MutiCtrlUtils.getMutiCtrlRoomDevInfos(context, editMode));
        adapter.notifyDataSetChanged();
        findViewById(R.id.emptyView).setVisibility(roomDevices.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clear_text_icon:
                // Clearing the text fires the TextWatcher, which marks dataChanged and hides the
                // clear icon.
                nameEditText.setText("");
                break;
            case R.id.delBtn:
                deleteMultiControl();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_multi_control_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must be read before initView, which relies on editMode for the prefill, the delete
        // button and the device list.
        editMode = getIntent().getBooleanExtra("IS_EDIT", false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("LightMultCtrlSetOk");
        filter.addAction("LightMultCtrlSetFail");
        filter.addAction("LightMultCtrlSetFull");
        // The receiver listens for the success, failure and full results of a set request;
        // onMyReceive handles each of them.
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Any result ends the wait: the pending timeout is cancelled and the loading dialog is
        // closed before the specific action is handled.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "LightMultCtrlSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                // Cleared before finishing, so the saved state is not treated as unsaved. Failure
                // and full results keep the screen open for another try.
                dataChanged = false;
                finish();
                break;
            case "LightMultCtrlSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "LightMultCtrlSetFull":
                ToastUtils.show(context, R.string.text_multi_control_fulled);
                break;
            default:
                break;
        }
    }
}
