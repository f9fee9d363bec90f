package com.dalrarix.network.params

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The search requests, and the shapes of the search answers and stream events
 * (`{"type": ..., "data": ...}`), field names as the JSON has them.
 */
class SearchParams {

    // ---------------------------------------------------------------- requests

    /** Starts a search: the question and how to answer it. */
    data class SearchIDParams(
        var question: String = "",
        var mode: String = "",
        var fixedConclusion: String = "",
        var scholarSearch: String = "",
        var fileListMode: String = "",
        var fileIds: Any? = null,
        var channel: String? = null,
        var query: String? = null,
        var engineType: String? = null,
        var graphId: String? = null,
        var pptIndex: String? = null,
    ) : Serializable {
        var imgId: String? = null
        var imgCategory: String? = null
        /** The lecture a question is asked in: the same value as [pptIndex], which callers set. */
        var pptId: String?
            get() = pptIndex
            set(value) { pptIndex = value }
    }

    /** The body of a streamed search (StreamApi). */
    data class SearchStreamParams(
        var query: String = "",
        var question: String = "",
        var searchType: String = "",
        var shouldUpdateRadio: Any? = null,
        var lang: Any? = null,
        var scopes: Any? = null,
        var uuid: Any? = null,
        var imgId: String? = null,
        var imgCategory: String? = null,
        var pptId: String? = null,
    ) : Serializable

    data class SearchExtraParams(var resultId: String = "") : Serializable

    data class ExportParams(var md: String = "", var title: String = "") : Serializable

    data class CommonShareParams(var path: String = "") : Serializable

    data class QuestionParams(var question: String = "", var path: String = "") : Serializable

    data class TranslateParams(var content: String = "") : Serializable

    data class MergeHistory(var ids: List<String> = emptyList()) : Serializable

    data class MergeFlowHistory(var ids: List<String> = emptyList()) : Serializable

    /** A short link for a document page: its URL and the reading level/page label. */
    data class PPTShareParams(var url: String = "", var level: String = "") : Serializable

    data class Session(var smallSessionId: String? = null) : Serializable

    /** A note kept on a span of an answer. */
    data class ExtraBox(
        var q: String? = null,
        var date: String? = null,
        var text: String? = null,
        var session: Session? = null,
        var start: Int = 0,
        var end: Int = 0,
        var note: String? = null,
        var query: String? = null,
        var chatId: String? = null,
        var mode: Int = 0,
        var id: String = "",
        var createTime: String = "",
    ) : Serializable

    // ---------------------------------------------------------------- references

    class Display : Serializable {
        @SerializedName("refer_id")
        var refer_id: Int? = null

        @JvmName("getReferIdValue") fun getRefer_id(): Int? = refer_id
    }

