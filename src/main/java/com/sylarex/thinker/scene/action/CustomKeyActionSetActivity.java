/*
 * Shows the device's keys in a grid and turns a tapped key into a scene action, either a macro
 * action or a smart-timer action. A tap reads the key's id from keyList at the tapped position,
 * converts it to an RC value string and passes it to applyAction. applyAction overwrites the entry
 * at editPos, stores the action in a Global temp slot and returns, or continues to
 * ActionSetInfoActivity for request 10. A key request is sent in initView, and the
 * "thinkerKeyGetOk" broadcast refills the grid's list.
 */
package com.sylarex.thinker.scene.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.common.adapter.KeyListAdapter;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.decoration.GridSpacingDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.KeyInfo;
import com.gl.MacroActionType;
import com.gl.SmartPiTimerAction;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyActionSetActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private KeyListAdapter keyAdapter;
    private boolean isEdit;
    private boolean isChangeAction;
    private int editPos;
    private boolean isInsertAction = false;

    /**
     * Final because refreshKeyList refills this same list in place and then notifies the adapter
     * it was passed to, instead of replacing it.
     */
    private final List<KeyInfo> keyList = new ArrayList<>();

    private boolean isSmartTimingAction;

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        recyclerView = findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        findViewById(com.sylarex.smart.v2.R.id.keyManageBtn).setVisibility(View.GONE);
        if (!isEdit && !isChangeAction) {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_next));
        } else {
            toolbar.setRightText(context.getString(com.sylarex.smart.v2.R.string.text_finish));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeyGetOk");
        this.registerReceiver(filter);
        keyAdapter = new KeyListAdapter(context, keyList);
        // The decoration and the layout manager both use 6 columns in landscape and 3 otherwise,
        // with spacing 30; the orientation is read only once, here.
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3,
                30, true));
        recyclerView.setLayoutManager(new GridLayoutManager(context, context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3));
        recyclerView.setAdapter(keyAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.e("CustomKeyActionSetActiv", "onItemClick: ");
                        // position indexes keyList, so the tapped cell's mKeyId, cast to a byte,
                        // is converted into the RC value string.
                        String rcValue = Global.soLib.rcHandle.getRCValueString((byte) keyList.get(position).mKeyId);
                        applyAction(rcValue);
                    }
                }));
        // refreshKeyList runs after keyAdapter is created, since it calls notifyDataSetChanged on
        // it; it shows the keys already held until the broadcast answers the request.
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        refreshKeyList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful ActionSetInfoActivity step (request 10) closes this screen with RESULT_OK
        // too.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * @param value RC value string of the key
     */
    private void applyAction(String value) {
        ActionInfo action = new ActionInfo(Global.addActionDev.mMd5,
                Global.addActionDev.mSubId,
                value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        SmartPiTimerAction smartPiAction = new SmartPiTimerAction(Global.addActionDev.mSubId, value,
                0, "");
        // Edit plus change overwrites the entry at editPos in the smart-timer or macro list and
        // ends here.
        if (isEdit && isChangeAction) {
            if (isSmartTimingAction) {
                Global.smartPiTimerFull.mActionList.set(editPos, smartPiAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, action);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            if (isSmartTimingAction) {
                Global.tempSmartPiTimerAction = smartPiAction;
            } else {
                Global.tempAction = action;
            }
            // Change alone returns the temp action to the caller; otherwise the new action
            // continues to ActionSetInfoActivity with the insert and smart-timer flags.
            if (isChangeAction) {
                setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(context, ActionSetInfoActivity.class);
                intent.putExtra("isInsertAction", isInsertAction);
                intent.putExtra("isSmartTimingAction", isSmartTimingAction);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_action_set_custom_key_layout);
        Intent intent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        // Outside edit or change mode editPos stays 0 and is unused.
        if (isEdit || isChangeAction) {
            editPos = intent.getIntExtra("editPos", 0);
        }
        // initView needs the flags for the toolbar text, and it assigns toolbar before the title
        // is set.
        initView();
        toolbar.setMainTitle(Global.addActionDev.mName);
    }


    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "thinkerKeyGetOk":
                refreshKeyList();
                break;
            default:
                break;
        }
    }

    public void refreshKeyList() {
        // The list is cleared before refilling, so a repeated broadcast never shows a key twice.
        keyList.clear();
        keyList.addAll(Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId));
        keyAdapter.notifyDataSetChanged();
    }
}
