package com.dalrarix.main.ui.floating

import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.dalrarix.main.ui.service.ScreenCaptureService

/**
 * The floating assistant's window onto the system: asks for the screen capture the ball needs,
 * starts the capture service, and hands the grant to the ball ([FloatingManager.window]). It has no
 * content of its own and closes as soon as the answer is in.
 */
class FloatingAssistActivity : AppCompatActivity() {

    companion object {
        @Volatile
        private var requesting = false

        /** False while a request is already on screen. */
        fun canRequest(): Boolean = !requesting

        /** The capture could not be asked for: the ball says so. */
        fun showFallback() = FloatingManager.showToast("无法获取截屏权限，请重试")
    }

    private val captureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        requesting = false
        val data = result.data
        if (result.resultCode == RESULT_OK && data != null) {
            val code = result.resultCode
            val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    FloatingManager.window?.startProjection(code, data)
                }
            }
            val service = Intent(this, ScreenCaptureService::class.java).putExtra("receiver", receiver)
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(service) else startService(service)
            }.onFailure { showFallback() }
        } else {
            showFallback()
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requesting = true
        runCatching {
            captureLauncher.launch(getSystemService(MediaProjectionManager::class.java)!!.createScreenCaptureIntent())
        }.onFailure {
            requesting = false
            showFallback()
            finish()
        }
    }
}
