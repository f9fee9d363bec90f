package com.dalrarix.main.ui.dialog

import android.util.Log

/**
 * The answer to a permission request: [onAllGranted] runs only when every permission asked for
 * was granted; a refusal is only logged with its [requestCode].
 */
class PermissionCallback(
    private val requestCode: Int,
    private val onAllGranted: () -> Unit,
) : (List<String>, Boolean) -> Unit {
    override fun invoke(granted: List<String>, allGranted: Boolean) {
        if (allGranted) {
            onAllGranted()
        } else {
            Log.w("PermissionCallback", "request $requestCode not fully granted: $granted")
        }
    }
}
