/*
 * Builds or edits a scene action that presses the switch key of a remote-controlled device, either
 * for a macro or for a smart timer. Key data comes from the server: initView requests it and reads
 * the cached key list, and the key-set, key-get and study broadcasts reload that list. Tapping the
 * switch image lazily creates a RemoteKeyController, checks that the key exists, encodes the key
 * as a value and hands it to saveAction. saveAction writes the result into the macro or timer
 * list, a global temp slot, or continues to ActionSetInfoActivity, whose OK result closes this
 * screen too.
 */
package com.sylarex.thinker.scene.action;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.MacroActionType;
import com.gl.SmartPiTimerAction;

import java.util.ArrayList;
import java.util.List;

public class OneKeyActionSetActivity extends BaseActivity {

  private CommonToolbar toolbar;
  private boolean isEdit;
  private boolean isChangeAction;
  private int editPos;
  private boolean isSmartTimingAction;
  private RemoteKeyController remoteKeyHelper;
  /**
   * Replaced with a fresh list whenever a key broadcast arrives, so checks use the latest keys
   * read from the handle.
   */
  private List<KeyInfo> keyList = new ArrayList<>();

  private boolean isInsertAction = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_action_set_one_key_layout);

    Intent intent = this.getIntent();
    boolean isAuto = this.getIntent().getBooleanExtra("isAuto", false);

    this.isEdit = this.getIntent().getBooleanExtra("isEdit", false);
    this.isChangeAction = this.getIntent().getBooleanExtra("isChangeAction", false);
    this.isInsertAction = this.getIntent().getBooleanExtra("isInsertAction", false);
    this.isSmartTimingAction = this.getIntent().getBooleanExtra("isSmartTimingAction", false);

    // editPos is only meaningful when editing or changing; otherwise it stays 0 and is not used.
    if (this.isEdit || this.isChangeAction) {
      this.editPos = intent.getIntExtra("editPos", 0);
    }

    this.initView();
    this.toolbar.setMainTitle(Global.addActionDev.mName);
  }

  @Override
  public void initView() {
    this.toolbar = (CommonToolbar) this.findViewById(com.sylarex.smart.v2.R.id.title);
    this.findViewById(R.id.switch_img).setOnClickListener(this);

    if (!this.isEdit && !this.isChangeAction) {
      this.toolbar.setRightText(this.context.getString(R.string.text_next));
    } else {
      this.toolbar.setRightText(this.context.getString(R.string.text_finish));
    }

    // Receivers are registered before the key request so the reply broadcast reaches onMyReceive.
    IntentFilter filter = new IntentFilter();
    filter.addAction("thinkerKeySetOk");
    filter.addAction("thinkerKeyGetOk");
    filter.addAction("onThinkerStudyResponse");
    this.registerReceiver(filter);

    Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
    // Reads whatever keys are cached right after sending the request; the list is reloaded once
    // thinkerKeyGetOk arrives.
    keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode) {
      case 10:
        switch (resultCode) {
          // RESULT_OK from ActionSetInfoActivity (request code 10) is passed up and this screen
          // closes; any other result leaves it open.
          case Activity.RESULT_OK:
            this.setResult(Activity.RESULT_OK);
            this.finish();
            break;
        }
        break;
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    KeyType keyType = KeyType.CTL_SWITCH;
    switch (v.getId()) {
      case R.id.switch_img: {
        keyType = KeyType.CTL_SWITCH;
        break;
      }
    }

    // The controller is built on first tap only, with study mode off, and reused afterwards.
    if (this.remoteKeyHelper == null) {
      this.remoteKeyHelper = new RemoteKeyController(this.context, new Handler());
      remoteKeyHelper.setStudyMode(false);
      remoteKeyHelper.setDeviceInfo(Global.addActionDev);
    }

    // When checkKey returns false the tap ends here and no action is saved.
    boolean isHasKey = this.remoteKeyHelper.checkKey(this.keyList, keyType, true);
    if (!isHasKey) {
      return;
    }
    // Key value is the key type's ordinal plus one, so a type with ordinal 4 is sent as 5.
    byte keyValue = (byte) (keyType.ordinal() + 1);
    String value = Global.soLib.actionHandle.getRCValueString(keyValue);
    this.saveAction(value);
  }

  private void saveAction(String value) {
    ActionInfo info = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId, value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
    // 定时动作
    SmartPiTimerAction timerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, value, 0, "");

    // Both action forms are built, but only the one matching isSmartTimingAction is stored.
    if (this.isEdit && this.isChangeAction) {
      if (this.isSmartTimingAction) {
        Global.smartPiTimerFull.mActionList.set(this.editPos, timerAction);
      } else {
        Global.macroFullInfo.mActions.set(this.editPos, info);
      }

      this.setResult(Activity.RESULT_OK);
      this.finish();
    } else {
      // Timer actions go to their own temp slot so the macro temp action is left untouched.
      if (this.isSmartTimingAction) {
        Global.tempSmartPiTimerAction = timerAction;
      } else {
        Global.tempAction = info;
      }

      // A change without edit returns to the caller; a new action goes on to ActionSetInfoActivity
      // with request code 10.
      if (this.isChangeAction) {
        this.setResult(Activity.RESULT_OK);
        this.finish();
      } else {
        Intent intent = new Intent(this.context, ActionSetInfoActivity.class);
        intent.putExtra("isInsertAction", this.isInsertAction);
        intent.putExtra("isSmartTimingAction", this.isSmartTimingAction);
        this.startActivityForResult(intent, 10);
      }
    }
  }

  @Override
  public void onMyReceive(Intent intent) {
    super.onMyReceive(intent);
    switch (intent.getAction()) {
      // Study results go to the controller first, then the key list is reloaded.
      case "onThinkerStudyResponse":
        this.forwardStudyResponse(intent);
        this.refreshKeyList();
        break;
      case "thinkerKeySetOk":
      case "thinkerKeyGetOk":
        this.refreshKeyList();
        break;
      default:
        break;
    }
  }

  public void forwardStudyResponse(Intent intent) {
    if (this.remoteKeyHelper != null) {
      this.remoteKeyHelper.handleStudyResponse(intent);
    }
  }

  /**
   * The controller is refreshed only if it has been created by a tap; the key list is reloaded in
   * either case.
   */
  public void refreshKeyList() {
    if (this.remoteKeyHelper != null) {
      this.remoteKeyHelper.refreshKeys();
    }
    this.keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
  }
}
