/*
 * Wraps a one-argument function as an Observer that passes each changed value, which may be null,
 * straight to that function. Equality and hash code come from the wrapped function.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将函数适配为 [Observer]，变化时调用该函数
 */
class ChangeObserver<T>(private val function: Function1<T?, Unit>
) : Observer<T?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) {
            return false
        } else {
            // Equal only to another Observer that is also a FunctionAdapter with an equal
            // delegate, so two wrappers around one function count as the same observer.
            return other is FunctionAdapter && functionDelegate == other.functionDelegate
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: T?) {
        function.invoke(value)
    }
}
