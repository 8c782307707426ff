/*
 * Collects the current home's devices and scenes into a TemplateData and posts it as JSON to the
 * hotel backend for this home. templateData maps every device, and every macro loaded through
 * MacroHandle, to the backend's field names. MyContent builds the data once, shows the two counts
 * and starts upload from a button that stays disabled while a request runs. upload sends the
 * request on OkHttp's background thread, then returns to the main thread through a Handler to
 * clear the flag, show the result and, on success, close the screen.
 */
package com.sylarex.smart.v2.view.hotel.dataConfig.template

import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gl.MacroHandle
import com.google.gson.Gson
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateData
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateDevice
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateMacro
import com.sylarex.smartPartner.utils.network.OkHttpUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.Locale

/**
 * Uploads the current room's devices and scenes to the hotel configuration backend, as the
 * template other rooms are configured from.
 */
class TemplateUploadActivity : BaseComposeActivity() {

    /**
     * Reads both lists synchronously when called, so the counts shown and the body sent are
     * whatever those lists held at that moment.
     */
    private fun templateData(): TemplateData {
        val data = TemplateData()
        data.device_list = curHomeInfo.deviceListAll.map { device ->
            TemplateDevice().apply {
                main_type = device.mainType.name.lowercase(Locale.ENGLISH)
                sub_id = device.subId
                sub_type = device.subType
                name = device.name
                room_id = device.roomId
            }
        }
        // Scenes are loaded for the current home id, and only the id, the name and the auto and
        // push flags are kept.
        data.macro_list = MacroHandle().macroListLoad(curHomeInfo.homeId).map { macro ->
            TemplateMacro().apply {
                macro_id = macro.macroId
                name = macro.name
                auto_on = macro.autoOn
                push_on = macro.pushOn
            }
        }
        return data
    }

    @Composable
    fun MyContent() {
        // remember builds the data once while the screen is in composition, so devices or scenes
        // changed while it is open are not picked up until it is opened again.
        val data = remember { templateData() }
        // Set before upload starts and cleared through onDone on both the failure and the response
        // path, so this button starts only one request at a time.
        var uploading by remember { mutableStateOf(false) }
        GLScaffold(topBar = { GLTopAppBar(title = "上传房间数据") }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    GLListItem(text = "设备数量", value = data.device_list.size.toString())
                    GLListItem(text = "场景数量", value = data.macro_list.size.toString())
                }
                GLBottomButton(
                    text = "上传",
                    modifier = Modifier.width(280.dp).padding(start = 16.dp),
                    enabled = !uploading,
                    onClick = {
                        uploading = true
                        upload(data) { uploading = false }
                    }
                )
            }
        }
    }

    private fun upload(data: TemplateData, onDone: () -> Unit) {
        // OkHttp calls back on its own thread, so this Handler on the main looper moves the flag,
        // the toasts and finish back to the UI thread.
        val handler = Handler(mainLooper)
        // The whole TemplateData is serialised by Gson and sent as the JSON body.
        val body = Gson().toJson(data).toRequestBody("application/json".toMediaType())
        // The home id goes in the query string and the data in the body.
        val request = Request.Builder()
            .url(OkHttpUtil.address("https://hotel.example/open/setHomeDefaultData.php?home_id=" + curHomeInfo.homeId))
            .post(body)
            .build()
        // A new OkHttpClient is made for each upload. enqueue returns at once, and one of the two
        // callbacks runs later.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            // A network failure resets the button and shows the failure text; the screen stays
            // open.
            override fun onFailure(call: Call, e: IOException) {
                handler.post {
                    onDone()
                    Toast.makeText(this@TemplateUploadActivity, "上传失败", Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Success means an HTTP 2xx status, and the body is not read. The status is read
                // on the network thread, and only the boolean is carried over to the main thread.
                val ok = response.isSuccessful
                handler.post {
                    onDone()
                    Toast.makeText(this@TemplateUploadActivity, if (ok) "上传成功" else "上传失败", Toast.LENGTH_LONG).show()
                    if (ok) finish()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
