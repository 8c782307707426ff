/*
 * Lets the user build or edit a scene action that switches chosen roads of a multi-road air switch
 * on or off, then saves it as an MTS action. On start it registers for the three state broadcasts,
 * asks the server for the device's road states and shows a loading dialog, with a ten-second
 * timeout that stops waiting. Road states arrive through onMyReceive into stateList, which feeds a
 * three-column grid, while taps on grid items flip entries in selectedRoads. The toolbar button
 * gathers the selected road numbers, encodes them with the on/off flag into an action value, and
 * either replaces the macro's action at editPos, stores it in Global.tempAction, or continues to
 * ActionSetInfoActivity.
 */
package com.sylarex.thinker.scene.action;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.MTSStateInfo;
import com.gl.MacroActionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MtAirSwitchActionActivity extends BaseActivity {
  private RecyclerView recyclerView;
  private CommonToolbar toolbar;
  private LinearLayout actionLayout;
  private TextView actionTextView;
  private CardView emptyLayout;

  private CommonAdapter<MTSStateInfo> adapter;

  private boolean isEdit;
  /**
   * Together with isEdit this picks one of three outcomes when the action is saved; see the
   * toolbar handler in initView.
   */
  private boolean isChangeAction = false;

  /**
   * Default false, so a new action starts as "off" until the user picks "on" from the list dialog.
   */
  private boolean isActionOn;
  /**
   * Holds road numbers loaded from an edited action, then is rebuilt on save from selectedRoads in
   * stateList order.
   */
  private ArrayList<Integer> selectedRoadList;

  private final List<MTSStateInfo> stateList = new ArrayList<>();
  /**
   * Keyed by road number mNNO; holds only true entries, since deselecting deletes the key instead
   * of storing false.
   */
  private final SparseBooleanArray selectedRoads;

  /**
   * Index into Global.macroFullInfo.mActions of the action being edited; only set when editing or
   * changing.
   */
  private int editPos;

  private boolean isInsertAction = false;
  private Runnable timeoutRunnable;

  public MtAirSwitchActionActivity() {
    selectedRoads = new SparseBooleanArray();
    selectedRoadList = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_mt_air_switch_action_layout);

    Intent intent = this.getIntent();
    boolean isAuto = this.getIntent().getBooleanExtra("isAuto", false);
    this.isEdit = this.getIntent().getBooleanExtra("isEdit", false);

    this.isInsertAction = this.getIntent().getBooleanExtra("isInsertAction", false);
    this.isChangeAction = this.getIntent().getBooleanExtra("isChangeAction", false);
    boolean isSmartTimingAction = this.getIntent().getBooleanExtra("isSmartTimingAction", false);

    // This must run before initView, which reads the existing action at editPos to preselect roads
    // and the on/off state.
    if (this.isEdit || this.isChangeAction) {
      this.editPos = intent.getIntExtra("editPos", 0);
    }

    IntentFilter filter = new IntentFilter();
    filter.addAction("fromServerMTSGetStateOk");
    filter.addAction("fromServerMTSGetStateFail");
    filter.addAction("fromServerMTSStateChange");
    // Registered before the request is sent so a quick reply is not missed.
    this.registerReceiver(filter);

    this.initView();

    // mt获取状态超时
    this.timeoutRunnable = new Runnable() {
      @Override
      public void run() {
        ToastUtils.show(context, R.string.text_net_out_time);
        LoadingDialogUtils.dismiss();
        updateEmptyState();
      }
    };
    // After 10000 ms without a success or failure broadcast the loading dialog closes and the
    // empty card shows if no roads are known; both broadcast cases cancel this runnable.
    this.handler.postDelayed(timeoutRunnable, 10000);

    LoadingDialogUtils.show(this.context);
    Global.soLib.mtHandle.toServerMTSGetState(
        Global.homeInfo.mHomeId,
        Global.addActionDev.mMd5,
        Global.addActionDev.mCamUID);

  }

  @Override
  public void initView() {
    this.toolbar = (CommonToolbar) this.findViewById(com.sylarex.smart.v2.R.id.title);
    this.actionLayout = (LinearLayout) this.findViewById(R.id.actionLayout);
    this.actionTextView = (TextView) this.findViewById(R.id.actionTv);
    this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
    this.emptyLayout = (CardView) this.findViewById(R.id.emptyLayout);
    this.actionLayout.setOnClickListener(this);

    this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
    // Adapter is bound to stateList itself, so clearing and refilling that list plus
    // notifyDataSetChanged is all that is needed to refresh the grid.
    this.adapter = new CommonAdapter<MTSStateInfo>(this.context, R.layout.item_mt_action_layout, this.stateList) {
      @Override
      public void convert(ViewHolder holder, MTSStateInfo info, int i) {
        // Road 1 is labelled as the root road; every other road is shown one lower, so mNNO 3
        // appears as road 2.
        if (info.mNNO == 1) {
          holder.setText(R.id.nameTv, String.format(Locale.ENGLISH, MtAirSwitchActionActivity.this.context.getString(R.string.text_mt_road_name), MtAirSwitchActionActivity.this.context.getString(R.string.text_mt_root_road)));
        } else {
          holder.setText(R.id.nameTv, String.format(Locale.ENGLISH, MtAirSwitchActionActivity.this.context.getString(R.string.text_mt_road_name), info.mNNO - 1));
        }
        // The selection icon reads selectedRoads, defaulting to unselected for roads never tapped.
        holder.getView(R.id.selectedIcon).setSelected(selectedRoads.get(info.mNNO, false));
      }
    };

    this.recyclerView.setAdapter(this.adapter);
    this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.context, this.recyclerView, new OnItemClickListenerImp() {
      @Override
      public void onItemClick(View view, int position) {
        // Toggles the tapped road: a selected road is removed from the map, an unselected one is
        // added as true.
        if (selectedRoads.get(stateList.get(position).mNNO)) {
          selectedRoads.delete(stateList.get(position).mNNO);
        } else {
          selectedRoads.put(stateList.get(position).mNNO, true);
        }
        adapter.notifyDataSetChanged();
      }
    }));

    this.toolbar.setRightClick(new CommonToolbar.RightListener() {
      @Override
      public void rightClick() {
        // Only roads present in the current stateList are collected, so a road saved in an edited
        // action but not reported by the device is dropped here.
        selectedRoadList.clear();
        for (int i = 0; i < stateList.size(); i++) {
          int no = stateList.get(i).mNNO;
          if (selectedRoads.get(no)) {
            selectedRoadList.add(no);
          }
        }

        // With no road chosen a tip dialog is shown and nothing is saved.
        if (selectedRoadList.size() == 0) {
          AlertDialogUtils.showTipResDialog(MtAirSwitchActionActivity.this.context, R.string.text_select_control_road, new OnDialogBtnClickListenerImp() {
          }, null, false, R.string.text_confirm, R.string.text_cancel);
          return;
        }

        String value = Global.soLib.actionHandle.getMTSActionValue(isActionOn, selectedRoadList);
        ActionInfo info = new ActionInfo(
            Global.addActionDev.mMd5,
            Global.addActionDev.mSubId,
            value,
            0,
            MacroActionType.MTS,
            "",
            "",
            Global.addActionDev.mCamUID,
            "",
            new ArrayList<>(),
            0);

        // Editing an existing action in place: the macro's entry at editPos is overwritten and
        // this screen closes with RESULT_OK.
        if (MtAirSwitchActionActivity.this.isEdit && MtAirSwitchActionActivity.this.isChangeAction) {
          Global.macroFullInfo.mActions.set(editPos, info);
          MtAirSwitchActionActivity.this.setResult(Activity.RESULT_OK);
          MtAirSwitchActionActivity.this.finish();
        } else {
          // Otherwise the new action is passed on through Global.tempAction for the next screen or
          // the caller to pick up.
          Global.tempAction = info;
          if (MtAirSwitchActionActivity.this.isChangeAction) {
            MtAirSwitchActionActivity.this.setResult(Activity.RESULT_OK);
            MtAirSwitchActionActivity.this.finish();
          } else {
            // New actions continue to ActionSetInfoActivity, started with request code 10.
            Intent intent = new Intent(MtAirSwitchActionActivity.this.context, ActionSetInfoActivity.class);
            intent.putExtra("isInsertAction", isInsertAction);
            MtAirSwitchActionActivity.this.startActivityForResult(intent, 10);
          }
        }
      }
    });

    // 编辑动作状态
    if (this.isEdit || this.isChangeAction) {
      this.toolbar.setRightText(this.context.getString(R.string.text_finish));
      // Decodes the stored action's value back into the on/off flag and road list, so the screen
      // opens showing the saved choice.
      this.isActionOn = Global.soLib.actionHandle.getMTSActionInfoIsOn(Global.macroFullInfo.mActions.get(this.editPos).mValue);
      this.selectedRoadList = Global.soLib.actionHandle.getMTSActionInfoRoadList(Global.macroFullInfo.mActions.get(this.editPos).mValue);
    } else {
      this.toolbar.setRightText(this.context.getString(R.string.text_next));

    }

    if (this.isActionOn) {
      this.actionTextView.setText(R.string.text_mt_action_on);
    } else {
      this.actionTextView.setText(R.string.text_mt_action_off);
    }

    // Copies the loaded roads into the selection map; for a new action the list is empty and
    // nothing is preselected.
    for (Integer selectedRoad : this.selectedRoadList) {
      this.selectedRoads.put(selectedRoad, true);
    }

    this.adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.actionLayout: {
        List<String> lists = new ArrayList<>();
        lists.add(this.context.getString(R.string.text_mt_action_on));
        lists.add(this.context.getString(R.string.text_mt_action_off));
        AlertDialogUtils.showListDialog(this.context, lists, new OnItemClickListenerImp() {
          @Override
          public void onItemClick(View view, int position) {
            super.onItemClick(view, position);
            // Index 0 is the "on" entry and any other index the "off" entry, matching the order
            // the list was built in.
            if (position == 0) {
              MtAirSwitchActionActivity.this.actionTextView.setText(R.string.text_mt_action_on);
              MtAirSwitchActionActivity.this.isActionOn = true;
            } else {
              MtAirSwitchActionActivity.this.actionTextView.setText(R.string.text_mt_action_off);
              MtAirSwitchActionActivity.this.isActionOn = false;
            }
          }
        });
        break;
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Restarts with the same extras instead of keeping this instance, so taps made on screen are
    // lost and the new instance rebuilds its state from the extras and the macro's stored action.
    this.startActivity(new Intent(this.context, this.getClass()).putExtras(this.getIntent()));
    this.finish();
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onMyReceive(Intent intent) {
    super.onMyReceive(intent);
    switch (intent.getAction()) {
      case "fromServerMTSGetStateOk":
        // mt设备获取状态成功
        this.handler.removeCallbacks(this.timeoutRunnable);
        LoadingDialogUtils.dismiss();
        this.stateList.clear();
        // Copies the shared Global.mtStateInfoList into the adapter's list before refreshing.
        this.stateList.addAll(Global.mtStateInfoList);
        this.adapter.notifyDataSetChanged();
        updateEmptyState();
        break;

      case "fromServerMTSGetStateFail":
        // mt设备获取状态失败
        this.handler.removeCallbacks(this.timeoutRunnable);
        LoadingDialogUtils.dismiss();
        ToastUtils.show(this.context, R.string.text_load_data_failed);
        // On failure the previous stateList is kept; the empty card shows only if nothing had been
        // loaded yet.
        updateEmptyState();
        break;

      // A state change re-sends the state request with the device md5 upper-cased; its reply comes
      // back through the success or failure case above.
      case "fromServerMTSStateChange":
        // mt设备状态发生改变
        Global.soLib.mtHandle.toServerMTSGetState(
            Global.homeInfo.mHomeId,
            Global.addActionDev.mMd5.toUpperCase(),
            Global.addActionDev.mCamUID);
        break;
      default:
        break;
    }
  }

  /**
   * Shows the grid when at least one road is known, otherwise the empty card.
   */
  private void updateEmptyState() {
    if (this.stateList.size() > 0) {
      this.emptyLayout.setVisibility(View.GONE);
      this.recyclerView.setVisibility(View.VISIBLE);
    } else {
      this.emptyLayout.setVisibility(View.VISIBLE);
      this.recyclerView.setVisibility(View.GONE);
    }
  }
}
