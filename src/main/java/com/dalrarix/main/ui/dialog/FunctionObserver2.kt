package com.dalrarix.main.ui.dialog

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver2<T>(private val function: Function1<T?, Unit>) :
    Observer<T>,
    FunctionAdapter { // 定义一个名为 FunctionObserver2 的泛型类，它实现了 Observer<T> 和 FunctionAdapter 接口

    override fun getFunctionDelegate(): Function<*> {
        return function // 返回传入的 function 参数作为函数的代理
    }

    override fun onChanged(t: T) {
        function.invoke(t) // 当观察到值改变时，调用传入的 function 并传递当前值
    }

    /**
     * Two wrappers around the same function compare equal, and hashCode follows the same function
     * to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate() // 比较两个 FunctionObserver2 对象的函数代理是否相同
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode() // 返回函数代理的哈希码
    }
}
