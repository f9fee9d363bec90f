/*
 * Adapts a plain function to a LiveData Observer whose equality and hash follow the wrapped
 * function.
 */
package com.dalrarix.main.ui.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将函数包装成 LiveData Observer，按所包装的函数判等。
 */
class ObserverWrapper<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: T) = function(value)
    /**
     * Equals any Observer that is also a FunctionAdapter with an equal delegate, so two wrapper
     * instances around the same function count as the same observer.
     */
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode() = functionDelegate.hashCode()
}
