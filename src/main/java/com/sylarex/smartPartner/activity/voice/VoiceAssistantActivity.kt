/*
 * Runs a voice-assistant screen: speech is turned into text either by the system recognition
 * activity or by BaiduRecognizer, shown as a quoted user message (type 1) in messageList, and sent
 * through VoiceControlTask with the home id and an "EN" or "CN" code. The reply's "txt" field, or
 * a failure string, is added as a type 2 message and spoken. The ripple view drives recording: its
 * onStart sets pendingUserMessage and starts recognition, and onPartialResult and
 * handleRecognizedText clear that flag so each session adds one user bubble that later updates
 * overwrite. useSystemRecognizer is fixed in onCreate and decides both the input path and whether
 * speech output plays. onCreate must build the adapter and the engines before onStart and the
 * recognizer callbacks touch them.
 */
package com.sylarex.smartPartner.activity.voice

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy
import com.baidu.tts.client.TtsMode
import com.sylarex.ui.adapter.DeviceListAdapter
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.device.NewDeviceUtils
import com.sylarex.smartPartner.activity.voice.baidu.BaiduRecognizer
import com.sylarex.smartPartner.activity.voice.baidu.BaiduRecognizerListener
import com.sylarex.smartPartner.activity.voice.baidu.RecogResult
import com.sylarex.smartPartner.activity.voice.speak.BaiduSpeakEngine
import com.sylarex.smartPartner.activity.voice.speak.BaiduSpeakListener
import com.sylarex.smartPartner.activity.voice.speak.BaiduSpeechParams
import com.sylarex.smartPartner.activity.voice.speak.BaiduTextToSpeech
import com.sylarex.smartPartner.binding.VoiceAssistantBinding
import com.sylarex.smartPartner.been.VoiceControlMessageBean
import com.sylarex.smartPartner.been.VoiceControlOrderBean
import com.sylarex.smartPartner.listener.RecordingListener
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.enumdata.Rate
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.utils.renderer.TimerCircleRippleRenderer
import com.gl.LanguageType
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale

class VoiceAssistantActivity : BaseActivity(), BaiduRecognizerListener.Callback {

    private lateinit var binding: VoiceAssistantBinding
    private lateinit var adapter: VoiceMessageAdapter
    /**
     * Shared with VoiceMessageAdapter by reference, so every change here is followed by
     * notifyDataSetChanged and a scroll to the last item.
     */
    private val messageList = mutableListOf<VoiceControlMessageBean>()

    /**
     * Replaced in initVoiceEngines by detectLanguage; it picks the order code, the system
     * recognizer locale, the error tip strings and whether text is converted for display.
     */
    private var language = LanguageType.SIMPLIFIED_CHINESE
    /**
     * Set by speakText even when nothing is played, and cleared only by stopSpeaking;
     * startRecording reads it to cut off playback.
     */
    private var isSpeaking = false
    /**
     * While true, the next recognized text appends a new user bubble; while false, partial results
     * overwrite the newest bubble instead.
     */
    private var pendingUserMessage = false  // 标记是否需要添加新用户消息
    private var useSystemRecognizer = false
    /**
     * onStart runs again when control returns from the recognition activity, so this flag keeps
     * the system recognizer from relaunching itself in a loop.
     */
    private var systemRecognitionAutoStarted = false

    private lateinit var baiduTextToSpeech: BaiduTextToSpeech
    private lateinit var baiduRecognizer: BaiduRecognizer

