/*
 * Lets the user pick a temperature from 20 to 40 ℃ on a wheel and starts a new scene draft whose
 * trigger is that temperature. Pressing the toolbar's right button replaces Global.macroFullInfo
 * with a fresh auto-on macro holding one temperature trigger, then opens
 * AcAditionTypeChooseActivity. The later pages add to that same shared object. When the chain
 * returns RESULT_OK, this page also returns RESULT_OK and closes.
 */
package com.sylarex.thinker.scene.recommend.ac;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.wheel.CenterWheelAdapter;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ACTemTriggerSetActivity extends BaseActivity {

    /**
     * Holds the labels "20" to "40", 21 entries. Position n on the wheel is therefore n + 20
     * degrees.
     */
    private final List<String> wheelItems = new ArrayList<>();
    private CommonToolbar toolbar;
    private WheelView wheelView;

    /**
     * Must run after wheelItems is filled, because setWheelData takes the list as it stands then.
     */
    private void initWheelView() {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.BLACK;
        style.textColor = Color.GRAY;
        style.selectedTextSize = 14;
        style.textSize = 12;
        wheelView.setWheelAdapter(new CenterWheelAdapter(context));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelData(wheelItems);
        wheelView.setWheelSize(5);
        wheelView.setExtraText("℃", Color.BLACK, 30, 50);
        wheelView.setStyle(style);
        wheelView.setLoop(false);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
        // Starts on position 10, which is the "30" entry.
        wheelView.setSelection(10);
    }

    private void saveSceneTrigger() {
        Log.e("InvitationActivity", "saveSceneTrigger: ");

        // The wheel does not loop, so the position stays within 0..20 and the temperature within
        // 20..40. That range fits in the byte cast below. For example, position 10 gives 30.
        int index = wheelView.getCurrentPosition();
        // the wheel lists temperatures starting at 20
        int temperature = index + 20;
        String temStr = Global.soLib.conditionHandle.getTempHumValueString((byte) temperature, true);
        // The trigger is bound to the control center's md5 and sub id.
        ConditionInfo condition = new ConditionInfo(ConditionType.TEMPERATURE, Global.controlCenter.mMd5, Global.controlCenter.mSubId, temStr, 0, 0x7f, 0, 0, 0, 0, SecurityModeType.NONE);
        String sceneName = context.getString(R.string.text_ac_auto_on_scene);
        // Replaces any earlier draft. Each save starts a new scene with empty lists, to which the
        // following pages append additions and actions.
        Global.macroFullInfo = new MacroFullInfo(0, sceneName, 0, false, false, "", new ArrayList<ConditionInfo>(), new ArrayList<ConditionInfo>(),
                new ArrayList<ActionInfo>(), 0, SecurityModeType.NONE);
        Global.macroFullInfo.mAutoOn = true;
        Global.macroFullInfo.mTriggers.add(condition);
        // Request code 10 is what onActivityResult checks for.
        startActivityForResult(new Intent(context, AcAditionTypeChooseActivity.class), 10);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        wheelView = (WheelView) findViewById(R.id.valueView);
        for (int i = 20; i <= 40; i++) {
            wheelItems.add(String.valueOf(i));
        }
        initWheelView();
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveSceneTrigger();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed chain closes this page. A cancelled child leaves the user here, so they
        // can pick again, and the next save rebuilds the draft.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_auto_on_scene_layout);
        // The layout has to be set first, because initView looks up views in it.
        initView();
    }
}
