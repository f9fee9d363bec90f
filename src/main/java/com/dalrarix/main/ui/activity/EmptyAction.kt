/*
 * A no-op Function0 for callers that need a callback but no action.
 */
package com.dalrarix.main.ui.activity

object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
