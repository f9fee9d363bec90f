/*
 * A shared no-argument callback that does nothing, for handlers needing a placeholder.
 */
package com.dalrarix.main.ui.activity

object DoNothingAction : () -> Unit {
    override fun invoke(){
        doNothing()
    }

    fun doNothing(){
    }
}
