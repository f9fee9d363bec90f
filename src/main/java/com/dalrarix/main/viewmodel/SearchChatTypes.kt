package com.dalrarix.main.viewmodel

/** Where the chat list stands: following the newest answer, or held at [anchorIndex]. */
data class ScrollState(val autoScroll: Boolean = true, val anchorIndex: Int = -1)
