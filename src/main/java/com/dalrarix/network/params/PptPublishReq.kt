/*
 * Holds one content string, with data-class equality and copy.
 */
package com.dalrarix.network.params

data class PptPublishReq(
    val content: String
) { }
