package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.HashUtils
import session.RequestInfo

/** The signed-in session as an MD5 digest; null while no one is signed in. */
object MD5Ext {
    val md5Text: String?
        get() = RequestInfo.sid().takeIf { it.isNotEmpty() }?.let(HashUtils::md5)
}
