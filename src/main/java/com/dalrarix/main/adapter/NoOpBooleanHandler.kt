/*
 * Boolean callback that ignores its argument, for callers that need a do-nothing handler.
 */
package com.dalrarix.main.adapter

object NoOpBooleanHandler : (Boolean) -> Unit {
    override fun invoke(isNeedRefresh: Boolean) = Unit
}
