/*
 * Holds one chat message from the search service and derives everything the client renders from
 * it. The answer getters concatenate the text items of every content stage in order.
 * shouldUseHtmlContent switches between the HTML and markdown paths in the answer text, the source
 * list and the slide list. The filter string is parsed into per-mode caches, and the cache getters
 * rebuild a string to compare against the original. parseResponse turns process items into
 * responseStep. assembleSourceData must fill sourceData before assembleSlideData indexes into it.
 */
package com.dalrarix.network.bean

import com.dalrarix.framework.ext.formatDuration
import com.dalrarix.framework.ext.orElse
import com.dalrarix.network.model.CustomDataItem
import com.dalrarix.network.params.CitationData
import com.dalrarix.network.params.CommonData
import com.dalrarix.network.params.HtmlContentParams
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.RealtimeData
import com.dalrarix.network.params.SearchParams

import com.google.gson.annotations.JsonAdapter
import java.util.regex.Pattern

/**
 * Only the constructor properties take part in the generated equals, hashCode, copy and toString.
 * Every property declared in the body is per-instance client state, and copySomethingFrom carries
 * part of it across by hand.
 */
data class SearchMessage(
    var id: String = "",
    var conversationId: String? = null,
    var chatId: String? = null,
    var parentId: String? = null,
    var role: String = "",
    @JsonAdapter(ContentAdapter::class)
    var content: Content? = null,
    @JsonAdapter(ListOrStringJsonAdapter::class)
    var citation: List<SearchParams.ReferenceItem>? = null,
    @JsonAdapter(ListOrStringJsonAdapter::class)
    var highlight: List<String?>? = null,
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
    var engineType: String? = null,
    var model: String? = null,
    var filter: String? = null,
    var outputHtml: Boolean? = false,
    var totalCiteNum: Int = 0,
    var outputStyle: String? = null,
    var topicId: String? = null,
    var topicName: String? = null,
    var outputTheme: String? = null,  // outputHtml == true || !outputTheme.isNullOrEmpty() 表示 html 输出
    var children: List<SearchMessage>? = null,
    var metadata: SearchParams.SearchMetadata? = null,
) {
    /**
     * A null requestId returns the text unchanged. Otherwise a hidden span carrying the id is put
     * in front of the text, so for id 42 the body starts with a span whose data attribute is "42".
     * The 128 extra characters only pre-size the builder for that span.
     */
    private fun withNativeRenderRequestMarker(text: String, requestId: Long?): String {
        if (requestId == null) return text
        return buildString(text.length + 128) {
            append("<span ")
                .append("data-dalrarix-native-render-request")
                .append("=\"")
                .append(requestId)
                .append("\" style=\"display:none!important\" aria-hidden=\"true\"></span>")
            append(text)
        }
    }

    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b". A null
     * value is turned into the text "null" before escaping.
     */
    private fun escapeHtml(value: Any?): String = buildString {
        value.toString().forEach { c ->
            when (c) {
                '&' -> append("&amp;")
                '<' -> append("&lt;")
                '>' -> append("&gt;")
                '"' -> append("&quot;")
                '\'' -> append("&#39;")
                else -> append(c)
            }
        }
    }

    /**
     * Escapes backslash, backtick and dollar so the value can sit inside a JavaScript template
     * literal: "a`b" becomes "a\`b" and "${x}" cannot start an interpolation.
     */
    private fun escapeJsTemplate(value: Any?): String = buildString {
        value.toString().forEach { c ->
            when (c) {
                '\\' -> append("\\\\")
                '`' -> append("\\`")
                '$' -> append("\\\$")
                else -> append(c)
            }
        }
    }

    /** 转换为 HtmlContentParams */
    fun asHtmlContent(renderRequestId: Long? = null): HtmlContentParams = HtmlContentParams(
            withNativeRenderRequestMarker(SearchMessageMergeHelper.webViewRenderBody(this), renderRequestId),
            isAnswerEnd,
            if (outputHtml == true) null else outputTheme,
            highlight,
            citation,
        )

    /** 答案文本：按顺序拼接所有 stage 中可渲染的文本项 */
    val answer: String
        get() {

            // Items from all stages are gathered in stage order. A null content or stage list
            // leaves this empty, and the answer is then "".
            val cArray = ArrayList<TextItem>()
            this.content?.stages?.forEach {
                cArray.addAll(it.texts)
            }

            // 保留 type 为 "text" 的项，非 html 输出时还保留 "image" 和 "video"，并按原cArray顺序拼接 text
            // 特殊处理video类型：转换为html格式
            val answerText = cArray.filter { item ->
                item.type == "text" || ((!shouldUseHtmlContent) && (item.type == "image" || item.type == "video"))
            }.joinToString("") { item ->
                val videoList = item.extra?.video
                // Only a video item with at least one entry becomes an HTML card block. A video
                // item with a null or empty list falls through and contributes its plain text.
                if (item.type == "video" && !videoList.isNullOrEmpty()) {
                    // 将video类型转换为html格式
                    buildString {
                        append(
                            "<div class='video-container'>"
                        )
                        val videoCount = videoList.size
                        val isSingleVideo = videoCount == 1
                        // With two or more videos, every card gets extra "-small" classes, for
                        // example "video-play video-play-small". A single video gets only the base
                        // classes.
                        val smallS = if (isSingleVideo) "" else "small"
                        // The link is escaped for the template literal first and for the
                        // single-quoted HTML attribute second. The browser decodes the entities
                        // before the script sees the backtick-escaped text.
                        videoList.forEach { video ->
                            append(
                                "<div class='video-item' onclick='window.markdownHandler.jumpVideoPage(`${escapeHtml(escapeJsTemplate(video.link))}`)'>"
                            )
                            append(
                                "<img src='${escapeHtml(video.pic)}' class='video-cover'></img>"
                            )
                            append(
                                "<div class='video-mask'></div>"
                            )
                            append(
                                "<div class='video-play${if (isSingleVideo) "" else " video-play-${smallS}"}'></div>"
                            )
                            append(
                                "<div class='video-bottom'>"
                            )
                            append(
                                "<div class='video-title offset-ignore${if (isSingleVideo) "" else " video-title-${smallS}"}'>${escapeHtml(video.title)}</div>"
                            )
                            append(
                                "<div class='video-duration offset-ignore${if (isSingleVideo) "" else " video-duration-${smallS}"}'>${video.duration?.formatDuration()}</div>"
                            )
                            append("</div>")
                            append("</div>")
                        }
                        // The trailing blank line separates the card block from the markdown text
                        // that follows it.
                        append("</div>\n\n")
                    }
                } else {
                    // Text and image items are joined untrimmed here, unlike in htmlAnswer and
                    // textAnswer.
                    item.text
                }
            }

            return answerText
        }

    //只获取 text 类型的文本
    val htmlAnswer: String
        get() {

            // Only "text" items are used. Each is trimmed before joining, so whitespace between
            // items is lost. Markdown images are then removed, so "a![x](u.png)b" becomes "ab".
            val cArray = ArrayList<TextItem>()
            this.content?.stages?.forEach {
                cArray.addAll(it.texts)
            }

            // 仅保留 type 为 "text" 的项，并按原cArray顺序拼接 text，
            // 并移除所有形如 ![xxx](yyy) 的内容
            val filteredText = cArray.filter { item ->
                item.type == "text"
            }.joinToString("") { item -> item.text.trim() }

            // 移除所有 markdown 图片格式
            val answerText = filteredText.replace(Regex("""!\[[^\]]*\]\([^)]*\)"""), "")

            return answerText ?: ""
        }

    /**
     * Four filter segments, filled by parsePdfFilter and read back through pdfFilter.
     */
    val pdfFilterCache = arrayOf("", "", "", "")


    val pdfFilter: String
        get() {
            val s = pdfFilterCache.joinToString("|")
            // Four empty segments join to "|||", which has length 3, and that is reported as
            // "all". ["a","","",""] joins to "a|||" and is returned as is.
            return if (s.length <= 3) "all" else s
        }

    /**
     * After parsePdfFilter on "a|b|c|d", this is false until one of the cache slots changes.
     */
    val hasPdfFilterChange: Boolean
        get() = pdfFilter != this.filter

    // filter 需恰好由 4 段组成，否则清空
    fun parsePdfFilter() {
        // Anything other than exactly four parts resets all four slots to "". For example "x|y|z"
        // or a null filter clears the cache.
        val parts = filter?.split("|")?.takeIf { it.size == 4 } ?: List(4) { "" }
        parts.forEachIndexed { index, part ->
            pdfFilterCache[index] = part
        }
    }

    /**
     * Three filter segments used when scholar filtering is parsed from the filter string.
     */
    val scholarFilterCache = arrayOf("", "", "")

    /**
     * When slots 1 and 2 are empty, only slot 0 is returned, so ["all","",""] gives "all".
     * Otherwise all three are joined, as in "2020|x|".
     */
    val scholarFilter: String
        get() = if (scholarFilterCache[1].isEmpty() && scholarFilterCache[2].isEmpty()) scholarFilterCache[0]
        else scholarFilterCache.joinToString("|")

    val hasScholarFilterChange: Boolean
        get() = scholarFilter != this.filter

    fun parseScholarFilter() {
        val filter = this.filter
        // With a "|", up to the first three parts overwrite slots 0 onward. Slots beyond the
        // number of parts keep their earlier values.
        if (filter != null && filter.contains("|")) {
            filter.split("|").take(3).forEachIndexed { index, part ->
                scholarFilterCache[index] = part
            }
        } else {
            // Without a "|", only slot 0 is written, with "all" for a null or empty filter. Slots
            // 1 and 2 keep their earlier values.
            scholarFilterCache[0] = if (filter.isNullOrEmpty()) "all" else filter
        }
    }

    /** 移动端用于渲染的答案：答案为空时按输出类型回退到 html 或 markdownContent */
    val renderAnswer: String
        get() {
            // The processed answer wins whenever it has any non-blank text. The stored fields are
            // used only when it is blank.
            val textAnswer = answer
            if (textAnswer.isNotBlank()) return textAnswer

            // HTML output prefers html and falls back to markdownContent. Markdown output tries
            // them in the opposite order.
            val primary = if (shouldUseHtmlContent) html.orEmpty().ifBlank {
                markdownContent.orEmpty()
            } else {
                markdownContent.orEmpty().ifBlank {
                    html.orEmpty()
                }
            }
            return primary.ifBlank { "" }
        }

    val shouldUseHtmlContent: Boolean
        get() {
            return this.outputHtml == true || this.outputTheme.isNullOrEmpty().not()
        }

    //获取尽量原始的回复文本
    val textAnswer: String
        get() {

            // Text, image and video items all contribute their own trimmed text. Video items are
            // not turned into cards here, and markdown images are still stripped.
            val cArray = ArrayList<TextItem>()
            this.content?.stages?.forEach {
                cArray.addAll(it.texts)
            }

            // 仅保留 type 为 "text"、"image" 或 "video" 的项，并按原cArray顺序拼接 text，
            // 并移除所有形如 ![xxx](yyy) 的内容
            val filteredText = cArray.filter { item ->
                item.type == "text" || item.type == "image" || item.type == "video"
            }.joinToString("") { item -> item.text.trim() }

            // 移除所有 markdown 图片格式
            val answerText = filteredText.replace(Regex("""!\[[^\]]*\]\([^)]*\)"""), "")

            return answerText ?: ""
        }

    fun copySomethingFrom(oldItem: SearchMessage) {

        // The reference positions are replaced only when the old list is non-empty and longer. For
        // example, 2 here and 5 in oldItem gives 5 here. Slides are then rebuilt against this
        // message's sourceData.
        if (oldItem.referencePosList.isNotEmpty() && this.referencePosList.size < oldItem.referencePosList.size) {
            this.referencePosList.clear()
            this.referencePosList.addAll(oldItem.referencePosList)
            assembleSlideData()
        }

        // 当前步骤缺失或没有时长时，沿用旧步骤
        val responseStep = this.responseStep
        // A missing step is always taken from oldItem. A step with no positive duration is
        // replaced only when the old step has one.
        if (responseStep == null) {
            this.responseStep = oldItem.responseStep
        } else if (responseStep.duration <= 0L) {
            if ((oldItem.responseStep?.duration ?: 0L) > 0L) {
                this.responseStep = oldItem.responseStep
            }
        }

        // The flag can only go from false to true through this copy.
        if (!this.cantShowExpand) {
            this.cantShowExpand = oldItem.cantShowExpand
        }

        // A manual expand state chosen on the old item survives unless this item already has its
        // own.
        if (this.isStepExpand == null) {
            this.isStepExpand = oldItem.isStepExpand
        }
    }

    /**
     * 思考&搜索 组合步骤
     */
    var responseStep: ResponseStep? = null
    var citationData: CitationData? = null

    /**
     * Reference positions read by assembleSlideData. Only entries of type "reference" produce
     * slides.
     */
    val referencePosList = mutableListOf<SearchParams.ReferenceIndexInfo>()

    /**
     * Filled by assembleSourceData. assembleSlideData reads it by index and never clears it.
     */
    val sourceData = mutableListOf<SlideData>()
    val slideData = mutableListOf<SlideData>()


    /**
     * For markdown output, the n-th "reference" entry maps to sourceData[n], so the types
     * [reference, other, reference] give indexes 0 and 1. For HTML output, referenceOriginNum is
     * used as the index directly. Indexes out of range are skipped.
     */
    fun assembleSlideData() {
        slideData.clear()
        var sourceIndex = 0
        referencePosList.forEach { item ->
            if (item.type == "reference") {
                val idx: Int
                if (!shouldUseHtmlContent) {
                    idx = sourceIndex++
                } else {
                    idx = item.referenceOriginNum
                }
                sourceData.getOrNull(idx)?.let {
                    slideData.add(it)
                }
            }
        }
    }

    fun assembleSourceData() {

        // Without citations the method returns early and sourceData keeps its previous contents.
        val citation = this.citation ?: return
        if (!shouldUseHtmlContent) {

            // 匹配 [[1]] [[2]] [[3]] 并捕获数字
            val sourceRegex = Pattern.compile("\\[\\[(\\d+)]]")
            // Matches a run of adjacent markers such as "[[3]][[1]]". sourceRegex then extracts
            // each number inside the run.
            val regex = """\[\[(\d+)]](\[\[(\d+)]])*""".toRegex()
            val groupIndices = mutableListOf<SourceData>()
            sourceData.clear()
            var refTextIndex = 0
            // refTextIndex counts every marker across the whole answer, including numbers with no
            // citation, so the k-th marker is paired with highlight[k].
            regex.findAll(this.answer).forEach { sourceRes ->

                groupIndices.clear()
                val matcher = sourceRegex.matcher(sourceRes.groupValues[0])
                while (matcher.find()) {
                    matcher.group(1)?.toIntOrNull()?.let { num ->
                        citation.getOrNull(num - 1)?.let {
                            groupIndices.add(
                                SourceData(
                                    it, this.highlight?.getOrNull(refTextIndex)
                                        .orElse {
                                            it.abstractWrapper
                                        },
                                ),
                            )
                        }
                    }
                    refTextIndex++
                }  // 排序并去重后填充references

                // Sorting and removing duplicate referIds happen only inside one run, so
                // "[[2]][[2]]" adds one entry. The same source in two separate runs is added
                // twice.
                groupIndices.sortWith(sourceComparator)
                sourceData.addAll(groupIndices.distinctBy { it.referId })
            }
        } else {
            sourceData.clear()
            // For HTML output there is one entry per citation, in order, with the highlight
            // matched by position.
            citation.forEachIndexed { index, item ->
                sourceData.add(SourceData(item, this.highlight?.getOrNull(index).orElse {
                    item.abstractWrapper
                }))
            }
        }
    }

    var lastSearchTitleContent: String? = null

    var lastSearchTitleItem: CustomDataItem? = null

    var responseText = ""

    var aiVideoAdVisible = false
    var aiVideoAdPrompt = ""


    var realtime: RealtimeData<CommonData>? = null

    var isStepExpand: Boolean? = null  //按钮手动强制状态
    var isChapter: Boolean? = null
    var thinkTitle: String? = null

    var peopleList: List<SearchParams.PeopleItem> = listOf()

    var orgList: List<SearchParams.OrgnizationItem> = listOf()

    var eventList: List<SearchParams.EventItem> = listOf()

    var title: String = ""

    var userId: String = ""

    var copyContent: String = ""

    var exportHtml: String? = null

    var sourceList = ""

    var outputShareUrl = ""

    var mindMappingResponse: String? = null

    var navigationInfo: NavigationInfo? = null

    var userNavigationInfo: NavigationInfo? = null

    var recommendTopics: List<KnowledgeBase>? = null

    /**
     * Set by parseResponse for image-generation, image-editing and email steps. copySomethingFrom
     * can also turn it on.
     */
    var cantShowExpand = false

    fun parseResponse(force: Boolean) {

        var cArray: List<TextItem>? =
            this.content?.stages?.let {
                val allList = ArrayList<TextItem>()
                it.forEach {
                    allList.addAll(it.texts)
                }
                allList
            }?.filter {
                // Only these six process types are kept, and items whose trimmed text is empty are
                // dropped.
                it.type in listOf("reasoning_content", "action", "draw_image", "image_editing", "email", "code")
            }?.filter {
                it.text?.trim()?.length ?: 0 > 0
            }

        //前端手动增加一项
        if (engineType == "scholar") {
            // The scholar entry is inserted at the front with the filter as its text. That makes
            // the list non-empty even when the response has no process items.
            cArray = (cArray ?: emptyList()).toMutableList().also {
                it.add(
                    0, TextItem(
                        filter ?: "",
                        type = "action",
                        extra = TextExtra().apply { action = listOf("筛选条件") }
                    )
                )
            }
        }

        val sourceArray = cArray
        if (sourceArray.isNullOrEmpty()) {
            // With nothing to show, any previous step is cleared so it is not rendered.
            responseStep = null
            return
        }

        // reasoning_content 按行拆成多项，其余项保持不变
        val stepArray = sourceArray.flatMap {
            // "a\n\nb" becomes two copies with the texts "a" and "b". Other fields are copied, and
            // blank lines are dropped.
            if (it.type == "reasoning_content") {
                it.text.split("\n").filter { text ->
                    text?.trim()?.length ?: 0 > 0
                }.map { text ->
                    it.copy(text = text)
                }
            } else {
                listOf(it)
            }
        }

        // Any item whose action list contains one of these labels hides the expand control.
        stepArray.forEach { item ->
            if (item.extra?.action?.contains("生成图片") == true
                || item.extra?.action?.contains("图片编辑") == true
                || item.extra?.action?.contains("发送邮件") == true
            ) {
                //智能隐藏思考，大图编辑不展开思考过程
                cantShowExpand = true
            }
        }

        // 把 draw_image item 的 draw_image 附加到第一个"生成图片" action item 上
        stepArray.filter { it.type == "draw_image" }.forEach { drawImageItem ->
            cantShowExpand = true
            // Non-reasoning items are the same objects held in content, so this assignment changes
            // the stored item's extra. When there are several draw_image items, the last one wins.
            stepArray.firstOrNull { actionItem ->
                actionItem.type == "action" &&
                        actionItem.extra?.action?.getOrNull(0) == "生成图片"
            }?.extra?.draw_image = drawImageItem.extra?.draw_image
        }
        // 把 image_editing item 的 image_editing 合并到第一个"图片编辑" action item 上
        stepArray.filter { it.type == "image_editing" }.forEach { imgEditItem ->
            cantShowExpand = true
            stepArray.firstOrNull { actionItem ->
                actionItem.type == "action" && actionItem.extra?.action?.getOrNull(0) == "图片编辑"
            }?.extra?.image_editing = imgEditItem.extra?.image_editing
        }
        // 把 email item 的 email 合并到第一个"发送邮件" action item 上
        stepArray.filter { it.type == "email" }.forEach { emailItem ->
            cantShowExpand = true
            stepArray.firstOrNull { actionItem ->
                actionItem.type == "action" && actionItem.extra?.action?.getOrNull(0) == "发送邮件"
            }?.extra?.email = emailItem.extra?.email
        }
        // 把 code item 的 code 合并到第一个"编写代码" action item 上
        stepArray.filter { it.type == "code" }.forEach { codeItem ->
            stepArray.firstOrNull { actionItem ->
                actionItem.type == "action" && actionItem.extra?.action?.getOrNull(0) == "编写代码"
            }?.extra?.code = codeItem.extra?.code
        }
        // Only the final step is marked complete, and only when forced.
        if (force) {
            stepArray.lastOrNull()?.isComplete = true
        }

        // 计算总时长
        val totalDuration = sourceArray.sumOf { it.durationMillis ?: 0L }

        responseStep = ResponseStep(stepArray, totalDuration)
    }


    /**
     * The entity keeps only the id and the final HTML height.
     */
    fun toEntity() = SearchMsgEntity(id, finalHtmlHeight)
}
