package com.google.android.gms.internal.mlkit_common

import android.util.Log
import androidx.lifecycle.ViewModel
import com.dalrarix.DalraRixApplication
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * Not ML Kit: the app's own application holder under the name the voice-answer page imports.
 * [b] is the application, [e] the app-scoped view models, [x] a debug log line.
 */
object f0_2 {
    val b: DalraRixApplication get() = ViewModelLocator.application as DalraRixApplication

    object e {
        fun <T : ViewModel> a(cls: Class<T>): T = ViewModelLocator.get(cls)
    }

    fun x(msg: String?) {
        Log.d("VoiceAnswer", msg ?: "")
    }
}
