/*
 * Shows whatever export error message it receives as a toast.
 */
package com.dalrarix.main.ui.fragment

import toast.ToastUtils

private object ShowExportErrorToastAction : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.show(msg)
    }
}
