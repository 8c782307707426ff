/*
 * Runs each posted task later on the Android main thread, queued through a main-looper Handler.
 */
package com.gl

import android.os.Handler
import android.os.Looper

class EventLoopImpl : EventLoop() {
    private val mHandler = Handler(Looper.getMainLooper())
    override fun post(task: AsyncTask) {
        mHandler.post { task.execute() }
    }
}
