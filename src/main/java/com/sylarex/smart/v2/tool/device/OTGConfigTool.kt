/*
 * Fetches a home's hotel template and room code from a backend over HTTP GET. Both public calls
 * build a URL from the home id and share one generic get. get runs the call with OkHttp, parses
 * the JSON body with Gson into the requested class, and posts the success or the error to the main
 * thread.
 */
package com.sylarex.smart.v2.tool.device

import android.content.Context
import android.os.Handler
import com.google.gson.Gson
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateData
import com.sylarex.smartPartner.utils.network.OkHttpUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The hotel configuration backend: a room's template (its devices and scenes) and its room code.
 * Answers come back on the main thread; a failure gives its message.
 */
object OTGConfigTool {
    private const val HOST = "https://hotel.example/open/"

    /** An answer of the backend: "success" or an error in msg, the value in content. */
    class RoomCodeResult {
        /**
         * The defaults keep these fields non-null when the JSON lacks them; Gson fills them by
         * name.
         */
        var msg: String = ""
        var content: String = ""
    }

    fun getConfigurableData(context: Context, homeId: String, onSuccess: (TemplateData) -> Unit, onError: (String) -> Unit) {
        get(context, HOST + "getHomeDefaultData.php?home_id=" + homeId, TemplateData::class.java, onSuccess, onError)
    }

    fun getRoomCode(context: Context, homeId: String, onSuccess: (RoomCodeResult) -> Unit, onError: (String) -> Unit) {
        get(context, HOST + "getRoomCode.php?home_id=" + homeId, RoomCodeResult::class.java, onSuccess, onError)
    }

    private fun <T> get(context: Context, url: String, type: Class<T>, onSuccess: (T) -> Unit, onError: (String) -> Unit) {
        // The handler is built on the context's main looper, so both callbacks run on the UI
        // thread.
        val handler = Handler(context.mainLooper)
        OkHttpClient().newCall(Request.Builder().url(OkHttpUtil.address(url)).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // localizedMessage can be null, so the exception's own text is the fallback.
                handler.post { onError(e.localizedMessage ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    // An empty body makes Gson return null and malformed JSON makes it throw;
                    // either way result ends up null.
                    Gson().fromJson(response.body?.string() ?: "", type)
                } catch (e: Exception) {
                    null
                }
                // The status code itself is not checked. Any body Gson can parse reaches
                // onSuccess, and only an unparsable one reports "HTTP " plus the code, e.g. "HTTP
                // 404".
                handler.post { if (result != null) onSuccess(result) else onError("HTTP " + response.code) }
            }
        })
    }
}
