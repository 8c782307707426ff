/*
 * Collects the doorbell admin password and runs the device Wi-Fi configuration as the step after
 * the network screen. initViews reads the "ssid" and "pwd" arguments and the camera flag, and a
 * text watcher enables Next only while the admin password field holds text. Next stores the
 * trimmed password and starts ConfigWifiTask, which shows a loading dialog, calls
 * TOCOPlayer.configWifi off the main thread, and on success parses the returned JSON. The device
 * id and channel go into a new Bundle for DoorBellDefaultInfoSetFrg, along with the ssid, admin
 * password and flag. On failure a tip dialog is shown and the screen stays.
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

import androidx.fragment.app.Fragment;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.gl.LanguageType;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorBellDoConfigFrg extends BaseFragment {
    private Button nextButton;
    private EditText adminPasswdEdit;
    private ToggleButton passwordToggle;

    private String ssid = "";
    private String wifiPwd = "";
    private String adminPwd = "";
    private String uuid = "";

    /**
     * Starts true and is updated after each text change; only updateNextButton reads it.
     */
    private boolean adminPwdEmpty = true;

    /**
     * Read from this screen's arguments and passed unchanged into the next fragment's Bundle.
     */
    private boolean isToSeeCamera = false;

    /**
     * Next is clickable only while the field has at least one character. A field of only spaces
     * still enables it, and after trim an empty adminPwd is sent.
     */
    private void updateNextButton() {
        if (!adminPwdEmpty) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View fragView;
        fragView = inflater.inflate(R.layout.fragment_doorbell_add_guide_four, null);
        return fragView;
    }

    @Override
    protected void initViews(View view) {

        // The keys "ssid" and "pwd" match the ones DoorBellWiFiInfoSetFrg puts in its Bundle.
        Bundle bundle =  getArguments();
        ssid = bundle.getString("ssid");
        wifiPwd = bundle.getString("pwd");

        nextButton = (Button) view.findViewById(R.id.next_btn);
        adminPasswdEdit = (EditText) view.findViewById(R.id.adminPasswdEdt);
        passwordToggle = (ToggleButton) view.findViewById(R.id.togglePwd);

        nextButton.setOnClickListener(this);
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. Either way the
                // cursor is put back at the end of the text.
                if (isChecked) {
                    adminPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    adminPasswdEdit.setSelection(adminPasswdEdit.getText().length());
                } else {
                    adminPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    adminPasswdEdit.setSelection(adminPasswdEdit.getText().length());
                }
            }
        });

        adminPasswdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button follows the field's current length.
                adminPwdEmpty = (s.length() <= 0);
                updateNextButton();
            }
        });

        isToSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA",false);

        // The current user's name is sent to the device as the uuid argument of configWifi.
        uuid = Global.soLib.userHandle.getCurUsername();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Trimmed here, so leading and trailing spaces are never part of the password sent
                // to the device or passed on.
                adminPwd = adminPasswdEdit.getText().toString().trim();
                new ConfigWifiTask().execute();
                break;
        }
    }

    @Override
    public void loadData() {

    }

    class ConfigWifiTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogUtils.show(getContext());
        }

        @Override
        protected String doInBackground(String... arg0) {
            TimeZone tz = TimeZone.getDefault();
            // This is the short standard-time name of the device's default zone. Because the first
            // argument is false, daylight saving is not reflected.
            String timeZone = tz.getDisplayName(false, TimeZone.SHORT);
            int iReslut;
            // Receives the device's reply, so 256 bytes caps what can be read back.
            byte[] btResult = new byte[256];

            TOCOPlayer.DEV_LANG_TYPE lang ;
            // Only the two Chinese settings map to Chinese device languages. Any other app
            // language falls back to English.
            if(Global.languageType == LanguageType.SIMPLIFIED_CHINESE){
                lang = TOCOPlayer.DEV_LANG_TYPE.DEV_LANG_CN_SIM;
            }else  if(Global.languageType == LanguageType.TRADITIONAL_CHINESE){
                lang = TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_CN_TRAN;
            }else{
                lang = TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_EN;

            }

            Log.e("DoorBellAddGuideStepFou", "传的配网数据： SSID =" + ssid + "; " +
                    "wifiPwd =***; " +
                    "adminPwd = *** ; " +
                    "uuid = " + uuid + " ; " +
                    "timeZone = " + timeZone + " ; " +
                    "lang = " + lang.name());
            iReslut = TOCOPlayer.configWifi(ssid, wifiPwd, adminPwd,uuid,timeZone,lang,btResult);
            Log.e("DoorBellAddGuideStepFou", "配网结果： iReslut = " + iReslut);
            // Zero is treated as success. Any other code becomes null, which onPostExecute shows
            // as the config-fail dialog.
            if (iReslut == 0) {
                // Unused bytes of the buffer stay zero and decode to NUL characters. trim removes
                // these along with whitespace, leaving only the reply text.
                String resultStr = new String(btResult).trim();
                Log.e("DoorBellAddGuideStepFou", "配网成功返回的数据: resultStr  = " + resultStr);
                return resultStr;
            } else {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog opened in onPreExecute is dismissed on both the success and failure
            // paths.
            LoadingDialogUtils.dismiss();
            if (result == null) {
                AlertDialogUtils.showTipResDialog(mActivity,R.string.text_config_fail,new OnDialogBtnClickListenerImp(),null,false,R.string.text_confirm,R.string.text_cancel);
                //config fail
            } else {
                try {
                    String did;
                    // sub_chan stays 0 when the key is absent or JSON null. did and type are
                    // required: if either is missing, getString or getInt throws, only the stack
                    // trace is printed and no new screen opens.
                    int sub_chan = 0, type;
                    JSONObject jsonObject = new JSONObject(result);
                    did = jsonObject.getString("did");
                    type = jsonObject.getInt("type");
                    if (!jsonObject.isNull("sub_chan")) {
                        sub_chan = jsonObject.getInt("sub_chan");
                    }
                    Log.e("DoorBellAddGuideStepFou", "配网成功,连接前确保手机网络正常");
                    // The Bundle carries the ssid, the trimmed admin password, the device id, the
                    // sub channel and the camera flag. The Wi-Fi password is not passed on.
                    Fragment fragment = new DoorBellDefaultInfoSetFrg();
                    Bundle bundle = new Bundle();
                    bundle.putString("ssid", ssid);
                    bundle.putString("adminPwd", adminPwd);
                    bundle.putString("did", did);
                    bundle.putInt("sub_chan", sub_chan);

                    bundle.putBoolean("IS_TOSEE_CAMERA",isToSeeCamera);

                    fragment.setArguments(bundle);
                    replaceFragment(fragment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
