/*
 * Reports whether the owner finds a message under the requireReady setting it was built with.
 */
package com.dalrarix.main.adapter

internal class FullContentHasReadyMessage(
    private val owner: SearchChatAdapter.FullContentInterface,
    private val requireReady: Boolean,
) :
    () -> Boolean {
    override operator fun invoke(): Boolean = owner.findMessageFor(requireReady) != null
}
