/*
 * Final step for an accessory: the user types a name and picks a home member who has no accessory
 * yet. The right toolbar button sends the device-home request to the server and shows a loading
 * dialog with a 5-second TimeoutRunnable. addPartDevice clears that timeout, inserts the device
 * into the current home, broadcasts addPartOk, gives the chosen member the activity's partMd5 and
 * finishes the activity. cancelTimeout only clears the timeout and dialog. The member list is
 * rebuilt from homeHandle each time the page becomes visible, and selectedIndex, which indexes
 * that list, is reset then.
 */
package com.sylarex.smartPartner.activity.device.addGuide.location.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.addGuide.location.BleConfigAty;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置成功
 */
public class PartScaneOkFrg extends BaseFragment implements CommonToolbar.RightListener {

    private List<MemberInfo> memberList;
    private TimeoutRunnable timeoutTask;
    private String partName;
    private EditText partNameInput;
    private TextView emptyTipView;
    private RecyclerView memberRecyclerView;
    private CommonAdapter<MemberInfo> memberAdapter;
    private Handler handler;
    private CommonToolbar toolbar;
    private BleConfigAty bleConfigActivity;
    /**
     * Position in memberList of the chosen member, or -1 when none is chosen.
     */
    private int selectedIndex = -1;

    /**
     * Returns the admin-account label when the member is the logged-in user. Otherwise it uses the
     * member's note, or the account when the note is empty: note "" and account a1 gives a1.
     */
    private String getMemberDisplayName(Context ctx, MemberInfo memberInfo) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.equals(memberInfo.mAccount, Global.soLib.userHandle.getCurUsername())) {
            builder.append(ctx.getResources().getString(R.string.text_admin_account));
        } else if (TextUtils.isEmpty(memberInfo.mNote)) {
            builder.append(memberInfo.mAccount);
        } else {
            builder.append(memberInfo.mNote);
        }
        return builder.toString();
    }

    @Override
    public void loadData() {
        // This only sends the request; setUserVisibleHint reads the list from homeHandle when the page is shown.
        Global.soLib.homeHandle.homeMemberGetReq(Global.homeInfo.mHomeId);
    }

    @Override
    protected void initViews(View view) {
        toolbar = view.findViewById(R.id.title);
        partNameInput = (EditText) view.findViewById(R.id.text_part_name);
        memberRecyclerView = (RecyclerView) view.findViewById(R.id.member_list);
        emptyTipView = (TextView) view.findViewById(R.id.emptyView);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(bleConfigActivity));
        memberRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(bleConfigActivity, memberRecyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a new row selects it and fills the name field with that member's display
                // name, cursor at the end. Tapping the selected row again clears the selection but
                // leaves the name text.
                if (position != selectedIndex) {
                    selectedIndex = position;
                    String name = getMemberDisplayName(mActivity, memberList.get(position));
                    partNameInput.setText(name);
                    partNameInput.setSelection(name.length());
                } else {
                    selectedIndex = -1;
                }
                // Redraw all rows so each checkbox matches selectedIndex in convert.
                memberAdapter.notifyDataSetChanged();
            }
        }));
        toolbar.setRightClick(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        bleConfigActivity = (BleConfigAty) mActivity;
        View view = inflater.inflate(R.layout.part_scan_ok_layout, null);
        return view;
    }

    public void addPartDevice() {
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        // The device record uses the name saved in rightClick and the activity's partMd5, typed as
        // a SYLAREX ACCESSORY.
        DeviceBaseInfo partBase = new DeviceBaseInfo(0, partName, DeviceMainType.SYLAREX, bleConfigActivity.partMd5, SylarexType.ACCESSORY.ordinal(), 0,
                "", "", "", 1, 1);
        Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, partBase);
        sendLocalBroadcast(new Intent("addPartOk"));
        // The member update runs only when a member is selected. Setting mAccessory means that
        // member is filtered out of the list next time.
        if (memberList.size() > 0) {
            if (selectedIndex != -1) {
                MemberInfo memberInfo = memberList.get(selectedIndex);
                memberInfo.mAccessory = bleConfigActivity.partMd5;
                Log.e("PartScaneOkFrg", " name:" + memberInfo.mAccount + " md5:" + bleConfigActivity.partMd5);
                Global.soLib.homeHandle.homeMemberSetReq(Global.homeInfo.mHomeId, "modify", memberInfo);
            }
        }
        bleConfigActivity.finish();
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
    }

    /**
     * An empty name after trimming returns with no message; a missing member selection shows a
     * toast. Only when both are set is the server request sent.
     */
    @Override
    public void rightClick() {
        partName = partNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(partName)) {
            return;
        } else if (selectedIndex == -1) {
            ToastUtils.show(mActivity, R.string.text_choose_member_note);
            return;
        }
        // The handler and timeout task are created on the first valid click and reused afterwards.
        // Each click posts the task again after 5 * 1000 = 5000 ms.
        if (handler == null) {
            handler = new Handler();
            timeoutTask = new TimeoutRunnable(mActivity);
        }
        handler.postDelayed(timeoutTask, 5 * 1000);
        LoadingDialogUtils.show(bleConfigActivity);
        Global.soLib.serverHandle.toServerPhoneSetDeviceHome(Global.homeInfo.mHomeId, bleConfigActivity.partMd5);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (!visible) {
            return;
        }
        // Runs only when the page turns visible; it reads whatever member list homeHandle holds at
        // that moment.
        List<MemberInfo> infoList = Global.soLib.homeHandle.getHomeMemberList(Global.homeInfo.mHomeId);
        memberList = new ArrayList<>();
        selectedIndex = -1;
        for (MemberInfo info : infoList) {
            // Only members with an empty mAccessory can be chosen.
            if (TextUtils.isEmpty(info.mAccessory)) {
                memberList.add(info);
            }
        }
        // With no free member, the empty tip shows and the list adapter is removed.
        if (memberList.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            memberRecyclerView.setAdapter(null);
        } else {
            emptyTipView.setVisibility(View.GONE);
            memberAdapter = new CommonAdapter<MemberInfo>(bleConfigActivity, R.layout.item_part_member_choose, memberList) {
                @Override
                public void convert(ViewHolder holder, MemberInfo memberInfo, int position) {
                    holder.setText(R.id.memberNameTv, getMemberDisplayName(mContext, memberInfo));
                    holder.setText(R.id.accountTv, memberInfo.mAccount);
                    // The checkbox is selected only on the row whose position equals
                    // selectedIndex.
                    if (selectedIndex == position) {
                        holder.getView(R.id.checkBox).setSelected(true);
                    } else {
                        holder.getView(R.id.checkBox).setSelected(false);
                    }
                }
            };
            memberRecyclerView.setAdapter(memberAdapter);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
