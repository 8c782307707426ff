/*
 * AsyncTask runs doInBackground off the main thread and onPostExecute on it, so the callback may
 * touch the UI. Only the first order is sent, serialised to JSON by Gson.
 */
package com.sylarex.smartPartner.activity.voice

import android.os.AsyncTask
import com.google.gson.Gson
import com.sylarex.smartPartner.been.VoiceControlOrderBean
import com.sylarex.smartPartner.utils.network.OkHttpUtil

/**
 * Sends a spoken order (its text, the home and the language) to the cloud's voice control, which
 * turns it into device commands, and hands the reply (JSON with the text to say in "txt") to the
 * callback, or "Fail" when the cloud cannot be reached or answers nothing.
 */
class VoiceControlTask(private val callback: (String) -> Unit) : AsyncTask<VoiceControlOrderBean, Void, String>() {

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: VoiceControlOrderBean): String {
        if (params.isEmpty()) return "Fail"
        return try {
            val request = OkHttpUtil.buildRequest(Gson().toJson(params[0]))
            // use closes the response even when reading the body throws.
            OkHttpUtil.getClient().newCall(request).execute().use { response ->
                val body = response.body?.string()
                // A failed status, an empty body, a missing order and any exception all end as the
                // same Fail string, so the callback cannot tell them apart.
                if (response.isSuccessful && !body.isNullOrEmpty()) body else "Fail"
            }
        } catch (e: Exception) {
            "Fail"
        }
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: String) {
        callback(result)
    }
}
