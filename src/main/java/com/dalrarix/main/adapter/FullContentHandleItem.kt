/*
 * Wraps the owner's dispatchMessageFor as a one-argument function, sending the stored, possibly
 * null, param along with each message it receives.
 */
package com.dalrarix.main.adapter

import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.network.bean.SearchMessage

internal class FullContentHandleItem(
    private val owner: SearchChatAdapter.FullContentInterface,
    private val param: BaseH5Param?,
) :
    Function1<SearchMessage, Unit> {
    override fun invoke(item: SearchMessage) {
        owner.dispatchMessageFor(param, item)
    }
}