    /** One source an answer cites: a web page, a paper, a file, a video or a podcast episode. */
    class ReferenceItem : Serializable {
        var id: String? = null
        var title: String? = null
        @JvmField var link: String? = null
        var url: String? = null
        @JvmField var snippet: String? = null
        var summary: String? = null
        var content: String? = null
        var engine: String? = null
        var type: String? = null
        var source: String? = null
        var site: String? = null
        var icon: String? = null
        var pic: String? = null
        var author: String? = null
        var authors: Any? = null
        var date: String? = null
        var publish_date: String? = null
        var docId: String? = null
        var root_id: String? = null
        @JvmField var index: Int = 0
        @JvmField var originIndex: Int = 0
        /** The reference's number in the source list, e.g. "2"; shown as a prefix when set. */
        var origin_ids: String? = null
        var page: Int = 1
        var sourceType: Int? = null
        var top: String? = null
        var export: String? = null
        @JvmField var display: Display? = null
        var file_meta: FileMeta? = null
        var citationData: CitationData? = null
        var references: List<ReferenceItem>? = null
        var reference: ReferenceItem? = null
        var highlight: List<String>? = null
        var duration: Long = 0
        var eid: String? = null
        /** Session the reference was listed in (set by the adapter that shows it). */
        var sessionId: String? = null
        /** How often a paper was cited (scholar results). */
        var quote: Int? = null
        /** How many references the paper lists (scholar results). */
        var reference_count: Int? = null
        /** Scholar results: where the paper appeared (journal or conference). */
        var data: String? = null
        /** The label shown for a knowledge-base source when its title is unknown. */
        var tag: String? = null
        /** Title of the knowledge base (root_id) the source belongs to, fetched after the list. */
        var knowledgeTitle: KnowledgeTitle? = null
        /** The site's icon to show beside a web source ("" when none). */
        val webIconUrl: String get() = icon.orEmpty()
        @JvmField var episode_url: String? = null
        var episode_name: String? = null
        var episode_img: String? = null
        var episode_duration: Int = 0
        var episode_audio_play: Int = 0
        var episode_audio_publish_date: String? = null
        var episode_desc_summary_intro: String? = null
        var episode_desc_summary_guest: String? = null
        var episode_desc_summary_timeline: String? = null
        var podcast_name: String? = null
        var podcast_img: String = ""
        var has_script: Boolean = false
        var abstract: String? = null
        var file_uuid: String = ""
        var filename: String = ""

        fun getLink(): String? = link
        fun getSnippet(): String? = snippet
        fun getIndex(): Int = index
        fun setIndex(index: Int) { this.index = index }
        fun setOriginIndex(index: Int) { originIndex = index }
        fun getDisplay(): Display? = display
        fun getEpisode_url(): String? = episode_url
        fun isVideo(): Boolean = isVideoSource

        var fileMeta: FileMeta?
            get() = file_meta
            set(value) {
                file_meta = value
            }

        @get:JvmName("isPdfProperty")
        val isPdf: Boolean
            get() = file_meta?.type.equals("pdf", true) || link?.substringBefore('?')?.endsWith(".pdf", true) == true
        fun isPdf(): Boolean = isPdf

        @get:JvmName("isArxivProperty")
        val isArxiv: Boolean get() = link?.contains("arxiv.org") == true
        fun isArxiv(): Boolean = isArxiv

        @get:JvmName("isVideoSourceProperty")
        val isVideoSource: Boolean get() = engine == "video" || type == "video"
        fun isVideoSource(): Boolean = isVideoSource

        /** The authors as one line: file meta first, then the item's own. */
        @get:JvmName("authorWrapperProperty")
        val authorWrapper: String
            get() = file_meta?.author?.takeIf { it.isNotEmpty() } ?: when (val a = authors) {
                is List<*> -> a.filterNotNull().joinToString(", ")
                is String -> a
                else -> author.orEmpty()
            }
        fun getAuthorWrapper(): String = authorWrapper

        /** The text to show for the source: summary, else snippet, else content. */
        @get:JvmName("abstractWrapperProperty")
        val abstractWrapper: String
            get() = summary?.takeIf { it.isNotEmpty() } ?: snippet?.takeIf { it.isNotEmpty() } ?: content.orEmpty()
        fun getAbstractWrapper(): String = abstractWrapper

        /** Where it comes from: site, else source, else the link's host. */
        @get:JvmName("sourceWrapperProperty")
        val sourceWrapper: String
            get() = site?.takeIf { it.isNotEmpty() } ?: source?.takeIf { it.isNotEmpty() }
            ?: link?.substringAfter("://")?.substringBefore('/').orEmpty()
        fun getSourceWrapper(): String = sourceWrapper

        override fun toString(): String = "ReferenceItem(id=$id, title=$title, link=$link)"
    }

    data class ReferenceItemWithIndex(
        @get:JvmName("referenceItemValue") var referenceItem: ReferenceItem,
        var refIndex: Int,
    ) : Serializable {
        fun getReferenceItem(): ReferenceItem = referenceItem
    }

