/*
 * runWithPermission runs the action at once if hasPermission is true, otherwise hands it to
 * requestPermission to run on grant.
 */
package com.dalrarix.main.ui.activity

/**
 * 权限检查功能，有权限才进行操作
 */
class PermissionChecker(
    private val hasPermission: () -> Boolean,
    private val requestPermission: (onGranted: () -> Unit) -> Unit,
) {
    /**是否有权限*/
    fun checkPermission(): Boolean = hasPermission()

    /**有权限则执行，没有则请求权限*/
    fun runWithPermission(action: () -> Unit) {
        if (checkPermission()) {
            action()
            return
        }
        requestPermission(action)
    }
}
