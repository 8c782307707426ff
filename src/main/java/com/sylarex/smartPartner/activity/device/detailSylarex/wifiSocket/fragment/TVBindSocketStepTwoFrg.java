/*
 * Second page of the socket-binding flow: it shows a prompt and picture chosen by step, and its
 * Next button moves the pager to the third page. step comes from the fragment arguments when the
 * views are built. 0 picks the TV resources and any other value the set-top-box ones. The pager is
 * either passed to the constructor or, after the system recreates the page, taken from the
 * container in onCreateView.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class TVBindSocketStepTwoFrg extends BaseFragment {
    /**
     * This stays null after recreation until onCreateView finds a CommonViewPager container. Next
     * depends on it being set.
     */
    private CommonViewPager viewPager;
    private TextView tipText;
    private ImageView image;
    private Button nextButton;

    private int step = 0;
    private final int[] promptIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_2, R.string.text_wifi_socket_bind_stb_prompt_2};
    private final int[] imageIds = new int[]{R.drawable.icon_socket_binding_tv_step2, R.drawable.icon_socket_binding_stb_step2};

    public TVBindSocketStepTwoFrg() {
    }

    /**
     * Next drives the given pager. step goes in the arguments, which a page the system rebuilds
     * with the no-argument constructor keeps; the pager is then the page's container.
     */
    public TVBindSocketStepTwoFrg(CommonViewPager viewPager, int step) {
        this.viewPager = viewPager;
        Bundle args = new Bundle();
        args.putInt("step", step);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is used only when no pager was passed in, so a constructor-supplied pager
        // is kept.
        if (viewPager == null && container instanceof CommonViewPager) {
            viewPager = (CommonViewPager) container;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tv_bind_socket_step_two, null);
        return view;
    }

    @Override
    protected void initViews(View view) {
        // getArguments() is null unless arguments were set, as the two-argument constructor does.
        step = getArguments().getInt("step");
        tipText = view.findViewById(R.id.tip);
        image = view.findViewById(R.id.img);
        nextButton = view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        // Index 0 is used for step 0 and index 1 for any other step.
        this.tipText.setText(this.step == 0 ? this.promptIds[0] : this.promptIds[1]);
        this.image.setImageResource(this.step == 0 ? this.imageIds[0] : this.imageIds[1]);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Index 2 is the third page, where the power check happens.
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }
}
