/*
 * Supplies a reference item's abstractWrapper, read again each time it is invoked.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams

internal class ReferenceAbstractProvider(
    private val item: SearchParams.ReferenceItem,
) : kotlin.jvm.functions.Function0<String> {
    override fun invoke(): String = item.abstractWrapper
}
