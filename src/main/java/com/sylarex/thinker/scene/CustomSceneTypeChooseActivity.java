/*
 * Lets the user pick a manual or an automatic custom scene, seeds Global.macroFullInfo with an
 * empty scene of that kind and opens the next step: action device choice for manual scenes,
 * trigger type choice for automatic ones. A RESULT_OK from that step with request code 10 is
 * forwarded and this screen closes.
 */
package com.sylarex.thinker.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.scene.condition.TriggerTypeChooseActivity;
import com.gl.ActionInfo;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;

import java.util.ArrayList;

public class CustomSceneTypeChooseActivity extends BaseActivity {

    private LinearLayout manualSceneLayout;
    private LinearLayout autoSceneLayout;

    /**
     * Replaces Global.macroFullInfo with a new scene named from a string resource chosen by kind,
     * with isAuto set, empty lists, an empty string and SecurityModeType.NONE, so any earlier
     * draft in that global is dropped.
     */
    private void prepareSceneInfo(boolean isAuto) {
        ArrayList<ActionInfo> actionInfoList = new ArrayList<>();
        MacroFullInfo info = new MacroFullInfo(0, context.getString(
                isAuto ? R.string.text_auto_scene : R.string.text_disauto_scene), 0, isAuto, false,
                "", new ArrayList<>(),
                new ArrayList<>(), actionInfoList, 0, SecurityModeType.NONE);
        Global.macroFullInfo = info;
    }

    @Override
    public void initView() {
        manualSceneLayout = findViewById(R.id.addMannulScene);
        autoSceneLayout = findViewById(R.id.addAutoScene);

        manualSceneLayout.setOnClickListener(this);
        autoSceneLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // prepareSceneInfo runs before each startActivityForResult, so the chosen kind is already
        // in Global.macroFullInfo when the next screen opens.
        switch (v.getId()) {
            case R.id.addMannulScene:
                prepareSceneInfo(false);
                startActivityForResult(new Intent(context, ActionDeviceChooseActivity.class), 10);
                break;
            case R.id.addAutoScene:
                prepareSceneInfo(true);
                startActivityForResult(new Intent(context, TriggerTypeChooseActivity.class), 10);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scene_type_choose_layout);

        initView();
    }

}
