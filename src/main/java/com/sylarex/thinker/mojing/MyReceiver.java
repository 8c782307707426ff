/*
 * Receives broadcasts that start or stop MyService, carry a spoken order, or report that the
 * device has booted. An order is first checked against the device names of the current home. If
 * any of those names appears in the order text, the order goes to VoiceControlTask. Every order
 * gets exactly one "com.sylarex.GL_RESULT" broadcast, unless the reply cannot be parsed. Its code
 * is -1 when there is no home or no name matched, 0 when control failed and 1 when it succeeded.
 * The "CAN_START" preference records whether the service was last started or stopped.
 */
package com.sylarex.thinker.mojing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.glsdk.utils.SharePrefUtil;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.voice.VoiceControlTask;
import com.sylarex.smartPartner.been.VoiceControlOrderBean;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.android.UUIDUtils;
import com.sylarex.smartPartner.utils.third.MoJingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.sylarex.GL_START")) {
            context.startService(new Intent(context, MyService.class));
            Log.e("MyReceiver", "开始发送动态实体");
            SharePrefUtil.saveBoolean(context, "CAN_START", true);
        } else if (intent.getAction().equals("com.sylarex.ORDER")) {
            String order = intent.getStringExtra("ORDER");
            Log.e("MyReceiver", "收到指令 ： " + order);
            handleOrder(context, order);
        } else if (intent.getAction().equals("com.sylarex.GL_STOP")) {
            context.stopService(new Intent(context, MyService.class));
            Log.e("MyReceiver", "停止发送动态实体");
            SharePrefUtil.saveBoolean(context, "CAN_START", false);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            // Only a device whose id contains "b15c" (compared in lower case) opens MainActivity
            // after boot. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context has no
            // activity task to start into.
            if (UUIDUtils.getDeviceId().toLowerCase().contains("b15c")){
                Intent startIntent = new Intent(context, MainActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }
        }
    }

    private void handleOrder(Context context, String order) {
        // With no current home there are no device names to match against, so the order is
        // rejected with -1 at once.
        if (Global.homeInfo == null) {
            sendResultBroadcast(context, -1, order);
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.e("MyReceiver", "handleOrder:  过滤开始 --------------》"+format.format(new Date()));
        List<String> deviceNames = MoJingUtils.getDeviceNames(context,
                Global.homeInfo.mHomeId);
        boolean match = false;
        for (String s:deviceNames) {
            Log.e("MyReceiver", "handleOrder: "+s);
            // This is a plain substring test, so the order "打开客厅灯" matches the device "客厅灯". The
            // first hit ends the loop. An empty device list leaves match false and yields -1.
            if (TextUtils.indexOf(order, s) != -1){
                match = true;
                break;
            }
        }
        if (!match) {
            sendResultBroadcast(context, -1, order);
        } else {
            // The lambda binds the context and the original order text, so the result broadcast
            // can echo the order back alongside the outcome.
            VoiceControlTask task = new VoiceControlTask(content -> onVoiceResult(context, order, content));
            VoiceControlOrderBean being = new VoiceControlOrderBean(order, Global.homeInfo.mHomeId, "CN");
            task.execute(being);
        }

    }

    /**
     * The Kotlin Unit return type lets this method serve as the function-typed callback that
     * VoiceControlTask takes.
     */
    private Unit onVoiceResult(Context context, String order, String result) {
        // The literal "Fail" marks a request that produced no reply body and maps to code 0. Any
        // other reply is parsed as JSON, and its "txt" field decides between 0 and 1.
        if (!result.equals("Fail")) {
            try {
                JSONObject json = new JSONObject(result);
                Log.e("PushHistryFragment", " result:" + result);
                String textResult = json.getString("txt");

                if (textResult.contains("抱歉") || textResult.contains("No corresponding device")) {
                    sendResultBroadcast(context, 0, order);
                    Log.e("MyReceiver", "getVoiceControlCallback: GLControlContas.FAIL");
                } else {
                    sendResultBroadcast(context, 1, order);
                    Log.e("MyReceiver", "getVoiceControlCallback: GLControlContas.SUCCESS");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sendResultBroadcast(context, 0, order);
            Log.e("MyReceiver", "getVoiceControlCallback: GLControlContas.FAIL");
        }
        return null;
    }

    /**
     * The original order text travels under "ORDER" next to "CTL_RESULT", so a listener can match
     * each result to the request it answers.
     */
    private void sendResultBroadcast(Context context,int GL_RESULT, String order) {
        Intent intent = new Intent();
        intent.setAction("com.sylarex.GL_RESULT");
        intent.putExtra("CTL_RESULT", GL_RESULT);
        intent.putExtra("ORDER", order);
        context.sendBroadcast(intent);
    }
}
