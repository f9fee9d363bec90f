@file:JvmName("Bindings")

package com.dalrarix.framework.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The first type argument, on the way up from [owner]'s class, that is a subclass of [bound]:
 * `Foo : BaseMvvmActivity<ActivityFooBinding, FooViewModel>` gives ActivityFooBinding for
 * ViewBinding and FooViewModel for ViewModel.
 */
@Suppress("UNCHECKED_CAST")
fun <T> typeArgument(owner: Any, bound: Class<*>): Class<T> {
    var type: Type? = owner.javaClass.genericSuperclass
    while (type != null) {
        val raw = if (type is ParameterizedType) {
            type.actualTypeArguments.firstOrNull { it is Class<*> && bound.isAssignableFrom(it) }
                ?.let { return it as Class<T> }
            type.rawType as Class<*>
        } else {
            type as Class<*>
        }
        type = raw.genericSuperclass
    }
    throw IllegalStateException("${owner.javaClass.name} names no ${bound.simpleName} type argument")
}

/** Inflates the binding named by [owner]'s type argument, through its generated static inflate. */
@Suppress("UNCHECKED_CAST")
fun <VB : ViewBinding> inflateBinding(owner: Any, inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): VB {
    val cls = typeArgument<VB>(owner, ViewBinding::class.java)
    return try {
        cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, parent, attach) as VB
    } catch (e: NoSuchMethodException) {
        // <merge> layouts only have inflate(inflater, parent).
        cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent) as VB
    }
}
