/*
 * Carries one integer progress value, and nothing here checks its range.
 */
package com.dalrarix.network.params

data class ChapterProgressReq(val progress: Int)
