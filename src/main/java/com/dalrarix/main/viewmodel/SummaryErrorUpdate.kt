/*
 * Pairs a summary error code with its generation number.
 */
package com.dalrarix.main.viewmodel

data class SummaryErrorUpdate(
    val generation: Long,
    val errorCode: Int
)
