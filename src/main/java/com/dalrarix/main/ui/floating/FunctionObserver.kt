/*
 * Adapts a function that takes a nullable value into a LiveData observer whose equality follows
 * the wrapped function, so two wrappers around one function count as the same observer.
 */
package com.dalrarix.main.ui.floating

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T : Any?>(private val function: (T?) -> Unit) : Observer<T?>, FunctionAdapter {

    override fun onChanged(value: T?) = function(value)

    override fun getFunctionDelegate(): Function<*> = function

    // Equal to any observer adapter that wraps the same function
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the same function that equals compares.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
