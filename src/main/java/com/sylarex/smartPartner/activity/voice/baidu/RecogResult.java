/*
 * BaiduRecognizerListener.onError fills errorCode and errorMessage; hasError is true for any
 * nonzero code and false on a fresh instance.
 */
package com.sylarex.smartPartner.activity.voice.baidu;

/** What a recognition ended with: the best text found, if any, and the error, if any. */
public class RecogResult {
    public String bestResult;
    public int errorCode;
    public String errorMessage;

    public boolean hasError() {
        return errorCode != 0;
    }
}
