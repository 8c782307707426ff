/*
 * Shows the current device's custom keys in a four-column grid, lets the user reorder them by
 * dragging, and opens an add or edit screen for them. Keys come from Global.soLib.thinkerHandle
 * for the home and device held in Global. The same keyList backs the adapter, the drag callback
 * and item clicks, so all three must see one list. A long press records where the drag starts,
 * onMove moves entries in keyList, and when the drag ends at a different position saveKeyOrder
 * sends the new order. The add and edit screens return under request code 1, after which
 * refreshKeys reloads the list.
 */
package com.sylarex.thinker.custom;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.common.adapter.KeyListAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.AddCustomKeyAty;
import com.sylarex.smartPartner.decoration.GridSpacingDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.ItemTouchCallBack;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.DeviceQuickInfo;
import com.gl.KeyInfo;
import com.gl.OrderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 自定义按键管理界面
 */
@SuppressLint("ValidFragment")
public class CustomKeyManageActivity extends BaseActivity {
    /**
     * Backing list for keyAdapter. refreshKeys replaces it, and drags change it in place so that
     * adapter positions and list indexes stay aligned.
     */
    private List<KeyInfo> keyList;
    private KeyListAdapter keyAdapter;
    /**
     * Adapter position recorded on long press, which is where the drag starts; it is compared with
     * dropPosition when the drag ends.
     */
    private int longClickPosition;
    /**
     * Target position of the latest onMove step, so after a drag it holds where the item finished.
     */
    private int dropPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_key_mamage_layout);

        initView();

    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        RecyclerView btnList = findViewById(R.id.btn_list);

        toolbar.setMainTitle(Global.deviceInfo.mName);
        // Sends a key request for this home and device, then reads the list that thinkerHandle
        // currently holds.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // The cast needs getKeyList to return an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        keyAdapter = new KeyListAdapter(context, (ArrayList<KeyInfo>) keyList);
        btnList.addItemDecoration(new GridSpacingDecoration(4, 30, true));
        btnList.setLayoutManager(new GridLayoutManager(context, 4));
        btnList.setAdapter(keyAdapter);

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // Asks for confirmation only while hasUnsavedChanges is true; saveKeyOrder sets it
                // back to false.
                if(hasUnsavedChanges) {
                    showExitConfirm();
                } else {
                    finish();
                }
            }
        });

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Opens the add screen under request code 1, which onActivityResult checks before
                // refreshing, and broadcasts isNumKeyOrCustomLearning set to true.
                startActivityForResult(new Intent(context, AddCustomKeyAty.class), 1);
                Intent intent = new Intent("isNumKeyOrCustomLearning");
                intent.putExtra("isNumKeyOrCustomLearning", true);
                sendBroadcast(intent);
            }
        });

        ItemTouchCallBack callback = new ItemTouchCallBack() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
                super.onSelectedChanged(viewHolder, i);
                // State 0 is ItemTouchHelper's idle state, reached when the dragged item is
                // released.
                if (i == 0) {
                    // 只有在实际拖拽发生时才保存
                    if(longClickPosition != dropPosition) {
                        // Example: a long press at 1 dragged to 3 leaves dropPosition at 3, so the
                        // order is saved; dragging back to 1 makes the two equal and nothing is
                        // sent.
                        saveKeyOrder();
                    }
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Called once for each neighbour the item passes, so a move from 0 to 2 calls it
                // with target 1 and then target 2.
                dropPosition = target.getAdapterPosition();
                // The list entry is moved before notifyItemMoved so that keyList order matches
                // what the adapter shows.
                GatherUtil.moveListElement(keyList,source.getAdapterPosition(),dropPosition);

                keyAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move was applied, so dragging continues
                // from the new position.
                return true;
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(btnList);
        callback.setDragEnabled(true);

        btnList.addOnItemTouchListener(new RecyclerItemClickListener(context, btnList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                Global.editKeyInfo = keyList.get(position);
                Intent intent = new Intent(context, AddCustomKeyAty.class);
                intent.putExtra("isEdit", true);
                startActivityForResult(intent, 1);

            }

            @Override
            public void onItemLongClick(View view, int position) {
                super.onItemLongClick(view, position);
                // Records only the start position; saveKeyOrder is triggered later from
                // onSelectedChanged.
                longClickPosition = position;
            }
        }));
    }

    /**
     * Reloads the keys after the add or edit screen returns and rebinds the adapter. When
     * actionType is 0 and there are 1 to 4 keys, it also inserts a quick entry built from the
     * current quick list size and the last key's id. Example: with 3 keys and 2 quick entries it
     * inserts DeviceQuickInfo(0, 2, id of the third key).
     */
    public void refreshKeys(Bundle bundle) {
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyAdapter.setData((ArrayList<KeyInfo>) keyList);
        keyAdapter.notifyDataSetChanged();
        if (bundle.getInt("actionType") == 0
                && keyList.size() > 0 && keyList.size() <= 4) {
            int deviceQuickSize = Global.soLib.thinkerHandle.getDeviceQuickList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).size();
            // Both values are cast to byte, so any number above 127 wraps to a negative value.
            DeviceQuickInfo quickInfo = new DeviceQuickInfo(0, (byte) deviceQuickSize, (byte) keyList.get(keyList.size()-1).mKeyId);
            Global.soLib.thinkerHandle.roomDeviceQuickSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.INSERT, quickInfo);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // requireNonNull throws NullPointerException if the returned Intent has no extras;
                // refreshKeys needs them to read actionType.
                refreshKeys(Objects.requireNonNull(data.getExtras()));
            }
        }
    }


    /**
     * Decides whether the back handler shows the exit confirmation; saveKeyOrder sets it to false.
     */
    private boolean hasUnsavedChanges = false;

    /**
     * Sends the whole current order as OrderInfo pairs of key id and index. Keys A, B, C give
     * (A,0), (B,1), (C,2).
     */
    private void saveKeyOrder() {
        ArrayList<OrderInfo> list = new ArrayList<>();
        for(int i = 0; i < keyList.size(); i++) {
            list.add(new OrderInfo(keyList.get(i).mKeyId, i));
        }
        Global.soLib.thinkerHandle.roomDeviceKeyOrder(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, list);
        hasUnsavedChanges = false;
    }

    private void showExitConfirm() {
        // Confirm finishes the activity. No cancel listener is passed.
        AlertDialogUtils.showTipMessageDialog(
                context,
                getResources().getString(R.string.text_none_save_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        finish(); // 真正退出
                    }
                },
                null,
                true,
                R.string.text_confirm,
                R.string.text_cancel
        );
    }
}
