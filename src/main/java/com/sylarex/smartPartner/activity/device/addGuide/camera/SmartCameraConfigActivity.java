/*
 * Shows a camera setup screen with an OK button. It closes when an activity started for request
 * code 1101 returns RESULT_OK.
 */
package com.sylarex.smartPartner.activity.device.addGuide.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

public class SmartCameraConfigActivity extends BaseActivity {

  @Override
  public void initView() {
    // 初始化按钮
    Button okBtn = findViewById(R.id.okBtn);
    okBtn.setOnClickListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other request code, or a cancelled result, leaves this screen open.
    if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
      finish();
    }
  }

  @Override
  public void onClick(View view) {
    // No case is handled here, so the OK click only reaches the base class handler.
    super.onClick(view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_smart_camera_config_layout);
    this.initView();
  }
}
