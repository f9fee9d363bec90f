package com.dalrarix.framework.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings

/** What the app reports about the device it runs on. */
object DeviceInfo {
    private const val KEY_DEVICE_ID = "device_id"

    /** Android ID, else a random id kept in MMKV, so it stays the same across launches. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        val androidId = Settings.Secure.getString(ViewModelLocator.appContext.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val saved = MmkvStore.get(KEY_DEVICE_ID, "") as String
        if (saved.isNotEmpty()) return saved
        return generateUuid().also { MmkvStore.put(KEY_DEVICE_ID, it) }
    }

    fun deviceId(): String = getDeviceId()

    /** "<manufacturer> <model>". */
    fun deviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    /** Large screens (sw ≥ 600dp) count as pads. */
    fun isPad(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getStatusBarHeight(): Int {
        val res = ViewModelLocator.appContext.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** The install channel from the manifest's "CHANNEL" meta-data, "official" without one. */
    fun getChannel(): String {
        val ctx = ViewModelLocator.appContext
        return try {
            @Suppress("DEPRECATION")
            ctx.packageManager.getApplicationInfo(ctx.packageName, android.content.pm.PackageManager.GET_META_DATA)
                .metaData?.getString("CHANNEL")
        } catch (e: Exception) {
            null
        } ?: "official"
    }
}
