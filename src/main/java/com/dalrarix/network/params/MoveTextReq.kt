/*
 * Pairs an immutable title with text; both are required and non-null.
 */
package com.dalrarix.network.params

data class MoveTextReq(val title: String, val text: String)
