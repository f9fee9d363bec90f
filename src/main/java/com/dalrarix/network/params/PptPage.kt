/*
 * Holds one presentation page as parsed by Gson and converts it into the smaller objects the web
 * layer takes for a page or for its animation toggle.
 */
package com.dalrarix.network.params

import com.google.gson.annotations.SerializedName
import com.dalrarix.network.model.PdfProtocol

class PptPage {
    var id: String = ""
    var html: String = ""
    var index: Int = 0
    var pageNum: Int = 0

    /**
     * Gson fills this from either a voiceMd or a pptMd key.
     */
    @SerializedName(value = "voiceMd", alternate = ["pptMd"])
    var voiceMd: String = ""
    var animationText: String = ""
    val voiceSentences: MutableList<PptSentence> by lazy { mutableListOf() }
    var highlight: PdfProtocol? = null
    var isFinish: Boolean = false
    var sendLast: Boolean = false
    /**
     * True only when animationText is non-empty and holds a closing svg tag.
     */
    val hasAnim get() = animationText.run { isNotEmpty() && contains("</svg>") }
    var generateType: Boolean? = null
    var isRegenerate: Boolean = false
    var isWebShowAnim: Boolean? = null

    /**
     * Keyed by index, not by pageNum.
     */
    fun asPptWebAnimVisibility(
        isVisible: Boolean
    ) = PptWebAnimVisibility(
        pageIndex = index,
        visible = isVisible
    )

    fun asPptWebPage() = PptWebPage(
        id = id,
        pageNumber = pageNum,
        html = html,
        voiceMd = voiceMd,
        animationText = animationText
    )
}
