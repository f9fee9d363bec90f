/*
 * Shows any save failure message passed to it as a toast.
 */
package com.dalrarix.main.ui.fragment

import toast.ToastUtils

private object ShowSaveErrorToastAction : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.show(msg)
    }
}