    /** Where a reference mark sits in the rendered answer. */
    class ReferenceIndexInfo : Serializable {
        var type: String = ""
        var id: String = ""
        var index: Int = 0
        var referenceOriginNum: Int = 0
        var offsetY: Int = 0
        var height: Int = 0
    }

    /** "set-reference": the answer's references. */
    class SetReferenceData : Serializable {
        var type: String? = null
        var list: List<ReferenceItem> = emptyList()
        var originReferNums: List<Int>? = null
        var resultId: String = ""
    }

    class SearchMetadata : Serializable {
        var mode: String? = null
        var model: String? = null
        var engineType: String? = null
        var searchType: String? = null
        var languageDomain: String? = null
        var filter: Any? = null
        var images: List<ImageInfo>? = null
        var files: List<Any>? = null
        /** The text shown for the question when it has no title of its own. */
        var displayContent: String? = null
    }

    // ---------------------------------------------------------------- stream events

    /** "session-created": the search the stream answers. */
    class SessionCreated : Serializable {
        var type: String? = null
        var data: SearchData = SearchData()
    }

    class SearchData : Serializable {
        var id: String? = null
        var question: String? = null
        var model: String? = null
        var mode: String? = null
        var groupId: String? = null
        var template: String? = null
        var owner: String? = null
        var engineType: String? = null
        var languageDomain: String? = null
        var topicId: String? = null
        var topicName: String? = null
        var searchTopicId: String? = null
        var searchTopicName: String? = null
        var coverInfo: CoverInfo? = null
        var results: List<SearchResultItem>? = null
    }

    class SearchResultItem : Serializable {
        var id: String? = null
        var resultId: String? = null
        var question: String = ""
        var realQuestion: String? = null
        var answer: String = ""
        var label: String? = null
        var mode: String? = null
        var model: String? = null
        var aborted: Boolean = false
        var presentationId: String? = null
        var mistakeTopicId: String? = null
        var references: List<ReferenceItem>? = null
        var normalAnswer: ResearchAnswer? = null
        var strongResearchAnswer: ResearchAnswer? = null
        var thinkResearchAnswer: ThinkResearchAnswer? = null
        var resultTableData: GenerateTableData? = null
        var realTimeData: CommonDataBean<CommonData>? = null
        var htmlGenerable: HtmlGenerable? = null
        var htmlReports: List<HtmlReport>? = null
        var extraBoxes: List<ExtraBox>? = null
        var answerLinkNumHighlights: List<String>? = null
        var recommendedQuestions: List<String>? = null
        var imgMeta: List<ImageData>? = null
        var panLinks: List<PanLink>? = null
        var officialWebsite: OfficialWebsite? = null
        var matchedPaper: ReferenceItem? = null
    }

    class TextData : Serializable {
        var type: String? = null
        var text: String = ""
    }

    class QueryData : Serializable {
        var id: String? = null
        var label: String? = null
        var realQuestion: String? = null
        /** The query as the stream sends it (an object: id, question). */
        var data: Any? = null
    }

    class GenerateResponse : Serializable {
        var type: String? = null
        var result: String? = null
    }

    class HtmlGenerable : Serializable {
        var result: Boolean = false
        var clawer: Boolean = false
    }

    class HtmlReport : Serializable {
        var id: String? = null
        var title: String? = null
        var url: String? = null
        var status: String? = null
    }

    class ImageResult : Serializable {
        var result: List<ImageGroup> = emptyList()
    }

    class ImageMetaData : Serializable {
        var type: String? = null
        var list: List<ImageData>? = null
    }

    class ImageData : Serializable {
        var id: String? = null
        var url: String? = null
        var thumbnailUrl: String? = null
        var title: String? = null
        var width: Int = 0
        var height: Int = 0
    }

    /** One image of a result. */
    data class ImageInfo(
        var url: String? = null,
        var thumbnailUrl: String? = null,
    ) : Serializable {
        var name: String? = null
        var width: Int = 0
        var height: Int = 0
        var hostPageDisplayUrl: String? = null
        var contentUrl: String? = null
        var imageInfo: ImageInfo? = null
    }

