package com.dalrarix.network.event

/**
 * The app's event calls under every name they are made with. Each sends one event to the server's
 * event path (ApiService.reportEvent, "/admin/user/event_report") through [Event.track]; null
 * values are left out.
 */
fun trackEvent(name: String, params: Map<String, Any?> = emptyMap()) {
    @Suppress("UNCHECKED_CAST")
    Event.track(name, params.filterValues { it != null } as Map<String, Any>)
}

/** The same call with the parameter names some callers give: event/rawData, eventID/params. */
fun trackEvent(
    event: String? = null,
    rawData: Map<String, Any?>? = null,
    eventID: String? = null,
    params: Map<String, Any?>? = null,
    key: String? = null,
    value: Map<String, Any?>? = null,
) = trackEvent(event ?: eventID ?: key.orEmpty(), rawData ?: params ?: value ?: emptyMap())

@JvmName("trackEventOn") fun String.trackEvent(params: Map<String, Any?> = emptyMap()) = trackEvent(this, params)
@JvmName("trackOn") fun String.track(params: Map<String, Any?> = emptyMap()) = trackEvent(this, params)

fun reportEvent(name: String, params: Map<String, Any?> = emptyMap()) = trackEvent(name, params)

fun logEvent(name: String) = trackEvent(name)

fun logEventWithParams(name: String, params: Map<String, Any?>) = trackEvent(name, params)

/** A page was entered: the event carries the page name. */
fun trackPageIn(page: String) = trackEvent(page, mapOf("page" to page))

fun event(name: String, params: Map<String, Any?> = emptyMap()) = trackEvent(name, params)

@JvmName("eventOn") fun String.event(params: Map<String, Any?> = emptyMap()) = trackEvent(this, params)

object EventReporter {
    fun report(name: String, params: Map<String, Any?> = emptyMap()) = trackEvent(name, params)
}

object EventTrack {
    fun onEvent(name: String, params: Map<String, Any?> = emptyMap()) = trackEvent(name, params)
}

/** Called by name from Kotlin as `EventTrackKt.report(...)`. */
object EventTrackKt {
    fun report(name: String) = trackEvent(name)
    fun reportWithParams(name: String, params: Map<String, Any?>) = trackEvent(name, params)
    fun track(name: String) = trackEvent(name)
}

object BuriedUtils {
    fun trackEvent(name: String, params: Map<String, Any?> = emptyMap()) =
        com.dalrarix.network.event.trackEvent(name, params)
}

object BaseEvent {
    fun report(name: String, params: Map<String, Any?> = emptyMap()) = trackEvent(name, params)
}

object MobEvent {
    fun myFindEvent(name: String, params: Map<String, Any?> = emptyMap()) = trackEvent(name, params)
}
