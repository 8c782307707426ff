package com.sylarex.smartPartner.activity.more.appWidget.service;

import android.content.Intent;
import android.text.TextUtils;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.service.base.BaseWidgetService;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import java.util.List;

/**
 * Runs a tap on the quick control widget. A grid item ("COLLECTION_VIEW_EXTRA") presses the first
 * chosen key of that device, a switch button n its key n of the last tapped device. A learnt
 * remote sends the key through its host; other devices open the app.
 */
public class DeviceActionExecuteService extends BaseWidgetService {
    private static final String SELECTED = "WIDGET_SELECTED_DEVICE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        String action = intent == null ? null : intent.getAction();
        if (action == null || TextUtils.equals(action, "com.sylarex.thinker.ACTION_CLOSE_NOTIFICATION")) {
            stopSelf();
            return START_NOT_STICKY;
        }
        int position;
        int keyIndex = 0;
        if (TextUtils.equals(action, "com.sylarex.thinker.ACTION_ITEM_CLICK")) {
            position = intent.getIntExtra("COLLECTION_VIEW_EXTRA", 0);
            SharePrefUtil.putInt2(this, SELECTED, position);
        } else if (action.startsWith("com.sylarex.thinker.ACTION_SWITCH_")) {
            position = SharePrefUtil.getInt(this, SELECTED, 0);
            keyIndex = Integer.parseInt(action.substring(action.length() - 1)) - 1;
        } else {
            stopSelf();
            return START_NOT_STICKY;
        }
        press(position, keyIndex);
        stopSelf();
        return START_NOT_STICKY;
    }

    private void press(int position, int keyIndex) {
        List<WidgetDevInfo> devices = WidgetUtil.getDeviceList(this);
        if (position < 0 || position >= devices.size()) {
            return;
        }
        WidgetDevInfo device = devices.get(position);
        if (keyIndex >= device.keyInfos.size()) {
            return;
        }
        String homeId = SharePrefUtil.getString(this, "CHOOSE_HOME_ID", "");
        if ("custom".equals(device.devInfo.main_type) && Global.soLib != null && !homeId.isEmpty()) {
            Global.soLib.thinkerHandle.thinkerCtrlRcReq(homeId, device.devInfo.device_id,
                    (byte) device.keyInfos.get(keyIndex).keyType);
            ToastUtils.show(this, R.string.text_requesting);
        } else {
            WidgetUtil.startApp(this);
        }
    }
}
