/*
 * Shows a guide screen with four step images and two underlined links: one opens this app's system
 * details page, the other the system location settings. onCreate sets the layout before initView,
 * which looks up the views, points both links' clicks at this activity and picks the English or
 * default image set from the current language type. Clicks come back through onClick, which routes
 * them by view id.
 */
package com.sylarex.smartPartner.activity.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.voice.LanguageConverter;
import com.gl.LanguageType;

public class PermissionGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        initView();
    }

    /**
     * Targets the system details page of this app by building a "package" URI from the app's own
     * package name. FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the given context is
     * not an activity.
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        TextView appSettingView = findViewById(R.id.to_app_setting);
        TextView locationSettingView = findViewById(R.id.to_location_setting);
        ImageView guideImage1 = findViewById(R.id.imageView1);
        ImageView guideImage2 = findViewById(R.id.imageView2);
        ImageView guideImage3 = findViewById(R.id.imageView3);
        ImageView guideImage4 = findViewById(R.id.imageView4);

        appSettingView.setOnClickListener(this);
        locationSettingView.setOnClickListener(this);
        // Paint.setFlags replaces every flag with underline alone, which clears anti-aliasing, so
        // setAntiAlias(true) must come after it; swapping the two calls would lose anti-aliasing.
        appSettingView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        appSettingView.getPaint().setAntiAlias(true);
        locationSettingView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        locationSettingView.getPaint().setAntiAlias(true);

        // Only ENGLISH gets the _en drawables; every other language type falls to the default set.
        if (LanguageConverter.getLanguageType() == LanguageType.ENGLISH) {
            guideImage1.setImageResource(R.drawable.get_wifi_need_permission_guid1_en);
            guideImage2.setImageResource(R.drawable.get_wifi_need_permission_guid2_en);
            guideImage3.setImageResource(R.drawable.get_wifi_need_permission_guid3_en);
            guideImage4.setImageResource(R.drawable.get_wifi_need_permission_guid4_en);
        } else {
            guideImage1.setImageResource(R.drawable.get_wifi_need_permission_guid1);
            guideImage2.setImageResource(R.drawable.get_wifi_need_permission_guid2);
            guideImage3.setImageResource(R.drawable.get_wifi_need_permission_guid3);
            guideImage4.setImageResource(R.drawable.get_wifi_need_permission_guid4);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than the two links fall to default and do nothing here.
        switch (v.getId()) {
            case R.id.to_app_setting:
                openAppSettings(context);
                break;
            case R.id.to_location_setting: {
                openLocationSettings(context);
                break;
            }
            default:
                break;
        }
    }

}
