package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

/*
 * What the reader page runs for the result of adding the book to the shelf.
 */

/** Adding to the shelf: 1 added, 2 already there, 3 this link cannot be added, 0 failed (the view model told why). */
class ViewModelStatusCollector(private val activity: MetaPdfActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        activity.dismissLoading()
        when (value) {
            1 -> ToastUtils.show("已加入书架")
            2 -> ToastUtils.show("已在书架中")
            3 -> ToastUtils.show("暂不支持该链接加入书架")
        }
    }
}
