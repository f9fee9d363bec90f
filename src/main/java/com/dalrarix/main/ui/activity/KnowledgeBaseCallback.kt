/*
 * Forwards a chosen KnowledgeBase to collectToTopic with the message and list position captured at
 * creation.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.KnowledgeBase

class KnowledgeBaseCallback(
        val activity: SearchChatActivity,
        val msg: SearchMessage,
        val position: Int,
    ) : Function1<KnowledgeBase, Unit> {
        override fun invoke(knowledgeBase: KnowledgeBase) {
            activity.collectToTopic(msg, knowledgeBase, position)
        }
    }