    class ImageGroup : Serializable {
        var title: String? = null
        var images: List<ImageInfo>? = null
        var recommendations: List<String>? = null
    }

    class VideosData : Serializable {
        var type: String? = null
        var refs: List<ReferenceItem>? = null
        var data: List<Int>? = null
    }

    class PanLink : Serializable {
        var title: String? = null
        var url: String? = null
        var link: String? = null
        var type: String? = null
        var password: String? = null
        /** The whole share link, and the code it needs ("" or absent when none). */
        var full_link: String? = null
        var extract_code: String? = null
    }

    class PanLinksResponse : Serializable {
        var panLinks: List<PanLink>? = null
    }

    class OfficialWebsite : Serializable {
        var name: String? = null
        var url: String? = null
        var icon: String? = null
        var slogan: String? = null
    }

    class OfficialWebsiteResponse : Serializable {
        var officialWebsite: OfficialWebsite? = null
    }

    class StrongResearchStep : Serializable {
        var id: String? = null
        var name: String = ""
        var question: String? = null
        var title: String? = null
        var status: String? = null
    }

    class StrongResearchStepExtra : Serializable {
        var type: String? = null
        var name: String? = null
        var question: String? = null
        var id: String? = null
        var index: Int = 0
    }

    class StrongResearchStepText : Serializable {
        var text: String? = null
        var type: String? = null
        var originReferNums: List<Int>? = null

        /**
         * Appends the text to [sb]; its [[n]] marks (n-th of [originReferNums]) are renumbered to
         * the place of that reference in [links]. [mode] "think" sets thinking ("cot") text apart.
         */
        fun formatText(sb: StringBuilder, mode: String?, links: List<ReferenceItem>?) {
            var t = text ?: return
            val nums = originReferNums
            if (!nums.isNullOrEmpty() && !links.isNullOrEmpty()) {
                t = Regex("\\[\\[(\\d+)]]").replace(t) { m ->
                    val origin = nums.getOrNull(m.groupValues[1].toInt() - 1)
                    val pos = links.indexOfFirst { it.originIndex == origin }
                    if (pos >= 0) "[[${pos + 1}]]" else m.value
                }
            }
            sb.append(if (mode == "think" && type == "cot") "<div class='think-cot'>$t</div>\n\n" else t)
        }
    }

    /** A stored answer in stages (normal or strong research), with its sub-questions. */
    class ResearchAnswer : Serializable {
        var stages: List<StrongResearchStepData>? = null
        var subQuestions: List<StrongResearchStep>? = null
        var originReferNums: List<Int>? = null
        var exportAnswer: String? = null

        /** The answer's text, its citations numbered by [references]. */
        fun getAnswer(references: List<ReferenceItem>?): String {
            val sb = StringBuilder()
            stages.orEmpty().forEach { stage -> stage.texts.orEmpty().forEach { it.formatText(sb, null, references) } }
            return sb.toString()
        }
    }

    /** A stored deep-think answer: its steps, question graph, usage and console. */
    class ThinkResearchAnswer : Serializable {
        var thinkSearchStepMetas: List<DeepThinkStep>? = null
        var connections: List<ThinKNodeData>? = null
        var usage: DeepThinkAnswerUsage? = null
        var steps: List<DeepThinkAnswerStep>? = null
        var consoleMessages: List<ConsoleMessage>? = null
    }

    class StrongResearchStepData : Serializable {
        var name: String? = null
        var type: String? = null
        var extra: StrongResearchStepExtra? = null
        var texts: MutableList<StrongResearchStepText>? = null
    }

    class BlockDataInfo : Serializable {
        var blocks: List<String>? = null
    }

    class CoverInfo : Serializable {
        var success: Boolean = false
        var image: String = ""
        var cover: String = ""
    }

