/*
 * Lists the physical passwords of one door lock and lets the user pick one as an unlock condition
 * for the scene being edited. onCreate reads the launch extras, initView builds the list and its
 * decorations, and loadPasswords fills the shared passwordList, then records in addedPasswords
 * which ids a trigger on this sub-device already uses. Tapping a row that is not marked stores an
 * UNLOCK ConditionInfo in Global.editConInfo and opens ConditionSetInfoActivity with the same
 * extras. An OK result from that page is passed back, and this screen closes. The two decoration
 * callbacks draw the breaks between type groups from the same ordered list.
 */
package com.sylarex.thinker.scene.condition;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.DividerDecoration;
import com.sylarex.smartPartner.decoration.HeaderDecoration;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DoorLockPhysicalPassword;
import com.gl.SecurityModeType;

import java.util.ArrayList;
import java.util.List;

public class DoorLockV2ConditionSetAty extends BaseActivity implements DividerDecoration.ItemDecorationCallback, SwipeRefreshLayout.OnRefreshListener {
    private ConditionDevInfo conDevInfo;
    private boolean trigger;
    private boolean editMode;
    private int editPos;
    private boolean fromSceneDetailPage;
    private RecyclerView historyList;
    private DoorLockPasswordAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backs both the adapter and the header decoration, so it is cleared and refilled in place
     * rather than replaced. Its grouped-by-type order is what the divider callbacks compare
     * neighbouring rows against.
     */
    private final List<DoorLockPhysicalPassword> passwordList = new ArrayList<>();
    private HeaderDecoration headerDecoration;
    private DividerDecoration dividerDecoration;
    private CommonToolbar toolbar;
    /**
     * Left inset in pixels for dividers between rows of the same type: 58dp converted with the
     * screen density in initView, so at density 2.0 it is 116.
     */
    private int lineStartOffset;
    /**
     * Maps a password id to whether a trigger for this sub-device already unlocks with it. It is
     * null until the first loadPasswords and is rebuilt on each load.
     */
    private SparseBooleanArray addedPasswords;

    private void loadPasswords() {
        final List<DoorLockPhysicalPassword> passwords = Global.soLib.doorLockHandle.getPhysicalPasswordList(Global.homeInfo.mHomeId, conDevInfo.devId);
        // The list is read afresh on every call, which is how a pull-to-refresh picks up changes.
        passwordList.clear();
        // group the passwords by their type ordinal
        for (int type = 0; type < 4; type++) {
            // Scanning the fetched list once per ordinal 0 to 3 keeps the source order within each
            // type, and a password whose type ordinal is 4 or more is not added. For types [1, 0,
            // 1] the result is [0, 1, 1].
            for (final DoorLockPhysicalPassword password : passwords) {
                if (password.mType.ordinal() == type) {
                    passwordList.add(password);
                }
            }
        }
        // The marks are rebuilt before notifying because the adapter reads addedPasswords while
        // binding rows.
        markAddedPasswords();
        adapter.notifyDataSetChanged();
    }

    private void markAddedPasswords() {
        addedPasswords = new SparseBooleanArray();
        for (final DoorLockPhysicalPassword password : passwordList) {
            // Every listed id first gets an explicit false, then true if any trigger matches both
            // the sub-id and the unlock password id. Matching ids on triggers for other
            // sub-devices are ignored.
            addedPasswords.put(password.mPasswordId, false);
            for (final ConditionInfo info : Global.macroFullInfo.mTriggers) {
                if (info.mSubId == conDevInfo.mSubId && info.mUnlockPWDID == password.mPasswordId) {
                    addedPasswords.put(password.mPasswordId, true);
                }
            }
        }
    }

    /**
     * Forwards this screen's launch extras unchanged, so the next page gets trigger, edit mode,
     * edit position and origin. Request code 10 is the value onActivityResult checks.
     */
    private void startConditionSet(final Intent intent, final ConditionDevInfo info) {
        intent.putExtra("conDev", info);
        intent.putExtra("trigger", trigger);
        intent.putExtra("isEdit", editMode);
        intent.putExtra("editPos", editPos);
        intent.putExtra("isFromSceneDetailPage", fromSceneDetailPage);
        startActivityForResult(intent, 10);
    }

