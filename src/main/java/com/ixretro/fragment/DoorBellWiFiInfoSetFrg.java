/*
 * Lets the user choose a Wi-Fi network and enter its password before the doorbell configuration
 * step. On start, and each time the name field is tapped, WifiListTask calls
 * TOCOPlayer.getWifiList on a background thread. It reads the ssid of each entry in the returned
 * "wifi_list" JSON and refreshes the shared wifiNames list that backs the RecyclerView. Tapping a
 * row copies its name into the name field, and two text watchers track whether name and password
 * are empty so Next is enabled only when both hold text. Next passes the trimmed name and password
 * as "ssid" and "pwd", with the camera flag, to DoorBellDoConfigFrg.
 */
package com.ixretro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorBellWiFiInfoSetFrg extends BaseFragment {
    private RecyclerView wifiListView;

    private Button nextButton;
    private ToggleButton passwordToggle;
    private EditText wifiPasswdEdit, wifiNameEdit;

    private CommonAdapter<String> wifiAdapter;
    /**
     * This is the same list instance the adapter was built with, so refreshes clear and refill it
     * rather than assigning a new list.
     */
    private final List<String> wifiNames = new ArrayList<>();

    /**
     * Set by row taps and otherwise only written to the log.
     */
    private int selectedPosition = -1;

    /**
     * Both flags start true, so any call to updateNextButton before both fields have received text
     * leaves Next disabled.
     */
    private boolean wifiPasswdEmpty = true;
    private boolean wifiNameEmpty = true;

    private boolean isToSeeCamera = false;

    /**
     * Enables Next only when both fields are non-empty. For example, a typed name with the
     * password still blank keeps it disabled.
     */
    private void updateNextButton() {
        if (wifiPasswdEmpty || wifiNameEmpty) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View fragView;
        fragView = inflater.inflate(R.layout.fragment_doorbell_add_guide_three, null);
        return fragView;
    }

    @Override
    protected void initViews(View view) {
        nextButton = (Button) view.findViewById(R.id.next_btn);
        wifiListView = (RecyclerView) view.findViewById(R.id.wifi_list);
        passwordToggle = (ToggleButton) view.findViewById(R.id.togglePwd);
        wifiNameEdit = (EditText) view.findViewById(R.id.wifi_name);
        wifiPasswdEdit = (EditText) view.findViewById(R.id.wifiPasswdEdt);

        // Tapping the name field opens nothing. Instead, onClick restarts the scan so the list is
        // refreshed.
        wifiNameEdit.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        isToSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA",false);

        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. In both cases
                // the cursor is moved back to the end.
                if (isChecked) {
                    wifiPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    wifiPasswdEdit.setSelection(wifiPasswdEdit.getText().length());
                } else {
                    wifiPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    wifiPasswdEdit.setSelection(wifiPasswdEdit.getText().length());
                }
            }
        });

        wifiNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText from a row tap also lands here, so picking a network counts as entering
                // a name.
                wifiNameEmpty = (s.length() <= 0);
                updateNextButton();
            }
        });
        wifiPasswdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                wifiPasswdEmpty = (s.length() <= 0);
                updateNextButton();
            }
        });

        wifiListView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.divider));
        wifiListView.addItemDecoration(dividerItemDecoration);
        // convert only binds the network name to each row's text view.
        wifiAdapter = new CommonAdapter<String>(mActivity,R.layout.item_wifi, wifiNames) {
            @Override
            public void convert(ViewHolder holder, String wifiName, int position) {
                holder.setText(R.id.item_name, wifiName);
            }
        };
        wifiListView.setAdapter(wifiAdapter);
        // Row taps are caught by a touch listener on the RecyclerView rather than by click
        // handlers set in convert.
        wifiListView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, wifiListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                wifiNameEdit.setText(wifiNames.get(position));
                // Places the cursor after the last character of the chosen name, for example at
                // index 8 for an 8-character ssid.
                wifiNameEdit.setSelection(wifiNames.get(position).length());
                Log.e("DoorBellAddGuideStepThr", "onItemClick: clickPosition  = " + selectedPosition);
                wifiAdapter.notifyDataSetChanged();
                updateNextButton();
            }
        }));

        // The first scan starts as soon as the views are set up, and the list view keeps its
        // laid-out state until the scan finishes.
        new WifiListTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                Fragment fragment = new DoorBellDoConfigFrg();
                Bundle bundle = new Bundle();
                // Values are trimmed, but the button checks only raw length. A password of only
                // spaces therefore enables Next and is passed on as an empty string.
                bundle.putString("ssid", wifiNameEdit.getText().toString().trim());
                bundle.putString("pwd", wifiPasswdEdit.getText().toString().trim());

                bundle.putBoolean("IS_TOSEE_CAMERA",isToSeeCamera);

                fragment.setArguments(bundle);
                replaceFragment(fragment);
                break;
            case R.id.wifi_name:
                // Each tap starts a new task, and each onPostExecute replaces the whole list. The
                // list therefore shows whichever scan finishes last.
                new WifiListTask().execute();
                break;
        }
    }

    @Override
    public void loadData() {

    }

    class WifiListTask extends AsyncTask<String, Integer, List<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(String... arg0) {
            // This local list shadows the field. Only onPostExecute touches the field, and it runs
            // on the main thread.
            List<String> wifiNames = new ArrayList<>();
            int iReslut;
            // 10240 bytes caps the JSON text read back. Leftover zero bytes decode to NUL
            // characters, which the trim below strips.
            byte[] bWifiList = new byte[10240];
            String wifiList = "";
            iReslut = TOCOPlayer.getWifiList(bWifiList);
            Log.e("DoorBellAddGuideStepThr", "doInBackground: ret = " + iReslut);
            // A non-zero code, an empty reply or bad JSON all yield an empty or partial list
            // instead of an error.
            if (iReslut == 0) {
                JSONArray wifis;
                JSONObject jsonObject;
                wifiList = new String(bWifiList);
                wifiList = wifiList.trim();
                Log.e("DoorBellAddGuideStepThr", "doInBackground: wifiList = " + wifiList);
                if (!wifiList.equals("")) {
                    try {
                        jsonObject = new JSONObject(wifiList);
                        wifis = jsonObject.getJSONArray("wifi_list");
                        // Parsing stops at the first bad entry but keeps earlier names. With three
                        // entries where the third lacks "ssid", the result holds the first two.
                        for (int i = 0; i < wifis.length(); i++) {
                            JSONObject wifi = wifis.getJSONObject(i);
                            wifiNames.add(wifi.getString("ssid"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return wifiNames;
        }

        @Override
        protected void onPostExecute(List<String> wifiNames) {
            super.onPostExecute(wifiNames);
            // Replaces the contents in place. An empty result hides the list view, and any names
            // show it.
            DoorBellWiFiInfoSetFrg.this.wifiNames.clear();
            DoorBellWiFiInfoSetFrg.this.wifiNames.addAll(wifiNames);
            if (DoorBellWiFiInfoSetFrg.this.wifiNames.size() == 0) {
                wifiListView.setVisibility(View.GONE);
            } else {
                wifiListView.setVisibility(View.VISIBLE);
            }
            wifiAdapter.notifyDataSetChanged();
            // Runs after every refresh, so the button state is applied from both flags even before
            // either field has been edited.
            updateNextButton();
        }

    }

}
