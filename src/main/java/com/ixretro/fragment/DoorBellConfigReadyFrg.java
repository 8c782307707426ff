/*
 * First step of the doorbell add guide: it plays a frame animation and offers a next button that
 * opens DoorBellConnect2HostWiFiFrg, forwarding the IS_TOSEE_CAMERA flag taken from its own
 * arguments.
 */
package com.ixretro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.utils.animutils.AnimationsContainer;

public class DoorBellConfigReadyFrg extends BaseFragment {

    private Button nextButton;
    private ImageView animatedImage;
    private AnimationsContainer.FrameAnimation shineAnimation;
    private boolean isToSeeCamera = false;

    @Override
    public void loadData() {
    }

    @Override
    protected void initViews(View view) {
        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        animatedImage = view.findViewById(R.id.img_show);
        // The animation is built from the R.array.shine_anim frames for animatedImage and is
        // started as soon as the views are created.
        shineAnimation = AnimationsContainer.getInstance(R.array.shine_anim, 1).createAnimation(animatedImage);
        shineAnimation.start();
        // getArguments() must not be null; the flag is read only so onClick can pass it on.
        isToSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA", false);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_one, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                Fragment keepStepFragment = new DoorBellConnect2HostWiFiFrg();
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_TOSEE_CAMERA", isToSeeCamera);
                keepStepFragment.setArguments(bundle);
                replaceFragment(keepStepFragment);
                break;
        }

    }
}
