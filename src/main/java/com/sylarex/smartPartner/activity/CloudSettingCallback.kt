/*
 * Parses the cloud settings reply as JSON and switches the global cloud IR settings to the 2019
 * mode, using httpHead as the base URL, only when the reply carries a true isHttp flag; a
 * malformed body is printed and changes nothing.
 */
package com.sylarex.smartPartner.activity

import com.sylarex.smartPartner.data.Global
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class CloudSettingCallback : Callback {
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        if (response.body != null) {
            val responseBody = response.body!!
            val str = responseBody.string()
            try {
                val obj = JSONObject(str)
                // The isNull check lets a missing or null isHttp skip the switch, since getBoolean
                // would throw on a missing key.
                if (!obj.isNull("isHttp") && obj.getBoolean("isHttp")) {
                    val httpHead = obj.getString("httpHead")
                    Global.CLOUD_IR_IS_2019 = true
                    Global.CLOUD_IR_2019_BASE_URL = httpHead
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
    }
}
