/*
 * First page of the socket-binding flow: it shows a prompt chosen by step and, on Next, opens
 * SocketChooseActivity so the user can pick a wall plug. step comes from the fragment arguments
 * when the views are built. 0 picks the TV prompt and any other value picks the set-top-box one.
 * The pick is started from the host activity, so the host receives the result and
 * Global.bindingSocket, which SocketChooseActivity fills on confirm.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket.SocketChooseActivity;
import com.sylarex.smartPartner.view.CommonViewPager;

/**
 * Wifi插座绑定电视
 */
@SuppressLint("ValidFragment")
public class TVBindSocketStepOneFrg extends BaseFragment {
    private TextView tipText;
    private Button nextButton;
    private int step = 0;

    /**
     * Index 0 is used for step 0 and index 1 for any other step.
     */
    private final int[] promptIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_1, R.string.text_wifi_socket_bind_stb_prompt_1};

    /**
     * When the system recreates the fragment with this constructor, step comes back from the
     * arguments the other constructor set.
     */
    public TVBindSocketStepOneFrg() {
    }

    /**
     * step is stored in the arguments under "step", the key initViews reads back.
     */
    public TVBindSocketStepOneFrg(CommonViewPager viewPager, int step) {
        Bundle args = new Bundle();
        args.putInt("step", step);
        setArguments(args);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tv_bind_socket_step_one, null);
        return view;
    }

    @Override
    protected void initViews(View view) {
        // getArguments() is null unless arguments were set, as the two-argument constructor does.
        step = getArguments().getInt("step");
        tipText = view.findViewById(R.id.tip);
        ImageView image = view.findViewById(R.id.img);
        nextButton = view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        this.tipText.setText(this.step == 0 ? this.promptIds[0] : this.promptIds[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                Intent intent = new Intent(mActivity, SocketChooseActivity.class);
                // Starting through getActivity() with request code 1 delivers the result to the
                // host activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {

    }

}
