/*
 * Lets the user build or edit a location condition for the scene held in Global.macroFullInfo. The
 * condition is either a household-wide event picked from six option layouts or a go-home/go-out
 * event for one device from the location part list. onCreate reads the intent extras, binds views,
 * asks the native library to check location state, loads the part list and then runs setupView,
 * which restores or defaults the selection. That order matters because setupView searches devices
 * and uses the toolbar and adapter built by initView. Clicks on options and rows update
 * locationType, isGoHome and the chosen device, and the toolbar's right button turns that state
 * into a ConditionInfo written into the triggers or additions list.
 */
package com.sylarex.thinker.scene.condition;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.gl.LocationStateAction;
import com.gl.SecurityModeType;

import java.util.ArrayList;
import java.util.List;

public class LocationConSetActivity extends BaseActivity {
    /**
     * When true, saving replaces the entry at editPos and a delete button is shown; otherwise the
     * new condition is appended.
     */
    private boolean isEdit;
    private boolean isFromSceneDetailPage;
    /**
     * Chooses whether the condition goes into mTriggers or mAdditions; when false, only the two
     * all-member options stay visible.
     */
    private boolean isTrigger;
    /**
     * Event direction paired with locationType: true for going home, false for going out.
     */
    private boolean isGoHome;
    /**
     * Index of the edited condition in mTriggers or mAdditions; defaults to 0 when the extra is
     * absent.
     */
    private int editPos;

    // 0: all members, 1: first/last member, 2: single member, 3: any member
    private int locationType = 0;

    private CommonToolbar toolbar;
    private LinearLayout allMemberGoHomeLayout;
    private LinearLayout allMemberGoOutLayout;
    private LinearLayout anyMemberGoHomeLayout;
    private LinearLayout anyMemberGoOutLayout;
    private LinearLayout firstMemberGoHomeLayout;
    private LinearLayout lastMemberGoOutLayout;

    private RecyclerView recyclerView;
    private CommonAdapter<DeviceInfo> adapter;

    /**
     * Backing list shared with the adapter, so its contents are replaced in place and the list
     * object itself never changes.
     */
    private final List<DeviceInfo> devices = new ArrayList<>();

    /**
     * Adapter position of the chosen device row, or -1 when a group option is chosen; the adapter
     * marks a direction label only on this row.
     */
    private int selectedIndex = -1;

    /**
     * Device whose mMd5 and mSubId are saved when locationType is 2; set to null whenever a group
     * option is clicked.
     */
    private DeviceInfo selectedDevice;

