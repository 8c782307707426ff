/*
 * Receives the SDK's debug log callbacks. Only two of them do anything. General output goes to
 * Logcat, minus keep-alive and local-discovery traffic. Running logs are appended to a file, each
 * entry headed by a timestamp.
 */
package com.sylarex.smartPartner.handle

import android.util.Log
import com.sylarex.smartPartner.start.CrashApplication
import com.sylarex.smartPartner.utils.android.FileUtils
import com.gl.DebugHandleObserver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebugHandleImp : DebugHandleObserver() {

    /**
     * A constant that gates the Logcat output of onDebugLogOutputResponse.
     */
    private val enabled = true

    override fun onDebugDatabaseLogResponse(log: String) {

    }

    override fun onDebugDeviceLogResponse(log: String) {

    }

    override fun onDebugLinkLogResponse(log: String) {

    }

    override fun onDebugLogOutputResponse(log: String) {
        // 过滤保活和局域网发现的日志
        if (enabled) {
            if (!log.contains("deviceKeepAliveReq") && !log.contains("deviceKeepAliveResp") &&
                    !log.contains("deviceDiscoverLocalReq") && !log.contains("deviceDiscoverLocalResp"))
                Log.e("onDebugLogOutput", " DebugHandleImp_log:::::::::::$log")
        }
    }

    override fun onDebugNetworkLogResponse(log: String) {

    }

    override fun onDebugUserLogResponse(log: String) {

    }

    /**
     * 运行日志
     */
    override fun runningLogOutput(log: String) {

        Log.e("FileUtils", "runningLogOutput: ");
        // Local time in an English locale, so the digits are always ASCII.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())

        // The template is filled in before trimIndent runs. If the log has a line with no indent,
        // nothing is trimmed and the date keeps its leading spaces. Otherwise the entry is the
        // date, the log and two newlines.
        val content = """
            $date
            $log
            
            
            """.trimIndent()

        // If getExternalFilesDir returns null, toString gives the text null, and the path starts
        // with it.
        FileUtils.appendLine(
            content,
            CrashApplication.instance?.applicationContext?.getExternalFilesDir(null)
                .toString() + "/NewThinker/DebugHandleLog/",
            "RunningLogOutput.txt"
        )
    }
}
