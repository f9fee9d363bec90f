package com.dalrarix.network.bean

/** A sentence to speak; isMale is null when no speaker is given. */
data class Sentence(val text: String, val isMale: Boolean? = null)
