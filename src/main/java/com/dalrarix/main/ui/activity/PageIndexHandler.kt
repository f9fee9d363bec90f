/*
 * Stores each received index as the activity's catalogIndex and does nothing more.
 */
package com.dalrarix.main.ui.activity

class PageIndexHandler(private val activity: MetaPdfActivity) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        activity.catalogIndex = index
    }
}
