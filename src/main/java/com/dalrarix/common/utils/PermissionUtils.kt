package com.dalrarix.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.PermissionDialogCallback

/**
 * Runtime permissions: whether they are granted, and asking for them. A request first explains the
 * permissions (PermissionDialogCallback), then shows the system prompt; [request]'s action runs only
 * when every permission is granted. Refusals the system won't ask about again lead to the app's
 * settings page.
 */
object PermissionUtils {

    val instance: PermissionUtils get() = this
    val requester: PermissionUtils get() = this

    fun hasPermission(context: Context, permissions: List<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun hasPermissions(context: Context, permissions: List<String>): Boolean = hasPermission(context, permissions)

    fun hasAll(context: Context, permissions: List<String>): Boolean = hasPermission(context, permissions)

    /** Asks for [permissions]; [onGranted] runs once all are granted (at once when they already are). */
    fun request(context: Context, permissions: List<String>, onGranted: () -> Unit) {
        if (hasPermission(context, permissions)) {
            onGranted()
            return
        }
        val activity = findActivity(context) as? FragmentActivity ?: return
        val callback = PermissionDialogCallback()
        callback.launchPermissionRequest(activity, permissions, proceed = {
            PermissionRequestFragment.launch(activity, permissions) { granted, denied ->
                if (denied.isEmpty()) {
                    onGranted()
                } else {
                    val neverAsk = denied.any { !activity.shouldShowRequestPermissionRationale(it) }
                    callback.deniedPermissionRequest(activity, denied, neverAsk)
                }
            }
        })
    }

    fun requestPermissions(context: Context, permissions: List<String>, onGranted: () -> Unit = {}) =
        request(context, permissions, onGranted)

    fun requestPermission(context: Context, permissions: List<String>, onGranted: () -> Unit = {}) =
        request(context, permissions, onGranted)

    private fun findActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    /**
     * A view-less fragment that asks the system once and removes itself; [onResult] gets the
     * granted and the denied permissions.
     */
    class PermissionRequestFragment : Fragment() {

        private var permissions: List<String> = emptyList()
        private var onResult: ((List<String>, List<String>) -> Unit)? = null
        private var asked = false

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val granted = result.filterValues { it }.keys.toList()
            val denied = permissions.filter { result[it] != true && !granted.contains(it) }
            onResult?.invoke(granted, denied)
            onResult = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated after the process died: the caller's action is gone, so nothing is asked.
            if (onResult == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onStart() {
            super.onStart()
            if (!asked && onResult != null) {
                asked = true
                launcher.launch(permissions.toTypedArray())
            }
        }

        companion object {
            fun launch(activity: FragmentActivity, permissions: List<String>, onResult: (List<String>, List<String>) -> Unit) {
                val fragment = PermissionRequestFragment()
                fragment.permissions = permissions
                fragment.onResult = onResult
                activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request_${System.nanoTime()}").commitAllowingStateLoss()
            }
        }
    }
}
