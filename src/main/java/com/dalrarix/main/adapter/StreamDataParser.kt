package com.dalrarix.main.adapter

import android.util.Log

/** Texts built from what the server streams back to a chat answer. */
object StreamDataParser {
    /**
     * What a code run shows under its block: the program's output, then its error output when
     * there is any (on a new line).
     */
    fun parseCodeRunResultReturnMessage(messageId: String?, output: String, error: String): String {
        val message = buildString {
            append(output.trimEnd())
            if (error.isNotBlank()) {
                if (isNotEmpty()) append('\n')
                append(error.trimEnd())
            }
        }
        Log.d("StreamDataParser", "code run result for $messageId: ${message.length} chars")
        return message
    }
}