    @Override
    public void initView() {
        historyList = (RecyclerView) findViewById(R.id.history_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        toolbar.setMainTitle(R.string.text_door_lock);
        refreshLayout.setOnRefreshListener(this);
        adapter = new DoorLockPasswordAdapter(passwordList);
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.setAdapter(adapter);
        toolbar.setRightTextVisible(editMode);
        headerDecoration = new HeaderDecoration(context, passwordList);
        historyList.addItemDecoration(headerDecoration);
        dividerDecoration = new DividerDecoration(context, this);
        historyList.addItemDecoration(dividerDecoration);
        lineStartOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, context.getResources().getDisplayMetrics());

        final OnItemClickListenerImp l = new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                final DoorLockPhysicalPassword password = passwordList.get(position);
                // A password already used by a trigger can't be picked, and the tap is dropped
                // with no feedback.
                if (addedPasswords.get(password.mPasswordId)) {
                    return;
                }
                // The condition is handed over through Global.editConInfo rather than the intent,
                // and its only per-password value is mPasswordId.
                Global.editConInfo = new ConditionInfo(ConditionType.UNLOCK, conDevInfo.md5, conDevInfo.mSubId, "", 0, 0,
                        0, 0, 0, password.mPasswordId, SecurityModeType.NONE);
                final Intent intent = new Intent(context, ConditionSetInfoActivity.class);
                startConditionSet(intent, conDevInfo);
            }
        };
        historyList.addOnItemTouchListener(new RecyclerItemClickListener(context, historyList, l));
    }

    @Override
    public void onGetItemOffsets(int groupPos, int offset, Rect out) {
        // A row that starts the list or continues the previous row's type gets the given top
        // offset. A row that starts a new type leaves out untouched, and groupPos equal to the
        // list size gets a fixed 100px gap. With types [A, A, B], rows 0 and 1 get the offset and
        // row 2 gets none.
        if (groupPos >= 0 && passwordList != null) {
            if (groupPos < passwordList.size() && (groupPos == 0 || passwordList.get(groupPos).mType == passwordList.get(groupPos - 1).mType)) {
                out.set(0, offset, 0, 0);
            } else if (groupPos == passwordList.size()) {
                out.set(0, 100, 0, 0);
            }
        }
    }

    @Override
    public void onDrawDivider(int groupPos, int left, int right, View itemView, Canvas canvas, Paint paint) {
        if (passwordList == null || groupPos < 0) {
            return;
        }
        // The first row of the list, and the first row of each type group, gets a full-width line
        // at its top.
        if (groupPos < passwordList.size() && (groupPos == 0 || passwordList.get(groupPos).mType != passwordList.get(groupPos - 1).mType)) {
            canvas.drawLine(left, itemView.getTop(), right, itemView.getTop(), paint);
        } else if (groupPos < passwordList.size()) {
            // Inside a group, a widened white segment over the first lineStartOffset pixels covers
            // the inset, then a black line runs to the right edge at the original stroke width.
            // The paint is left black with its width restored for later calls.
            paint.setColor(Color.WHITE);
            final int strokeWidth = (int) paint.getStrokeWidth();
            paint.setStrokeWidth(strokeWidth + 10);
            canvas.drawLine(left, itemView.getTop(), left + lineStartOffset, itemView.getTop(), paint);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(left + lineStartOffset, itemView.getTop(), right, itemView.getTop(), paint);
        } else if (groupPos == passwordList.size()) {
            canvas.drawLine(left, itemView.getTop(), right, itemView.getTop(), paint);
        }
        // A full-width bottom line is drawn under the last row and under each row whose next row
        // has a different type, closing each group.
        if (groupPos < passwordList.size() &&
                (groupPos == passwordList.size() - 1 || groupPos == passwordList.size() || passwordList.get(groupPos).mType != passwordList.get(groupPos + 1).mType)) {
            canvas.drawLine(left, itemView.getBottom(), right, itemView.getBottom(), paint);
        }
    }

    /**
     * Binds each password as a two-line label. The first line is the note, or a placeholder string
     * when the note is empty. The second is the id, followed by an added marker for ids already
     * used.
     */
    private class DoorLockPasswordAdapter extends CommonAdapter<DoorLockPhysicalPassword> {
        private final List<DoorLockPhysicalPassword> passwords;
        public DoorLockPasswordAdapter(List<DoorLockPhysicalPassword> passwords) {
            super(context, R.layout.door_lock_member_item, passwordList);
            this.passwords = passwords;
        }

        @Override
        public void convert(final ViewHolder holder, final DoorLockPhysicalPassword password, int pos) {
            final TextView accountText = holder.getView(R.id.text_account);
            StringBuilder builder = new StringBuilder();
            if (TextUtils.isEmpty(password.mNote)) {
                builder.append(context.getString(R.string.text_none_remark));
            } else {
                builder.append(password.mNote);
            }
            // str keeps only the first line, so str.length() + 1 skips it and its newline. For
            // note "Front" and id 3, the text is "Front\nID:3" and the 13dp span covers indices 6
            // to 10, shrinking only the second line.
            final String str = builder.toString();
            builder.append("\n");
            builder.append("ID:");
            builder.append(password.mPasswordId);
            // The null check covers a bind that happens before the first loadPasswords has built
            // the marks.
            if (addedPasswords != null && addedPasswords.get(password.mPasswordId, false)) {
                builder.append(getString(R.string.text_has_add1));
            }
            final Spannable format = new SpannableString(builder.toString());
            format.setSpan(new AbsoluteSizeSpan(13, true), str.length() + 1, builder.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            accountText.setText(format);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the page launched with code 10 counts. An OK from it is passed up to
        // this screen's caller, and this screen closes.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorlock_v2_condition_set_layout);
        conDevInfo = getIntent().getParcelableExtra("conDev");
        // trigger defaults to true when the caller omits it.
        trigger = getIntent().getBooleanExtra("trigger", true);
        editMode = getIntent().getBooleanExtra("isEdit", false);
        editPos = getIntent().getIntExtra("editPos", 0);
        fromSceneDetailPage = getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        // initView must run first, because loadPasswords notifies the adapter that initView
        // creates.
        initView();
        loadPasswords();
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped on a fixed 3-second timer, independent of the reload, which runs
        // synchronously on this thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
        loadPasswords();
    }
}
