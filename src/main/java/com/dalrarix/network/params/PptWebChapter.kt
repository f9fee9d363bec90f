/*
 * Holds a style string and its list of web pages.
 */
package com.dalrarix.network.params

data class PptWebChapter(
    val style: String,
    val data: List<PptWebPage>,
) {
    /**
     * Declared in the class body, so equals, hashCode, toString and copy ignore it.
     */
    var pageIndex: Int = 0
}
