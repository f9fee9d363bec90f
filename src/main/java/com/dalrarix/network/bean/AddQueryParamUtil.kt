/*
 * Singleton holding two global strings, with setters and clear() resetting both to empty.
 */
package com.dalrarix.network.bean

object AddQueryParamUtil {
    var ssi = ""
        get() = field
        /**
         * JvmName avoids a JVM signature clash with the explicit setSsi below.
         */
        @JvmName("updateSsi")
        set(value) { field = value }

    var shareType = ""
        get() = field
        @JvmName("updateShareType")
        set(value) { field = value }

    fun setSsi(value: String) { ssi = value }
    fun setShareType(value: String) { shareType = value }
        
    /**
     * 清除所有参数
     */
    fun clear() {
        ssi = ""
        shareType = ""
    }
}
