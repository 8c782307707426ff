package com.sylarex.smartPartner.utils.third;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sylarex.smart.v2.tool.PhoneAlarmTool;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Whether WeChat and Alipay are installed, and the start of a WeChat authorisation: WeChat answers
 * with a code, which comes back to the app as the "getWxCodeOk" broadcast.
 */
public class WeChatOrAliPayUtil {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static IWXAPI api(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, PhoneAlarmTool.INSTANCE.getWechatAppId(), true);
        api.registerApp(PhoneAlarmTool.INSTANCE.getWechatAppId());
        return api;
    }

    public static boolean isWeChatInstalled(Context context) {
        return api(context).isWXAppInstalled();
    }

    public static boolean isAlipayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks WeChat for an authorisation code of the user's profile. */
    public static void requestWeChatAuth(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "SylaRex_Login";
        api(context).sendReq(req);
    }
}
