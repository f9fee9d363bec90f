/*
 * Reading position given by a page index and a sentence index.
 */
package com.dalrarix.network.model

data class ReadPosition(val pageIndex: Int, val sentenceIndex: Int)
