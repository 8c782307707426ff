/*
 * Lets the user pick one set-top-box key press as a scene or smart-timer action. Every button
 * funnels into onClick, which maps it to a KeyType for custom devices or to a DbStbKeyType ordinal
 * otherwise, and resolves the key value plus any infrared code. applyAction then either overwrites
 * the entry at editPos in the shared Global macro or timer list, parks the action in a Global temp
 * field, or opens ActionSetInfoActivity. The custom key list is re-read whenever one of the
 * broadcasts registered in initView arrives.
 */
package com.sylarex.thinker.scene.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.smartPartner.utils.rc.RcCodeSender;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.DatabaseType;
import com.gl.DbStbKeyType;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.MacroActionType;
import com.gl.RcStateInfo;
import com.gl.SmartPiTimerAction;

import java.util.ArrayList;
import java.util.List;

/*
 * 机顶盒类设备的操作列表
 * */
public class STBActionSetActivity extends BaseActivity {

  // 主标题
  private CommonToolbar toolbar;
  /**
   * Main keypad; shown by default and swapped with numLayout by the numImgv and backBtn buttons.
   */
  private LinearLayout mainLayout;
  private View numLayout;

  /**
   * Created lazily on the first custom-device key press, so onStudyResponse and refreshKeys do
   * nothing to it before then.
   */
  private RemoteKeyController remoteKeyHelper;
  /**
   * Fixed in initView from the device main type; it selects the KeyType path or the DbStbKeyType
   * path in onClick.
   */
  private boolean isCustom;
  /**
   * Keys known for a custom device; checkKey tests presses against this list, and refreshKeys
   * replaces it.
   */
  private List<KeyInfo> keyList = new ArrayList<>();
  // 是否是编辑
  private boolean isEdit;
  /**
   * Index into Global.macroFullInfo.mActions or Global.smartPiTimerFull.mActionList that
   * applyAction overwrites; it is only read from the intent when editing or changing, otherwise it
   * stays 0.
   */
  private int editPos;
  // 是否修改操作
  private boolean isChangeAction;
  // 是否插入动作
  private boolean isInsertAction = false;
  //是否是智能定时动作
  private boolean isSmartTimingAction = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_action_set_stb_layout);
    Intent intent = getIntent();
    getIntent().getBooleanExtra("isAuto", false);
    isEdit = getIntent().getBooleanExtra("isEdit", false);
    isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
    isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
    isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
    // editPos is read when either flag is set, but applyAction only replaces the list entry when
    // both flags are set.
    if (isEdit || isChangeAction) {
      editPos = intent.getIntExtra("editPos", 0);
    }
    // initView must run before the title is set, because it is what looks up toolbar.
    initView();
    // 主标题初始化
    toolbar.setMainTitle(Global.addActionDev.mName);
  }

  @Override
  public void initView() {
    toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
    mainLayout = findViewById(R.id.mainLayout);
    numLayout = findViewById(R.id.numLayout);

    findViewById(R.id.switchImgV).setOnClickListener(this);
    findViewById(R.id.volPlusImgV).setOnClickListener(this);
    findViewById(R.id.volMinusImgV).setOnClickListener(this);
    findViewById(R.id.muteImgv).setOnClickListener(this);
    findViewById(R.id.channelImgv).setOnClickListener(this);
    findViewById(R.id.okImgV).setOnClickListener(this);
    findViewById(R.id.upImgV).setOnClickListener(this);
    findViewById(R.id.downImgV).setOnClickListener(this);
    findViewById(R.id.leftImgV).setOnClickListener(this);
    findViewById(R.id.rightImgV).setOnClickListener(this);
    findViewById(R.id.numImgv).setOnClickListener(this);
    findViewById(R.id.channelPlusImgV).setOnClickListener(this);
    findViewById(R.id.channelMinusImgV).setOnClickListener(this);
    findViewById(R.id.collectionImgv).setOnClickListener(this);
    findViewById(R.id.menuImgV).setOnClickListener(this);
    findViewById(R.id.returnImgV).setOnClickListener(this);
    findViewById(R.id.settingImgV).setOnClickListener(this);
    findViewById(R.id.exitImgv).setOnClickListener(this);
    findViewById(R.id.num0).setOnClickListener(this);
    findViewById(R.id.num1).setOnClickListener(this);
    findViewById(R.id.num2).setOnClickListener(this);
    findViewById(R.id.num3).setOnClickListener(this);
    findViewById(R.id.num4).setOnClickListener(this);
    findViewById(R.id.num5).setOnClickListener(this);
    findViewById(R.id.num6).setOnClickListener(this);
    findViewById(R.id.num7).setOnClickListener(this);
    findViewById(R.id.num8).setOnClickListener(this);
    findViewById(R.id.num9).setOnClickListener(this);
    findViewById(R.id.backBtn).setOnClickListener(this);
    // The label tells the user whether the choice ends here or leads to the info page opened by
    // applyAction.
    if (isEdit || isChangeAction) {
      toolbar.setRightText(context.getString(R.string.text_finish));
    } else {
      toolbar.setRightText(context.getString(R.string.text_next));
    }

    // 添加广播
    IntentFilter mFilter = new IntentFilter();
    // onMyReceive handles these three actions by reloading keyList.
    mFilter.addAction("thinkerKeySetOk");
    mFilter.addAction("thinkerKeyGetOk");
    mFilter.addAction("onThinkerStudyResponse");
    registerReceiver(mFilter);

    // Global.addActionDev must already be set by the caller; onCreate also reads its name for the
    // title.
    isCustom = Global.addActionDev.mMainType == DeviceMainType.CUSTOM;
    if (isCustom) {
      // 申请独立按键列表
      Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId,
          Global.addActionDev.mDeviceId);
      keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId,
          Global.addActionDev.mDeviceId);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 10 matches the launch in applyAction. When the info page succeeds, this page
    // passes RESULT_OK up and closes too.
    if (requestCode == 10 && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    // backBtn and numImgv only swap the keypad and the number pad; they build no action.
    if (v.getId() == R.id.backBtn) {
      mainLayout.setVisibility(View.VISIBLE);
      numLayout.setVisibility(View.GONE);
    } else if (v.getId() == R.id.numImgv) {
      mainLayout.setVisibility(View.GONE);
      numLayout.setVisibility(View.VISIBLE);
    } else if (v.getId() == R.id.channelImgv) {
      // 不做处理
    } else {
      // These defaults remain when neither branch of a case assigns a value. For example, the
      // custom switch key keeps CTL_SWITCH, and each non-custom case sets only keyPos.
      KeyType keyType = KeyType.CTL_SWITCH;
      int keyPos = 0;
      switch (v.getId()) {
        case R.id.switchImgV:
          if (isCustom) {
            keyType = KeyType.CTL_SWITCH;
          } else {
            // Non-custom keys are identified by their DbStbKeyType ordinal. That number is both
            // the value encoded for the action and the position used for the infrared code lookup.
            keyPos = DbStbKeyType.STB_WAIT.ordinal();
          }
          break;
        case R.id.muteImgv:
          if (isCustom) {
            keyType = KeyType.CTL_MUTE;
          } else {
            keyPos = DbStbKeyType.STB_MUTE.ordinal();
          }
          break;
        case R.id.volPlusImgV:
          if (isCustom) {
            keyType = KeyType.CTL_VOL_UP;
          } else {
            keyPos = DbStbKeyType.STB_SOUNDPLUS.ordinal();
          }
          break;
        case R.id.volMinusImgV:
          if (isCustom) {
            keyType = KeyType.CTL_VOL_DOWN;
          } else {
            keyPos = DbStbKeyType.STB_SOUNDMINUS.ordinal();
          }
          break;
        case R.id.channelPlusImgV:
          if (isCustom) {
            keyType = KeyType.CTL_CH_UP;
          } else {
            keyPos = DbStbKeyType.STB_CHPLUS.ordinal();
          }
          break;
        case R.id.channelMinusImgV:
          if (isCustom) {
            keyType = KeyType.CTL_CH_DOWN;
          } else {
            keyPos = DbStbKeyType.STB_CHMINUS.ordinal();
          }
          break;
        case R.id.okImgV:
          if (isCustom) {
            keyType = KeyType.CTL_OK;
          } else {
            keyPos = DbStbKeyType.STB_OK.ordinal();
          }
          break;
        case R.id.upImgV:
          if (isCustom) {
            keyType = KeyType.CTL_UP;
          } else {
            keyPos = DbStbKeyType.STB_UP.ordinal();
          }
          break;
        case R.id.rightImgV:
          if (isCustom) {
            keyType = KeyType.CTL_RIGHT;
          } else {
            keyPos = DbStbKeyType.STB_RIGHT.ordinal();
          }
          break;
        case R.id.downImgV:
          if (isCustom) {
            keyType = KeyType.CTL_DOWN;
          } else {
            keyPos = DbStbKeyType.STB_DOWN.ordinal();
          }
          break;
        case R.id.leftImgV:
          if (isCustom) {
            keyType = KeyType.CTL_LEFT;
          } else {
            keyPos = DbStbKeyType.STB_LEFT.ordinal();
          }
          break;
        case R.id.collectionImgv:
          if (isCustom) {
            keyType = KeyType.CTL_COLLECT;
          } else {
            keyPos = DbStbKeyType.STB_LOVE.ordinal();
          }
          break;
        case R.id.menuImgV:
          if (isCustom) {
            keyType = KeyType.CTL_MENU;
          } else {
            keyPos = DbStbKeyType.STB_MENU.ordinal();
          }
          break;
        case R.id.returnImgV:
          if (isCustom) {
            keyType = KeyType.CTL_RETURN;
          } else {
            keyPos = DbStbKeyType.STB_RETURN.ordinal();
          }
          break;
        case R.id.settingImgV:
          if (isCustom) {
            keyType = KeyType.CTL_SET;
          } else {
            keyPos = DbStbKeyType.STB_SET.ordinal();
          }
          break;
        case R.id.exitImgv:
          if (isCustom) {
            keyType = KeyType.CTL_EXIT;
          } else {
            keyPos = DbStbKeyType.STB_EXIT.ordinal();
          }
          break;
        case R.id.num0:
          if (isCustom) {
            keyType = KeyType.CTL_0;
          } else {
            keyPos = DbStbKeyType.STB_0.ordinal();
          }
          break;
        case R.id.num1:
          if (isCustom) {
            keyType = KeyType.CTL_1;
          } else {
            keyPos = DbStbKeyType.STB_1.ordinal();
          }
          break;
        case R.id.num2:
          if (isCustom) {
            keyType = KeyType.CTL_2;
          } else {
            keyPos = DbStbKeyType.STB_2.ordinal();
          }
          break;
        case R.id.num3:
          if (isCustom) {
            keyType = KeyType.CTL_3;
          } else {
            keyPos = DbStbKeyType.STB_3.ordinal();
          }
          break;
        case R.id.num4:
          if (isCustom) {
            keyType = KeyType.CTL_4;
          } else {
            keyPos = DbStbKeyType.STB_4.ordinal();
          }
          break;
        case R.id.num5:
          if (isCustom) {
            keyType = KeyType.CTL_5;
          } else {
            keyPos = DbStbKeyType.STB_5.ordinal();
          }
          break;
        case R.id.num6:
          if (isCustom) {
            keyType = KeyType.CTL_6;
          } else {
            keyPos = DbStbKeyType.STB_6.ordinal();
          }
          break;
        case R.id.num7:
          if (isCustom) {
            keyType = KeyType.CTL_7;
          } else {
            keyPos = DbStbKeyType.STB_7.ordinal();
          }
          break;
        case R.id.num8:
          if (isCustom) {
            keyType = KeyType.CTL_8;
          } else {
            keyPos = DbStbKeyType.STB_8.ordinal();
          }
          break;
        case R.id.num9:
          if (isCustom) {
            keyType = KeyType.CTL_9;
          } else {
            keyPos = DbStbKeyType.STB_9.ordinal();
          }
          break;
      }
      // Custom devices use no infrared code string, so applyAction gets an empty code. Stock
      // devices go through the remote-code lookup below.
      if (isCustom) {
        // The controller is made once in non-study mode for the current device, and is reused for
        // later presses and broadcasts.
        if (remoteKeyHelper == null) {
          remoteKeyHelper = new RemoteKeyController(context, new Handler());
          remoteKeyHelper.setStudyMode(false);
          remoteKeyHelper.setDeviceInfo(Global.addActionDev);
        }
        // No action is built unless checkKey accepts the key against the current keyList.
        if (remoteKeyHelper.checkKey(keyList, keyType, true)) {
          // 有动作
          byte temKey = (byte) (keyType.ordinal() + 1);
          String keyValue = Global.soLib.valueCodec.getRCValueString(temKey);
          applyAction(keyValue, "");
        }
      } else {
        // keyValue is computed before the branch, so the asynchronous callback below captures the
        // same value.
        String keyValue = Global.soLib.valueCodec.getRCValueString((byte) keyPos);
        RcStateInfo rcStateInfo = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId,
            Global.addActionDev.mDeviceId);
        // 根据创建时候的电器选择，进行存在本地和网络的红外码请求操作
        if (rcStateInfo.mFileId >= 10000) {
          RcCodeSender.RcDownloadCallback callback = new RcCodeSender.RcDownloadCallback() {
            @Override
            public void onSuccess(String string, byte[] rcCode) {
              applyAction(keyValue, string);
            }

            @Override
            public void onFailed(String msg) {
              LoadingDialogUtils.dismiss();
            }
          };
          new RcCodeSender(context, keyPos, Global.addActionDev, rcStateInfo, callback)
              .start();
        } else {
          // The device subType is used as an index into DatabaseType.values(), so it must be a
          // valid ordinal of that enum.
          String rcString = LibRcCodeUtil.getKeyCode(context, rcStateInfo.mFileId, keyPos,
              DatabaseType.values()[Global.addActionDev.mSubType]);
          applyAction(keyValue, rcString);
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // 横竖屏切换刷新页面
    Intent mIntent = new Intent(context, this.getClass());
    mIntent.putExtras(getIntent());
    mIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    startActivity(mIntent);
    this.finish();
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Both action forms are built on every call, but only one is used, chosen by
   * isSmartTimingAction. The timer form takes the sub id, key value and code; the macro form also
   * carries the device md5 and the DEVICE action type.
   */
  private void applyAction(String keyValue, String rcCodeString) {
    ActionInfo actionInfo = new ActionInfo(Global.addActionDev.mMd5,
        Global.addActionDev.mSubId, keyValue, 0, MacroActionType.DEVICE, "", "", "",
        rcCodeString, new ArrayList<>(), 0);
    SmartPiTimerAction smartPiTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId,
            keyValue, 0, rcCodeString);
    // Only editing an existing change replaces the list entry in place. The index comes from
    // editPos, so it must be valid for whichever list is chosen.
    if (isEdit && isChangeAction) {
      if (isSmartTimingAction) {
        Global.smartPiTimerFull.mActionList.set(editPos, smartPiTimerAction);
      } else {
        Global.macroFullInfo.mActions.set(editPos, actionInfo);
      }
      setResult(RESULT_OK);
      finish();
    } else {
      // Otherwise the result is handed over through Global temp fields rather than intent extras,
      // so the next reader must consume the matching field.
      if (isSmartTimingAction) {
        Global.tempSmartPiTimerAction = smartPiTimerAction;
      } else {
        Global.tempAction = actionInfo;
      }
      // With isChangeAction but not isEdit, the caller is expected to read the temp field after
      // RESULT_OK.
      if (isChangeAction) {
        // 要修改动作，不用跳转，修改并返回
        setResult(RESULT_OK);
        finish();
      } else {
        // 新建动作，跳转到动作信息设置页面
        Intent intent = new Intent(context, ActionSetInfoActivity.class);
        intent.putExtra("isInsertAction", isInsertAction);
        intent.putExtra("isSmartTimingAction", isSmartTimingAction);
        // The new page reads the temp action itself; only the two flags are passed. Its result
        // comes back in onActivityResult under code 10.
        startActivityForResult(intent, 10);
      }
    }
  }


  @Override
  public void onMyReceive(Intent intent) {
    super.onMyReceive(intent);
    switch (intent.getAction()) {
      case "thinkerKeyGetOk":
        refreshKeys();
        break;
      case "thinkerKeySetOk":
        refreshKeys();
        break;
      // The study result is handed to the controller first, and then the key list is re-read so
      // later checkKey calls see any newly learned key.
      case "onThinkerStudyResponse":
        onStudyResponse(intent);
        refreshKeys();
        break;
      default:
        break;
    }
  }

  public void onStudyResponse(Intent intent) {
    if (remoteKeyHelper != null) {
      remoteKeyHelper.handleStudyResponse(intent);
    }
  }

  /**
   * This method always re-reads keyList from rcHandle, even when no controller exists yet.
   */
  public void refreshKeys() {
    if (remoteKeyHelper != null) {
      remoteKeyHelper.refreshKeys();
    }
    keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId,
        Global.addActionDev.mDeviceId);
  }

}
