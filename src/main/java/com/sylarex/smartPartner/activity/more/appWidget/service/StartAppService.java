/*
 * Opens the app's main screen through WidgetUtil.startApp each time it is started, for example
 * from the widget's login button; the parent class handles the foreground notification.
 */
package com.sylarex.smartPartner.activity.more.appWidget.service;

import android.content.Intent;

import com.sylarex.smartPartner.activity.more.appWidget.service.base.BaseWidgetService;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;

public class StartAppService extends BaseWidgetService{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动主页
        WidgetUtil.startApp(this);
        return super.onStartCommand(intent, flags, startId);
    }
}
