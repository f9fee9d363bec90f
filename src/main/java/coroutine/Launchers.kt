/*
 * Every public launcher forwards to the one private start. They differ only in the context passed
 * and whether the catching wrapper is used. The many names are aliases with the same behaviour, in
 * three shapes: receiver extensions, scope-first functions and an object method.
 */
package coroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import logging.AppLogger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch as startIn

/**
 * The app's coroutine launchers. Each launches [block] in the receiver (or given) scope and returns
 * its Job; the "safe"/"ignore error" ones catch what the block throws (except cancellation) and log it,
 * the IO/Main ones run on that dispatcher.
 */
private fun CoroutineScope.start(
    context: CoroutineContext,
    catching: Boolean,
    block: suspend CoroutineScope.() -> Unit,
): Job = startIn(context) {
    // Without catching, a failure goes to the scope's job and exception handler as with any
    // launch, which in a non-supervisor scope cancels the other children.
    if (!catching) block()
    else try {
        block()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the job ends as cancelled and a cancelled scope is not
        // logged as a failure.
        throw e
    } catch (e: Throwable) {
        // After logging, the job completes normally, so the returned Job shows no error.
        AppLogger.error("coroutine failed", e)
    }
}

/**
 * kotlinx's launch is imported as startIn, so this same-named extension does not call itself. It
 * offers no start option, and the given context is combined with the scope's own.
 */
fun CoroutineScope.launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, false, block)

fun CoroutineScope.launchTask(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, false, block)

fun CoroutineScope.launchJob(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, false, block)

fun CoroutineScope.launchCoroutine(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, false, block)

fun CoroutineScope.launchCo(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, false, block)

/**
 * request is just another uncaught launcher; nothing here performs a network call.
 */
fun CoroutineScope.request(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, false, block)

/**
 * launchSafely, safeLaunch, launchSafe and launchSafety behave identically, all catching and
 * logging.
 */
fun CoroutineScope.launchSafely(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, true, block)

fun CoroutineScope.safeLaunch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, true, block)

fun CoroutineScope.launchSafe(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, true, block)

fun CoroutineScope.launchSafety(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, true, block)

/**
 * The IO and Main forms fix the dispatcher and do not catch, so a failure propagates.
 */
fun CoroutineScope.launchIO(block: suspend CoroutineScope.() -> Unit) = start(Dispatchers.IO, false, block)

fun CoroutineScope.launchOnIO(block: suspend CoroutineScope.() -> Unit) = start(Dispatchers.IO, false, block)

fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit) = start(Dispatchers.Main, false, block)

/** Runs in the scope's own context unless one is given (its callers show dialogs first; file work passes Dispatchers.IO). */
fun CoroutineScope.runIoIgnoreError(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    start(context, true, block)

/** The scope-first forms. */
@JvmName("launchIn") fun launch(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    scope.start(context, false, block)

/**
 * JvmName keeps these scope-first functions apart on the JVM from the receiver extensions. A
 * receiver compiles to a first parameter, so both would otherwise have the same signature.
 */
@JvmName("launchTaskIn") fun launchTask(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    scope.start(context, false, block)

@JvmName("launchInScopeIn") fun launchInScope(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    scope.start(context, false, block)

@JvmName("launchSafelyIn") fun launchSafely(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
    scope.start(context, true, block)

/**
 * Uncaught, like launch; it gives callers a qualified name to call.
 */
object CoroutineLauncher {
    fun launch(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
        scope.start(context, false, block)
}
