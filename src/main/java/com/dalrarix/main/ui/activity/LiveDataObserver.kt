/*
 * Wraps a plain function as a LiveData Observer. It counts as equal to any other FunctionAdapter
 * observer that wraps the same function, so a fresh wrapper around that function still matches an
 * observer already registered.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * LiveData 观察者的函数式包装。
 */
internal class LiveDataObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()
    override fun onChanged(t: Any?) = function(t)
}
