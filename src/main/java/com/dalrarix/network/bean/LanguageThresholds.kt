package com.dalrarix.network.bean

/** When short sentences are merged: buffer length and incoming length, in tokens. */
data class LanguageThresholds(val shortSentence: Int, val briefContent: Int)