    class TopicSearchData : Serializable {
        var data: TopicClassifyData = TopicClassifyData()
        /** A subject the topic's files suggest for a literature review ("" when none). */
        var suggestTopic: String? = null
        override fun toString(): String = "TopicSearchData(data=$data, suggestTopic=$suggestTopic)"
    }

    /** What the classify task made of a topic's files: groups of file ids, and texts over them. */
    class TopicClassifyData : Serializable {
        /** Each entry starts with a file id. */
        var topic: List<List<Any>>? = null
        var sampleQuestion: List<String>? = null
        var keyTerm: String? = null
        var studyGuide: String? = null
        var summary: String? = null
        var references: List<ReferenceItem>? = null
        override fun toString(): String = "TopicClassifyData(topic=$topic, sampleQuestion=$sampleQuestion)"
    }

    // ---------------------------------------------------------------- entities, events, calendar

    class PeopleItem : Serializable {
        var name: String? = null
        var description: String? = null
        var type: String? = null
        var avatar: String? = null
        var link: String? = null

        /** As a row of the related-items table; citations are read from the description. */
        fun toRelatedItem() = RelatedItem().also { it.name = name; it.description = description; it.source = description.orEmpty() }
    }

    class OrgnizationItem : Serializable {
        var name: String? = null
        var description: String? = null
        var type: String? = null
        var logo: String? = null
        var link: String? = null

        /** As a row of the related-items table; citations are read from the description. */
        fun toRelatedItem() = RelatedItem().also { it.name = name; it.description = description; it.source = description.orEmpty() }
    }

    class EventItem : Serializable {
        var name: String? = null
        var time: String? = null
        var description: String? = null
        var eventType: String? = null
        var source: String? = null

        /** As a row of the related-items table. */
        fun toRelatedItem() = RelatedItem().also { it.name = name; it.time = time; it.description = description; it.source = source ?: description.orEmpty() }
    }

    class EventData : Serializable {
        var errCode: Int = 0
        var errMsg: String = ""
        var data: List<EventItem>? = null
    }

    class PeopleData : Serializable {
        var people: List<PeopleItem>? = null
        var organizations: List<OrgnizationItem>? = null
        var events: List<EventItem>? = null
    }

    class RelatedItem : Serializable {
        var name: String? = null
        var time: String? = null
        var emotion: String? = null
        var source: String? = null
        var type: String? = null
        var description: String? = null
    }

    class AnalysisItem : Serializable {
        var title: String? = null
        /** The analysis text shown as the row's title in the extension list. */
        var analysis: String? = null
        var content: String? = null
        var type: String? = null
        /** The cited reference, numbered from 1 ([item] once attached). */
        var evidenceId: Int = 0
        var item: ReferenceItem? = null
    }

    class ExtensionData : Serializable {
        var type: String? = null
        var list: List<AnalysisItem>? = null
    }

    class HolidayInfo : Serializable {
        var year: Int = 0
        var month: Int = 0
        var date: Int = 0
        var text: String? = null
    }

    class DayInfo : Serializable {
        var year: Int = 0
        var month: Int = 0
        var date: Int = 0
        var week: String? = null
        var lunar: String? = null
        var text: String? = null
        var holiday: Boolean = false
    }

    // ---------------------------------------------------------------- history, usage, workflows

    data class HistoryContent(
        var id: String = "",
        var question: String? = null,
        var mode: String? = null,
        var createTime: String? = null,
        var updateTime: String? = null,
        var description: String? = null,
        var result: String? = null,
        var engineType: String? = null,
        var sessionType: Int = 0,
        var isLocal: Boolean = false,
        var type: Int = 0,
        var filter: Any? = null,
        var languageDomain: String? = null,
    ) : Serializable {
        var dataId: String? = null
        var topicName: String? = null
        var cost: Int? = null
        var label: String? = null
        /** Whether this local record was already merged to the account after sign-in. */
        var isMerge: Boolean = false
    }

    class HistoryData : Serializable {
        var content: List<HistoryContent>? = null
        var totalElements: Int = 0
        var last: Boolean = true
    }

