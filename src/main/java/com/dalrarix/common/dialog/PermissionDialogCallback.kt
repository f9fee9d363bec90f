package com.dalrarix.common.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity

/**
 * The permission requests' dialogs: before the system prompt, a sheet saying what the permissions
 * are for ("好的" asks the system, "取消" gives up); after a denial the system won't ask again for,
 * a sheet offering the app's settings page. Activities that are not FragmentActivities get the
 * system prompt with no sheet.
 */
open class PermissionDialogCallback {

    /**
     * Before asking for [permissions]: [proceed] runs the system prompt, [cancel] ends the
     * request as denied.
     */
    open fun launchPermissionRequest(
        activity: Activity,
        permissions: List<String>,
        proceed: () -> Unit,
        cancel: () -> Unit = {},
    ) {
        val host = activity as? FragmentActivity
        if (host == null || host.isFinishing) {
            proceed()
            return
        }
        PermissionDialog(
            host,
            title = "权限申请说明",
            content = describe(permissions),
            cancelCallback = cancel,
            confirmCallback = proceed,
        ).show()
    }

    /**
     * After [denied] were refused; when [doNotAskAgain] the system shows no prompt any more, so
     * the sheet leads to the app's settings page.
     */
    open fun deniedPermissionRequest(activity: Activity, denied: List<String>, doNotAskAgain: Boolean) {
        val host = activity as? FragmentActivity ?: return
        if (!doNotAskAgain || host.isFinishing) return
        PermissionDialog(
            host,
            title = "权限被拒绝",
            content = describe(denied) + "\n请在设置中开启权限后重试",
            confirmText = "去设置",
            confirmCallback = {
                host.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", host.packageName, null))
                )
            },
        ).show()
    }

    /** One line for each kind of permission asked for. */
    open fun describe(permissions: List<String>): String = permissions.mapNotNull { reason(it) }.distinct()
        .ifEmpty { listOf("应用需要以下权限才能继续：" + permissions.joinToString { it.substringAfterLast('.') }) }
        .joinToString("\n")

    private fun reason(permission: String): String? = when (permission) {
        Manifest.permission.RECORD_AUDIO -> "麦克风权限：用于语音输入、语音问答和录音"
        Manifest.permission.CAMERA -> "相机权限：用于拍照搜题和拍照上传"
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_AUDIO -> "存储权限：用于选择、保存图片和下载文件"
        Manifest.permission.POST_NOTIFICATIONS -> "通知权限：用于播放控制和消息提醒"
        Manifest.permission.SYSTEM_ALERT_WINDOW -> "悬浮窗权限：用于显示悬浮助手和播放器"
        else -> null
    }
}

/** The explanation shown before a permission request: the same sheets. */
typealias PermissionExplainDialog = PermissionDialogCallback
