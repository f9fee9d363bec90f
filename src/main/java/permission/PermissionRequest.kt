/*
 * Finds the FragmentActivity behind whatever owner it is given, then asks the system only for the
 * permissions not already held. It reports the granted subset and an all-granted flag to one
 * callback. The builder methods collect names and an interceptor, and every request,
 * callback-with-block or onResult overload ends the chain by calling start. Each request registers
 * its own launcher under a new key and unregisters it as soon as its result arrives.
 */
package permission

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/** Runs before the system asks: may explain the permissions, then calls proceed (or not). */
open class PermissionInterceptor {
    /**
     * The default proceeds at once. An override that never calls proceed leaves the request, and
     * its callback, with no answer.
     */
    open fun beforeRequest(activity: FragmentActivity, permissions: List<String>, proceed: () -> Unit) = proceed()
}

/** Whether every permission is granted. */
object PermissionUtils {
    fun hasAll(context: Context, permissions: List<String>) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}

/**
 * Asks for runtime permissions for an activity or fragment ([owner]) and reports which were granted and
 * whether all were. Permissions already held are answered at once; the rest go through the activity's
 * result registry. An [interceptor] that is a [PermissionInterceptor] runs first.
 */
class PermissionRequest(private val owner: Any?) {
    class Result(val permissions: List<String>, val isSuccess: Boolean)

    private val permissions = ArrayList<String>()
    /**
     * Typed Any, so dialog and callback can store any object, but start only uses it when it is a
     * PermissionInterceptor; any other value is ignored.
     */
    var interceptor: Any? = null
    var explainBeforeRequest = true
    var explainDialog: Any? = null

    /**
     * Duplicate names are kept here and removed in start.
     */
    fun permission(vararg names: String) = apply { permissions.addAll(names) }
    fun addPermissions(names: Collection<String>) = apply { permissions.addAll(names) }
    fun interceptor(value: Any?) = apply { interceptor = value }
    fun dialog(value: Any?) = interceptor(value)
    fun callback(value: Any?) = interceptor(value)

    fun request(block: (List<String>, Boolean) -> Unit) = start(block)
    fun request(block: (Boolean) -> Unit) = start { _, all -> block(all) }
    fun callback(block: (List<String>, Boolean) -> Unit) = start(block)
    fun onResult(block: (List<String>, Boolean) -> Unit) = start(block)
    fun onResult(block: Result.() -> Unit) = start { granted, all -> Result(granted, all).block() }

    /**
     * Null when the owner is null, a fragment not attached to an activity, or a context with no
     * FragmentActivity underneath; start then answers an empty list and false.
     */
    private fun activity(): FragmentActivity? = when (val o = owner) {
        is FragmentActivity -> o
        is Fragment -> o.activity
        is Context -> {
            var c: Context? = o
            // Unwraps wrapper contexts, e.g. a ContextThemeWrapper around the activity, until it
            // reaches an activity or a context that wraps nothing.
            while (c !is FragmentActivity && c is ContextWrapper) c = c.baseContext
            c as? FragmentActivity
        }
        else -> null
    }

    private fun start(block: (List<String>, Boolean) -> Unit) {
        val activity = activity() ?: return block(emptyList(), false)
        val wanted = permissions.distinct()
        val missing = wanted.filterNot { PermissionUtils.hasAll(activity, listOf(it)) }
        // Nothing to ask: the callback is answered synchronously and no launcher is registered.
        if (missing.isEmpty()) return block(wanted, true)
        // The launcher is registered on the registry by key rather than through
        // registerForActivityResult, so it needs the manual unregister inside its own callback.
        // The counter keeps keys distinct when requests overlap.
        val ask = {
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register(
                "permission#" + sequence.incrementAndGet(), ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher.unregister()
                // Permissions missing from the result were already held before asking, so they are
                // checked again instead of being counted as denied.
                val granted = wanted.filter { result[it] ?: PermissionUtils.hasAll(activity, listOf(it)) }
                block(granted, granted.size == wanted.size)
            }
            launcher.launch(missing.toTypedArray())
        }
        (interceptor as? PermissionInterceptor)?.beforeRequest(activity, missing, ask) ?: ask()
    }

    companion object {
        private val sequence = AtomicInteger()
        fun with(owner: Any?) = PermissionRequest(owner)
        fun from(owner: Any?) = PermissionRequest(owner)
    }
}
