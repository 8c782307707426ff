/*
 * Reads three keys from the payment result map once in the constructor; the getters return them as
 * read, null for any missing key or for a null map.
 */
package com.sylarex.smartPartner.activity.more.alipay;

import java.util.Map;

/** The result map of an Alipay payment: its status code ("9000" is paid), result text and memo. */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // For example "resultStatus={9000};memo={};result={...}"; a null field prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
