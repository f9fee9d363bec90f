package com.dalrarix.framework.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * App-wide view models and the application context. DalraRixApplication.onCreate fills every
 * provider before any screen asks for one:
 * - appViewModelProvider: one instance per class for the whole process (AppViewModel, ...);
 * - pptViewModelProvider: PPT players keyed by share/doc id, dropped together by reset();
 * - topicViewModelProvider: topic pages keyed by topic link.
 */
object ViewModelLocator {
    private var app0: Application? = null
    private var topActivity: java.lang.ref.WeakReference<Activity>? = null

    /** Set once by the Application; from then on the resumed activity is tracked for [topContext]. */
    var application: Application
        get() = app0 ?: throw IllegalStateException("ViewModelLocator.application is set in Application.onCreate")
        set(value) {
            if (app0 == null) value.registerActivityLifecycleCallbacks(TopActivityTracker)
            app0 = value
        }
    lateinit var appContext: Context

    /** The activity in front, or null when none is resumed. */
    val topContext: Activity? get() = topActivity?.get()?.takeUnless { it.isFinishing || it.isDestroyed }
    lateinit var appViewModelProvider: ViewModelProvider
    lateinit var pptViewModelStore: ViewModelStore
    lateinit var pptViewModelProvider: ViewModelProvider
    lateinit var topicViewModelStore: ViewModelStore
    lateinit var topicViewModelProvider: ViewModelProvider

    val sContext: Context get() = appContext
    val context: Context get() = appContext
    val applicationContext: Context get() = appContext
    val app: Application get() = application

    /** Old call sites reach the same object through these names. */
    val instance: ViewModelLocator
        @JvmName("instanceProperty") get() = this
    val global: ViewModelLocator get() = this
    val shared: ViewModelLocator get() = this
    val scoped: ViewModelLocator get() = this
    val keyed: ViewModelLocator get() = this
    val provider: ViewModelLocator get() = this
    val viewModelProvider: ViewModelLocator get() = this
    val appScope: ViewModelLocator get() = this
    val activityScope: ViewModelLocator get() = this
    val clearer: ViewModelLocator get() = this

    fun getInstance(): ViewModelLocator = this

    /** The process-wide instance of [cls]. */
    operator fun <T : ViewModel> get(cls: Class<T>): T = appViewModelProvider[cls]

    inline fun <reified T : ViewModel> get(): T = get(T::class.java)

    /**
     * The instance of [cls] kept under [key]. Models taking the Application (the PPT players) live
     * in the PPT store, which [reset] empties; the others (topic pages) in the topic store.
     */
    operator fun <T : ViewModel> get(key: String, cls: Class<T>): T {
        val provider = if (AndroidViewModel::class.java.isAssignableFrom(cls)) pptViewModelProvider else topicViewModelProvider
        return provider[key, cls]
    }

    fun <T : ViewModel> getViewModel(cls: Class<T>): T = get(cls)
    fun <T : ViewModel> getViewModel(key: String, cls: Class<T>): T = get(key, cls)
    fun <T : ViewModel> getModuleViewModel(cls: Class<T>): T = get(cls)
    fun <T : ViewModel> getShareViewModel(key: String, cls: Class<T>): T = get(key, cls)
    fun <T : ViewModel> viewModel(cls: Class<T>): T = get(cls)
    fun <T : ViewModel> provide(cls: Class<T>): T = get(cls)

    /** Drops every PPT view model (playback ended or could not be restored). */
    fun reset() {
        pptViewModelStore.clear()
    }

    fun clear() = reset()

    private object TopActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            topActivity = java.lang.ref.WeakReference(activity)
        }
        override fun onActivityDestroyed(activity: Activity) {
            if (topActivity?.get() === activity) topActivity = null
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
