/*
 * Wraps one comment string; as a data class, instances compare by value.
 */
package com.dalrarix.network.params

data class SendCommentReq(val comment: String)
