/*
 * Exposes the permission's canViewFile flag as a plain function so it can be passed wherever a
 * Permission-to-Boolean lambda is expected.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.Permission

class CanViewFilePredicate :  Function1<Permission, Boolean> {
    override fun invoke(permission: Permission): Boolean = permission.canViewFile
    companion object {
        /**
         * One shared instance, exposed as a static field, so callers reuse it instead of
         * allocating a new predicate each time.
         */
        @JvmField
        val instance: CanViewFilePredicate = CanViewFilePredicate()
    }
}
