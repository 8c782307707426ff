/*
 * Looks up the infrared data for one key of a cloud remote-control file on a background thread,
 * then hands the string to a callback on the main thread. doInBackground first tries a cache: TEST
 * tasks scan the in-memory Global.dbTestKeyList, and CTRL tasks read a SharedPreferences entry
 * named after the file id. On a miss it asks the cloud service for the file's whole key list,
 * stores it in the cache for that task type, and returns the requested key's value. The result is
 * the key's data, NO_THIS_KEY, or Fail.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.task

import android.os.AsyncTask

import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.start.CrashApplication
import com.sylarex.smartPartner.utils.SharePrefUtil
import com.sylarex.smartPartner.utils.network.OkHttpUtil
import com.sylarex.smartPartner.utils.rc.RemoteCtrlUtil

import java.io.IOException

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * 云端数据库 获取IR数据
 */

public class GetKeyListAndIrDataTask(
        private val taskType: TaskType,
        private val deviceType: Int,
        private val keyIndex: Int,
        fileIdString: String,
        private val callback: ResultCallback
) : AsyncTask<String, Int, String>() {

    /**
     * Adds exactly one leading zero when the id is shorter than six characters, so "12345" becomes
     * "012345" but "123" becomes only "0123". The padded id is used both for cache matching and
     * for the request.
     */
    private val fileId = if(fileIdString.length < 6) "0$fileIdString" else fileIdString

    enum class TaskType {
        TEST, CTRL
    }

    interface ResultCallback {
        fun onResult(data: String)
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: String): String {
        try {
            // 获取 KeyName
            val keyName = RemoteCtrlUtil.getKeyName(deviceType, keyIndex)
            val callbackNoHasKey = "NO_THIS_KEY"

            if (taskType == TaskType.TEST) {
                // The return inside this inline forEach exits doInBackground itself. The first
                // entry whose id matches, ignoring case, decides the result, and the network is
                // skipped.
                Global.dbTestKeyList.forEach { cached ->
                    if (cached.fileId.equals(fileId, true)) {
                        val dataJson = JSONObject(cached.keyListJson)
                        return if (dataJson.has(keyName)) {
                            dataJson.getString(keyName)
                        } else {
                            callbackNoHasKey
                        }
                    }
                }
            } else {
                // 优先读取缓存的数据
                val cacheKey = "DB_IR_2019_FILE_DATA_$fileId"
                val cacheStrr = SharePrefUtil.getString(CrashApplication.instance.applicationContext, cacheKey, "")
                // An empty string is the default for an absent entry, so only a stored list counts
                // as a hit.
                if (cacheStrr.isNotEmpty()) {
                    val dataJson = JSONObject(cacheStrr)
                    return if (dataJson.has(keyName)) {
                        dataJson.getString(keyName)
                    } else {
                        callbackNoHasKey
                    }
                }
            }


            val ctrlMac = Global.CLOUD_IR_2019_CTRL_MAC
            val url = Global.CLOUD_IR_2019_BASE_URL + "getkeylistandevent.php?mac=" + ctrlMac + "&kfid=" + fileId
            val okHttpClient = OkHttpUtil.getClient()
            val request = Request.Builder().url(url).build()
            // execute() blocks until the reply arrives, and this runs on the AsyncTask worker
            // thread.
            val response = okHttpClient.newCall(request).execute()
            val responseStr = response.body?.string()
            val responseJson = JSONObject(responseStr)

            // A missing or null keylist skips caching and falls through to Fail.
            if (!responseJson.isNull("keylist")) {
                val keyListJson = responseJson.getJSONObject("keylist")
                // The list is cached whether or not it holds the requested key. A missing key
                // gives NO_THIS_KEY.

                //缓存
                if (taskType == TaskType.TEST) {
                    val cachedKeyList = CachedKeyList()
                    cachedKeyList.fileId = fileId
                    cachedKeyList.keyListJson = responseJson.getString("keylist")
                    Global.dbTestKeyList.add(cachedKeyList)
                } else {
                    val cacheKey = "DB_IR_2019_FILE_DATA_$fileId"
                    SharePrefUtil.putString2(CrashApplication.instance.applicationContext, cacheKey, responseJson.getString("keylist"))
                }

                return if (keyListJson.has(keyName)) {
                    keyListJson.getString(keyName)
                } else {
                    callbackNoHasKey
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Reached on IOException, on JSONException, or when the reply has no keylist.
        return "Fail"
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        // onPostExecute runs on the main thread, so the callback can touch the UI.
        callback.onResult(result)
    }

    inner class CachedKeyList {
        var keyListJson: String? = null
        var fileId: String? = null
    }
}
