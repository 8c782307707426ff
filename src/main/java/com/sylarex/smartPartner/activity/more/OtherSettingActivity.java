/*
 * Shows a settings screen with a language row and a temperature-unit row. The temperature unit is
 * kept locally: it is read from shared preferences when the screen opens and rewritten whenever
 * the user picks from a list dialog. The language label comes from the server instead. setupView
 * shows a loading dialog and requests the user info, and onMyReceive fills the label and dismisses
 * the dialog when the "onServerUserInfoGetOk" broadcast arrives. Tapping the language row opens
 * LanguageSetAty.
 */
package com.sylarex.smartPartner.activity.more;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.language.LanguageSetAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.gl.CompanyType;
import com.gl.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class OtherSettingActivity extends BaseActivity{

    private RelativeLayout languageBtn;
    private RelativeLayout temUnitBtn;
    private TextView languageTypeTv;
    private TextView temUnitTv;

    private List<Object> proRelationships = new ArrayList<>();

    /**
     * Builds a two-item list whose positions double as the stored unit code: index 0 is Celsius
     * and index 1 is Fahrenheit.
     */
    private void showTemUnitDialog() {
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.text_celsius_unit_item));
        list.add(context.getString(R.string.text_fahrenheit_unit_item));
        AlertDialogUtils.showListDialog(context, list, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Saves the list position itself under "TEM_UNIT", so setupView must read it back
                // with the same meaning: 0 means Celsius and any other value means Fahrenheit.
                SharePrefUtil.putInt2(context, "TEM_UNIT", position);
                if (position == 0) {
                    temUnitTv.setText(R.string.text_celsius_unit);
                } else {
                    temUnitTv.setText(R.string.text_fahrenheit_unit);
                }
            }
        });
    }

    /**
     * Called from initView after the views are bound, because it writes into temUnitTv and hides
     * languageBtn.
     */
    private void setupView() {
        // For these two company types, both the language row and its tip view are hidden. The
        // server request below is still sent for them.
        if (OemUtils.getCompanyType() == CompanyType.GRATIA
                || OemUtils.getCompanyType() == CompanyType.OPTILINK) {
            languageBtn.setVisibility(View.GONE);
            findViewById(R.id.language_type_tip).setVisibility(View.GONE);
        }
        // The default of 0 makes a fresh install with no stored value show Celsius.
        if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
            temUnitTv.setText(R.string.text_celsius_unit);
        } else {
            temUnitTv.setText(R.string.text_fahrenheit_unit);
        }

        // The loading dialog stays up until onMyReceive handles "onServerUserInfoGetOk". If no
        // such broadcast arrives, it is not dismissed here.
        LoadingDialogUtils.show(this);
        Global.soLib.serverHandle.toServerUserInfoGet();
    }

    @Override
    public void initView() {
        languageBtn = findViewById(R.id.language_btn);
        temUnitBtn = findViewById(R.id.tem_unit_btn);
        languageTypeTv = findViewById(R.id.language_type_tv);
        temUnitTv = findViewById(R.id.tem_unit_tv);

        languageBtn.setOnClickListener(this);
        temUnitBtn.setOnClickListener(this);

        setupView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onServerUserInfoGetOk":
                LoadingDialogUtils.dismiss();
                UserInfo user = (UserInfo) intent.getSerializableExtra("userInfo");
                // Only English and traditional Chinese get their own labels; every other language
                // value shows the simplified Chinese label.
                switch (user.mLanguage) {
                    case ENGLISH:
                        languageTypeTv.setText(R.string.action_english);
                        break;
                    case TRADITIONAL_CHINESE:
                        languageTypeTv.setText(R.string.action_traditional_chiness);
                        break;
                    default:
                        languageTypeTv.setText(R.string.simplefied_chiness);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tem_unit_btn:
                showTemUnitDialog();
                break;
            case R.id.language_btn:
                startActivity(new Intent(context, LanguageSetAty.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_setting);
        // The receiver is registered before initView runs, because initView triggers the server
        // request. That way the reply broadcast cannot arrive before anything listens for it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onServerUserInfoGetOk");
        registerReceiver(filter);
        initView();
    }

}
