package com.dalrarix.network.base

import com.dalrarix.network.bean.AnswerQaVoiceStreamReq

/**
 * Voice Q&A during a recording: the Q&A socket ([AnswerQaWSC]) with the screen's three callbacks:
 * the state (true = connected and listening), errors, and recognised text.
 */
class QaVoiceClient(
    private val onState: (Boolean) -> Unit,
    private val onError: (AnswerQaVoiceStreamReq.VoiceResponse?) -> Unit,
    private val onData: (AnswerQaVoiceStreamReq.VoiceResponse) -> Unit,
) {
    private val socket = AnswerQaWSC(
        onMessage = { response ->
            if (response.type == "end") onState(false) else onState(true)
            onData(response)
        },
        onMessageError = { response -> onError(response) },
        onNetError = { onState(false); onError(null) },
    )

    fun sendAudio(data: ByteArray, isLast: Boolean = false) = socket.sendAudio(data, isLast)

    fun pause() = socket.sendPause()

    fun end() = socket.sendEnd()

    fun restart() = socket.restart()

    fun release() = socket.release()
}
