/*
 * Stores each received string as the engine type in AppPreferences, replacing the previous value.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.utils.AppPreferences

object PersistValueHandler : kotlin.Function1<String, Unit> {

    fun persistValue(it: String) {
        AppPreferences.engineType = it
    }

    override fun invoke(it: String) = persistValue(it)
}
