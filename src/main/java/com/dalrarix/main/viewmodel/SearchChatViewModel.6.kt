package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import com.dalrarix.common.model.Search
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import com.dalrarix.network.params.SearchParams
import coroutine.launchCoroutine
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import markdown.MarkdownParser

class SearchChatViewModel : BaseViewModel() {

    private object FormatTagStripper {
        private val formatTags = arrayOf("PDF", "PPT", "small-font", "color")
        /**
         * Each tag plus the whitespace around it becomes one space, so "[3 PDF]" turns into "[3
         * ]". Only the bracketed citation markers matched by the caller's regex are rewritten.
         */
        val stripper: (MatchResult) -> String = { matchResult ->
            val content = matchResult.value
            var newContent = content
            formatTags.forEach { tag ->
                newContent = newContent.replace("\\s*$tag\\s*".toRegex(), " ")
            }
            newContent
        }
    }

    /**
     * 对话导出为Markdown格式
     */
    fun toMarkdown(item: SearchMessage): String {
        val engine = item.engineType
        val sb = StringBuilder()
            .append("# ").append(QuoteUtils.getQuestionText(item.title)).append("\n\n")
        // Workflow answers get no TOC marker and no answer heading; only the title comes before
        // the body.
        if (engine != "workflow") {
            sb.append("<!-- TOC -->\n\n")
            sb.append("## 回答\n\n")
        }
        // The order matters: citations are formatted first, then format tags are stripped, and the
        // &#92; and &#95; entities are turned back into "\" and "_" before the Markdown is parsed
        // to text.
        sb.append(
            MarkdownParser.parse(
                getSearchViewModel().formatAnswerWithCitations(
                    item.answer,
                    item.citationData?.citations,
                    true
                ).replace(Regex("\\[\\d+\\s*(PDF|PPT|small-font|color)*\\]"), FormatTagStripper.stripper)
                    .replace("&#92;", "\\")
                    .replace("&#95;", "_")
            ).document().text()
        ).append("\n\n")

        val scholarOnly = mutableListOf<SearchParams.ReferenceItem>()
        val otherOnly = mutableListOf<SearchParams.ReferenceItem>()
        val citationsScholar = item.citationData?.citations?.filter { it.engine == "scholar" }
        val notCitationsScholar = item.citationData?.notCitations?.filter { it.engine == "scholar" }
        val others = item.citationData?.citations?.filter { it.engine != "scholar" }
        val othersNot = item.citationData?.notCitations?.filter { it.engine != "scholar" }

        // 按 engine == "scholar" 分组
        if (!citationsScholar.isNullOrEmpty()) scholarOnly.addAll(citationsScholar)
        if (!notCitationsScholar.isNullOrEmpty()) scholarOnly.addAll(notCitationsScholar)
        if (!others.isNullOrEmpty()) otherOnly.addAll(others)
        if (!othersNot.isNullOrEmpty()) otherOnly.addAll(othersNot)

        val scholarAll = citationsScholar ?: emptyList<SearchParams.ReferenceItem>()
        val scholarNotOnly = notCitationsScholar ?: emptyList<SearchParams.ReferenceItem>()
        val otherAll = others ?: emptyList<SearchParams.ReferenceItem>()
        val otherNotOnly = othersNot ?: emptyList<SearchParams.ReferenceItem>()

        // A section is emitted only if at least one item has a non-empty title. Untitled items can
        // still be listed inside it through their export text.
        val scholarCount = scholarOnly.count { !it.title.isNullOrEmpty() }
        val otherCount = otherOnly.count { !it.title.isNullOrEmpty() }

        if (scholarCount > 0) {
            sb.append("<!-- TOC -->\n\n")
            sb.append("## 文献来源\n\n")
            scholarAll.forEachIndexed { index, refItem ->
                val date = refItem.date?.let {
                    when {
                        it.isEmpty() -> ""
                        // The podcast date is used only when the item's own date is non-null and
                        // non-empty. Otherwise the date is left out.
                        engine == "podcast" -> "[" + TimeUtils.formatPublishDate(refItem.episode_audio_publish_date) + "]"
                        else -> "[" + TimeUtils.formatDate(it) + "]"
                    }
                } ?: ""
                // Export text takes priority over the title. Items where both are empty are
                // skipped.
                val text = if (!refItem.export.isNullOrEmpty()) refItem.export ?: "" else refItem.title ?: ""
                val clean = text.replace("\n", "")
                if (clean.isNotEmpty()) {
                    sb.append(formatRef(clean, index, date, refItem))
                }
            }
            if (scholarNotOnly.isNotEmpty()) {
                sb.append("_以下来源未被直接引用_\n\n")
                scholarNotOnly.forEachIndexed { index, refItem ->
                    val date = refItem.date?.let {
                        when {
                            it.isEmpty() -> ""
                            engine == "podcast" -> "[${TimeUtils.formatPublishDate(refItem.episode_audio_publish_date)}]"
                            else -> "[${TimeUtils.formatDate(it)}]"
                        }
                    } ?: ""
                    val text = if (!refItem.export.isNullOrEmpty()) refItem.export ?: "" else refItem.title ?: ""
                    val clean = text.replace("\n", "")
                    if (clean.isNotEmpty()) {
                        sb.append(formatRef(clean, index, date, refItem))
                    }
                }
            }
        }

        if (otherCount > 0) {
            sb.append("<!-- TOC -->\n\n")
            // The heading depends on whether any scholar items exist, titled or not. So "其他来源" can
            // appear even when no scholar section was written.
            if (scholarOnly.isNotEmpty()) sb.append("## 其他来源\n\n") else sb.append("## 来源\n\n")
            otherAll.forEachIndexed { index, refItem ->
                val date = refItem.date?.let {
                    when {
                        it.isEmpty() -> ""
                        engine == "podcast" -> "[" + TimeUtils.formatPublishDate(refItem.episode_audio_publish_date) + "]"
                        else -> "[" + TimeUtils.formatDate(it) + "]"
                    }
                } ?: ""
                val text = if (!refItem.export.isNullOrEmpty()) refItem.export ?: "" else refItem.title ?: ""
                val clean = text.replace("\n", "")
                if (clean.isNotEmpty()) {
                    sb.append(formatRef(clean, index, date, refItem))
                }
            }
            if (otherNotOnly.isNotEmpty()) {
                sb.append("_以下来源未被直接引用_\n\n")
                otherNotOnly.forEachIndexed { index, refItem ->
                    val date = refItem.date?.let {
                        when {
                            it.isEmpty() -> ""
                            engine == "podcast" -> "[${TimeUtils.formatPublishDate(refItem.episode_audio_publish_date)}]"
                            else -> "[${TimeUtils.formatDate(it)}]"
                        }
                    } ?: ""
                    val text = if (!refItem.export.isNullOrEmpty()) refItem.export ?: "" else refItem.title ?: ""
                    val clean = text.replace("\n", "")
                    if (clean.isNotEmpty()) {
                        sb.append(formatRef(clean, index, date, refItem))
                    }
                }
            }
        }

        return sb.toString()
    }

