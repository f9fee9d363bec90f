/*
 * Pairs an article id with the new title, and both must be non-null.
 */
package com.dalrarix.network.params

data class ChangeArticleTitleReq(val id: String, val title: String)
