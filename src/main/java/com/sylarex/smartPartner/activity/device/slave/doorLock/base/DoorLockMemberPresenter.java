/*
 * Filters a door lock's physical passwords down to one kind and shows them in a RecyclerView.
 * Subclasses choose the kind and the title. The activity calls initRecyclerView and loadData,
 * forwards item taps and broadcasts, and calls destroy when it is done. The adapter is built on
 * the members list itself, so loadData refills that list in place and then only has to notify.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DoorLockPhysicalPassword;
import com.gl.DoorLockPhysicalPasswordType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.slave.doorLock.ChangeDoorLockMemberMarksAty;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the member list of a door lock for one kind of physical password (password, card or
 * fingerprint): the title, the list of that kind with each member's note and id, and a tap that
 * opens the note editor. The list is reread when the lock confirms a change.
 */
public abstract class DoorLockMemberPresenter {
    protected final Activity activity;
    protected final String homeId;
    protected final int deviceId;
    protected final Handler handler;
    /**
     * Owned here and shared by reference with the adapter, so it must be changed in place and
     * never replaced.
     */
    private final List<DoorLockPhysicalPassword> members = new ArrayList<>();
    private CommonAdapter<DoorLockPhysicalPassword> adapter;

    protected DoorLockMemberPresenter(Activity activity, String homeId, int deviceId, Handler handler) {
        this.activity = activity;
        this.homeId = homeId;
        this.deviceId = deviceId;
        this.handler = handler;
    }

    /** The kind of password this list shows. */
    protected abstract DoorLockPhysicalPasswordType getType();

    /** The list's title. */
    protected abstract int getTitleRes();

    public void initToolbar(CommonToolbar toolbar) {
        toolbar.setMainTitle(getTitleRes());
        toolbar.setRightTextVisible(false);
    }

    public void initRecyclerView(RecyclerView recyclerView) {
        adapter = new CommonAdapter<DoorLockPhysicalPassword>(activity, R.layout.door_lock_member_item, members) {
            @Override
            public void convert(ViewHolder holder, DoorLockPhysicalPassword member, int position) {
                // An empty or null note shows the none-remark text, followed by the id on a second
                // line.
                String note = TextUtils.isEmpty(member.mNote) ? activity.getString(R.string.text_none_remark) : member.mNote;
                holder.setText(R.id.text_account, note + "\nID:" + member.mPasswordId);
            }
        };
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public void loadData() {
        members.clear();
        // Rereads the whole list each time; a null reply leaves the list empty.
        List<DoorLockPhysicalPassword> all = Global.soLib.doorLockHandle.getPhysicalPasswordList(homeId, deviceId);
        if (all != null) {
            for (DoorLockPhysicalPassword member : all) {
                // Only entries of this subclass's kind are kept, compared by enum identity.
                if (member.mType == getType()) {
                    members.add(member);
                }
            }
        }
        // loadData may run before initRecyclerView; the adapter then picks up the filled list when
        // it is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(int position) {
        // Ignores taps whose position the refreshed list no longer has.
        if (position < 0 || position >= members.size()) {
            return;
        }
        DoorLockPhysicalPassword member = members.get(position);
        Intent intent = new Intent(activity, ChangeDoorLockMemberMarksAty.class);
        intent.putExtra("mPasswordId", member.mPasswordId);
        // The type is passed as its ordinal, and a null note as an empty string.
        intent.putExtra("passWordType", member.mType.ordinal());
        intent.putExtra("mNote", member.mNote == null ? "" : member.mNote);
        activity.startActivity(intent);
    }

    public void onReceive(Intent intent) {
        // Other actions are ignored; only a confirmed change triggers a reread.
        if ("fromDeviceDoorLockPhysicalPwdSetOk".equals(intent.getAction())) {
            loadData();
        }
    }

    public void destroy() {
        // Clears every callback and message on the handler passed in, including those posted by
        // other users of that handler.
        handler.removeCallbacksAndMessages(null);
    }
}
