/*
 * Lets the user start a delayed switch action on the current plug. The user types a number of
 * seconds, picks turn-on or turn-off with two check boxes, and presses start, which sends
 * PLUG_DELAY_SET through Global.soLib.deviceHandle. When an "onPlugDelayResponse" broadcast
 * arrives, the countdown label shows the typed value along with an on or off tip. The turnOn field
 * is shared between the click handler, which sets it, and the receiver, which reads it. The
 * receiver is registered on the host activity in onCreateView and unregistered in onDestroyView.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.gl.PlugDelayAction;
import com.gl.PlugDelayInfo;

public class TimeDelayFragment extends Fragment implements View.OnClickListener {
    public Button startButton;
    public Button stopButton;
    public TextView inputText;
    private CheckBox turnOnBox;
    private CheckBox turnOffBox;
    /**
     * Starts false, so a delay request means "turn off" until the turn-on box is checked.
     */
    public boolean turnOn;
    private TextView countdownText;
    private TextView countdownTipsText;

    BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The countdown shows the input field's current text, not a value read from the
            // broadcast, and the tip follows turnOn as it stands when the reply arrives.
            if (intent.getAction().equals("onPlugDelayResponse")) {
                countdownText.setText(inputText.getText());
                if (turnOn) {
                    countdownTipsText.setText("秒后开启");
                } else {
                    countdownTipsText.setText("秒后关闭");
                }
            }
        }
    };

    /**
     * Routes both buttons and both boxes to onClick, which dispatches on the view id.
     */
    private void bindClickListeners() {
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        turnOnBox.setOnClickListener(this);
        turnOffBox.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.delayed_fragment, null);
        startButton = (Button) rootView.findViewById(R.id.delayed_start);
        stopButton = (Button) rootView.findViewById(R.id.delayed_stop);
        inputText = (TextView) rootView.findViewById(R.id.delayed_input_text);
        turnOnBox = (CheckBox) rootView.findViewById(R.id.delayed_turnon);
        turnOffBox = (CheckBox) rootView.findViewById(R.id.delayed_turnoff);
        countdownText = (TextView) rootView.findViewById(R.id.tvCounttime);
        countdownTipsText = (TextView) rootView.findViewById(R.id.tvCounttimeTips);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugDelayResponse");
        // Registered as a normal broadcast on the activity, not through LocalBroadcastManager. It
        // must be paired with the unregister call in onDestroyView, which uses the same activity.
        getActivity().registerReceiver(responseReceiver, filter);
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(responseReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delayed_start:
                // The input must be a decimal integer that fits in an int. Otherwise nothing is
                // sent.
                int time;
                try {
                    time = Integer.parseInt(inputText.getText().toString());
                } catch (NumberFormatException e) {
                    break;
                }
                // Sends the parsed seconds together with turnOn as set by the boxes at the moment
                // start is pressed.
                PlugDelayInfo delayInfo = new PlugDelayInfo((byte) 1, true, time, turnOn);
                Global.soLib.deviceHandle.plugDelayAct(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, PlugDelayAction.PLUG_DELAY_SET, delayInfo);
                break;
            case R.id.delayed_turnon:
                // These two boxes set turnOn. Checking one clears the other.
                turnOn = turnOnBox.isChecked();
                if (turnOn) {
                    turnOffBox.setChecked(false);
                }
                break;
            case R.id.delayed_turnoff:
                // Clicking the off box always sets turnOn to false and clears the on box, even
                // when the click unchecks the off box, so the direction falls back to "turn off".
                turnOn = false;
                turnOnBox.setChecked(false);
                break;
            default:
                break;
        }
    }

}
