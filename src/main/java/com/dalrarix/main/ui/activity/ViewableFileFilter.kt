/*
 * Predicate that returns a permission's canViewFile flag, so it accepts only permissions that
 * allow viewing files.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.Permission

object ViewableFileFilter : (Permission) -> Boolean {
    override operator fun invoke(permission: Permission): Boolean {
        return permission.canViewFile
    }
}
