package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.SearchParams.BlockDataInfo
import com.dalrarix.network.params.SearchParams.EventData
import com.dalrarix.network.params.SearchParams.PeopleData
import com.dalrarix.network.params.SearchParams.ReferenceItem
import com.dalrarix.network.params.SearchParams.SearchData
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class SearchViewModel : BaseViewModel() {
    var displayMode: Int = 0
    var searchType: String = ""
    private val extraParams: MutableMap<String, String> = LinkedHashMap()
    /**
     * Keyed by the current searchType, so a later call for the same type replaces the earlier
     * value. LinkedHashMap keeps the order of the first insertion.
     */
    fun putParam(value: String) {
        extraParams.put(this.searchType, value)
    }

    var query: String = ""
    var searchMode: String = "detail"
    var category: String = ""

    /**
     * 最新的一段文字生成内容
     */
    val blocksLiveData: MutableLiveData<List<String>> = MutableLiveData()

    /**
     * 所有流的数据，
     */
    val streamChunks: MutableList<String> = CopyOnWriteArrayList<String>()



    val rawBlocks: MutableList<String> = ArrayList<String>()

    // 网页
    val referencesLiveData: MutableLiveData<List<ReferenceItem>> = MutableLiveData()

    val extraReferencesLiveData: MutableLiveData<List<ReferenceItem>> = MutableLiveData()
    var isStreaming: Boolean = false
    var aborted: Boolean = false

    var lastAnswer: String = ""

    val eventLiveData: MutableLiveData<EventData?> = MutableLiveData<EventData?>()
    val peopleLiveData: MutableLiveData<PeopleData?> = MutableLiveData<PeopleData?>()
    val errorFlagLiveData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    val progressLiveData: MutableLiveData<Int?> = MutableLiveData<Int?>()

    var mindMapUrl: String = ""

    var currentUrl: String = ""

    var pendingTitle: String = ""
    var isExpanded: Boolean = false
    val dialogVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    var answerOverride: String = ""
    var category2: String = ""
    var sortOrder: String = ""
    var answerContent: String = ""
    var followUpText: String = ""
    var filterType: String = "all"
    var filterSub: String = ""
    var filterDetail: String = ""


    var isReportLoadingLiveData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * 内容请求完成
     */
    var answerDone: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    var isFirstLoad: Boolean = false
    var blockDataInfo: BlockDataInfo? = null
    var imageSearchData: SearchData? = null
    val h5Requests: MutableList<BaseH5Req?> = CopyOnWriteArrayList<BaseH5Req?>()

    var feedbackText: MutableLiveData<String?> = MutableLiveData<String?>()

    val textLiveData: MutableLiveData<String?> = MutableLiveData<String?>()

    /**
     * Forwards to handleStreamChunks with null as the last argument; the other flags pass through
     * unchanged.
     */
    fun onStreamData(streamedData: String, index: Int, nextShouldAddSpace: Boolean?, replace: Boolean?, delay: Boolean?) {
        this.handleStreamChunks(streamedData, index, nextShouldAddSpace, replace, delay, null)
    }


    fun loadBlocks() {
        val data = blockDataInfo
        if (data != null && !aborted) {
            val list = mutableListOf<String>()
            val blocks = data.blocks
            val rendered = mutableListOf<String>()
            for (item in blocks) {
                // Each block is rendered against the current reference list, so references should
                // be posted before blocks are loaded.
                rendered.add(br.ixdavio.markdownview.MarkdownRenderer.toHtml(sendQueryWithDefaults(item, referencesLiveData.value)))
            }
            for (item in rendered) {
                // trimIndent drops the blank first and last lines, so "\n<div
                // class=\"fixed-point-body\">x</div>\n" becomes just the div with no surrounding
                // newlines.
                list.add(
                    "\n<div class=\"fixed-point-body\">$item</div>\n".trimIndent()
                )
            }
            blocksLiveData.setValue(list)
        } else {
            // Posts the live streamChunks list itself, not a copy. Any chunks appended later show
            // up in the posted value without a new setValue.
            blocksLiveData.setValue(streamChunks)
        }
    }

    fun getContent(): String {
        var content = "# $query\n\n"
        val shouldShowAnswer = (searchType != "workflow")

        if (shouldShowAnswer) {
            val isDsR1 = AppPreferences.getThinkMode() == "ds-r1"

            if (isDsR1) {
                if (searchMode == "strong-research") {
                    content += "<!-- TOC -->\n\n" +
                            "## 步骤拆解\n\n"
                } else {
                    content += "<!-- TOC -->\n\n" +
                            "## 思考过程\n\n"
                }
            } else {
                if (searchMode == "strong-research") {
                    content += "<!-- TOC -->\n\n" +
                            "## 步骤拆解\n\n"
                } else {
                    content += "<!-- TOC -->\n\n" +
                            "## 回答\n\n"
                }
            }
        }

        val sb = StringBuilder()

        if (searchType == "pdf") {
            // Finished blocks take priority; rawBlocks is used only when there are none.
            if (blockDataInfo?.blocks?.isNotEmpty() == true) {
                blockDataInfo?.blocks?.forEach { block ->
                    sb.append(block)
                }
            } else {
                for (item in rawBlocks) sb.append(item)
            }
        } else {
            if (blockDataInfo?.blocks?.isNotEmpty() == true) {
                blockDataInfo?.blocks?.forEach { block ->
                    sb.append(block)
                }
            } else {
                for (item in rawBlocks) sb.append(item)
            }
        }

        var text = sb.toString()

        // lastAnswer keeps the citation markers because it is stored before they are stripped.
        lastAnswer = buildQueryTextWithDefaults(
            text,
            referencesLiveData.value
        )
        text = lastAnswer
        // Matches markers such as "[2]", "[5 PDF]" or "[3 PPTcolor]", so "see [2] and [5 PDF]."
        // becomes "see  and .".
        val citationRegex = Regex("""\[\d+\s*(PDF|PPT|small-font|color)*\]""")
        text = text.replace(citationRegex) { "" }
            .replace("&#92;", "\\")
            .replace("&#95;", "_")

        // 回答
        val answerSection = if (answerOverride.isNotEmpty() && isExpanded) {
            answerOverride + "\n\n"
        } else {
            text + "\n\n"
        }
        content += answerSection

        // 脑图
        if (mindMapUrl.isNotEmpty()) {
            content += "<!-- TOC -->\n\n" +
                    "## 脑图\n\n" +
                    "![]($mindMapUrl)\n\n"
        }


        val eventData = eventLiveData.value
        // The event and people tables are left out entirely once aborted is set.
        if (eventData?.data?.isNotEmpty() == true && eventData != null && !aborted) {
            content += "## 相关事件\n\n" +
                    "|事件名称|事件时间|事件概述|类型|\n" +
                    "|---|---|---|---|\n"

            eventLiveData.getValue()?.data?.forEach { event ->
                        val name = event.eventName
                        // A null time or event type becomes an empty table cell.
                        val time = event.time ?: ""
                        val description = event.summary
                        val type = event.eventType ?: ""

                        content += "|$name|$time|$description|$type|\n"
                    }

            content += "\n\n"
        }

        val peopleData = peopleLiveData.value
        if (peopleData?.orgnization?.isNotEmpty() == true && peopleData != null && !aborted) {
            content += "## 相关组织\n\n" +
                    "|组织名称|概述|类型|\n" +
                    "|---|---|---|\n"

            peopleLiveData.getValue()?.orgnization?.forEach { people ->
                        val name = people.name
                        val description = people.description
                        val type = people.type

                        content += "|$name|$description|$type|\n"
                    }

            content += "\n\n"
        }

        val p = peopleLiveData.value
        if (p?.people?.isNotEmpty() == true && p != null && !aborted) {
            content += "## 相关人物\n\n" +
                    "|人物名称|概述|类型|\n" +
                    "|---|---|---|\n"

            peopleLiveData.getValue()?.people?.forEach { person ->
                        val name = person.name
                        val description = person.description
                        val type = person.type

                        content += "|$name|$description|$type|\n"
                    }

            content += "\n\n"
        }
        var urlContent: String = currentUrl
        // The summary table is added only when currentUrl has visible text once newlines are
        // removed.
        if (urlContent.replace("\n", "").trim().isNotEmpty()) {
            content += "<!-- TOC -->\n\n" + "## 汇总表格\n\n"

            urlContent = stripCitationMarkers(urlContent)
            content += urlContent + "\n\n"
        }
        // 参考资料
        if ((referencesLiveData.value
                ?.filter { !it.title.isNullOrEmpty() })?.isNotEmpty() == true && referencesLiveData.value != null
        ) {
            content += "<!-- TOC -->\n\n"
            val examplesFormat =
                (AppPreferences.getThinkMode() == "ds-r1")

            // In ds-r1 mode the heading is always 参考资料, whatever the search type.
            if (examplesFormat) {
                content += "## 参考资料\n\n"
            } else {
                if (searchType == "podcast") {
                    content += "## 相关播客\n\n"
                } else if (searchType == "scholar" ||
                    searchType == "workflow" ||
                    searchMode == "strong-research"
                ) {
                    content += "## 参考资料\n\n"
                } else {
                    content += "## 来源\n\n"
                }
            }

            val referencesValue: List<ReferenceItem>? = referencesLiveData.getValue()
            val arrayList = mutableListOf<ReferenceItem>()
            referencesValue?.forEach {
                // Only references with a non-blank title are listed.
                if (!it.title.isNullOrBlank()) {
                    arrayList.add(it)
                }
            }
            val arrayList2 = mutableListOf<ReferenceItem>()
            val hashSet = HashSet<Int?>()
            arrayList.forEach {
                // Keeps the first reference for each refer_id. Every item whose display or
                // refer_id is null shares the single null key, so only the first of them is kept.
                if (hashSet.add(it.display?.refer_id)) {
                    arrayList2.add(it)
                }
            }
            arrayList2.forEachIndexed { index, reference ->
                val i = index + 1
                val date = reference?.date
                var task: String = ""
                if (date != null) {
                    if (date!!.isNotEmpty()) {
                        if (searchType == "podcast") {
                            // Podcasts show the episode publish date, but only when date itself is
                            // non-empty.
                            task = TimeUtils.formatPodcastDate(reference?.episode_audio_publish_date)
                            task = "[$task]"
                        } else {
                            task = TimeUtils.formatDate(date)
                            task = "[$task]"
                        }
                    } else {
                        // date 为空
                        task = ""
                    }
                } else {
                    // date == null
                    task = ""
                }
                val title = reference?.export
                val exportText: String = if (title != null && title!!.isNotEmpty()) {
                    reference.export ?: ""
                } else {
                    reference?.title ?: ""
                }
                val label = exportText.replace("\n", "")
                if (label.isNotEmpty()) {
                    // The date suffix is added only when the label comes from the title. An export
                    // label is printed as it is, for example "[1. Title [date]](link)" versus "[1.
                    // Export](link)".
                    if (task.isEmpty() || exportText == reference.export) {
                        content += "[${i}. ${label}](${reference.link})\n\n"
                    } else {
                        content += "[${i}. $label $task](${reference.link})\n\n"
                    }
                }
            }
        }
        return content

    }

    fun onContentUpdated(content: String?) {
    }

    fun applyFilterParams(query: String?) {
        // null and "all" both reset the scope rather than setting a filter.
        if (query == "all" || query == null) {
            this.resetSearchScope()
        } else {
            // Given "web|news|x|y", type is "web", sub is "news" and detail is "x", and anything
            // past the third part is ignored. An empty string gives filterType "" with no sub or
            // detail.
            val qd: List<String> = query.split("|")
            val t = qd.size
            if (t == 0) {
                filterType = query
                filterSub = ""
                filterDetail = ""
            } else if (t == 1) {
                filterType = qd[0]
                filterSub = ""
                filterDetail = ""
            } else if (t == 2) {
                filterType = qd[0]
                filterSub = qd[1]
                filterDetail = ""
            } else {
                filterType = qd[0]
                filterSub = qd[1]
                filterDetail = qd[2]
            }
        }
    }

    fun parseSourceInfo(query: String?) {
        if ("all" == query || query == null) {
            this.clearShareState()
        } else {
            val qd: List<String> = query.split("|")
            val t = qd.size
            // Fewer than four "|" separated parts clears the share state instead of filling the
            // fields partially. Given "a|b|c|d", the fields are set in that order.
            if (t < 4) {
                this.clearShareState()
            } else {
                this.category2 = qd[0]
                this.sortOrder = qd[1]
                this.answerContent = qd[2]
                this.followUpText = qd[3]
            }
        }
    }

    var imageSearchTaskId: String? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var stateHolder: SearchSessionSnapshot

    var optionEnabled: Boolean? = null

    var replayContext: ReplayContext? = null

    var queryList: List<String>? = null

    var searchView: SearchView? = null

    var isLoaded: Boolean = false

    var file: File? = null
}
