package com.sylarex.smartPartner.activity.more.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Builds the parameters of an Alipay app payment order. The app only builds them: the signing
 * content goes to the app's server, which signs it; nothing is signed here.
 */
public class OrderInfoUtil2_0 {

    /** The order parameters: app id, the goods and amount (biz_content) and the call's fixed fields. */
    public static Map<String, String> buildOrderParams(String appId, boolean rsa2, String pid, String subject,
                                                       String totalAmount) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\""
                + subject + "\",\"out_trade_no\":\"" + getOutTradeNo() + "\",\"seller_id\":\"" + pid + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** key=value pairs joined by '&', values URL-encoded: the order string handed to the payment. */
    public static String buildQueryString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                builder.append('&');
            }
            builder.append(keys.get(i)).append('=').append(encode(params.get(keys.get(i))));
        }
        return builder.toString();
    }

    /** key=value pairs sorted by key and joined by '&', not encoded: the content to sign. */
    public static String buildSignContent(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                builder.append('&');
            }
            builder.append(keys.get(i)).append('=').append(params.get(keys.get(i)));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String getOutTradeNo() {
        String time = new SimpleDateFormat("MMddHHmmss", Locale.ENGLISH).format(new Date());
        return time + new Random().nextInt(100000);
    }
}
