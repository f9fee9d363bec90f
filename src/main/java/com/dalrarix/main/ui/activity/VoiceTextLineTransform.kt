package com.dalrarix.main.ui.activity

/** One line of a saved transcript as shown: its text, whether the entry is a string or an object. */
object VoiceTextLineTransform : (Any?) -> CharSequence {
    override fun invoke(line: Any?): CharSequence = when (line) {
        null -> ""
        is Map<*, *> -> (line["text"] ?: line["content"] ?: "").toString()
        else -> line.toString()
    }
}
