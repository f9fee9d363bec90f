package com.dalrarix.main.viewmodel

/** The search chat that is open: its conversation id and title. */
data class SearchDetailData(val conversationId: String = "", val title: String = "")
