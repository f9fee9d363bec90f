/*
 * On each emitted string, clears the chat input text, shows the stop button and hides both send
 * buttons, switching the bottom bar to its answering state.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import kotlinx.coroutines.flow.FlowCollector

class MessageInputCollector(private val activity: TopicChatActivity) : FlowCollector<String> {
    suspend fun resetInputBar(value: String){
        activity.mBinding.clBottom.apply {
            etText.setText("")
            ivStop.show()
            ivSend.gone()
            ivSendMode.gone()
        }
    }
    override suspend fun emit(value: String) {
        resetInputBar(value)
    }
}
