/*
 * Hosts the steps of adding a remote-controlled device as pages of a view pager and reacts to the
 * broadcasts that report the outcome. The device type is read from the intent. For air
 * conditioners outside the TAIITSU company type, two smart-match pages come before the brand list
 * and code test pages. One TimeoutRunnable on the base handler is shared by the fragments and this
 * activity, and the receiver cancels it when an add succeeds or reports a full or repeated device.
 * A success broadcast closes the screen only once.
 */
package com.sylarex.smartPartner.activity.device.remoteControl;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.remoteControl.fragment.BrandsListFrg;
import com.sylarex.smartPartner.activity.device.remoteControl.fragment.IntelligentMatchFrg;
import com.sylarex.smartPartner.activity.device.remoteControl.fragment.IntelligentMatchResultFrg;
import com.sylarex.smartPartner.activity.device.remoteControl.fragment.TestCodeFragment;
import com.sylarex.smartPartner.adapter.FragmentAdapter;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.gl.CompanyType;

import java.util.ArrayList;
import java.util.List;

public class AddRemoteControlActivity extends BaseActivity {

    /**
     * Picked by ordinal from the "devType" extra, so the extra must be a valid index into
     * AddDevType.values(); 20 is used when it is absent.
     */
    public AddDevType devType;
    public CommonViewPager viewPager;

    private List<Fragment> fragments;
    private FragmentAdapter pagerAdapter;
    private IntelligentMatchFrg intelligentMatchFrg;
    private IntelligentMatchResultFrg intelligentMatchResultFrg;
    /**
     * Set on the first success broadcast so that a repeated one does not dismiss or finish a
     * second time.
     */
    private boolean finished = false;
    /**
     * Handed to the fragments so they can post it; the activity removes it when a final broadcast
     * arrives.
     */
    public TimeoutRunnable matchTimeoutTask;

    /**
     * Read from the "isAcPanel2BindAc" extra and passed on to the code test and match result
     * pages.
     */
    private boolean isAcPanelBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_room_device_choose);

        devType = AddDevType.values()[getIntent().getIntExtra("devType", 20)];
        isAcPanelBind = getIntent().getBooleanExtra("isAcPanel2BindAc", false);
        Log.e("AddRemoteControlActivit", "onCreate: isAcPanel2BindAc = "+ isAcPanelBind);
        Log.e("AddRemoteControlActivit", "onCreate: remoteType = "+ devType.name());

        initView();
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.room_device_choose_viewpager);

        matchTimeoutTask = new TimeoutRunnable(context);
        // Created before the page list because the brand list page takes it as a constructor
        // argument.
        TestCodeFragment testCodeFragment = new TestCodeFragment(handler, matchTimeoutTask, isAcPanelBind);
        fragments = new ArrayList<>();
        //如果为空调设备且非该定制版本，需要先进行智能配对
        if (devType == AddDevType.AirCondition && OemUtils.getCompanyType() != CompanyType.TAIITSU) {
            // The result page is built first so that the match page can be given both it and the
            // pager.
            intelligentMatchResultFrg = new IntelligentMatchResultFrg(handler, matchTimeoutTask, isAcPanelBind);
            intelligentMatchFrg = new IntelligentMatchFrg(viewPager, intelligentMatchResultFrg);

            fragments.add(intelligentMatchFrg);
            fragments.add(intelligentMatchResultFrg);
        }
        // After a rebuild the pager shows the match page the system restored, not the new one.
        intelligentMatchFrg = BaseFragment.findPage(getSupportFragmentManager(), IntelligentMatchFrg.class, intelligentMatchFrg);


        // Pages always end with the brand list and then the code test, which gives four pages for
        // matched air conditioners and two otherwise.
        fragments.add(new BrandsListFrg(testCodeFragment, handler, matchTimeoutTask));
        fragments.add(testCodeFragment);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count asks the pager to keep every page alive while the user
        // moves between steps.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setScanScroll(false);

        IntentFilter filter = new IntentFilter();
        filter.addAction("onSmartMatchResponse");
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");

        registerReceiver(filter);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onSmartMatchResponse":
                // Match results go to the match page held in the field, not to whichever page the
                // pager is showing.
                intelligentMatchFrg.onMatchListReceived(intent);
                break;
            case "thinkerSubSetOk":
                Log.e("AddRemoteControlActivit", "onMyReceive:  thinkerSubSetOk");
                if (finished) return;
                finished = true;
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(matchTimeoutTask);
                finish();
                break;
            // Full and repeat both stop the wait and show a toast, but they leave the screen open
            // so the user can try again.
            case "thinkerSubSetFull":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(matchTimeoutTask);
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerSubSetRepeat":
                Log.e("AddRemoteControlActivit", "REPEAT");
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(matchTimeoutTask);
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            default:
                break;
        }
    }
}
