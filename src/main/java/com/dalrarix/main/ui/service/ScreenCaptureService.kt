/*
 * A minimal started service that enters the foreground with a notification and then signals
 * readiness through a ResultReceiver passed in the intent. The channel is created before the
 * notification is shown because on Android O and later the notification names that channel. On Q
 * and later the foreground type is media projection.
 */
package com.dalrarix.main.ui.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.ResultReceiver
import res.IconRes

class ScreenCaptureService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        showForegroundNotification()
        // The receiver is called only after startForeground returns, with code 0 and an empty
        // Bundle; if the extra is missing, the callback is skipped.
        intent?.getParcelableExtra<ResultReceiver>("receiver")?.send(0, Bundle())
        // The system does not recreate this service if it is killed.
        return START_NOT_STICKY
    }

    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "screen_capture_channel",
                "Screen Capture",
                NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    fun showForegroundNotification() {
        val builder = Notification.Builder(this)
            .setSmallIcon(IconRes.ic_stat_logo)
            .setContentTitle("Screen Capture")
            .setContentText("Screen capture is running")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("screen_capture_channel")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, builder.build(), android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(1, builder.build())
        }
    }
}
