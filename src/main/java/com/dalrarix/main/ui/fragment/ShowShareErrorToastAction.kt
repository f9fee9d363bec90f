/*
 * Displays the share error text it is given in a toast.
 */
package com.dalrarix.main.ui.fragment

import toast.ToastUtils

private object ShowShareErrorToastAction : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.show(msg)
    }
}
