/*
 * Runs one saved scene when the widget starts this service. onStartCommand shows a "requesting"
 * toast, reads the list position from the intent extra (default 0), and hands it to executeScene.
 * executeScene looks up the scene list for the home id stored in shared preferences. A position
 * outside the list toasts failure and stops the service; otherwise SceneExecuteTask runs, and its
 * callback decides success from the JSON reply, toasts it and stops the service.
 */
package com.sylarex.smartPartner.activity.more.appWidget.service;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.task.SceneExecuteTask;
import com.sylarex.smartPartner.activity.more.appWidget.bean.CloundSceneInfo;
import com.sylarex.smartPartner.activity.more.appWidget.service.base.BaseWidgetService;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SceneExecuteService extends BaseWidgetService {


    private void executeScene(int pos) {
        String homeId = SharePrefUtil.getString(SceneExecuteService.this, "CHOOSE_HOME_ID", "");
        final List<CloundSceneInfo> cloundSceneInfoList = WidgetUtil.getSceneList(SceneExecuteService.this,homeId);

        // An empty scene list fails for every position, including the default 0.
        if (pos < 0 || pos >= cloundSceneInfoList.size()) {
            ToastUtils.show(SceneExecuteService.this, R.string.text_macro_executed_fail);
            stopSelf();
            return;
        }
        final CloundSceneInfo info = cloundSceneInfoList.get(pos);
        new SceneExecuteTask(this,info, new SceneExecuteTask.SceneResultListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onResult(String result) {
                // A null result, a missing or null "ack", or text that is not valid JSON all leave
                // this false and end in the failure toast.
                boolean innerSuccess = false;
                try {
                    JSONObject jsonObject;
                    if (result != null) {
                        jsonObject = new JSONObject(result);
                        if (!jsonObject.isNull("ack")) {
                            innerSuccess = jsonObject.getString("ack").equals("ok");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (innerSuccess) {
                    ToastUtils.show(SceneExecuteService.this, R.string.text_macro_executed_success);
                } else {
                    ToastUtils.show(SceneExecuteService.this, R.string.text_macro_executed_fail);
                }
                // Stopping comes after either toast, so the service ends once per scene result.
                stopSelf();
            }
        }).execute("");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ToastUtils.show(SceneExecuteService.this, R.string.text_requesting);
        int pos = intent.getIntExtra("COLLECTION_VIEW_EXTRA", 0);
        executeScene(pos);
        return super.onStartCommand(intent, flags, startId);
    }
}
