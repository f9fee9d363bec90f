package com.dalrarix.network.bean

/**
 * Single shared instance; values persist until clear() resets both.
 */
object AddQueryParamUtil {
    var ssi = ""
        get() = field
        set(value) { field = value }

    var shareType = ""
        get() = field
        set(value) { field = value }
        
    /**
     * 清除所有参数
     */
    fun clear() {
        ssi = ""
        shareType = ""
    }
}
