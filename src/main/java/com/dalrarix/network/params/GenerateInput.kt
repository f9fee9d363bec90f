package com.dalrarix.network.params

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code. Defaults are sourceType 2 and eight pages.
 */
@Parcelize
data class GenerateInput(
    val type: Int,
    val question: String = "",
    val text: String = "",
    val fileId: String = "",
    val websiteUrl: String = "",
    val sourceType: Int = 2,
    val sourceId: String = "",
    val pages: Int = 8,
    /** How the outline is asked for: 2 when the user typed the text in. */
    val mode: Int = 0,
) : Parcelable
