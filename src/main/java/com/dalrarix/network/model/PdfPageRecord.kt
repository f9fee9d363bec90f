/*
 * Serializable record of a page number together with its zoom and x and y offsets.
 */
package com.dalrarix.network.model

import java.io.Serializable

data class PdfPageRecord(val page: Int, val zoom: Float, val xOffset: Float, val yOffset: Float) :
    Serializable
