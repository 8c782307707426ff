/*
 * Lets the user pick one road, A to D, of a feedback switch and whether it is on or off, then
 * hands the caller an encoded condition value. initView hides the road rows the current device
 * lacks, loads each road's note name, and routes clicks on the four rows and their open and close
 * buttons to onClick. onClick keeps at most one road selected and keeps its on flag and button
 * colours in step. The toolbar's right action refuses to continue while no road is selected.
 * Otherwise it packs the flags into a SwitchCtrlInfo, converts that with getFBSConditionValue, and
 * returns the result with code 11 before finishing.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;

public class SwitchNotifyRoadSetActivity extends BaseActivity {
    
    /**
     * Selection flags for roads A to D. All start false and only row clicks set them, each click
     * clearing the other three, so at most one is ever true.
     */
    private boolean roadASelected;
    private boolean roadBSelected;
    private boolean roadCSelected;
    private boolean roadDSelected;
    /**
     * On/off choice per road. Only the selected road's flag can be true, since a row click clears
     * the other three and the open and close buttons act only on the selected road.
     */
    private boolean roadAOn;
    private boolean roadBOn;
    private boolean roadCOn;
    private boolean roadDOn;
    /**
     * Note names of roads 1 to 4, read once in initView and shown in the name views.
     */
    private String noteA;
    private String noteB;
    private String noteC;
    private String noteD;
    private CommonToolbar toolbar;
    /**
     * Containers hidden according to gang count; initView never hides road A, so it has no
     * container field.
     */
    private LinearLayout layoutB;
    private LinearLayout layoutC;
    private LinearLayout layoutD;
    /**
     * Tapping one of these rows selects that road in onClick.
     */
    private RelativeLayout rowA;
    private RelativeLayout rowB;
    private RelativeLayout rowC;
    private RelativeLayout rowD;
    /**
     * Divider lines, hidden together with their road's container.
     */
    private View lineB;
    private View lineC;
    private View lineD;
    private TextView nameA;
    private TextView nameB;
    private TextView nameC;
    private TextView nameD;
    /**
     * Backgrounds switch to the select drawable for the chosen road and back to the plain letter
     * drawable for the others.
     */
    private ImageView iconA;
    private ImageView iconB;
    private ImageView iconC;
    private ImageView iconD;
    /**
     * Text colour marks the state: app_theme on the active button and color_line_gray elsewhere.
     */
    private TextView openBtnA;
    private TextView openBtnB;
    private TextView openBtnC;
    private TextView openBtnD;
    /**
     * Paired with the open buttons; for the selected road, exactly one button of the pair is shown
     * in app_theme.
     */
    private TextView closeBtnA;
    private TextView closeBtnB;
    private TextView closeBtnC;
    private TextView closeBtnD;


    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        Button delButton = findViewById(R.id.bnt_del);
        layoutB = findViewById(R.id.ll_b);
        layoutC = findViewById(R.id.ll_c);
        layoutD = findViewById(R.id.ll_d);
        rowA = findViewById(R.id.rl_a);
        rowB = findViewById(R.id.rl_b);
        rowC = findViewById(R.id.rl_c);
        rowD = findViewById(R.id.rl_d);
        lineB = findViewById(R.id.line_b);
        lineC = findViewById(R.id.line_c);
        lineD = findViewById(R.id.line_d);
        nameA = findViewById(R.id.name_a);
        nameB = findViewById(R.id.name_b);
        nameC = findViewById(R.id.name_c);
        nameD = findViewById(R.id.name_d);
        iconA = findViewById(R.id.icon_a);
        iconB = findViewById(R.id.icon_b);
        iconC = findViewById(R.id.icon_c);
        iconD = findViewById(R.id.icon_d);
        openBtnA = findViewById(R.id.open_btn_a);
        openBtnB = findViewById(R.id.open_btn_b);
        openBtnC = findViewById(R.id.open_btn_c);
        openBtnD = findViewById(R.id.open_btn_d);
        closeBtnA = findViewById(R.id.close_btn_a);
        closeBtnB = findViewById(R.id.close_btn_b);
        closeBtnC = findViewById(R.id.close_btn_c);
        closeBtnD = findViewById(R.id.close_btn_d);
        // SYLAREX devices are classified through DeviceTypeUtils from the subtype, and every
        // other main type asks the slave type handle. Either way, a one-gang switch shows only
        // road A, a two-gang switch shows A and B, and a three-gang switch shows A to C.
        if (Global.deviceInfo.mMainType == DeviceMainType.SYLAREX) {

            // A sub type outside the three feedback-switch cases falls to default and keeps all
            // four roads visible.
            switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                case FEEDBACK_SWITCH_1:
                    layoutB.setVisibility(View.GONE);
                    layoutC.setVisibility(View.GONE);
                    layoutD.setVisibility(View.GONE);
                    lineB.setVisibility(View.GONE);
                    lineC.setVisibility(View.GONE);
                    lineD.setVisibility(View.GONE);
                    break;
                case FEEDBACK_SWITCH_2:
                    layoutC.setVisibility(View.GONE);
                    layoutD.setVisibility(View.GONE);
                    lineC.setVisibility(View.GONE);
                    lineD.setVisibility(View.GONE);
                    break;
                case FEEDBACK_SWITCH_3:
                    layoutD.setVisibility(View.GONE);
                    lineD.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // The sub type is first mapped to a SlaveType, which the three gang checks below test
            // in order.
            SlaveType slaveType = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
            if (Global.soLib.slaveTypeHandle.isOneGangFeedbackSwitch(slaveType)) {
                layoutB.setVisibility(View.GONE);
                layoutC.setVisibility(View.GONE);
                layoutD.setVisibility(View.GONE);
                lineB.setVisibility(View.GONE);
                lineC.setVisibility(View.GONE);
                lineD.setVisibility(View.GONE);
            } else if (Global.soLib.slaveTypeHandle.isTwoGangFeedbackSwitch(slaveType)) {
                layoutC.setVisibility(View.GONE);
                layoutD.setVisibility(View.GONE);
                lineC.setVisibility(View.GONE);
                lineD.setVisibility(View.GONE);
            } else if (Global.soLib.slaveTypeHandle.isThreeGangFeedbackSwitch(slaveType)) {
                layoutD.setVisibility(View.GONE);
                lineD.setVisibility(View.GONE);
            }
        }

        // Roads are numbered from 1 here, A being 1 and D being 4; all four names are read even
        // when some rows are hidden.
        noteA = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
        noteB = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
        noteC = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
        noteD = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);

        //listen
        rowA.setOnClickListener(this);
        // All twelve views share one listener, this activity, and onClick tells them apart by view
        // id.
        rowB.setOnClickListener(this);
        rowC.setOnClickListener(this);
        rowD.setOnClickListener(this);
        openBtnA.setOnClickListener(this);
        openBtnB.setOnClickListener(this);
        openBtnC.setOnClickListener(this);
        openBtnD.setOnClickListener(this);
        closeBtnA.setOnClickListener(this);
        closeBtnB.setOnClickListener(this);
        closeBtnC.setOnClickListener(this);
        closeBtnD.setOnClickListener(this);

        // The right toolbar button confirms the choice; nothing is sent to the device here, and
        // the value only goes back to the caller.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // With no road selected, a toast asks the user to choose one and the screen stays
                // open.
                if (!roadASelected && !roadBSelected && !roadCSelected && !roadDSelected) {
                    ToastUtils.show(context, R.string.text_need_choose_one_road);
                } else {
                    SwitchCtrlInfo info;
                    // After the leading false come the four selected flags and then the four on
                    // flags, each set in order A to D; with road B selected and closed, the
                    // arguments are false, false, true, false, false, false, false, false, false.
                    info = new SwitchCtrlInfo(false,
                            roadASelected, roadBSelected, roadCSelected, roadDSelected,
                            roadAOn, roadBOn, roadCOn, roadDOn);

                    // conditionHandle turns the flags into the string that is returned as the
                    // condition value.
                    String conditionValue = Global.soLib.conditionHandle.getFBSConditionValue(info);

                    Intent intent = new Intent();
                    intent.putExtra("CONDITION_VALUE", conditionValue);
                    // The result goes back with code 11 and the value under "CONDITION_VALUE"; the
                    // caller must match both.
                    setResult(11, intent);
                    finish();
                }
            }
        });

        // Names are set after the listeners, and rows that were hidden above get their names too.
        nameA.setText(noteA);
        nameB.setText(noteB);
        nameC.setText(noteC);
        nameD.setText(noteD);

    }

    @Override
    public void onClick(View view) {
        // Row clicks select a road and reset the others, while open and close clicks only change
        // the on flag of a road that is already selected.
        switch (view.getId()) {
            case R.id.rl_a:
                // Tapping the row that is already selected does nothing, so an earlier close
                // choice survives; selecting a new row makes that road on by default. For example,
                // with A selected and closed, tapping row C leaves A unselected and off, and C
                // selected and on.
                if (!(roadASelected)) {
                    roadASelected = true;
                    roadBSelected = false;
                    roadCSelected = false;
                    roadDSelected = false;
                    roadBOn = false;
                    roadCOn = false;
                    roadDOn = false;
                    roadAOn = true;
                    // Open in the theme colour and close in grey show the default on state; the
                    // buttons of all other roads turn grey below.
                    openBtnA.setTextColor(getResources().getColor(R.color.app_theme));
                    closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                    Log.e("SwitchConditionSet", " isAon:" + roadAOn);

                    openBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
                    openBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
                    openBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
                    // Only the chosen road gets the select icon, and the other three go back to
                    // their plain letters.
                    iconA.setBackgroundResource(R.drawable.scene_tiaojian_a_select);
                    iconB.setBackgroundResource(R.drawable.scene_b);
                    iconC.setBackgroundResource(R.drawable.scene_c);
                    iconD.setBackgroundResource(R.drawable.scene_d);
                }
                break;

            case R.id.rl_b:
                // Same steps as for road A, with B selected and on by default.
                if (!(roadBSelected)) {
                    roadBSelected = true;
                    roadASelected = false;
                    roadCSelected = false;
                    roadDSelected = false;
                    roadAOn = false;
                    roadCOn = false;
                    roadDOn = false;
                    roadBOn = true;
                    openBtnB.setTextColor(getResources().getColor(R.color.app_theme));
                    closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));

                    openBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                    openBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
                    openBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
                    iconA.setBackgroundResource(R.drawable.scene_a);
                    iconB.setBackgroundResource(R.drawable.scene_tiaojian_b_select);
                    iconC.setBackgroundResource(R.drawable.scene_c);
                    iconD.setBackgroundResource(R.drawable.scene_d);
                }
                break;

            case R.id.rl_c:
                // Same steps as for road A, with C selected and on by default.
                if (!(roadCSelected)) {
                    roadCSelected = true;
                    roadASelected = false;
                    roadBSelected = false;
                    roadDSelected = false;
                    roadAOn = false;
                    roadBOn = false;
                    roadDOn = false;
                    roadCOn = true;
                    openBtnC.setTextColor(getResources().getColor(R.color.app_theme));
                    closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));

                    openBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
                    openBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                    openBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
                    iconA.setBackgroundResource(R.drawable.scene_a);
                    iconB.setBackgroundResource(R.drawable.scene_b);
                    iconC.setBackgroundResource(R.drawable.scene_tiaojian_c_select);
                    iconD.setBackgroundResource(R.drawable.scene_d);
                }
                break;

            case R.id.rl_d:
                // Same steps as for road A, with D selected and on by default.
                if (!(roadDSelected)) {
                    roadDSelected = true;
                    roadASelected = false;
                    roadBSelected = false;
                    roadCSelected = false;
                    roadAOn = false;
                    roadBOn = false;
                    roadCOn = false;
                    roadDOn = true;
                    openBtnD.setTextColor(getResources().getColor(R.color.app_theme));
                    closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));

                    openBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
                    openBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
                    openBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                    iconA.setBackgroundResource(R.drawable.scene_a);
                    iconB.setBackgroundResource(R.drawable.scene_b);
                    iconC.setBackgroundResource(R.drawable.scene_c);
                    iconD.setBackgroundResource(R.drawable.scene_tiaojian_d_select);
                }
                break;
            case R.id.open_btn_a:
                // Open and close buttons are ignored unless their road is selected, so the user
                // must tap the row first; the on flag then changes without touching the selection.
                if (roadASelected) {
                    roadAOn = true;
                    openBtnA.setTextColor(getResources().getColor(R.color.app_theme));
                    closeBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                }
                break;
            case R.id.open_btn_b:
                if (roadBSelected) {
                    roadBOn = true;
                    openBtnB.setTextColor(getResources().getColor(R.color.app_theme));
                    closeBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
                }
                break;
            case R.id.open_btn_c:
                if (roadCSelected) {
                    roadCOn = true;
                    openBtnC.setTextColor(getResources().getColor(R.color.app_theme));
                    closeBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
                }
                break;
            case R.id.open_btn_d:
                if (roadDSelected) {
                    roadDOn = true;
                    openBtnD.setTextColor(getResources().getColor(R.color.app_theme));
                    closeBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
                }
                break;
            case R.id.close_btn_a:
                // Closing keeps the road selected but sets it off, which the SwitchCtrlInfo built
                // in initView carries as a false on flag.
                if (roadASelected) {
                    roadAOn = false;
                    openBtnA.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnA.setTextColor(getResources().getColor(R.color.app_theme));
                }
                break;
            case R.id.close_btn_b:
                if (roadBSelected) {
                    roadBOn = false;
                    openBtnB.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnB.setTextColor(getResources().getColor(R.color.app_theme));
                }
                break;
            case R.id.close_btn_c:
                if (roadCSelected) {
                    roadCOn = false;
                    openBtnC.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnC.setTextColor(getResources().getColor(R.color.app_theme));
                }
                break;
            // The same rule holds for road D: its close button is ignored unless D is selected.
            case R.id.close_btn_d:
                if (roadDSelected) {
                    roadDOn = false;
                    openBtnD.setTextColor(getResources().getColor(R.color.color_line_gray));
                    closeBtnD.setTextColor(getResources().getColor(R.color.app_theme));
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.switch_nitify_road_set_layout);
        initView();
    }
}
