package com.dalrarix.main.adapter

import com.dalrarix.framework.ext.orDefault
import com.dalrarix.network.params.SearchParams
import kotlin.jvm.internal.Ref

/**
 * 将匹配到的引用标记替换为可点击的引用链接，并推进共享的引用下标
 */
class ReferenceLinkReplacer(
    private val index: Ref.IntRef,
    private val references: List<SearchParams.ReferenceItem>,
) : (MatchResult) -> CharSequence {
    override fun invoke(it: MatchResult): CharSequence {
        // When the index is out of range, the marker text is kept and the index stays put. For
        // example, with two references a third match returns its own text.
        if (index.element < 0 || index.element >= references.size)
            return it.groupValues[0]
        // An empty id drops the marker and advances to the next reference.
        if (references[index.element].id.isNullOrEmpty()) {
            index.element++
            return ""
        }

        // The label falls back to the match's first capture group through
        // ReferenceTagTextSupplier.
        val formatText = references[index.element].tag.orDefault(ReferenceTagTextSupplier(it))

        // Building a link advances the index, keeping link numbers in reference order.
        return if (references[index.element].isVideoSource) {
            "<a href='reference://${index.element++}' class='reference chat-reference offset-ignore' style='user-select: none;'>" +
                    "<img src='file:///android_asset/icon/icon_video_topic.svg' style='vertical-align: middle; margin-right: 3px;'/>" +
                    formatText + "</a>"
        } else {
            "<a href='reference://${index.element++}' class='reference chat-reference offset-ignore' style='user-select: none;'>" +
                    formatText + "</a>"
        }
    }
}
