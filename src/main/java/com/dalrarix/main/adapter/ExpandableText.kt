/*
 * Styles an ExpandableTextView. setStyledText forwards to applyStyledText, which limits the view
 * to six lines and sets the expand and collapse labels in the accent color. It then builds one
 * SpannableString with up to three color spans (keyword, pin, collect) and assigns it as the text.
 */
package com.dalrarix.main.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.view.ExpandableTextView
import res.ColorRes

fun ExpandableTextView.setStyledText(
    text: CharSequence,
    keyword:String,
    isCollect: Boolean,
    isPin: Boolean,
) {
    applyStyledText(this, text, keyword, isCollect, isPin)
}

fun applyStyledText(
    view: ExpandableTextView,
    text: CharSequence,
    keyword: String? = "",
    isCollect: Boolean = false,
    isPin: Boolean = false,
) {
    view.maxLines = 6
    view.setExpandText("展开")
    view.setCollapseText("收起")
    view.setExpandCollapseColor(ResourceUtils2.getColor(ColorIds.accent))

    val spannable = SpannableString(text)
    // 1、关键词高亮
    val start = if (keyword != null) text.indexOf(keyword) else -1
    // indexOf finds only the first match, so only that occurrence is colored; for text "abcab" and
    // keyword "ab" the span covers 0 to 2.
    if (keyword != null && start >= 0) {
        val length = keyword.length
        spannable.setSpan(
            ForegroundColorSpan(ResourceUtils2.getColor(ColorIds.accent)),
            start,
            start + length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // 2、置顶高亮
    if (isPin) {
        // setSpan rejects an end past the text length, so the text needs at least seven characters
        // when isPin is set.
        spannable.setSpan(
            ForegroundColorSpan(ResourceUtils2.getColor(ColorRes.tagHighlight)),
            0,
            7,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // 3、收藏高亮
    if (isCollect) {
        // This span is applied after the pin span and uses the same color, so when both flags are
        // set the two ranges overlap.
        spannable.setSpan(
            ForegroundColorSpan(ResourceUtils2.getColor(ColorRes.tagHighlight)),
            0,
            4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    view.text = spannable
}
