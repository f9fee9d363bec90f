package com.dalrarix.main.adapter

/**
 * True only when flag is set and pageIndex is 1 or more.
 */
fun isPositiveWithFlag(pageIndex: Int, flag: Boolean): Boolean = flag && pageIndex > 0

fun invalidIndex(index: Int): Int = -2

/** The height helpers under the name the chat adapter's tasks call them by. */
object PageUtils {
    fun isPositiveWithFlag(pageIndex: Int, flag: Boolean): Boolean = com.dalrarix.main.adapter.isPositiveWithFlag(pageIndex, flag)
}
