/*
 * Shows the user agreement from its layout text after swapping in this build's names. The full and
 * short company names found in the text become the company name and the app name, and then three
 * placeholder strings are filled with the app name and the full and short company names. initView
 * is left empty because onCreate does all the work.
 */
package com.sylarex.smartPartner.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

public class UserProtocolAmy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protoco);
        TextView textView = findViewById(R.id.text_protoco);
        String findStr1 = getResources().getString(R.string.text_company_name_gl_full);
        String findStr2 = getResources().getString(R.string.text_company_name_gl_short);
        String replaceFirst = getResources().getString(R.string.text_company_name);
        String replaceSecond = getResources().getString(R.string.app_name);
        String text = textView.getText().toString();
        // The full name is replaced before the short one, so a short name that appears inside the
        // full name can't break up the full name's match first.
        String newText = text.replace(findStr1, replaceFirst).replace(findStr2,replaceSecond)
                // the placeholders of the agreement, filled as the Compose agreement page fills them
                .replace(getString(R.string.text_replace_app_name), replaceSecond)
                .replace(getString(R.string.text_replace_company_name_full), getString(R.string.text_company_name_full))
                .replace(getString(R.string.text_replace_company_name_short), getString(R.string.text_company_name_short));
        textView.setText(newText);
    }

    @Override
    public void initView() {

    }
}
