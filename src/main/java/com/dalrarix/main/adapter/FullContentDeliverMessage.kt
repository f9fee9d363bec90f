/*
 * Looks up the owner's message under the given requireReady setting and passes it to the callback;
 * when findMessageFor returns null, nothing happens.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.bean.SearchMessage

internal class FullContentDeliverMessage(
    private val callback: ((SearchMessage) -> Unit),
    private val owner: SearchChatAdapter.FullContentInterface,
    private val requireReady: Boolean,
) :
    () -> Unit {
    override operator fun invoke() {
        val message = owner.findMessageFor(requireReady) ?: return
        callback(message)
    }
}
