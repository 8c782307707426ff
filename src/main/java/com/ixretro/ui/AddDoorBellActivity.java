/*
 * Hosts the doorbell (or camera) add flow. onCreate reads the camera flag from the launching
 * intent, then initView titles the toolbar and places a DoorBellConfigReadyFrg into
 * fragment_container, passing the same flag on as an argument. The activity closes either on the
 * back key or when a DoorBellAddOk broadcast reaches onMyReceive.
 */
package com.ixretro.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.ixretro.fragment.DoorBellConfigReadyFrg;

public class AddDoorBellActivity extends BaseActivity {
    private CommonToolbar toolbar;
    /**
     * Set from the IS_TOSEE_CAMERA extra in onCreate; false when the extra is absent.
     */
    private boolean isCameraMode = false;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        toolbar.setMainTitle(isCameraMode ? R.string.text_add_camera : R.string.text_add_doorbell);
        Fragment currentFragment = new DoorBellConfigReadyFrg();
        Bundle args = new Bundle();
        args.putBoolean("IS_TOSEE_CAMERA", isCameraMode);
        currentFragment.setArguments(args);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.push_left_in,
                R.anim.push_left_out, R.anim.push_left_in,
                R.anim.push_left_out);
        t.add(R.id.fragment_container, currentFragment);
        t.addToBackStack(null);
        t.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_door_bell);
        IntentFilter filter = new IntentFilter();
        filter.addAction("DoorBellAddOk");
        registerReceiver(filter);
        // Must run before initView, which reads isCameraMode for both the title and the fragment
        // arguments.
        isCameraMode = getIntent().getBooleanExtra("IS_TOSEE_CAMERA", false);
        initView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the whole activity at once rather than stepping through the fragment back
        // stack; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyReceive(Intent it) {
        String action = it.getAction();
        switch (action) {
            // Any other action falls through to default and is ignored.
            case "DoorBellAddOk":
                finish();
                break;
            default:
                break;
        }
    }
}
