/*
 * Gson type token that keeps the generic List of Message type, which erasure would drop from a
 * class literal.
 */
package com.dalrarix.main.ui.activity

import com.google.gson.reflect.TypeToken
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq

class MessageListTypeToken :
    TypeToken<List<AnswerQaVoiceStreamReq.Message>>() {}
