/*
 * A permission check that rejects every Permission, usable wherever a (Permission) -> Boolean is
 * expected.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.Permission

/**
 * 始终返回 false 的权限检查函数。
 */
object PermissionDenier : (Permission) -> Boolean {
    override fun invoke(it: Permission): Boolean = false
}