    /**
     * Runs at start-up and again when the location-state-OK broadcast arrives; selectedIndex is
     * not recomputed here, so any highlight stays on the same position.
     */
    private void loadLocationParts() {
        devices.clear();
        List<DeviceInfo> parts = Global.soLib.homeHandle.getLocationPartList(Global.homeInfo.mHomeId);
        devices.addAll(parts);
        Log.e("LocationConSetActivity", "initData: parts.size() = " + parts.size()
                + "  ; datas.size() = " + devices.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears only the six group option layouts; device row marking is driven separately by
     * selectedIndex.
     */
    private void resetSelection() {
        allMemberGoHomeLayout.setSelected(false);
        allMemberGoOutLayout.setSelected(false);
        anyMemberGoHomeLayout.setSelected(false);
        anyMemberGoOutLayout.setSelected(false);
        firstMemberGoHomeLayout.setSelected(false);
        lastMemberGoOutLayout.setSelected(false);
    }

    private void saveCondition() {
        // The native handle encodes type and direction into the stored value string, for example
        // type 0 with false for all members going out.
        String mValue = Global.soLib.conditionHandle.getLocationValueString((byte) locationType, isGoHome);
        String mConMd5 = "";
        int mSubId = 0;
        // Only a single-member condition names a device; every other type keeps an empty md5 and
        // sub id 0.
        if (locationType == 2 && selectedDevice != null) {
            mConMd5 = selectedDevice.mMd5;
            mSubId = selectedDevice.mSubId;
        }
        ConditionInfo conditionInfo = new ConditionInfo(ConditionType.LOCATION,
                mConMd5,
                mSubId,
                mValue,
                0,
                0,
                0,
                0,
                0,
                0,
                SecurityModeType.NONE
        );
        // Editing overwrites the slot at editPos in the list chosen by isTrigger, so editPos must
        // be a valid index in that list.
        if (isEdit) {
            if (isTrigger) {
                Global.macroFullInfo.mTriggers.set(editPos, conditionInfo);
            } else {
                Global.macroFullInfo.mAdditions.set(editPos, conditionInfo);
            }
        } else {
            if (isTrigger) {
                Global.macroFullInfo.mTriggers.add(conditionInfo);
                // A new trigger opens the scene detail page unless that page started this screen,
                // in which case finishing returns the user there.
                if (!isFromSceneDetailPage) {
                    Intent intent = new Intent(context, SceneInfoDetailActivity.class);
                    startActivity(intent);
                }
            } else {
                Global.macroFullInfo.mAdditions.add(conditionInfo);
            }
        }
        // Finishing with RESULT_OK lets a caller waiting for request code 10, such as
        // TriggerTypeChooseActivity, close in turn.
        setResult(RESULT_OK);
        finish();
    }

    private void setupView() {
        // Non-trigger use offers only the two all-member options.
        if (!isTrigger) {
            anyMemberGoHomeLayout.setVisibility(View.GONE);
            anyMemberGoOutLayout.setVisibility(View.GONE);
            firstMemberGoHomeLayout.setVisibility(View.GONE);
            lastMemberGoOutLayout.setVisibility(View.GONE);
        }

        if (isEdit) {
            toolbar.setRightText(context.getString(R.string.finish));
            // Type and direction are decoded back from the stored value string of the condition
            // being edited.
            locationType = Global.soLib.conditionHandle.getLocationType(Global.editConInfo.mValue);
            isGoHome = Global.soLib.conditionHandle.getLocationEvent(Global.editConInfo.mValue);
            Button delBnt = findViewById(R.id.bnt_del);
            delBnt.setVisibility(View.VISIBLE);
            delBnt.setOnClickListener(this);
        } else {
            if (isFromSceneDetailPage) {
                toolbar.setRightText(context.getString(R.string.finish));
            } else {
                toolbar.setRightText(context.getString(R.string.next));
            }
            // A new condition defaults to all members going home.
            resetSelection();
            locationType = 0;
            isGoHome = true;
            allMemberGoHomeLayout.setSelected(true);
        }
        // Clears whatever was marked above before marking the option that matches the restored or
        // default state; for a new condition this re-marks the all-members go-home layout below.
        resetSelection();
        // A single-member condition finds its device by mMd5 alone; if no device matches,
        // selectedIndex stays -1, selectedDevice stays null and no row is marked.
        if (locationType == 2) {
            for (int i = 0; i < devices.size(); i++) {
                if (TextUtils.equals(devices.get(i).mMd5, Global.editConInfo.mMd5)) {
                    selectedIndex = i;
                    selectedDevice = devices.get(i);
                    break;
                }
            }
        } else {
            selectedIndex = -1;
            // Type 1 maps going home to the first-member layout and going out to the last-member
            // layout; a type outside 0 to 3 marks nothing.
            if (locationType == 0) {
                if (isGoHome) {
                    allMemberGoHomeLayout.setSelected(true);
                } else {
                    allMemberGoOutLayout.setSelected(true);
                }
            } else if (locationType == 1) {
                if (isGoHome) {
                    firstMemberGoHomeLayout.setSelected(true);
                } else {
                    lastMemberGoOutLayout.setSelected(true);
                }
            } else if (locationType == 3) {
                if (isGoHome) {
                    anyMemberGoHomeLayout.setSelected(true);
                } else {
                    anyMemberGoOutLayout.setSelected(true);
                }
            }
        }
        // Rebinds the rows so a restored device row shows its direction.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        allMemberGoOutLayout = findViewById(R.id.allMemberGoOutLayout);
        allMemberGoHomeLayout = findViewById(R.id.allMemberGoHomeLayout);
        anyMemberGoHomeLayout = findViewById(R.id.anyMemberGoHomeLayout);
        anyMemberGoOutLayout = findViewById(R.id.anyMemberGoOutLayout);
        firstMemberGoHomeLayout = findViewById(R.id.firstMemberGoHomeLayout);
        lastMemberGoOutLayout = findViewById(R.id.lastMemberGoOutLayout);
        recyclerView = findViewById(R.id.recyclerView);
        allMemberGoHomeLayout.setOnClickListener(this);
        allMemberGoOutLayout.setOnClickListener(this);
        anyMemberGoHomeLayout.setOnClickListener(this);
        anyMemberGoOutLayout.setOnClickListener(this);
        firstMemberGoHomeLayout.setOnClickListener(this);
        lastMemberGoOutLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each row shows a device name with go-home and go-out labels; the label matching isGoHome
        // is marked only on the row at selectedIndex, and all other rows show both unmarked.
        adapter = new CommonAdapter<DeviceInfo>(context, com.sylarex.smart.v2.R.layout.item_location_condition_layout, devices) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                holder.setText(R.id.nameTv, deviceInfo.mName);
                if (selectedIndex == position) {
                    if (isGoHome) {
                        holder.getView(R.id.goHomeTv).setSelected(true);
                        holder.getView(R.id.goOutTv).setSelected(false);
                    } else {
                        holder.getView(R.id.goHomeTv).setSelected(false);
                        holder.getView(R.id.goOutTv).setSelected(true);
                    }
                } else {
                    holder.getView(R.id.goHomeTv).setSelected(false);
                    holder.getView(R.id.goOutTv).setSelected(false);
                }

                // Tapping a label switches to the single-member type for this row; the listener
                // captures position and is set again each time the row is bound.
                holder.getView(R.id.goHomeTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        locationType = 2;
                        selectedDevice = devices.get(position);
                        selectedIndex = position;
                        isGoHome = true;
                        adapter.notifyDataSetChanged();
                        // Clears the group options so the tapped row is the only marked choice.
                        resetSelection();
                    }
                });

                holder.getView(R.id.goOutTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        locationType = 2;
                        selectedDevice = devices.get(position);
                        selectedIndex = position;
                        isGoHome = false;
                        adapter.notifyDataSetChanged();
                        resetSelection();
                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveCondition();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful result from a child started with request code 10 back up the chain
        // by finishing with RESULT_OK as well.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // Each group option clears any device choice, sets selectedIndex to -1 and refreshes
            // the rows so their labels are unmarked.
            case R.id.allMemberGoHomeLayout:
                selectedDevice = null;
                locationType = 0;
                isGoHome = true;
                resetSelection();
                allMemberGoHomeLayout.setSelected(true);
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
                break;

            case R.id.allMemberGoOutLayout:
                selectedDevice = null;
                locationType = 0;
                isGoHome = false;
                resetSelection();
                allMemberGoOutLayout.setSelected(true);
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
                break;

            case R.id.anyMemberGoHomeLayout:
                selectedDevice = null;
                locationType = 3;
                isGoHome = true;
                resetSelection();
                anyMemberGoHomeLayout.setSelected(true);
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
                break;

            case R.id.anyMemberGoOutLayout:
                selectedDevice = null;
                locationType = 3;
                isGoHome = false;
                resetSelection();
                anyMemberGoOutLayout.setSelected(true);
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
                break;

            // Type 1 serves both first-member go-home and last-member go-out, told apart only by
            // isGoHome.
            case R.id.firstMemberGoHomeLayout:
                selectedDevice = null;
                locationType = 1;
                isGoHome = true;
                resetSelection();
                firstMemberGoHomeLayout.setSelected(true);
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
                break;

            case R.id.lastMemberGoOutLayout:
                selectedDevice = null;
                locationType = 1;
                isGoHome = false;
                resetSelection();
                lastMemberGoOutLayout.setSelected(true);
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
                break;
            case R.id.bnt_del:
                // On confirmation, removes the entry at editPos from the list chosen by isTrigger
                // and finishes with RESULT_OK; the button is made visible only when editing.
                AlertDialogUtils.showTipResDialog(context, R.string.text_confirm_del_con, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        super.onClick(dialogInterface, i);
                        if (isTrigger) {
                            Global.macroFullInfo.mTriggers.remove(editPos);
                        } else {
                            Global.macroFullInfo.mAdditions.remove(editPos);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_condition_set_layout);
        // Both location-state actions are registered, but onMyReceive acts only on the OK action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceLocationStateOk");
        filter.addAction("fromDeviceLocationStateLocationError");
        registerReceiver(filter);
        // The trigger extra defaults to true, so a caller that omits it gets trigger behaviour.
        isTrigger = getIntent().getBooleanExtra("trigger", true);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        editPos = getIntent().getIntExtra("editPos", 0);
        isFromSceneDetailPage = getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        initView();
        // Asks the library to check location state; the reply arrives as one of the broadcasts
        // registered above, while the list is also loaded right away.
        Global.soLib.deviceHandle.toDeviceLocationState(Global.homeInfo.mHomeId,
                LocationStateAction.CHECK);
        loadLocationParts();
        // setupView must follow loadLocationParts so a single-member condition can find its device
        // in the list.
        setupView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // The location-error action has no case here, so it is ignored.
        switch (intent.getAction()) {
            case "fromDeviceLocationStateOk":
                loadLocationParts();
        }
    }
}
