package appcontext

import android.app.Application
import android.content.Context

/**
 * Holds the application context from the moment the Application attaches its base context, for code
 * that has no Context of its own (toasts, resource lookups).
 */
object ContextHelper {
    private var appContext: Context? = null

    fun attach(base: Context) {
        appContext = base.applicationContext ?: base
    }

    /** The attached context; an Application attached later (via [attach]) replaces a base context. */
    val context: Context
        get() = appContext ?: error("ContextHelper.attach() has not been called")

    val application: Application?
        get() = appContext as? Application
}
