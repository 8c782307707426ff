/*
 * Subclasses supply url(), params() and onAnswer(). doInBackground calls the first two on the
 * worker thread, posts synchronously through OkHttpUtil and reduces every failure to FAIL.
 * onPostExecute then hands the result to onAnswer on the main thread. userParams() and encode()
 * are shared helpers for building params.
 */
package com.sylarex.smartPartner.utils.server;

import android.os.AsyncTask;

import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.MD5Generator;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A form post to the vendor's server, off the main thread. The answer is the response body, or the
 * literal "Fail" when the server cannot be reached or answers with an error; subclasses hand it to
 * their callback on the main thread.
 */
public abstract class ServerPostTask extends AsyncTask<String, Integer, String> {
    /**
     * Callers compare answers to this text, since a failure carries no other detail.
     */
    protected static final String FAIL = "Fail";
    protected static final String SERVER = "https://www.smarthome.example/thinker/";

    /** The address of the request. */
    protected abstract String url();

    /** The form parameters ("a=1&b=2"). */
    protected abstract String params();

    protected abstract void onAnswer(String answer);

    @Override
    protected String doInBackground(String... strings) {
        // url() and params() run on the background thread, so they must not touch views.
        try (Response response = OkHttpUtil.getClient().newCall(OkHttpUtil.buildRequest(url(), params())).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status and a missing body both give FAIL, so the text of an error page
            // never reaches onAnswer.
            if (!response.isSuccessful() || body == null) {
                return FAIL;
            }
            return body.string();
        } catch (IOException | RuntimeException e) {
            // Runtime errors, such as one thrown while building params, also become FAIL instead
            // of ending the task.
            return FAIL;
        }
    }

    @Override
    protected void onPostExecute(String answer) {
        onAnswer(answer);
    }

    /** The MD5 of the user's server login session and the company, the parameters every request carries. */
    protected static String userParams() {
        // With no library loaded or no session, the hash is taken of the empty string, so the
        // request still carries a session value.
        String session = Global.soLib == null ? "" : Global.soLib.userHandle.getUserServerLoginSession();
        return "session=" + MD5Generator.md5(session == null ? "" : session)
                + "&comp=" + OemUtils.getCompanyType().ordinal();
    }

    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
