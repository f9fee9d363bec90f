package appstate

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The activities alive in the process, oldest first (added on create, removed on destroy by the
 * Application's lifecycle callbacks). Also answers whether a context can still show things.
 */
object ActivityTracker {
    private val activities = ArrayList<Activity>()

    fun add(activity: Activity) {
        synchronized(activities) { activities.remove(activity); activities.add(activity) }
    }

    fun remove(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
    }

    fun all(): List<Activity> = synchronized(activities) { activities.toList() }

    fun top(): Activity? = all().lastOrNull { !it.isFinishing }

    fun <T : Activity> findActivity(cls: Class<T>): T? = all().lastOrNull { cls.isInstance(it) }?.let(cls::cast)

    /** True when [context] is null or belongs to an activity that is finishing or destroyed. */
    fun isInvalid(context: Context?): Boolean {
        var c = context ?: return true
        while (c !is Activity && c is ContextWrapper) c = c.baseContext ?: break
        return c is Activity && (c.isFinishing || c.isDestroyed)
    }

    fun isDestroyed(context: Context?): Boolean = isInvalid(context)
}
