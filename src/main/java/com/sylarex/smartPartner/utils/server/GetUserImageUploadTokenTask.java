/*
 * Background task that sends the MD5-hashed login session and the company type ordinal to a token
 * endpoint and returns the raw response body as a string. An IOException makes it return the
 * literal "Fail" instead, so callers must tell that value apart from a real response. onPreExecute
 * and onPostExecute only defer to AsyncTask.
 */
package com.sylarex.smartPartner.utils.server;

import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.MD5Generator;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;

import java.io.IOException;

public class GetUserImageUploadTokenTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... strings) {
        try {

            // The session is hashed before it goes into the parameters, so the raw session value
            // is never sent.
            String session = MD5Generator
                    .md5(Global.soLib.userHandle.getUserServerLoginSession());
            String url = "https://www.smarthome.example/thinker/qiniu_tocken/tocken.php";
            // Builds a form-style string, e.g. session=<hash>&comp=2 when the company type is the
            // enum's third constant.
            String parm =
                    "session" + "=" + session + "&" + "comp" + "=" + OemUtils.getCompanyType()
                            .ordinal();
            // the parameters carry the session, so only the address is logged
            Log.e("GetUserImageUploadToken", "getQianNiuToken: url = " + url);
            return OkHttpUtil.getClient()
                    .newCall(OkHttpUtil.buildRequest(url, parm))
                    .execute()
                    .body()
                    .string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException; any other exception propagates out of doInBackground.
        return "Fail";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
