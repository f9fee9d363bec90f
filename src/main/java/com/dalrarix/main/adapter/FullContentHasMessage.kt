/*
 * Reports whether the owner finds any message when readiness is not required.
 */
package com.dalrarix.main.adapter

internal class FullContentHasMessage(private val owner: SearchChatAdapter.FullContentInterface) :
    () -> Boolean {
    override operator fun invoke(): Boolean = owner.findMessageFor(false) != null
}
