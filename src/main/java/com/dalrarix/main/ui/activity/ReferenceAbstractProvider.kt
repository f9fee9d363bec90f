/*
 * Supplies a reference item's abstractWrapper text, read afresh on each invocation.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.SearchParams

internal class ReferenceAbstractProvider(
    private val reference: SearchParams.ReferenceItem
) : () -> String {
    override fun invoke(): String {
        return reference.abstractWrapper
    }
}