    fun formatRef(text: String, idx: Int, date: String, item: SearchParams.ReferenceItem): String {
        // All whitespace runs collapse to one space, so "a \t b" becomes "a b".
        var str = text.replace("\n", "").replace(Regex("\\s+"), " ")
        // A non-empty origin_ids becomes a numbered prefix, for example "2" gives "[2.
        // text](link)".
        val titleStr = item.origin_ids?.takeIf { it.isNotEmpty() }?.let { "[$it." } ?: "["
        // When export text is present, author and date are left out because the export string is
        // used as-is.
        val linkStr = item.export?.takeIf { it.isNotEmpty() }?.let { "$titleStr $str](${item.link})\n\n"
        } ?: run {
            val author = item.author ?: ""
            "$titleStr $str $author $date](${item.link})\n\n"
        }
        return linkStr
    }

    fun replaceMessage(id: String, message: SearchMessage, fallbackMessage: SearchMessage?) {
        messagesFlow.update { current ->
            current.map { existing ->
                val matched = if (id.isNotEmpty()) {
                    existing.id == id
                } else {
                    fallbackMessage != null && SearchMessageMergeHelper.isSameMessage(existing, fallbackMessage)
                }
                if (matched) message else existing
            }
        }
    }

    fun emitChatDataIfCurrent(generation: Long, message: SearchMessage) {
        viewModelScope.launchCoroutine {
            // The generation is checked inside the coroutine, at emit time. This drops results
            // from a request that was superseded before the launch ran.
            if (isRequestCurrentStatic(generation)) {
                getSearchMessageEvents().emit(message)
            }
        }
    }

    fun emitFirstTokenIfCurrent(generation: Long) {
        viewModelScope.launchCoroutine {
            if (isRequestCurrentStatic(generation)) {
                // Emitting 0 signals that the first token arrived for the current request.
                getCountEvents().emit(0)
            }
        }
    }

    val messagesFlow = MutableStateFlow(emptyList<SearchMessage>())
    val stringEvents = MutableSharedFlow<String>()
    var lastTitle = ""
    var pendingCount = 0
    var currentKeyword = ""
    val mutex = Mutex()
    var pdfFilter = "all"
    var pendingChat: Search.Chat = Search.Chat()
    var paused = false
}
