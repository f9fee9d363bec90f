package com.dalrarix.network.download

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * Runs while downloads are active so the process is kept while the app is in the background;
 * DownloadTaskManager starts it when a task becomes active and stops it when none is left.
 */
class KeepAliveDownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    companion object {
        private const val TAG = "KeepAliveDownload"

        @Volatile
        private var running = false

        fun start(context: Context) {
            if (running) return
            running = runCatching { context.startService(Intent(context, KeepAliveDownloadService::class.java)) != null }
                .onFailure { Log.w(TAG, "start failed", it) }.getOrDefault(false)
        }

        fun stop(context: Context) {
            if (!running) return
            running = false
            context.stopService(Intent(context, KeepAliveDownloadService::class.java))
        }
    }
}