    class AnswerContentItem : Serializable {
        var id: String? = null
        var type: String? = null
        var question: String? = null
        var engineType: String? = null
        var mode: String? = null
        var languageDomain: String? = null
        var description: String? = null
        var createTime: String? = null
    }

    class AdvanceUsage : Serializable {
        var count: Int = 0
        var total: Int = 0
    }

    class ResearchUseData : Serializable {
        var count: Int = 0
        var total: Int = 0
        var used: Int = 0
        /** The extra package bought on top of the daily allowance; null when there is none. */
        var externalPackage: ExternalPackage? = null

        /** The daily allowance is spent and no bought package is left. */
        val useUp: Boolean get() = used >= total && (externalPackage?.rest ?: 0) <= 0
    }

    class ExternalPackage : Serializable {
        var rest: Int = 0
    }

    data class SubItem(var name: String? = null) : Serializable {
        var id: String? = null
        /** Row kind in the flow list: 1 a group title, 2 a divider, 0 a flow. */
        var type: Int = 0
        var cost: String? = null
        var prompt: String? = null
        var icon: String? = null
        var isMerge: Boolean = false
    }

    class FlowItem : Serializable {
        var id: String? = null
        var name: String? = null
        var icon: String? = null
        var children: List<SubItem>? = null
        /** The group's flows (its children), empty when it has none. */
        val flows: List<SubItem> get() = children.orEmpty()
    }

    class PodCastData : Serializable {
        var errCode: Int = 0
        var errMsg: String = ""
        var data: List<ReferenceItem>? = null
    }

    class Voice2TextAnswerData : Serializable {
        var list: List<AnswerContentItem>? = null

        /** The answers under the name the voice-answer page reads. */
        val content: List<AnswerContentItem>? get() = list
    }

    class Voice2TextInfoData : Serializable {
        var id: String? = null
        var title: String? = null
        var text: String? = null
        var status: String? = null
        var summaryText: String? = null
        var interviewReport: String? = null
        var reportGenerated: Boolean = false
    }

    /** The document meta of a reference (`file_meta`). */
    class FileMeta : Serializable {
        @JvmField var _id: String = ""
        @JvmField var url: String? = ""
        @JvmField var source: String? = ""
        @JvmField var author: String? = ""
        @JvmField var publish_date: String? = ""
        @JvmField var type: String = ""
        @JvmField var file_path: String? = ""
        @JvmField var previewUrl: String? = null
        @JvmField var downloadUrl: String? = null
        @JvmField var summary: String? = ""
        @JvmField var internalFile: Boolean? = false
        /** The document's cover image. */
        @JvmField var cover_oss_url: String? = null
        /** Width of the document's cover image, for ordering image references. */
        @JvmField var imageWidth: Int? = null
        /** Height of the document's cover image, measured with its width. */
        @JvmField var imageHeight: Int? = null

        fun set_id(id: String) { _id = id }
        fun setUrl(url: String) { this.url = url }

        /** The document type in capitals for the badge ("PDF"), or "" when unknown. */
        fun getTypeFormat(): String = type.uppercase()

        /** The document type as a reader-facing name. */
        fun getTypeNameFormat(): String = when (type.lowercase()) {
            "pdf" -> "PDF"
            "doc", "docx" -> "Word"
            "ppt", "pptx" -> "PPT"
            "xls", "xlsx" -> "Excel"
            "txt", "md" -> "文本"
            "" -> ""
            else -> type.uppercase()
        }
        fun setInternalFile(internal: Boolean) { internalFile = internal }

        /** As model.FileMeta.getPreviewUrlWrapper: the preview address on the files host. */
        val previewUrlWrapper: String
            get() = com.dalrarix.network.model.FileMeta().also {
                it._id = _id
                it.url = url.orEmpty()
                it.previewUrl = previewUrl
                it.internalFile = internalFile
            }.getPreviewUrlWrapper()
    }
}
