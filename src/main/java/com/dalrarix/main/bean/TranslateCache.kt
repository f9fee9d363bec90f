/*
 * Holds a title and abstract in their source language plus translated copies, and chooses which
 * pair to show from a language flag that toggleLanguage flips. The abstract is also rendered into
 * HTML snippets, led either by a styled label or by an asset icon.
 */
package com.dalrarix.main.bean

import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import res.ColorRes

data class TranslateCache(
    val titleSrc: String, 
    val abstractSrc: String
) {
    /**
     * Computed once at construction. As a body property it is left out of the data class equals
     * and hashCode, as are isEn and the translated fields.
     */
    val isSrcEn = ExpiryChecker.isEnglish(this.abstractSrc) || ExpiryChecker.isEnglish(this.titleSrc)
    var isEn = isSrcEn
    var titleDst: String = ""
    var abstractDst: String = ""
    
    /**
     * Source text shows while isEn matches isSrcEn. For example, a Chinese source flipped to
     * English shows titleDst, which stays empty until it is filled.
     */
    val title: String 
        get() = if (isEn == isSrcEn) titleSrc else titleDst

    val abstract: String 
        get() = if (isEn == isSrcEn) abstractSrc else abstractDst

    val content: String 
        get() = "$titleSrc\n\n$abstractSrc"

    val hasTranslated: Boolean 
        get() = titleDst.isNotEmpty()

    fun toggleLanguage() {
        isEn = !isEn
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun getWrapAbstract(): String {
        // rotateLeft(8) moves the alpha byte of the ARGB color int to the end for CSS #RRGGBBAA;
        // for example, 0xFF112233 becomes 112233ff.
        return """
<p style="
    display: inline-block; 
    padding: 2px 8px; 
    border: 1px solid #D0D5DD; 
    border-radius: 6px;
    color: #${ResourceUtils2.getColor(ColorIds.colorIdUpQ).rotateLeft(8).toHexString()};
    font-size: 12px;
    font-weight: 500;
    background-color: #${ResourceUtils2.getColor(ColorRes.colorIdTagBackground).rotateLeft(8).toHexString()};"
>${if (isEn) "Abstract" else "摘要"}</p>&ensp;&ensp;$abstract
        """.trimIndent()
    }

    fun getWrapAbstractForSource(): String {
        return """
<img src="file:///android_asset/icon/icon_source_summary.svg" height="15px">&ensp;$abstract
    """.trimIndent()
    }
}
