/*
 * Reports whether the markdown handler finds a message under the requireReady setting it was built
 * with.
 */
package com.dalrarix.main.adapter

internal class MarkdownHasReadyMessage(
    private val handler: SearchChatAdapter.MarkdownHandler,
    private val requireReady: Boolean,
) :
    () -> Boolean {
    override operator fun invoke(): Boolean = handler.findMessage(requireReady) != null
}
