package com.dalrarix.framework.utils

import com.dalrarix.framework.R

/** String resources framework callers read by name. */
object StringRes {
    val upload_failed: Int get() = R.string.upload_failed
}
