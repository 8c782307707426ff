/*
 * Lets the user pick switch roads to group into a named multi-control, either creating a new one
 * or editing the one in Global.editLightMultCtrlInfo. onCreate must read the IS_EDIT extra before
 * initView, because initView branches on isEdit for the name field and the delete footer. initView
 * loads the devices from MutiCtrlUtils, and each tap toggles an item's isChoose along with the
 * matching road flag of its ctrlInfo. saveData merges the chosen roads per device and sends an
 * INSERT or UPDATE request, and confirmDelete sends a DELETE. Each request starts a 5-second
 * timeout and a loading dialog, and onMyReceive clears both when a LightMultCtrlSet result
 * broadcast arrives.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.mutiControl;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.been.MutiCtrlDeviceAllInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.MutiCtrlUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.DevConnectState;
import com.gl.LightCtrlInfo;
import com.gl.LightMultCtrlInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加复合控制
 */
public class AddMutiControlActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RelativeLayout nameLayout;
    private EditText nameEdit;
    private ImageView arrowIcon;
    private RecyclerView recyclerView;

    private HeaderAndFooterWrapper wrapper;
    private CommonAdapter<MutiCtrlDeviceAllInfo> adapter;
    /**
     * Created on the first request and reused after that; it is posted on handler for 5000 ms
     * after each request and removed in onMyReceive.
     */
    private TimeoutRunnable timeoutTask;
    /**
     * Set by selection taps and by applyName, and cleared only on a successful save; the toolbar
     * back button checks it to decide whether to ask before leaving.
     */
    private boolean modified = false;
    /**
     * Read from the IS_EDIT extra in onCreate; in edit mode the group's id and name come from
     * Global.editLightMultCtrlInfo.
     */
    private boolean isEdit = false;
    /**
     * Backing list of the adapter; click positions index straight into it, and the delete footer,
     * when present, sits at position devices.size().
     */
    private final List<MutiCtrlDeviceAllInfo> devices = new ArrayList<>();

    @Override
    public void initView() {
        toolbar = findViewById(R.id.muti_control_title);
        nameLayout = findViewById(R.id.rl_name);
        nameEdit = findViewById(R.id.name_edit_text);
        arrowIcon = findViewById(R.id.arrow_icon);
        recyclerView = findViewById(R.id.recyclerView);

        // In edit mode the field cannot be typed into; tapping the row or the field goes through
        // onClick to the name dialog instead.
        if (isEdit) { //编辑界面，隐藏编辑名字功能
            nameEdit.setInputType(InputType.TYPE_NULL);
            nameEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            nameEdit.setFocusable(false);
            nameEdit.setText(Global.editLightMultCtrlInfo != null ? Global.editLightMultCtrlInfo.mName : "");
            nameLayout.setOnClickListener(this);
            nameEdit.setOnClickListener(this);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }
        nameEdit.addTextChangedListener(new TextWatcher() {
            private int start, end;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is 24 bytes of UTF-8, not 24 characters: eight 3-byte Chinese
                // characters fill it exactly, and a ninth gives restLength -3. The character
                // before the cursor is then deleted.
                int restLength = 24 - s.toString().getBytes(StandardCharsets.UTF_8).length;
                start = nameEdit.getSelectionStart();
                end = nameEdit.getSelectionEnd();
                if (restLength < 0 && start > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    s.delete(start - 1, end);
                    nameEdit.setText(s);
                    nameEdit.setSelection(s.length());//光标移到最后
                }
            }
        });

        // Each row shows the device name, its room in brackets and the road name; the selection
        // circle reflects isChoose.
        adapter = new CommonAdapter<MutiCtrlDeviceAllInfo>(context, R.layout.item_muti_ctrl_info_list, devices) {
            @Override
            public void convert(ViewHolder holder, MutiCtrlDeviceAllInfo allInfo, int pos) {
                holder.setBackgroundRes(R.id.item_icon, allInfo.drawable);
                String roomName = allInfo.room;
                holder.setText(R.id.dev_type, allInfo.dev.mName);
                holder.setText(R.id.dev_room, "(" + roomName + ")");
                holder.setText(R.id.dev_name, allInfo.roadName);
                if (allInfo.isChoose) {
                    holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_sel);
                } else {
                    holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_normal);
                }

                // Rows flagged isAdd are ignored by the click handler, so they show the added mark
                // and grey text instead of a selection circle.
                if (allInfo.isAdd) {
                    holder.getView(R.id.added_status).setVisibility(View.VISIBLE);
                    holder.getView(R.id.selected_icon).setVisibility(View.GONE);
                    ((TextView) holder.getView(R.id.dev_type)).setTextColor(AddMutiControlActivity.this.context.getResources().getColor(R.color.secondary_text));
                    ((TextView) holder.getView(R.id.dev_name)).setTextColor(AddMutiControlActivity.this.context.getResources().getColor(R.color.secondary_text));
                } else {
                    holder.getView(R.id.added_status).setVisibility(View.GONE);
                    holder.getView(R.id.selected_icon).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.dev_type)).setTextColor(AddMutiControlActivity.this.context.getResources().getColor(R.color.primary_text));
                    ((TextView) holder.getView(R.id.dev_name)).setTextColor(AddMutiControlActivity.this.context.getResources().getColor(R.color.primary_text));
                }
            }
        };
        // The wrapper, not the adapter, is what the RecyclerView holds, so refreshes go through
        // wrapper to keep the footer position in step with the items.
        wrapper = new HeaderAndFooterWrapper<MutiCtrlDeviceAllInfo>(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(wrapper);
        // The delete footer exists only in edit mode, so in create mode no position equal to
        // devices.size() is routed to confirmDelete.
        if (isEdit) { //编辑界面，添加删除功能
            View deleteLayout = LayoutInflater.from(context).inflate(R.layout.footer_delete_muti_control, recyclerView, false);
            wrapper.addFootView(deleteLayout);
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (isEdit && (position == devices.size())) { //删除多控集合
                    confirmDelete();
                } else {
                    if (devices.get(position).isAdd) {
                        return;
                    }
                    MutiCtrlDeviceAllInfo item = devices.get(position);
                    // Counts the roads already chosen to enforce a limit of four. With four
                    // chosen, tapping a fifth unselected row only shows a toast, while tapping a
                    // chosen row still deselects it.
                    int num = 0;
                    for (MutiCtrlDeviceAllInfo info : devices) {
                        if (info.isChoose) {
                            num++;
                        }
                    }
                    if (num >= 4 && !item.isChoose) {
                        ToastUtils.show(context, R.string.text_count_is_full);
                        return;
                    }
                    item.isChoose = !item.isChoose;

                    // 设置选中状态
                    LightCtrlInfo info = item.ctrlInfo;
                    // fb1Road 0 to 7 maps to the A to H flags of this item's ctrlInfo (E to H
                    // only on a relay switch).
                    int roadIndex = item.fb1Road;
                    // Any fb1Road outside 0 to 7 changes only isChoose and leaves the ctrlInfo
                    // flags untouched.
                    if (roadIndex == 0) {
                        info.mACtrl = item.isChoose;
                    } else if (roadIndex == 1) {
                        info.mBCtrl = item.isChoose;
                    } else if (roadIndex == 2) {
                        info.mCCtrl = item.isChoose;
                    } else if (roadIndex == 3) {
                        info.mDCtrl = item.isChoose;
                    } else if (roadIndex == 4) {
                        info.mECtrl = item.isChoose;
                    } else if (roadIndex == 5) {
                        info.mFCtrl = item.isChoose;
                    } else if (roadIndex == 6) {
                        info.mGCtrl = item.isChoose;
                    } else if (roadIndex == 7) {
                        info.mHCtrl = item.isChoose;
                    }

                    // Marks unsaved work so the back button asks for confirmation.
                    modified = true;
                    wrapper.notifyDataSetChanged();
                }
            }
        }));
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // Leaving asks for confirmation only when there are unsaved selection or name
                // changes.
                if (modified) {
                    confirmExit();
                } else {
                    finish();
                }

            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveData();
                //调用保存的接口
            }
        });

        // The list is filled after the adapter and listeners are wired, using isEdit as the second
        // argument, then redrawn through the wrapper.
        devices.clear();
        devices.addAll(MutiCtrlUtils.getMutiCtrlDeviceAllInfos(context, isEdit));
        wrapper.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_muti_control_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before initView, which reads isEdit.
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        initView();

        // These three results of a set request, including delete, are handled in onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LightMultCtrlSetOk");
        filter.addAction("LightMultCtrlSetFail");
        filter.addAction("LightMultCtrlSetFull");
        registerReceiver(filter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.name_edit_text || id == R.id.rl_name) {
            initDialog();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Any of the three results ends the pending request, so the timeout is cancelled and the
        // loading dialog closed first. Only success clears modified and closes the screen; failure
        // and a full list keep the edits on screen so the user can retry.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "LightMultCtrlSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                modified = false;
                finish();
                break;
            case "LightMultCtrlSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;

            case "LightMultCtrlSetFull":
                ToastUtils.show(context, R.string.text_multi_control_fulled);
                break;
        }
    }

    private void confirmDelete() {
        // Deletion is refused while the current device reports OFFLINE; no dialog is shown in that
        // case.
        if (Global.soLib.stateHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mState == DevConnectState.OFFLINE) {
            ToastUtils.show(context, R.string.text_host_offline_can_not_del);
            return;
        }
        AlertDialogUtils.showTipResDialog(context, R.string.text_delete_this_muti_control, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                super.onClick(dialogInterface, i);
                //删除
                Global.soLib.deviceHandle.deviceLightMultCtrlSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.DELETE, Global.editLightMultCtrlInfo);
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                // If no result broadcast arrives within 5000 ms, timeoutTask runs on handler.
                handler.postDelayed(timeoutTask, 5000);
                LoadingDialogUtils.show(context);
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Called with the name from the input dialog; setting modified makes the back button ask
     * before discarding it.
     */
    private void applyName(String name) {
        modified = true;
        nameEdit.setText(name);
    }

    private void saveData() {
        Log.e("AddMutiControlActivity", "saveData: ");
        // Saving needs the control center in Global.controlCenter to be online.
        if (!DeviceTypeUtils.isDeviceOnline(Global.controlCenter)) {
            // 判断是否有中控在线
            ToastUtils.show(context, R.string.text_control_center_offline);
            return;
        }

        if (TextUtils.isEmpty(nameEdit.getText())) { //判断名字不能为空
            ToastUtils.show(context, R.string.text_name_no_empty);
            return;
        }
        // Builds one LightCtrlInfo per physical device, matched by equal mSubId and mMd5, OR-ing
        // the road flags of every chosen road of that device. For example, chosen roads A and C of
        // one switch become a single entry with mACtrl and mCCtrl true. choseNum counts roads, not
        // devices, so two roads of one switch meet the minimum.
        ArrayList<LightCtrlInfo> allInfo = new ArrayList<>();
        int choseNum = 0;
        for (MutiCtrlDeviceAllInfo item : devices) {
            if (item.isChoose) {
                choseNum++;
                boolean isHasSameDevice = false;
                for (int i = 0; i < allInfo.size(); i++) {
                    if ((item.dev.mSubId == allInfo.get(i).mSubId) && (TextUtils.equals(item.dev.mMd5, allInfo.get(i).mMd5))) { //判断是不是同一设备
                        isHasSameDevice = true;
                        LightCtrlInfo info = new LightCtrlInfo(item.dev.mMd5, item.dev.mSubId,
                                allInfo.get(i).mACtrl || item.ctrlInfo.mACtrl,
                                allInfo.get(i).mBCtrl || item.ctrlInfo.mBCtrl,
                                allInfo.get(i).mCCtrl || item.ctrlInfo.mCCtrl,
                                allInfo.get(i).mDCtrl || item.ctrlInfo.mDCtrl,
                                allInfo.get(i).mECtrl || item.ctrlInfo.mECtrl,
                                allInfo.get(i).mFCtrl || item.ctrlInfo.mFCtrl,
                                allInfo.get(i).mGCtrl || item.ctrlInfo.mGCtrl,
                                allInfo.get(i).mHCtrl || item.ctrlInfo.mHCtrl
                        );
                        allInfo.set(i, info);
                        break;
                    }
                }
                if (!isHasSameDevice) {
                    allInfo.add(new LightCtrlInfo(item.dev.mMd5, item.dev.mSubId,
                            item.ctrlInfo.mACtrl, item.ctrlInfo.mBCtrl, item.ctrlInfo.mCCtrl, item.ctrlInfo.mDCtrl, item.ctrlInfo.mECtrl,
                            item.ctrlInfo.mFCtrl, item.ctrlInfo.mGCtrl, item.ctrlInfo.mHCtrl
                    ));
                }
            }
        }
        // A group needs at least two chosen roads; with the tap limit of four, a saved group holds
        // two to four.
        if (choseNum < 2) {
            ToastUtils.show(context, R.string.text_add_muti_control_tip);
            return;
        }

        for (LightCtrlInfo info : allInfo) {
            Log.e("allInfo save", " info.mSubId = " + info.mSubId + " ; info.mMd5 =" + info.mMd5);
        }

        // Editing keeps the existing mId and sends UPDATE; a new group is sent with id 0 and
        // INSERT.
        if (isEdit) { //编辑修改
            LightMultCtrlInfo info = new LightMultCtrlInfo(Global.editLightMultCtrlInfo.mId, nameEdit.getText().toString(), allInfo);
            Global.soLib.deviceHandle.deviceLightMultCtrlSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                    ActionFullType.UPDATE, info);
        } else {
            LightMultCtrlInfo info = new LightMultCtrlInfo(0, nameEdit.getText().toString(), allInfo);
            Global.soLib.deviceHandle.deviceLightMultCtrlSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                    ActionFullType.INSERT, info);
        }

        // The same timeout and loading steps as delete; onMyReceive ends them when a result
        // arrives.
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        handler.postDelayed(timeoutTask, 5000);
        LoadingDialogUtils.show(context);
    }

    private void confirmExit() {
        // Confirming leaves without saving; cancelling keeps the screen and its edits.
        AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_none_save_tip), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                super.onClick(dialogInterface, i);
                finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    private void initDialog() {
        // The dialog starts with the current name, and its result goes through applyName.
        AlertDialogUtils.showNameInputDialog(context, R.string.text_muti_control_name, nameEdit.getText().toString(), name -> applyName(name));
    }
}
