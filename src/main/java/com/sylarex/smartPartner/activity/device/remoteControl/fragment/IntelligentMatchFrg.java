/*
 * Drives the smart-match step of adding an IR remote. When its views are set up it puts the chosen
 * thinker into match mode. When matched codes arrive through onMatchListReceived, it turns them
 * into a candidate list, gives the list to resultFrg and moves the activity's pager to index 1.
 * Candidates come from a cloud lookup through MatchListTask when Global.CLOUD_IR_IS_2019 is set,
 * and otherwise from local parsing through LibRcCodeUtil and IrLibManager. The studying flag is
 * shared by initViews, both match paths, setUserVisibleHint and onDestroy, so the device is told
 * to cancel study only while no result has been delivered.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.AddRemoteControlActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.task.MatchListTask;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.basePart.barlibaray.StatusBarHelper;
import com.sylarex.smartPartner.been.IntelligentMatchBeen;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.data.LibRemoteType;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.rc.IrLibManager;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DeviceMainType;
import com.gl.LanguageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework recreates fragments through the empty constructor, so both constructors must stay;
 * createContentView then takes viewPager from the activity and resultFrg from the pager.
 */
@SuppressLint("ValidFragment")
public class IntelligentMatchFrg extends BaseFragment {

    /**
     * The activity's pager. Index 1 is shown after a match list reaches resultFrg, and index 2 is
     * shown when the user picks another way to add the remote.
     */
    private CommonViewPager viewPager;
    /**
     * Built on the first non-air-conditioner tap of the other-way button and reused after that, so
     * its adapter keeps the tipItems list from that first build.
     */
    private CustomItemDialog customItemDialog;
    private AddRemoteControlActivity addRemoteActivity;
    /**
     * Receives the parsed candidates. It must be set before a match result arrives, and
     * createContentView sets it each time the view is created.
     */
    private IntelligentMatchResultFrg resultFrg;
    /**
     * Local IR library access, used only on the non-2019 path to parse matched codes. A new one is
     * created each time createContentView runs.
     */
    private IrLibManager rcKeyManager;
    /**
     * Set in initViews from the activity's devType. Its ordinal is what MatchListTask and
     * LibRcCodeUtil.parseMatchList receive, and IRLIB_AIR_CONDITION makes the other-way button
     * skip the dialog.
     */
    private LibRemoteType remoteType;
    private List<String> tipItems;
    /**
     * True from entering match mode until a match list is delivered or the page is hidden.
     */
    private boolean studying;

    public IntelligentMatchFrg(CommonViewPager viewPager, IntelligentMatchResultFrg resultFrg) {
        this.viewPager = viewPager;
        this.resultFrg = resultFrg;
    }

    public IntelligentMatchFrg() {
    }

    @Override
    public void loadData() {

    }

    /**
     * Maps the activity's devType to a CustomType ordinal and a display name, then opens the bind
     * screen for a custom remote with CARRIER_38. Every type other than AirCondition, TV and IPTV
     * falls to STB, and that includes STB itself.
     */
    private void openCustomBind() {
        int type;
        String typeName;
        switch (addRemoteActivity.devType) {
            case AirCondition:
                type = CustomType.AC.ordinal();
                typeName = addRemoteActivity.getString(R.string.text_ac);
                break;
            case TV:
                type = CustomType.TV.ordinal();
                typeName = addRemoteActivity.getString(R.string.text_tv);
                break;
            case IPTV:
                type = CustomType.IPTV.ordinal();
                typeName = addRemoteActivity.getString(R.string.text_iptv);
                break;
            default:
                type = CustomType.STB.ordinal();
                typeName = addRemoteActivity.getString(R.string.text_stb);
                break;
        }
        startBindActivity(
                DeviceMainType.CUSTOM,
                type,
                CarrierType.CARRIER_38,
                typeName
        );
    }

