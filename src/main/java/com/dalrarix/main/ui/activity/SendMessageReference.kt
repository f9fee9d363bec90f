/*
 * A suspend function object that forwards each string to the receiver's sendQuestion.
 */
package com.dalrarix.main.ui.activity

class SendMessageReference(val receiver: TopicChatActivity):suspend (String) -> Unit{
    override suspend fun invoke(it: String) {
        receiver.sendQuestion(it)
    }
}