    /**
     * Sends recognized text as a control order; the callback is moved onto the UI thread because
     * it touches messageList and the views.
     */
    private fun handleOrder(result: String) {
        val controlTask = VoiceControlTask { result ->
            runOnUiThread {
                // The task reports failure with the literal string "Fail"; anything else is parsed
                // as JSON with a "txt" field.
                if ("Fail" != result) {
                    try {
                        // If parsing fails or "txt" is absent, the exception is only printed, so
                        // no reply bubble is added and nothing is spoken.
                        val jsonObject = JSONObject(result)
                        var resultTxt = jsonObject.getString("txt")
                        // Conversion applies only to the shown and spoken reply, not to what was
                        // sent.
                        if (language == LanguageType.TRADITIONAL_CHINESE) {
                            resultTxt = LanguageConverter.convertToTraditional(resultTxt)
                        }
                        speakText(resultTxt)
                        messageList.add(VoiceControlMessageBean(2, resultTxt))
                        adapter.notifyDataSetChanged()
                        binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    var resultTxt = getString(R.string.text_voice_control_faild)
                    if (language == LanguageType.TRADITIONAL_CHINESE) {
                        resultTxt = LanguageConverter.convertToTraditional(resultTxt)
                    }
                    speakText(resultTxt)
                    messageList.add(VoiceControlMessageBean(2, resultTxt))
                    adapter.notifyDataSetChanged()
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
            }
        }

        // Only ENGLISH sends "EN"; both Chinese variants send "CN", so the server always receives
        // Simplified or English input.
        if (language == LanguageType.ENGLISH) {
            controlTask.execute(
                VoiceControlOrderBean(
                    result,
                    Global.homeInfo.mHomeId,
                    "EN"
                )
            )
        } else {
            controlTask.execute(
                VoiceControlOrderBean(
                    result,
                    Global.homeInfo.mHomeId,
                    "CN"
                )
            )
        }
    }

    /**
     * Asks only for the permissions not yet granted, all in one dialog with request code 123.
     */
    private fun requestRecordPermissions() {
        // 一次性申请所有需要的权限
        val permissionArray = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE
        )

        // 检查是否还有权限需要申请
        val needRequestPermissions = mutableListOf<String>().apply {
            permissionArray.forEach { permission ->
                if (ContextCompat.checkSelfPermission(this@VoiceAssistantActivity, permission)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    add(permission)
                }
            }
        }

        // 如果没有需要申请的权限，直接返回
        if (needRequestPermissions.isEmpty()) {
            // When every permission is already granted, no request is made, so
            // onRequestPermissionsResult and its delayed startRecording do not run.
            return
        }

        ActivityCompat.requestPermissions(
            this, needRequestPermissions.toTypedArray(), 123
        )
    }

    /**
     * Sets up the vertical chat list bound to the adapter field, and a horizontal list of
     * suggested commands.
     */
    private fun setupRecyclerViews() {
        // 消息列表
        adapter = VoiceMessageAdapter(messageList)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter

        // 推荐列表
        val recommendList = NewDeviceUtils.getCommandList(this)
        // This local adapter shadows the field; the field set above stays the message adapter used
        // everywhere else.
        val adapter = DeviceListAdapter(this, recommendList)
        binding.rvRecycleView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvRecycleView.adapter = adapter
        binding.rvRecycleView.start()
        // The suggestion strip is hidden when getCommandList returns nothing.
        if (recommendList.isEmpty()) {
            binding.rvRecycleView.visibility = View.GONE
        } else {
            binding.rvRecycleView.visibility = View.VISIBLE
        }
    }

    private fun setupRippleView() {
        binding.voiceRippleView.setRecordingListener(object : RecordingListener {
            override fun onStart() {
                // The bubble itself is added later by whichever result callback arrives first.
                pendingUserMessage = true  // 录音开始时标记需要添加消息
                startRecognition()
            }

            override fun onStop() {
                // The system recognizer runs as a separate activity and ends on its own, so only
                // the Baidu recognizer is stopped here.
                if (!useSystemRecognizer) {
                    stopRecognizer()
                }
            }
        })
        binding.voiceRippleView.setRippleSampleRate(Rate.LOW)
        binding.voiceRippleView.setRippleDecayRate(Rate.HIGH)
        binding.voiceRippleView.setBackgroundRippleRatio(1.4)
        binding.voiceRippleView.setRecordDrawable(
            ContextCompat.getDrawable(this, R.drawable.icon_voice_record),
            ContextCompat.getDrawable(this, R.drawable.icon_voice_recording)
        )
        binding.voiceRippleView.setIconSize(20)
        binding.voiceRippleView.setBackgroundRippleRatio(1.2)
        // Tapping toggles recording; startRecording and stopRecording also keep speech output and
        // the recognizer in step.
        binding.voiceRippleView.setOnClickListener {
            if (binding.voiceRippleView.isRecording) {
                stopRecording()
            } else {
                startRecording()
            }
        }
        // The renderer style depends on which recognizer is in use.
        val renderer = LanguageConverter.createRenderer(this, useSystemRecognizer) as TimerCircleRippleRenderer
        renderer.setRingCount(20)
        binding.voiceRippleView.setRenderer(renderer)
    }

    /**
     * Handles final text from the system recognizer: the raw text goes to handleOrder, while the
     * bubble shows the converted form in quotes.
     */
    private fun handleRecognizedText(text: String) {
        if (binding.voiceRippleView.isRecording) {
            binding.voiceRippleView.stopRecording()
        }
        handleOrder(text)
        var msg = text
        if (language == LanguageType.TRADITIONAL_CHINESE) {
            msg = LanguageConverter.convertToTraditional(msg)
        }
        // A bubble is added only once per session; if the flag was already cleared, only the list
        // refresh happens.
        if (pendingUserMessage) {
            messageList.add(VoiceControlMessageBean(1, "\"$msg\""))
            pendingUserMessage = false
        }
        adapter.notifyDataSetChanged()
        binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    private fun startRecording() {
        binding.voiceRippleView.startRecording()
        if (isSpeaking) {
            // Playback is stopped 100 ms after recording starts rather than before it.
            handler.postDelayed({
                stopSpeaking()
            }, 100)
        }
    }

    private fun speakText(text: String) {
        isSpeaking = true
        // With the system recognizer no speech is produced, but isSpeaking is still set.
        if(!useSystemRecognizer){
            baiduTextToSpeech.speak(text)
        }
    }

    private fun startRecognition() {
        if (useSystemRecognizer) {
            // Launches the platform speech activity with request code 1 and up to 5 candidates;
            // onActivityResult uses only the first.
            val prompt = getString(R.string.text_voice_prompt)
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)

            when (language) {
                // Locale.toString gives "zh_CN", "zh_TW" or "en"; any language other than the two
                // Chinese variants falls back to English.
                LanguageType.SIMPLIFIED_CHINESE -> {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.SIMPLIFIED_CHINESE.toString())
                }
                LanguageType.TRADITIONAL_CHINESE -> {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.TAIWAN.toString())
                }
                else -> {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString())
                }
            }
            startActivityForResult(intent, 1)
        } else {
            // The Baidu path streams results back through the Callback methods below instead of
            // onActivityResult.
            val params = LanguageConverter.getRecognizerParams(language)
            baiduRecognizer.start(params)
        }
    }

    private fun stopRecording() {
        binding.voiceRippleView.stopRecording()
        if (!useSystemRecognizer) {
            stopRecognizer()
        }
    }

    /**
     * Clears the flag before stopping so a later startRecording does not schedule another stop.
     */
    private fun stopSpeaking() {
        isSpeaking = false
        baiduTextToSpeech.stop()
    }

    private fun stopRecognizer() {
        baiduRecognizer.stop()
    }

    /**
     * Detects the language and builds both Baidu engines; the recognizer and speak listeners share
     * the BaseActivity handler so their events arrive on its thread.
     */
    fun initVoiceEngines() {
        language = LanguageConverter.detectLanguage()
        val recognizerListener = BaiduRecognizerListener(handler, this)
        baiduRecognizer = BaiduRecognizer(this, recognizerListener)
        // Turns on the TTS library's log printing.
        LoggerProxy.printable(true)
        val speakListener = BaiduSpeakListener(handler)
        val speakParamsMap = LanguageConverter.buildSpeakParams()
        val sttParams = BaiduSpeechParams(
            "YOUR_APP_ID",
            "YOUR_API_KEY",
            "YOUR_SECRET_KEY",
            TtsMode.ONLINE,
            speakParamsMap,
            speakListener
        )
        baiduTextToSpeech = BaiduSpeakEngine(this, sttParams, handler)
    }

    /**
     * The engines are released only when the screen closes through finish(), such as the back
     * button.
     */
    override fun finish() {
        super.finish()
        baiduRecognizer.release()
        baiduTextToSpeech.release()
    }

    // 实现BaiduRecognizerListener.Callback接口
    override fun onRecognitionStopped() {
        // Keeps the ripple view's recording state in line with the recognizer when it stops on its
        // own.
        if (binding.voiceRippleView.isRecording) {
            binding.voiceRippleView.stopRecording()
        }
    }

    /**
     * Only the percentage is passed to the ripple, and only while it shows recording.
     */
    override fun onVolumeChanged(volume: Int, volumePercent: Int) {
        if (binding.voiceRippleView.isRecording) {
            binding.voiceRippleView.setVolume(volumePercent)
        }
    }

    override fun onRecognitionError(
        errorType: Int, errorCode: Int,
        errorMessage: String, descMessage: String,
        recogResult: RecogResult
    ) {
        if (binding.voiceRippleView.isRecording) {
            binding.voiceRippleView.stopRecording()
        }
        // ERROR_TYPE_AUDIO has its own tips, with codes 3101 and 3102 getting a separate message.
        // ERROR_TYPE_NO_MATCH has one tip, and every other type falls back to a generic tip. Each
        // tip is also spoken.
        when (errorType) {
            // 3101 and 3102 share one tip; any other audio error gets the general audio tip.
            BaiduRecognizerListener.ERROR_TYPE_AUDIO -> {
                when (language) {
                    LanguageType.SIMPLIFIED_CHINESE -> {
                        if (3101 == errorCode || 3102 == errorCode) {
                            messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error3101_zh_CN)))
                        } else {
                            messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error3_zh_CN)))
                        }
                    }
                    LanguageType.TRADITIONAL_CHINESE -> {
                        if (3101 == errorCode || 3102 == errorCode) {
                            messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error3101_zh_HK)))
                        } else {
                            messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error3_zh_HK)))
                        }
                    }
                    LanguageType.ENGLISH -> {
                        if (3101 == errorCode || 3102 == errorCode) {
                            messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error3101_EN)))
                        } else {
                            messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error3_EN)))
                        }
                    }
                    else -> {
                    }
                }
                // Reads back the tip just added, which is the newest entry in messageList.
                speakText(messageList[messageList.size - 1].message)
                adapter.notifyDataSetChanged()
                binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
            }
            BaiduRecognizerListener.ERROR_TYPE_NO_MATCH -> {
                when (language) {
                    LanguageType.SIMPLIFIED_CHINESE -> messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error7_zh_CN)))
                    LanguageType.TRADITIONAL_CHINESE -> messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error7_zh_HK)))
                    LanguageType.ENGLISH -> messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error7_EN)))
                    else -> {
                    }
                }
                speakText(messageList[messageList.size - 1].message)
                adapter.notifyDataSetChanged()
                binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
            }
            else -> {
                when (language) {
                    LanguageType.SIMPLIFIED_CHINESE -> messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error_zh_CN)))
                    LanguageType.TRADITIONAL_CHINESE -> messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error_zh_HK)))
                    LanguageType.ENGLISH -> messageList.add(VoiceControlMessageBean(2, getString(R.string.text_voice_tip_error_EN)))
                    else -> {
                    }
                }
                speakText(messageList[messageList.size - 1].message)
                adapter.notifyDataSetChanged()
                binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked; a cancelled result or one with no data is ignored.
        if (resultCode == RESULT_OK && null != data) {
            val text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) ?: return
            if (text.size > 0) {
                // Candidates come best-first, so the top guess is taken, e.g. ["turn on light",
                // "turn on lights"] uses "turn on light".
                handleRecognizedText(text[0])
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VoiceAssistantBinding.inflate(layoutInflater)
        setContentView(binding.root)
        LanguageConverter.checkSystemRecognizer(this)
        // When the system recognizer is available it is used for input and speech output is
        // skipped; otherwise the Baidu engines handle both.
        if (LanguageConverter.checkSystemRecognizer(this)) {
            useSystemRecognizer = true
        }
        // Activity.getColor(int) exists from API 23, which matches this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.statusBarColor = getColor(R.color.background)
        }
        binding.backButton.setOnClickListener {
            finish()  // 关闭当前页面
        }
        // Tints the icon light grey in dark mode and clears the tint otherwise.
        if (GatherUtil.isDarkMode(context)) {
            binding.iconView.setColorFilter(Color.LTGRAY)
        } else {
            binding.iconView.clearColorFilter()
        }
        // 显示欢迎消息
        var tip: String? = StringBuilder().append(
            when (Calendar.getInstance()[Calendar.HOUR_OF_DAY]) {
                in 1..12 -> getString(R.string.text_morning)
                in 13..18 -> getString(R.string.text_good_afternoon)
                else -> getString(R.string.text_good_night)
            }
        ).append(Global.soLib.mApi.curUsername).toString()
        // The greeting above picks by HOUR_OF_DAY: 1 to 12 is morning, 13 to 18 afternoon, and 0
        // or 19 to 23 night, so 18:30 gives afternoon and 00:15 gives night; the username is
        // appended.
        binding.welcomeTv.text = tip
        // This order matters: the adapter and ripple listener exist before the engines, and all
        // three are ready before onStart.
        setupRecyclerViews()
        setupRippleView()
        initVoiceEngines()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // requestCode and grantResults are ignored; the code checks RECORD_AUDIO directly and
        // starts recording 200 ms later if it is granted.
        if (ContextCompat.checkSelfPermission(
                this@VoiceAssistantActivity,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            handler.postDelayed({
                startRecording()
            }, 200)
        }
    }

    /**
     * Final Baidu result: sends the order and overwrites the newest bubble, relying on
     * onPartialResult having added this session's bubble.
     */
    override fun onResult(result1: String) {
        if (binding.voiceRippleView.isRecording) {
            binding.voiceRippleView.stopRecording()
        }
        handleOrder(result1)
        var displayText = result1
        if (language == LanguageType.TRADITIONAL_CHINESE) {
            displayText = LanguageConverter.convertToTraditional(displayText)
        }
        val lastMessage = messageList[messageList.size - 1]
        lastMessage.setMessage("\"$displayText\"")
        adapter.notifyDataSetChanged()
        binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    override fun onStart() {
        super.onStart()
        // The system path launches recognition once, automatically; the Baidu path first needs
        // microphone permission at runtime on API 23 and above.
        if (useSystemRecognizer) {
            if (!systemRecognitionAutoStarted) {
                systemRecognitionAutoStarted = true
                pendingUserMessage = true
                startRecognition()
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestRecordPermissions()
            } else {
                // Below API 23 permissions are granted at install, so recording starts directly
                // after 200 ms.
                handler.postDelayed({
                    startRecording()
                }, 200)
            }
        }
    }

    /**
     * Each partial result replaces the whole bubble text, so "turn" then "turn on light" leaves
     * one bubble showing "\"turn on light\"".
     */
    override fun onPartialResult(result1: String) {
        var displayText = result1
        if (language == LanguageType.TRADITIONAL_CHINESE) {
            displayText = LanguageConverter.convertToTraditional(displayText)
        }
        if (pendingUserMessage) {
            // 第一次说话，添加新消息
            messageList.add(VoiceControlMessageBean(1, "\"$displayText\""))
            pendingUserMessage = false
        } else {
            // 后续说话，更新最后一条消息
            val lastMessage = messageList[messageList.size - 1]
            lastMessage.setMessage("\"$displayText\"")
        }
        adapter.notifyDataSetChanged()
        binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
    }
}
