package com.dalrarix.common.viewmodel

import androidx.lifecycle.ViewModel
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide events for listeners registered under a key (a search view model registers under its
 * listenerKey and removes itself when cleared).
 */
class GlobalViewModel : ViewModel() {

    private val listeners = ConcurrentHashMap<String, (Any?) -> Unit>()

    fun addListener(key: String, listener: (Any?) -> Unit) {
        listeners[key] = listener
    }

    fun removeListener(key: String) {
        listeners.remove(key)
    }

    /** Hands [event] to every listener. */
    fun dispatch(event: Any?) {
        listeners.values.forEach { it(event) }
    }

    override fun onCleared() {
        listeners.clear()
    }
}
