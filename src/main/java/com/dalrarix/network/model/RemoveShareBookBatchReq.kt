/*
 * Batch removal request addressed by keys, where deleteBook stays true unless a caller passes
 * false.
 */
package com.dalrarix.network.model

data class RemoveShareBookBatchReq(val keys: List<String>, val deleteBook: Boolean = true)
