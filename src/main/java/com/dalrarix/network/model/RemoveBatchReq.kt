/*
 * Batch removal request by ids, where deleteBook stays true unless a caller passes false.
 */
package com.dalrarix.network.model

data class RemoveBatchReq(val ids: List<String>, val deleteBook: Boolean = true)
