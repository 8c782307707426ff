/*
 * Shows a grid of the device's custom remote keys and sends a control request for the tapped key.
 * onStart builds the grid, requests the keys and fills the list at once; key-set, key-get and
 * study broadcasts refill it. The shared keyList is cleared and refilled in place so the adapter
 * built over it sees each change. When there are no keys only the add button shows, and opening
 * the add screen requires the current user to be the home's admin.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.rc;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.common.adapter.KeyListAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.AddCustomKeyAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.thinker.custom.CustomKeyManageActivity;
import com.gl.KeyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/*
    自定义按键控制面板
 */
public class CustomBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private RecyclerView keyRecyclerView;
    /**
     * Final and handed to the adapter in onStart, so refreshKeys changes its contents rather than
     * assigning a new list.
     */
    private final List<KeyInfo> keyList = new ArrayList<>();
    private KeyListAdapter keyAdapter;
    private TextView keyManageView;
    private TextView addKeyView;

    @Override
    public void onStart() {
        super.onStart();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        // 添加接收学习响应的通知
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);
        keyManageView = (TextView) contentView.findViewById(R.id.keyManageBtn);
        addKeyView = (TextView) contentView.findViewById(R.id.addKeyBtn);
        keyRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        keyManageView.setOnClickListener(this);
        addKeyView.setOnClickListener(this);
        keyAdapter = new KeyListAdapter(getActivity(),
                keyList);
        // Six columns in landscape orientation, three otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                (getActivity().getResources().getConfiguration().orientation)
                        == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3);
        keyRecyclerView.setLayoutManager(gridLayoutManager);
        keyRecyclerView.setAdapter(keyAdapter);
        keyRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                keyRecyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The key id is cast to byte, so only its low 8 bits go into the request; position
                // indexes keyList, the same list the adapter shows.
                Global.soLib.thinkerHandle.thinkerCtrlRcReq(
                        Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, (byte) keyList.get(position).mKeyId);
            }
        }));
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

        // Fills the grid from what is cached now; the reply to the request above arrives as
        // thinkerKeyGetOk and triggers another refresh.
        refreshKeys();
    }

    private void refreshKeys() {
        keyList.clear();
        keyList.addAll(Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId));
        keyAdapter.notifyDataSetChanged();
        // An empty list hides the grid and the manage button and shows only the add button; any
        // keys reverse all three.
        if (keyList.size() == 0) {
            addKeyView.setVisibility(View.VISIBLE);
            keyManageView.setVisibility(View.GONE);
            keyRecyclerView.setVisibility(View.GONE);
        } else {
            addKeyView.setVisibility(View.GONE);
            keyManageView.setVisibility(View.VISIBLE);
            keyRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (Objects.requireNonNull(intent.getAction())) {
            case "thinkerKeySetOk":
            case "thinkerKeyGetOk":
            // All three actions lead to the same full reload from the cached key list.
            case "onThinkerStudyResponse":
                refreshKeys();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.keyManageBtn:
                // 跳转到按键编辑界面
                final Intent intent = new Intent(getContext(), CustomKeyManageActivity.class);
                Objects.requireNonNull(getContext()).startActivity(intent);
                break;
            case R.id.addKeyBtn:
                // A user who is not the home's admin gets a no-authority toast and no screen is
                // opened.
                boolean adminIsMe = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
                if (adminIsMe) {
                    // 跳转到添加按键的界面
                    Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(),
                            AddCustomKeyAty.class));
                    // After the add screen is started, a broadcast whose action and boolean extra
                    // share the same string, with the extra set to true, is sent through the
                    // context.
                    final Intent broadcastIntent = new Intent(
                            "isNumKeyOrCustomLearning");
                    broadcastIntent.putExtra("isNumKeyOrCustomLearning", true);
                    getContext().sendBroadcast(broadcastIntent);
                } else {
                    ToastUtils.show(getContext(), R.string.text_no_authority);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_custom;
    }
}
