/*
 * Holds a speaker label and text, and converts them into a Sentence.
 */
package com.dalrarix.network.bean

data class TtsSplitSentence(val speaker: String, val text: String) {
    fun asSentence(): Sentence {
        // An empty speaker gives null; otherwise true only when speaker equals "男".
        return Sentence(text, if (speaker.isEmpty()) null else speaker == "男")
    }
}
