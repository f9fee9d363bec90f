package com.dalrarix.common.utils

import android.util.Log

/** Run when every asked permission was granted and the caller has nothing more to do: notes it in the log. */
object DefaultGrantedCallback : () -> Unit {
    override fun invoke() {
        Log.d("Permission", "all requested permissions granted")
    }
}
