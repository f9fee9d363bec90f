package com.dalrarix.network.bean

/** The thinking and tool steps of an answer and their total time. */
data class ResponseStep(val items: List<TextItem>, val duration: Long)
