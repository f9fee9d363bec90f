/*
 * Describes one text selection by id, type, start/end positions, selected text and session.
 */
package com.dalrarix.network.params

data class SearchBoxReq(
	val `id`: String,
	val `type`: Int,
	val start: Int, // 本次选中的起始位置
	val end: Int, //本次选中的结束位置
	val selectText: String, // 选中的内容
	val sessionId: String,
)
