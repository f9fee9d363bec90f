/*
 * Triggers short device vibrations, using VibrationEffect on Android O and later and the
 * deprecated duration-only call before it; the context defaults to ViewModelLocator.sContext.
 */
package com.dalrarix.main.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.utils.ViewModelLocator

object VibrationHelper {

    /** Only vibrates when the preference flag is enabled. */
    fun vibrateIfEnabled(context: Context = ViewModelLocator.sContext, durationMs: Long = 100L) {
        if (AppPreferences.instance.homeShock) vibrate(context, durationMs)
    }

    fun vibrate(context: Context = ViewModelLocator.sContext, durationMs: Long = 100L) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Devices without a vibrator return silently.
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(durationMs)
            }
        }
    }

    fun vibratePattern(context: Context = ViewModelLocator.sContext) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Five segments totalling 80 ms, strength ramping 40 to 80 and back to 40; the -1
            // repeat index plays it once.
            val timings = longArrayOf(10, 15, 30, 15, 10)
            val amplitudes = intArrayOf(40, 60, 80, 60, 40)
            vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1))
        } else {
            // Older APIs cannot set amplitude, so a flat 50 ms buzz is used instead.
            @Suppress("DEPRECATION")
            vibrator.vibrate(50)
        }
    }
}
