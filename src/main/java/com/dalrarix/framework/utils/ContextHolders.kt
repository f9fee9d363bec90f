package com.dalrarix.framework.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/*
 * The application context (and the activity in front) under the holder names pages use; all of
 * them read what DalraRixApplication gave ViewModelLocator.
 */

object AppContext {
    val appContext: Context get() = ViewModelLocator.appContext
    val topContext: Activity? get() = ViewModelLocator.topContext
}

object ContextHolder {
    val sContext: Context get() = ViewModelLocator.appContext
}

object AppContextHolder {
    val appContext: Context get() = ViewModelLocator.appContext
    val context: Context get() = ViewModelLocator.appContext

    /** A toast of [text]; [duration] 0 is short, 1 long; [yOffset] lifts it from the bottom. */
    fun show(duration: Int, yOffset: Int, text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        ResourceUtils2.runOnUiThread {
            Toast.makeText(appContext, text, if (duration == 1) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).apply {
                if (yOffset != 0) setGravity(android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL, 0, yOffset)
            }.show()
        }
    }
}

object AppHolder {
    val sContext: Context get() = ViewModelLocator.appContext
    val appViewModelProvider: ViewModelProvider get() = ViewModelLocator.appViewModelProvider
    val provider: AppHolder get() = this
    fun context(): Context = ViewModelLocator.appContext
}

/** The application context as a plain value (`copy(instance, text)`). */
val instance: Context get() = ViewModelLocator.appContext

/** ViewModelLocator under the names some pages use. */
typealias ViewModelFactory = ViewModelLocator
typealias AppViewModelStore = ViewModelLocator

object AppViewModelProvider {
    val instance: AppViewModelProvider get() = this
    fun <T : ViewModel> get(cls: Class<T>): T = ViewModelLocator.get(cls)
}
