/*
 * Final page of the socket-binding flow: it shows a closing prompt and picture, and its Next
 * button closes the host activity. step is read from the fragment arguments when the views are
 * built. 0 picks the TV prompt and image, and any other value picks the set-top-box ones.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.view.CommonViewPager;

/**
 * Wifi插座绑定电视
 */
@SuppressLint("ValidFragment")
public class TVBindSocketStepFourFrg extends BaseFragment {
    private TextView tipText;
    private ImageView image;
    private Button nextButton;
    /**
     * Index 0 serves step 0 and index 1 serves every other step, so step values above 1 still show
     * the second entry.
     */
    private final int[] promptIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_4, R.string.text_wifi_socket_bind_stb_prompt_4};
    private final int[] imageIds = new int[]{R.drawable.icon_socket_binding_tv_step4, R.drawable.icon_socket_binding_stb_step4,};
    private int step = 0;

    /**
     * Used when the system recreates the fragment. step then comes back from the arguments the
     * other constructor set.
     */
    public TVBindSocketStepFourFrg() {
    }

    /**
     * Only step is kept, under the "step" key that initViews reads back.
     */
    public TVBindSocketStepFourFrg(CommonViewPager viewPager, int step) {
        Bundle args = new Bundle();
        args.putInt("step", step);
        setArguments(args);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tv_bind_socket_step_four, null);
        return view;
    }

    @Override
    protected void initViews(View view) {
        // getArguments() returns null unless arguments were set, as the two-argument constructor
        // does, so a page created otherwise fails here.
        step = getArguments().getInt("step");
        tipText = view.findViewById(R.id.tip);
        image = view.findViewById(R.id.img);
        nextButton = view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        this.tipText.setText(this.step == 0 ? this.promptIds[0] : this.promptIds[1]);
        this.image.setImageResource(this.step == 0 ? this.imageIds[0] : this.imageIds[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Next ends the whole host activity rather than moving the pager, which closes the
                // flow.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {

    }

}