    /**
     * Sends the hex match codes to MatchListTask with the remote type ordinal and a flag for
     * whether the app language is English. The callback ignores null and "Fail", and an empty
     * string also leaves the page where it is.
     */
    private void requestMatchList(String matchCodes) {
        new MatchListTask(remoteType.ordinal(), matchCodes, Global.languageType == LanguageType.ENGLISH,
            result -> {
                if (result != null && !TextUtils.equals(result, "Fail")) {
                    Log.e("IntelligentMatchTask", "onCallback: result = " + result);
                    try {
                        List<IntelligentMatchBeen> matchList = new ArrayList<>();
                        if (!result.isEmpty()) {
                            // Example: [{"kfid":"123","bn":"X"}] gives one bean with kfid "123"
                            // and kname "X". An empty array "[]" still sets an empty list and
                            // switches the page.
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    IntelligentMatchBeen matchBeen = new IntelligentMatchBeen();
                                    // getString throws when an entry lacks kfid or bn. One bad
                                    // entry therefore drops the whole list and the page does not
                                    // move.
                                    matchBeen.setKfid(jsonObject.getString("kfid"));
                                    matchBeen.setKname(jsonObject.getString("bn"));
                                    matchList.add(matchBeen);
                                }
                            }
                            resultFrg.setMatchList(matchList);
                            // This is cleared before the page switch so that onDestroy or setUserVisibleHint sends no
                            // cancel for a match that has already returned.
                            studying = false;
                            viewPager.setCurrentItem(1, false);
                        }
                    } catch (JSONException e) {
                        // A parse failure only logs. studying stays true, so hiding or destroying
                        // the page still cancels match mode.
                        e.printStackTrace();
                    }
                }
            })
            .execute();
    }

    /**
     * Launches RemoteControlBindActivity. The enums travel as ordinals, so the receiver must
     * decode them with the same enum order.
     */
    private void startBindActivity(DeviceMainType deviceMainType, int subType, CarrierType carrierType, String typeName) {
        Intent intent = new Intent();
        intent.setClass(addRemoteActivity, RemoteControlBindActivity.class);
        intent.putExtra("DEV_MAIN_TYPE", deviceMainType.ordinal());
        intent.putExtra("SUB_TYPE", subType);
        intent.putExtra("CARRIER_TYPE", carrierType.ordinal());
        intent.putExtra("DEV_NAME", typeName);
        startActivity(intent);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rcKeyManager = new IrLibManager(mActivity);
        // The host must be an AddRemoteControlActivity, or this cast throws.
        addRemoteActivity = (AddRemoteControlActivity) mActivity;
        // The activity's pager and the result page of it, also when the system has rebuilt the
        // pages without their constructor arguments.
        viewPager = addRemoteActivity.viewPager;
        resultFrg = findPage(getParentFragmentManager(), IntelligentMatchResultFrg.class, resultFrg);
        return inflater.inflate(R.layout.framgnent_intellingent_match_newlay, null);
    }

    @Override
    protected void initViews(View view) {


        // Maps devType to the IR library type. A devType outside these four leaves remoteType as
        // it was.
        switch (addRemoteActivity.devType) {
            case AirCondition:
                remoteType = LibRemoteType.IRLIB_AIR_CONDITION;
                break;
            case TV:
                remoteType = LibRemoteType.IRLIB_TV;
                break;
            case STB:
                remoteType = LibRemoteType.IRLIB_STB;
                break;
            case IPTV:
                remoteType = LibRemoteType.IRLIB_IPTV;
                break;
        }

        CommonToolbar commonToolbar = view.findViewById(R.id.title);
        StatusBarHelper.fitToolbar(mActivity, commonToolbar);
        TextView roomHostName = view.findViewById(R.id.room_host_name);
        TextView textDevName = view.findViewById(R.id.text_dev_name);
        ImageView devNameBgImgV = view.findViewById(R.id.devNameBgImgV);
        view.findViewById(R.id.rl_add_other_way).setOnClickListener(this);
        // Builds "<host text> <thinker name> <enter-state text>" with single spaces between the
        // parts.
        roomHostName.setText(new StringBuffer().append(getResources().getString(R.string.text_scene_host)).append(" ")
            .append(Global.addDevThinker.mName).append(" ").append(getResources().getString(R.string.text_enter_state))
            .toString());
        textDevName.setText(Global.addDevThinker.mName);
        ImageView intellingentImg = view.findViewById(R.id.intellingent_img);
        // The picture is chosen by the thinker's sub type. Anything that is not SMART_PI or
        // THINKER_PRO gets the default thinker image.
        switch (DeviceTypeUtils.getSylarexType(Global.addDevThinker.mSubType)) {
            case SMART_PI:
                intellingentImg.setImageResource(R.drawable.smart_pi_smart_match);
                break;
            case THINKER_PRO:
                intellingentImg.setImageResource(R.drawable.thinker_pro_smart_match);
                break;
            default:
                intellingentImg.setImageResource(R.drawable.thinker_smart_match);
                break;
        }
        // In dark mode the name background is tinted light grey. Otherwise any existing filter is
        // removed.
        if (GatherUtil.isDarkMode(mActivity)) {
            devNameBgImgV.setColorFilter(Color.LTGRAY);
        } else {
            devNameBgImgV.clearColorFilter();
        }
        // This is set before the thinker enters match mode. onDestroy and setUserVisibleHint cancel the study only while
        // it is true.
        studying = true;
        Global.soLib.thinkerHandle.thinkerEnterMatch(Global.homeInfo.mHomeId, Global.addDevThinker.mDeviceId);
    }

    public void onMatchListReceived(Intent intent) {
        // Reads decimal code strings from the intent's "matchList" extra.
        ArrayList<String> mathList = intent.getStringArrayListExtra("matchList");
        if (Global.CLOUD_IR_IS_2019) {
            StringBuilder matchCodes = new StringBuilder();
            // Each decimal code becomes at least two lowercase hex digits followed by a comma. For
            // example, ["10","255"] gives "0a,ff,", and 256 gives "100,". A code that is not a
            // decimal integer makes parseInt throw.
            for (String code : mathList) {
                matchCodes.append(String.format(Locale.ENGLISH, "%02x", Integer.parseInt(code))).append(",");
            }
            // Records, in Global.CLOUD_IR_2019_CTRL_MAC, the MAC from the device-state info of the
            // thinker being added, before the cloud request goes out.
            Global.CLOUD_IR_2019_CTRL_MAC = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId,
                Global.addDevThinker.mDeviceId).mMac;
            requestMatchList(matchCodes.toString());
        } else {
            // The local path parses synchronously. It updates the result page, the flag and the
            // pager in the same order as the cloud callback does.
            resultFrg.setMatchList(LibRcCodeUtil.parseMatchList(mathList, rcKeyManager, remoteType.ordinal()));
            studying = false;
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike setUserVisibleHint, this cancels without clearing studying.
        if (studying) {
            Global.soLib.thinkerHandle.thinkerCancelStudy(Global.homeInfo.mHomeId, Global.addDevThinker.mDeviceId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_add_other_way) {
            // Air conditioners go straight to pager index 2 with no dialog.
            if (remoteType == LibRemoteType.IRLIB_AIR_CONDITION) {
                viewPager.setCurrentItem(2, false);
                return;
            }
            // Built once. The item order fixes the dialog positions: 0 is self-study and 1 is
            // choose-by-self.
            if (tipItems == null) {
                tipItems = new ArrayList<>();
                tipItems.add(getResources().getString(R.string.text_study_self));
                tipItems.add(getResources().getString(R.string.text_choose_byself));
            }
            if (customItemDialog == null) {
                customItemDialog = new CustomItemDialog.Builder()
                        .show(mActivity,
                                new CommonAdapter<String>(mActivity, R.layout.home_edit_list_item, tipItems) {
                                    @Override
                                    public void convert(ViewHolder holder, String addressManageBeen, int position) {
                                        holder.setText(R.id.item_name, addressManageBeen);
                                        holder.getView(R.id.item_slected).setVisibility(View.GONE);
                                    }
                                },
                                new OnItemClickListenerImp() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Dismisses the dialog before acting. Position 0 opens the
                                        // custom bind screen, position 1 moves to index 2, and any
                                        // other position does nothing.
                                        customItemDialog.dismiss();
                                        switch (position) {
                                            case 0:
                                                openCustomBind();
                                                break;
                                            case 1:
                                                viewPager.setCurrentItem(2, false);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                        );
            }
            // The cached dialog is shown again on every tap.
            customItemDialog.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // Leave match mode once the page is no longer shown
        if (studying && !isVisible) {
            // Clearing the flag first means a later onDestroy sends no second cancel.
            studying = false;
            Global.soLib.thinkerHandle.thinkerCancelStudy(Global.homeInfo.mHomeId, Global.addDevThinker.mDeviceId);
        }
        super.setUserVisibleHint(isVisible);
    }
}
