/*
 * Lets the user pick one of four security modes (leave, home, night, disarm) as an additional
 * condition of the scene held in Global.macroFullInfo. onCreate reads the intent extras and then
 * calls initView, which binds the four option layouts and, when editing, restores the mode from
 * Global.editConInfo and marks its layout. Clicks change securityMode and move the mark. The
 * toolbar's right button builds a SECURITY_MODE ConditionInfo and writes it into mAdditions,
 * replacing the entry at editPos when editing and appending otherwise, while the delete button
 * removes that entry after confirmation.
 */
package com.sylarex.thinker.scene.condition;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SecurityModeType;

public class SecurityModeConSetActivity extends BaseActivity {
    private boolean isEdit;
    private boolean isFromSceneDetailPage;
    private int editPos;

    /**
     * NONE means nothing is chosen yet; a new condition starts here and saving is refused until an
     * option is clicked.
     */
    private SecurityModeType securityMode = SecurityModeType.NONE;

    private LinearLayout leaveLayout;
    private LinearLayout atHomeLayout;
    private LinearLayout atNightLayout;
    private LinearLayout disarmLayout;

    /**
     * Unmarks all four options so exactly one can be marked after a click.
     */
    private void resetSelection() {
        atHomeLayout.setSelected(false);
        leaveLayout.setSelected(false);
        atNightLayout.setSelected(false);
        disarmLayout.setSelected(false);
    }

    private void saveCondition() {
        // Shows a tip dialog and keeps the screen open; nothing is written to the scene.
        if (SecurityModeType.NONE == securityMode) {
            AlertDialogUtils.showTipResDialog(context, R.string.text_none_securitymode_choosed,
                    null, null,
                    false, R.string.text_confirm, R.string.text_cancel);
            return;
        }

        // Only the type and the mode carry data; device and value fields stay empty or zero.
        ConditionInfo conditionInfo = new ConditionInfo(ConditionType.SECURITY_MODE,
                "",
                0,
                "",
                0,
                0,
                0,
                0,
                0,
                0,
                securityMode
        );
        if (isEdit) {
            // Security-mode conditions go only into mAdditions, whether editing or adding.
            Global.macroFullInfo.mAdditions.set(editPos, conditionInfo);
        } else {
            // As on the location screen, a new condition opens the scene detail page only when
            // that page did not open this one.
            Global.macroFullInfo.mAdditions.add(conditionInfo);
            if (!isFromSceneDetailPage) {
                Intent intent = new Intent(context, SceneInfoDetailActivity.class);
                startActivity(intent);
            }
        }
        // Finishing with RESULT_OK lets a caller waiting for a result close as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        leaveLayout = findViewById(R.id.leaveLayout);
        atHomeLayout = findViewById(R.id.atHomeLayout);
        atNightLayout = findViewById(R.id.atNightLayout);
        disarmLayout = findViewById(R.id.disalarmLayout);
        leaveLayout.setOnClickListener(this);
        atHomeLayout.setOnClickListener(this);
        atNightLayout.setOnClickListener(this);
        disarmLayout.setOnClickListener(this);
        if (isEdit) {
            securityMode = Global.editConInfo.mSecurityType;
            toolbar.setRightText(context.getString(R.string.finish));
            // The delete button appears only when editing and opened from the scene detail page.
            if (isFromSceneDetailPage) {
                Button delBnt = findViewById(R.id.bnt_del);
                delBnt.setVisibility(View.VISIBLE);
                delBnt.setOnClickListener(this);
            }
        }
        // Marks the layout of the restored mode; for a new condition securityMode is NONE, so no
        // layout is marked.
        resetSelection();

        if (securityMode == SecurityModeType.LEAVE) {
            leaveLayout.setSelected(true);
        } else if (securityMode == SecurityModeType.HOME) {
            atHomeLayout.setSelected(true);
        } else if (securityMode == SecurityModeType.NIGHT) {
            atNightLayout.setSelected(true);
        } else if (securityMode == SecurityModeType.DISARM) {
            disarmLayout.setSelected(true);
        }

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveCondition();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.leaveLayout:
                securityMode = SecurityModeType.LEAVE;
                resetSelection();
                leaveLayout.setSelected(true);
                break;
            case R.id.atHomeLayout:
                securityMode = SecurityModeType.HOME;
                resetSelection();
                atHomeLayout.setSelected(true);
                break;
            case R.id.atNightLayout:
                securityMode = SecurityModeType.NIGHT;
                resetSelection();
                atNightLayout.setSelected(true);
                break;
            case R.id.disalarmLayout:
                securityMode = SecurityModeType.DISARM;
                resetSelection();
                disarmLayout.setSelected(true);
                break;
            case R.id.bnt_del:
                AlertDialogUtils.showTipResDialog(context, R.string.text_confirm_del_con, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        super.onClick(dialogInterface, i);
                        // editPos must index the edited condition in mAdditions.
                        Global.macroFullInfo.mAdditions.remove(editPos);
                        setResult(RESULT_OK);
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_mode_condition_set_layout);
        // Extras are read before initView, which depends on isEdit and isFromSceneDetailPage.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        editPos = getIntent().getIntExtra("editPos", 0);
        isFromSceneDetailPage = getIntent().getBooleanExtra("isFromSceneDetailPage", false);
        initView();
    }


}
