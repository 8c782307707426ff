package com.sylarex.smartPartner.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

/**
 * @Description:隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        initView();
    }

    /**
     * The policy of the layout, with the app's and the company's names in place of the placeholders,
     * as the Compose privacy page fills them.
     */
    @Override
    public void initView() {
        TextView textView = findViewById(R.id.privacy_text);
        textView.setText(textView.getText().toString()
                .replace(getString(R.string.text_replace_app_name), getString(R.string.app_name))
                .replace(getString(R.string.text_replace_company_name_full), getString(R.string.text_company_name_full))
                .replace(getString(R.string.text_replace_company_name_short), getString(R.string.text_company_name_short)));
    }


}
