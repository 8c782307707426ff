/*
 * Receives GYAPI actions. GYSTART and GYSTOP start and stop YouZhiMjService. GYORDER carries a
 * JSON reply in the "ORDER" extra, which is parsed into a VoiceAnswer. Non-empty answer text is
 * sent as a voice-control order for the current home through VoiceControlTask. Unlike MyReceiver,
 * nothing is matched against device names first. The outcome is only logged and never broadcast
 * back.
 */
package com.sylarex.thinker.mojing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylarex.smartPartner.activity.voice.VoiceControlTask;
import com.sylarex.smartPartner.been.VoiceControlOrderBean;
import com.sylarex.smartPartner.data.Global;
import com.guangyuwh.mojisdk.Data.GYAPI;
import com.guangyuwh.mojisdk.Data.VoiceAnswer;
import com.guangyuwh.mojisdk.Util.JsonHelper;
import com.guangyuwh.mojisdk.Util.LogUtil;

import org.json.JSONObject;

public class YouZhiMjReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(GYAPI.GYSTOP)) {
            context.stopService(new Intent(context, YouZhiMjService.class));
            LogUtil.i("停止发送动态实体");
        } else if (intent.getAction().equals(GYAPI.GYSTART)) {
            context.startService(new Intent(context, YouZhiMjService.class));
            LogUtil.i("启动配置服务");
        } else if (intent.getAction().equals(GYAPI.GYORDER)) {
            //接受到命令
            LogUtil.i("接受到命令回复 onReceive: ");
            String order = intent.getStringExtra("ORDER");
            VoiceAnswer result = JsonHelper.transToObject(order, VoiceAnswer.class);
            // A reply that does not yield an object, or whose text is null or empty, is dropped
            // without any response.
            if ((result != null) && result.getText() != null && (!result.getText().equals(""))) {
                LogUtil.i("接受到命令 onReceive: " + result.getText());
                sendVoiceText(result.getText());
            }
        }
    }

    private void sendVoiceText(String order) {
        // The callback only logs and parses the reply. It returns null to satisfy the Kotlin Unit
        // return type VoiceControlTask expects.
        VoiceControlTask task = new VoiceControlTask(result -> {
            Log.e("PushHistryFragment", " result:" + result);
            if (!result.equals("Fail")) {
                try {
                    JSONObject json = new JSONObject(result);
                    Log.e("PushHistryFragment", " result:" + result);
                    json.getString("txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        });
        // The task is built before this check, but without a current home it is never executed, so
        // the order is silently discarded.
        if (Global.homeInfo == null) {
            return;
        }
        VoiceControlOrderBean being = new VoiceControlOrderBean(order, Global.homeInfo.mHomeId, "CN");
        task.execute(being);
    }
}
