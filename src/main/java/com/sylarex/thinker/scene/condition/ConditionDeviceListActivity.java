/*
 * Lists the devices that can serve as a scene condition, grouped, and routes the tapped device to
 * its setup page. How the list is filled depends on the control center. For THINKER_MINI and
 * THINKER_MINI_86 it is filled at once in initView from NewSceneUtil.getConditionDeviceList. For
 * other centers a link query is sent with toDeviceCenterLinkGet, and the list is filled when the
 * "fromDeviceCenterLinkGetOk" broadcast arrives. The trigger, isEdit, editPos and
 * isFromSceneDetailPage extras are passed on to the setup page, and a RESULT_OK from that page
 * (request code 10) is passed back up as this page closes.
 */
package com.sylarex.thinker.scene.condition;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.common.adapter.ConditionDeviceAdapter;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ConditionDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.bean.ConditionDeviceData;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class ConditionDeviceListActivity extends BaseActivity {

    /**
     * Defaults to true, whereas the additional-condition chooser sends false; it sets the toolbar
     * title and tells NewSceneUtil which device list to build.
     */
    private boolean trigger;
    private boolean isEdit;
    /**
     * Index of the edited condition in the macro's trigger or addition list; defaults to 0 and is
     * only forwarded.
     */
    private int editPos;
    private boolean isFromSceneDetailPage;

    /**
     * Shared with the adapter by reference, so it is always cleared and refilled in place, never
     * replaced, for notifyDataSetChanged to show the new contents.
     */
    private final List<ConditionDeviceData> conditionDataList = new ArrayList<>();
    private CommonToolbar toolbar;
    private RecyclerView devList;

    private ConditionDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trigger = getIntent().getBooleanExtra("trigger", true);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isFromSceneDetailPage = getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        editPos = getIntent().getIntExtra("editPos", 0);
        setContentView(R.layout.activity_condition_dev_list);

        // Registered before initView, so the receiver is already listening when initView sends the
        // link query whose answer it waits for.
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("fromDeviceCenterLinkGetOk");
        registerReceiver(receiverFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "fromDeviceCenterLinkGetOk":
                // Rebuilds the whole list from scratch each time the broadcast arrives, so
                // repeated broadcasts cannot leave duplicate entries.
                conditionDataList.clear();
                conditionDataList.addAll(NewSceneUtil.getConditionDeviceList(context, trigger));
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        devList = (RecyclerView) findViewById(R.id.dev_list);
        toolbar.setRightTextVisible(false);
        if (!trigger) {
            toolbar.setMainTitle(R.string.text_limit_con);
        }
        adapter = new ConditionDeviceAdapter(context, conditionDataList, trigger, new ConditionDeviceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View childView, int groupPosition, int childPosition) {
                Log.e("ConitionDeviceListActiv", "onItemClick: ");
                // groupPosition selects a ConditionDeviceData group and childPosition selects one
                // of that group's mConditionDevInfos.
                ConditionDeviceData parent = conditionDataList.get(groupPosition);
                ConditionDevInfo devInfo = parent.mConditionDevInfos.get(childPosition);
                // A scene panel in rc mode cannot act as a condition, so it only shows a tip
                // dialog and no setup page is opened.
                if (devInfo.type == ConditionDevType.SCENE_PANNEL && devInfo.isRcMode) {
                    AlertDialogUtils.showTipResDialog(context, R.string.text_macro_panel_can_not_be_trigger, new OnDialogBtnClickListenerImp(), null, false,
                            R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // Door lock v2 devices get their own setup page; every other type goes to the
                // generic ConditionSetInfoActivity.
                if (devInfo.type == ConditionDevType.DOOR_LOCK_V2) {
                    startConditionSetPage(new Intent(context, DoorLockV2ConditionSetAty.class), devInfo);
                } else {
                    startConditionSetPage(new Intent(context, ConditionSetInfoActivity.class), devInfo);
                }
            }
        });
        devList.setLayoutManager(new LinearLayoutManager(context));
        devList.setAdapter(adapter);
        DeviceInfo controlCenter = Global.controlCenter;
        // With no control center the list stays empty, since neither fill path runs.
        if (controlCenter == null) {
            return;
        } else if (controlCenter.mSubType == SylarexType.THINKER_MINI.ordinal() || Global.controlCenter.mSubType == SylarexType.THINKER_MINI_86.ordinal()) {
            conditionDataList.clear();
            conditionDataList.addAll(NewSceneUtil.getConditionDeviceList(context, trigger));
            adapter.notifyDataSetChanged();
        } else {
            // The list is filled later, by onMyReceive, once this query is answered.
            Global.soLib.deviceCenterHandle.toDeviceCenterLinkGet(Global.homeInfo.mHomeId, Global.controlCenter.mDeviceId);
        }
    }

    private void startConditionSetPage(Intent intent, ConditionDevInfo conditionDevInfo) {
        // ConditionSetInfoActivity reads this parcel back under the same "conDev" key.
        intent.putExtra("conDev", conditionDevInfo);
        intent.putExtra("trigger", trigger);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("editPos", editPos);
        intent.putExtra("isFromSceneDetailPage", isFromSceneDetailPage);
        startActivityForResult(intent, 10);
    }

    @Override
    public void messageDeal(Message msg) {
        switch (msg.what) {
            // Message 1 only redraws the current list; any other message id is ignored.
            case 1:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a successful save or delete up the chain and closes, so the user returns past
        // this list.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
