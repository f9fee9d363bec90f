package com.dalrarix.network.params

/** Renders a message's HTML as a share image. */
data class ConversationShareImageReq(val html: String, val theme: String)
