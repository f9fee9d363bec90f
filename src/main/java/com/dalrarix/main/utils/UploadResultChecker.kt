/*
 * Accepts an upload result only when code is exactly 0 and the finished file URL is non-empty.
 */
package com.dalrarix.main.utils

object UploadResultChecker {
    fun isValidResult(code: Int?, finishFileUrl: String?): Boolean {
        if (code == null || code != 0) {
            return false
        }
        if (finishFileUrl.isNullOrEmpty()) {
            return false
        }
        return true
    }
}
