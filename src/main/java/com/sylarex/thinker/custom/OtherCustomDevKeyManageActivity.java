/*
 * Hosts the custom remote screen for a device and picks one helper class, chosen by the device's
 * subtype, to build the layout and handle keys. onCreate registers for key and study broadcasts,
 * creates a RemoteKeyController for Global.deviceInfo, builds the helper through initView, and
 * then requests the key list. Each later broadcast reloads the keys from thinkerHandle and passes
 * them to the helper; study responses go to the controller first. initialLoad stops the
 * controller's own refresh from running until the first key set or get result has been handled.
 */
package com.sylarex.thinker.custom;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.custom.helper.AcFanCustomHelper;
import com.sylarex.thinker.custom.helper.BaseCustomHelper;
import com.sylarex.thinker.custom.helper.CurtainCustomHelper;
import com.sylarex.thinker.custom.helper.FanCustomHelper;
import com.sylarex.thinker.custom.helper.IptvCustomHelper;
import com.sylarex.thinker.custom.helper.OneKeyCustomHelper;
import com.sylarex.thinker.custom.helper.ProjectorCustomHelper;
import com.sylarex.thinker.custom.helper.RcLightCustomHelper;
import com.sylarex.thinker.custom.helper.SoundboxCustomHelper;
import com.sylarex.thinker.custom.helper.StbCustomHelper;
import com.sylarex.thinker.custom.helper.TvCustomHelper;
import com.gl.CustomType;
import com.gl.KeyInfo;

import java.util.ArrayList;
import java.util.List;

public class OtherCustomDevKeyManageActivity extends BaseActivity {

    private RemoteKeyController keyController;
    private BaseCustomHelper customHelper;
    private boolean initialLoad = true;  // 标记是否为初始加载
    /**
     * Last list read from thinkerHandle. Each refreshKeys call replaces it and hands it to
     * customHelper.
     */
    private List<KeyInfo> keyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_custom_dev_key_layout);

        // The filter covers the key set, key get and study response actions, all of which
        // onMyReceive handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerReceiver(filter);

        // Device info is set on the controller before initView passes the controller to the
        // helper's constructor.
        keyController = new RemoteKeyController(context, new Handler());
        keyController.setDeviceInfo(Global.deviceInfo);
        initView();
        Global.soLib.thinkerHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

    }


    @Override
    public void initView() {
        // mSubType is used as an ordinal into CustomType, so a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException; subtypes not listed here leave customHelper
        // unset.
        switch (CustomType.values()[Global.deviceInfo.mSubType]) {
            case TV: {
                customHelper = new TvCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case STB: {
                customHelper = new StbCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case IPTV: {
                customHelper = new IptvCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case CURTAIN: {
                customHelper = new CurtainCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case FAN: {
                customHelper = new FanCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case AC_FAN: {
                customHelper = new AcFanCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case RC_LIGHT: {
                customHelper = new RcLightCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case ONE_KEY: {
                customHelper = new OneKeyCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case SOUNDBOX: {
                customHelper = new SoundboxCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
            case PROJECTOR: {
                customHelper = new ProjectorCustomHelper(context, keyController, handler);
                customHelper.init();
            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Starts a fresh instance of the same class and finishes this one, so the layout is
        // inflated again for the new configuration instead of being adjusted in place.
        Intent intent = new Intent(context, getClass());
        startActivity(intent);
        finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Study responses reach the controller before the keys are reloaded; set and get results
        // also end the initial load.
        switch (intent.getAction()) {
            case "onThinkerStudyResponse": {
                handleStudyResponse(intent);
                refreshKeys();
                break;
            }
            case "thinkerKeySetOk":
            case "thinkerKeyGetOk":
                // The first set or get result still runs while initialLoad is true, so the
                // controller refresh is skipped once; only later results reach it.
                refreshKeys();
                initialLoad = false;  // 接收到按键初始化后，不再是初始加载
                break;
        }
    }

    /**
     * Forwards the response to the controller, or does nothing while the controller is null.
     */
    public void handleStudyResponse(Intent intent) {
        if (keyController != null) {
            keyController.handleStudyResponse(intent);
        }
    }

    /**
     * Reloads the keys and pushes them into the helper. Example: on the first thinkerKeyGetOk only
     * the helper updates, and a later thinkerKeySetOk also calls keyController.refreshKeys. Study
     * responses that arrive before that first result skip the controller as well.
     */
    public void refreshKeys() {
        if (!initialLoad) {
            if (keyController != null)
                keyController.refreshKeys();
        }
        keyList = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // Requires initView to have assigned customHelper for this subtype.
        customHelper.updateKeys((ArrayList<KeyInfo>)keyList);
    }
}
