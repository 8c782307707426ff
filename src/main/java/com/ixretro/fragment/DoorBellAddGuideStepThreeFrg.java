/*
 * Lets the user choose or type the Wi-Fi network name and password the device should join, then
 * passes both on to DoorBellDoConfigFrg. A background WifiListLoader asks TOCOPlayer for a JSON
 * list of networks, fills wifiNames, marks the first entry and copies it into the name field.
 * Tapping a row selects that network, and tapping the name field reloads the list. Two text
 * watchers keep passwordEmpty and ssidEmpty current, and updateNextButton enables the next button
 * only when both fields hold text.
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
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 无线局域网设置
 */
public class DoorBellAddGuideStepThreeFrg extends BaseFragment {
    private EditText passwordEdit;
    private EditText ssidEdit;
    private Button nextButton;
    private ToggleButton passwordToggle;
    private RecyclerView wifiListView;
    private CommonAdapter<String> wifiAdapter;
    /**
     * Backing list shared with wifiAdapter; onPostExecute clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private final List<String> wifiNames = new ArrayList<>();
    /**
     * -1 means no row is marked; convert compares each bound position against this value to decide
     * which row gets the check icon.
     */
    private int selectedIndex = -1;
    /**
     * Both start true, so updateNextButton keeps the button disabled until both watchers have seen
     * text.
     */
    private boolean passwordEmpty = true, ssidEmpty = true;
    private boolean isToSeeCamera = false;

    /**
     * Example: a name of "Home" with an empty password leaves the button disabled; typing one
     * character into the password enables it.
     */
    private void updateNextButton() {
        if (passwordEmpty || ssidEmpty) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initViews(View view) {
        nextButton = view.findViewById(R.id.next_btn);
        wifiListView = view.findViewById(R.id.wifi_list);
        passwordToggle = view.findViewById(R.id.togglePwd);
        ssidEdit = view.findViewById(R.id.wifi_name);
        passwordEdit = view.findViewById(R.id.wifiPasswdEdt);

        ssidEdit.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // getArguments() must not be null here; the flag is only forwarded unchanged to the next
        // step.
        isToSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA", false);

        // Checked shows the password as plain text and unchecked masks it; in both cases the
        // cursor is put back at the end after the display mode changes.
        passwordToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEdit.setSelection(passwordEdit.getText().length());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        ssidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only zero length counts as empty, so text made of spaces still enables the
                // button even though onClick trims it.
                ssidEmpty = s.length() <= 0;
                updateNextButton();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordEmpty = s.length() <= 0;
                updateNextButton();
            }
        });

        wifiListView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.divider));
        wifiListView.addItemDecoration(dividerItemDecoration);

        // Each row shows the network name, plus the select icon when its position equals
        // selectedIndex and a translucent image otherwise; notifyDataSetChanged rebinds every row,
        // which moves the mark.
        wifiAdapter = new CommonAdapter<String>(mActivity, R.layout.item_wifi, wifiNames) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.item_name, item);
                if (position == selectedIndex) {
                    ((ImageView) holder.getView(R.id.item_switch)).setImageResource(R.drawable.scene_icon_select);
                } else {
                    ((ImageView) holder.getView(R.id.item_switch)).setImageResource(R.drawable.translucent);
                }
            }
        };
        wifiListView.setAdapter(wifiAdapter);

        // Setting ssidEdit's text also fires its watcher, so ssidEmpty becomes false for any
        // non-empty network name.
        wifiListView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, wifiListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                ssidEdit.setText(wifiNames.get(position));
                ssidEdit.setSelection(wifiNames.get(position).length());
                Log.e("DoorBellAddGuideStepThr", "onItemClick: clickPosition  = " + selectedIndex);
                wifiAdapter.notifyDataSetChanged();
                updateNextButton();
            }
        }));

        // Loads the list once when the views are built; clicking the name field runs a fresh
        // loader.
        new WifiListLoader().execute();
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_three, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                Fragment keepStepFragment = new DoorBellDoConfigFrg();
                Bundle bundle = new Bundle();
                // Both values are trimmed before being placed in the bundle under the keys "ssid"
                // and "pwd".
                bundle.putString("ssid", ssidEdit.getText().toString().trim());
                bundle.putString("pwd", passwordEdit.getText().toString().trim());
                bundle.putBoolean("IS_TOSEE_CAMERA", isToSeeCamera);
                keepStepFragment.setArguments(bundle);
                replaceFragment(keepStepFragment);
                break;
            case R.id.wifi_name:
                new WifiListLoader().execute();
                break;
        }

    }

    /**
     * getWifiList runs off the UI thread in doInBackground, and onPostExecute applies the result
     * on the UI thread.
     */
    class WifiListLoader extends AsyncTask<String, Integer, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(String... strings) {
            List<String> wifiList = new ArrayList<>();
            // The native call fills this 10240-byte buffer; String.trim then strips the unused
            // trailing zero bytes, since it removes every character at or below a space.
            byte[] buffer = new byte[10240];
            int ret = TOCOPlayer.getWifiList(buffer);
            Log.e("DoorBellAddGuideStepThr", "doInBackground: ret = " + ret);
            // A non-zero ret, empty text or a JSON error each yield an empty list. If parsing
            // fails partway through the loop, the names added before the failure are kept.
            if (ret == 0) {
                String temp = new String(buffer).trim();
                Log.e("DoorBellAddGuideStepThr", "doInBackground: wifiList = " + temp);
                if (!temp.equals("")) {
                    JSONObject wifiArray;
                    try {
                        wifiArray = new JSONObject(temp);
                        // The expected shape is an object whose "wifi_list" array holds objects
                        // that each carry an "ssid" string.
                        JSONArray jsonArray = wifiArray.getJSONArray("wifi_list");
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            wifiList.add(jsonArray.getJSONObject(i).getString("ssid"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return wifiList;
        }

        @Override
        protected void onPostExecute(List<String> wifis) {
            super.onPostExecute(wifis);
            // An empty result hides the list and clears the selection but leaves the name field
            // unchanged. Otherwise the first network is marked and written into the name field,
            // replacing anything the user typed.
            wifiNames.clear();
            wifiNames.addAll(wifis);
            if (wifiNames.size() == 0) {
                wifiListView.setVisibility(View.GONE);
                selectedIndex = -1;
            } else {
                wifiListView.setVisibility(View.VISIBLE);
                selectedIndex = 0;
                ssidEdit.setText(wifiNames.get(0));
                ssidEdit.setSelection(wifiNames.get(0).length());
            }
            wifiAdapter.notifyDataSetChanged();
            // Re-evaluated here as well because in the empty case no text changes and no watcher
            // fires.
            updateNextButton();
        }
    }
}
