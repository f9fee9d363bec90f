/*
 * Models one chat message and derives display data from it. assembleSourceData scans the answer
 * for runs of [[...]] markers and pairs each marker, in order, with the next citation to fill the
 * private sourceData. assembleSlideData then takes one sourceData entry for each "reference"
 * position in referencePosList, so it must run after both are filled. copySomethingFrom carries UI
 * state over from an earlier instance of the same message, and parseResponse turns reasoning text
 * into step items.
 */
package com.dalrarix.network.bean

import com.dalrarix.framework.ext.orDefault
import com.dalrarix.network.params.SearchParams
import java.util.regex.Pattern

data class TopicMessage(
    var id: String = "",
    var conversationId: String? = null,
    var parentId: String? = null,
    var role: String = "",
    var content: Content? = null,
    var citation: MutableList<SearchParams.ReferenceItem>? = null,
    var highlight: MutableList<String>? = null,
    var depth: Int = 0,
    var activeChildId: String? = null,
    var sequenceNumber: Int = 0,
    var createTime: String = "",
    var updateTime: String = "",
    var deleted: Boolean = false,
    var isAnswerEnd: Boolean = false,
    var isStoped: Boolean = false,
    var finalHtmlHeight: Int = 0,
    var status: Int = 0,
    var html: String? = "",
    var articleId: String? = "",
    var markdownContent: String? = "",
    var mode: String? = null,
    var children: MutableList<TopicMessage>? = null,
    val metadata: SearchParams.SearchMetadata? = null
) {
    var isStepExpand: Boolean? = null
    var navigationInfo: NavigationInfo? = null
    var responseStep: ResponseStep? = null
    var showEmptyFileTitle: Boolean = false
    var showMorePanel: Boolean = false
    var userNavigationInfo: NavigationInfo? = null

    val referencePosList: MutableList<SearchParams.ReferenceIndexInfo> = arrayListOf()
    private val sourceData: MutableList<SlideData> = arrayListOf()

    /** 渲染卡片数据  */
    val slideData: MutableList<SlideData> = arrayListOf()

    var responseText: String = ""
    var markdownContentTrans: String? = ""

    /**
     * Joins only texts of type "text" across all stages, in order; it is empty when content or
     * stages is null.
     */
    val answer: String
        get() = content?.stages?.flatMap { it.texts }?.filter { it.type == "text" }
            ?.joinToString("") { it.text } ?: ""


    fun assembleSlideData() {
        slideData.clear()
        // Counts only "reference" positions, so the n-th reference gets the n-th card; positions
        // past the end of sourceData are dropped.
        var refIndex = 0
        referencePosList.forEach { ref ->
            if (ref.type == "reference") {
                sourceData.getOrNull(refIndex++)?.let {
                    slideData.add(it)
                }
            }
        }
    }

    fun assembleSourceData() {
        // With no citations this returns before clearing, so earlier source cards stay.
        val references = citation ?: return
        val pattern = Pattern.compile("\\[\\[(.*?)]]")
        // Matches a run of adjacent markers, e.g. "[[1]][[2]]", as one hit; pattern then splits
        // the hit into single markers.
        val regex = Regex("\\[\\[(.*?)]]" + "(" + "\\[\\[(.*?)]]" + ")*")

        val temp = arrayListOf<SlideData>()
        var refIndex = 0
        sourceData.clear()
        regex.findAll(answer).forEach {
            temp.clear()
            val matcher = pattern.matcher(it.groupValues[0])
            while (matcher.find()) {
                // refIndex runs across all hits and ignores the marker text: "a[[x]] b[[y]][[z]]"
                // pairs x, y, z with citations 0, 1, 2. A missing citation is skipped, but the
                // index still advances. The highlight at the same index is used, with the
                // citation's abstractWrapper passed to orDefault.
                references.getOrNull(refIndex++)?.let { refItem ->
                    temp.add(
                        SourceData(
                            refItem,
                            highlight?.getOrNull(refIndex - 1).orDefault { refItem.abstractWrapper }
                        )
                    )
                }
            }
            sourceData.addAll(temp)
        }
    }

    fun copySomethingFrom(oldItem: TopicMessage) {
        //parameter to keep something as before
        this.showMorePanel = oldItem.showMorePanel
        // Takes the old positions only when they outnumber the current ones, then rebuilds the
        // slides to match.
        if (oldItem.referencePosList.isNotEmpty() && referencePosList.size < oldItem.referencePosList.size) {
            referencePosList.clear()
            referencePosList.addAll(oldItem.referencePosList)
            assembleSlideData()
        }
        if (this.responseStep == null) {
            this.responseStep = oldItem.responseStep
        } else if (this.responseStep?.duration ?: 0L <= 0L) {
            val duration = oldItem.responseStep?.duration ?: 0L
            if (duration > 0L) {
                this.responseStep = oldItem.responseStep
            }
        }
        // Null means no expand state is set yet, so the old one is inherited.
        if (this.isStepExpand == null) {
            this.isStepExpand = oldItem.isStepExpand
        }
    }

    fun parseResponse(isEnd: Boolean) {
        // Keeps only non-blank reasoning_content texts.
        val steps = content?.stages?.flatMap { it.texts }?.filter {
            val allow = listOf("reasoning_content")
            if (allow.contains(it.type)) {
                val text = it.text.trim()
                text.length > 0
            } else false
        }
        if (!steps.isNullOrEmpty()) {
            val items =
                steps.flatMap {
                    if (it.type == "reasoning_content") {
                        // Each non-blank line becomes its own copied item: "a\n\nb" gives "a" and
                        // "b".
                        it.text.split("\n").filter { line -> line.trim().length > 0 }.map { str ->
                            it.copy(text = str)
                        }
                    } else listOf(it)
                }.toMutableList()
            if (isEnd) items.lastOrNull()?.isComplete = true
            // Sums durations of the original texts, not of the split lines.
            val duration = steps.sumOf { it.durationMillis ?: 0L }
            responseStep = ResponseStep(items, duration)
        } else {
            responseStep = null
        }
    }

    /**
     * Only the id and finalHtmlHeight are persisted.
     */
    fun toEntity(): TopicMsgEntity {
        return TopicMsgEntity(
            id = id,
            finalHtmlHeight = finalHtmlHeight,
        )
    }
}
