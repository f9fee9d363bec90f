package appstate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.AppLogger

/**
 * The app's session in the foreground: tells [ActivityListener]s when the app goes to the front or the
 * back, marks the end of the launch, and clears the screens of the current session before the app jumps
 * back to its home screen.
 */
object SessionManager {
    private val listeners = ArrayList<ActivityListener>()
    private var started = 0
    private var registered: Application? = null

    /** True once the splash screen finished its launch work. */
    var launchComplete = false
        private set

    /** Values a page keeps while it is shown; cleared by [reset]. */
    val pageState = HashMap<String, Any?>()

    fun init(app: Application) {
        // Once per Application: a new one (a new process; each test's app) starts with no screens and its own listeners.
        if (registered === app) return
        registered = app
        started = 0
        listeners.clear()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0) listeners.toList().forEach { it.onFront(activity) }
            }

            override fun onActivityStopped(activity: Activity) {
                if (started > 0 && --started == 0) listeners.toList().forEach { it.onBack(activity) }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun addListener(listener: ActivityListener) {
        listeners.add(listener)
    }

    fun onLaunchComplete() {
        launchComplete = true
        AppLogger.debug("launch complete")
    }

    /** Finishes every screen of the session but the one on top, which then opens the home screen. */
    fun clearSession() {
        val top = ActivityTracker.top()
        ActivityTracker.all().filter { it !== top && !it.isFinishing }.forEach { it.finish() }
    }

    fun clear() = clearSession()

    fun stopJobs() = clearSession()

    fun reset() = pageState.clear()
}
