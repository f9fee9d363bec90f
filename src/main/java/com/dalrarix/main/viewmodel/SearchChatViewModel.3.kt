package com.dalrarix.main.viewmodel

import android.app.Application
import com.google.gson.Gson
import com.dalrarix.common.model.Search
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.main.bean.EventData
import com.dalrarix.main.bean.ResponseData
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.CodeItem
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import com.dalrarix.network.bean.Stage
import com.dalrarix.network.bean.TextExtra
import com.dalrarix.network.bean.TextItem
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkAnswerUsage
import com.dalrarix.network.params.DeepThinkQuestion
import com.dalrarix.network.params.DeepThinkStep
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import logging.AppLogger
import logging.AppLogger as ErrorLogger
import java.util.concurrent.CopyOnWriteArrayList

class SearchChatViewModel(application: Application) : BaseViewModel(application) {

    var count = 0

    lateinit var messages: List<SearchMessage>

    var currentTopicId: String? = null

    @Volatile
    var streaming = false

    var paused = false


    val textItems = CopyOnWriteArrayList<TextItem>()
    val consoleMessages = CopyOnWriteArrayList<ConsoleMessage>()
    val thinkNodes = CopyOnWriteArrayList<ThinKNodeData>()
    val deepThinkSteps = CopyOnWriteArrayList<DeepThinkStep>()
    val strongResearchSteps = CopyOnWriteArrayList<SearchParams.StrongResearchStepData>()

    var currentChat = Search.Chat()
    var pendingChat = Search.Chat()

    val messagesFlow = MutableStateFlow<List<SearchMessage>>(emptyList())

    val eventFlow = MutableSharedFlow<String>()
    val lock = Any()

    var currentKeyword = ""
    val completionEvents = MutableSharedFlow<Unit>()

    fun parseChat(
        data: String,
        api: StreamApi,
        searchMessage: SearchMessage,
        message: SearchMessage?,
        requestId: Long
    ): Result<Unit> = runCatching {
        synchronized(lock) {
            // Events from a request that was superseded are dropped before any shared list or
            // message is touched.
            if (!isRequestCurrent(requestId)) return@runCatching

            // 处理最后一条数据
            if (data == "[DONE]") {
                api.close()
                // From here on, emits use the id returned by invalidateRequest, not the incoming
                // requestId.
                val currentRequestId = invalidateRequest()
                streaming = false

                if (currentChat.engineType != "image" && currentChat.mode != "think-research" && !searchMessage.citation.isNullOrEmpty()) {
                    emitMindMapIfCurrent(currentRequestId, true)
                }
                // The "generated" branch sets paused after it has already replaced and emitted the
                // final message. Skipping here keeps the streaming copy from being marked terminal
                // and emitted over it.
                if (!paused) {
                    SearchMessageMergeHelper.markGeneratedTerminal(searchMessage)
                    emitChatDataIfCurrent(currentRequestId, searchMessage)
                }
                return@runCatching
            }

            // A non-JSON event throws here and is handled by the failure handler.
            val json = org.json.JSONObject(data)
            val type = json.optString("type")

            when {
                type == "question-start" -> {
                    val id = json.optString("id")
                    val question = json.optString("question")
                    val index = json.optInt("index")
                    // With no step started yet, the question is not recorded in deepThinkSteps.
                    // Its strong-research entry is still added.
                    deepThinkSteps.lastOrNull()?.questions?.add(
                        DeepThinkQuestion(id, question).apply { this.index = index }
                    )
                    strongResearchSteps.add(
                        SearchParams.StrongResearchStepData().apply {
                            name = "deep_think_sub_question"
                            extra = SearchParams.StrongResearchStepExtra().apply {
                                this.id = id
                                this.index = index
                            }
                            // This empty reasoning text is the slot that pre-final reasoning
                            // deltas are appended to.
                            texts = listOf(
                                SearchParams.StrongResearchStepText().apply {
                                    this.type = "reasoning_content"
                                    text = ""
                                    originReferNums = emptyList()
                                }
                            )
                        }
                    )
                    ensureContent(searchMessage)
                    // If content is still null, the event ends here without an emit. If extra is
                    // null, copy is skipped and extra stays null.
                    searchMessage.content?.run {
                        this.extra = this.extra?.copy(
                            stagesBeforeFinalAnswer = strongResearchSteps.toList(),
                            thinkSearchStepMetas = deepThinkSteps.toList()
                        )
                    } ?: return@runCatching
                }

                type == "question-end" -> {
                    val id = json.optString("id")
                    // The first question with a matching id across all steps is marked finished.
                    // No emit follows, so the change shows on the next emitted update.
                    deepThinkSteps.flatMap {
                        it.questions
                    }.firstOrNull {
                        it.id == id
                    }?.run {
                        finished = true
                    }
                }

                type == "deep-think-step-start" -> {
                    val name = json.optString("name")
                    ensureContent(searchMessage)
                    // Only the final answer step sets isFinished to true. That flag decides where
                    // later reasoning and deep-think references go. The final step itself is not
                    // added to deepThinkSteps, so later questions attach to the step before it.
                    searchMessage.content?.extra?.isFinished = (name == "deep_think_final_answer")
                    if (name != "deep_think_final_answer") {
                        deepThinkSteps.add(DeepThinkStep(name))
                    }
                }

                type == "deep-think-step-usage" -> {
                    // Gson returns null for a null string, so an event without a data object is
                    // ignored.
                    val usageUsage = GsonExt.gson(true).fromJson(
                        json.optJSONObject("data")?.toString(),
                        DeepThinkAnswerUsage::class.java
                    ) ?: return@runCatching
                    
                    ensureContent(searchMessage)
                    searchMessage.content?.run {
                        this.extra = this.extra?.copy(deepThinkAnswerUsage = usageUsage)
                    }
                    emitChatDataIfCurrent(requestId, searchMessage)
                }

                type == "think-console-message" -> {
                    // 控制台消息
                    val consoleMessage = GsonExt.gson(true).fromJson(
                        json.optJSONObject("data")?.toString(),
                        ConsoleMessage::class.java
                    ) ?: return@runCatching
                    consoleMessages.add(consoleMessage)

                    ensureContent(searchMessage)
                    searchMessage.content?.run {
                        this.extra = this.extra?.copy(consoleMessages = consoleMessages.toList())
                    }
                    emitChatDataIfCurrent(requestId, searchMessage)
                }

                type == "question-connection"
                        || type == "question-connection-update"
                        || type == "question-disconnection" -> {
                    // 思维导图
                    val thinKNodeData = GsonExt.gson(true).fromJson(
                        json.optJSONObject("data")?.toString(),
                        ThinKNodeData::class.java
                    ) ?: return@runCatching
                    // The three event types map to add, update and remove. All node events are
                    // kept in arrival order.
                    thinKNodeData.type = when (type) {
                        "question-connection-update" -> "relationUpdate" // 更新
                        "question-disconnection" -> "relationRemove" // 删除
                        else -> "relationChange" // 添加
                    }
                    thinkNodes.add(thinKNodeData)

                    ensureContent(searchMessage)
                    searchMessage.content?.run {
                        this.extra = this.extra?.copy(thinkEdges = thinkNodes.toList())
                    }
                    emitChatDataIfCurrent(requestId, searchMessage)
                }

                type == "generated" -> {
                    // A missing payload throws so the failure handler runs, rather than silently
                    // dropping the final answer.
                    val generatedMessage = GsonExt.gson(true).fromJson(
                        json.optJSONObject("data")?.toString(),
                        SearchMessage::class.java
                    ) ?: throw IllegalStateException("generated payload is missing")
                    // Fields the server left empty are filled from the streaming message, so the
                    // replacement keeps its identity and settings.
                    if (generatedMessage.id.isEmpty()) generatedMessage.id = searchMessage.id
                    if (generatedMessage.conversationId.isNullOrEmpty()) generatedMessage.conversationId = searchMessage.conversationId
                    if (generatedMessage.parentId.isNullOrEmpty()) generatedMessage.parentId = searchMessage.parentId
                    if (generatedMessage.mode.isNullOrEmpty()) generatedMessage.mode = searchMessage.mode
                    if (generatedMessage.engineType.isNullOrEmpty()) generatedMessage.engineType = searchMessage.engineType
                    if (generatedMessage.model.isNullOrEmpty()) generatedMessage.model = searchMessage.model
                    if (generatedMessage.filter.isNullOrEmpty()) generatedMessage.filter = searchMessage.filter
                    if (generatedMessage.role.isEmpty()) generatedMessage.role = searchMessage.role
                    // The user message id, once known from user_message_init, takes precedence
                    // over the streamed userId.
                    generatedMessage.userId = message?.id.orEmpty().ifEmpty { searchMessage.userId }

                    if (generatedMessage.id.isNotEmpty()) {
                        currentTopicId = generatedMessage.id
                    }
                    // Merge runs before the title and terminal marking so both apply to the merged
                    // content.
                    SearchMessageMergeHelper.mergeStreamedContent(generatedMessage, searchMessage)
                    generatedMessage.title = SearchMessageMergeHelper.resolveGeneratedTitle(
                        message?.content?.text,
                        searchMessage.title
                    )
                    SearchMessageMergeHelper.markGeneratedTerminal(generatedMessage)
                    // 思维链默认收起
                    generatedMessage.isStepExpand = false
                    // 解析step
                    generatedMessage.parseResponse(true)
                    // 未解析到 step 时把本地 step 带上
                    if (generatedMessage.responseStep == null) {
                        generatedMessage.responseStep = searchMessage.responseStep
                        generatedMessage.cantShowExpand = searchMessage.cantShowExpand
                    }

                    // 深度思考下的参考链接
                    if (generatedMessage.mode == "think-research" && generatedMessage.content?.extra != null) {
                        // Links from deep-think questions come first, then the payload's own
                        // citations. Duplicates are not removed.
                        val combined = ArrayList<SearchParams.ReferenceItem>()
                        val thinkLinks = generatedMessage.content
                            ?.extra
                            ?.thinkSearchStepMetas
                            ?.flatMap { it.questions }
                            ?.flatMap { it.links }
                            .orEmpty()
                        combined.addAll(thinkLinks)
                        val legacyCitations = generatedMessage.citation.orEmpty()
                        combined.addAll(legacyCitations)
                        generatedMessage.citation = combined
                    }

                    // SourceList must be serialized from the final citation list before
                    // assembleSourceData reads it.
                    generatedMessage.sourceList = com.google.gson.Gson().toJson(generatedMessage.citation)
                    generatedMessage.assembleSourceData()
                    logRenderTrace(generatedMessage, "stream-generated")
                    // Set before the stream closes so a later end marker leaves the merged message
                    // alone.
                    paused = true
                    api.close()

                    // Like the end and error paths, this closes the stream, invalidates the
                    // request and clears streaming before emitting with the new id.
                    val currentRequestId = invalidateRequest()
                    streaming = false

                    // The streaming entry in the list is swapped for the merged message in one
                    // atomic update.
                    messagesFlow.update { list ->
                        SearchMessageMergeHelper.replaceStreamingMessage(list, searchMessage, generatedMessage)
                    }
                    queryRealtime(generatedMessage, currentRequestId, generatedMessage.conversationId ?: currentChat.conversationId)
                    queryTopicRecommend(generatedMessage, currentRequestId, generatedMessage.conversationId ?: currentChat.conversationId)
                    emitChatDataIfCurrent(currentRequestId, generatedMessage)
                }

                type == "user_message_init" -> {
                    // 用户输入
                    // id是user消息，将其设置为answer的parentId
                    GsonExt.gson(true).fromJson(data, EventData::class.java).data?.id?.run {
                        searchMessage.parentId = this
                        searchMessage.userId = this
                        message?.id = this
                        message?.createTime = formatNow()
                    }
                }

                type == "response_message_init" -> {
                    // 生成答案
                    // id是message消息
                    GsonExt.gson(true).fromJson(data, EventData::class.java).data?.id?.run {
                        currentTopicId = this
                        searchMessage.id = this
                        searchMessage.createTime = formatNow()

                        // These follow-up queries carry requestId, so their results are tied to
                        // this request.
                        queryRealtime(searchMessage, requestId, currentChat.conversationId)
                        queryTopicRecommend(searchMessage, requestId, currentChat.conversationId)
                    }
                }

                type == "conversation_init" -> {
                    // 会话id
                    GsonExt.gson(true).fromJson(data, EventData::class.java).data?.id?.run {
                        currentChat.conversationId = this
                        pendingChat.conversationId = this
                        message?.conversationId = this
                        searchMessage.conversationId = this
                        // History is saved only once a conversation id exists.
                        saveHistoryNoLogin()
                    }
                }

                type == "set-deep-think-reference" -> {
                    // 深度研究的引用
                    val data = GsonExt.gson(true).fromJson(
                        data,
                        SearchParams.SetReferenceData::class.java
                    )

                    // After the final answer has started, the citation list is rebuilt from all
                    // question links plus the new references. Before that, references go to the
                    // last question of the last step and are dropped if there is none.
                    if (searchMessage.content?.extra?.isFinished == true) {
                        val list = mutableListOf<SearchParams.ReferenceItem>()
                        
                        // 添加深度思考步骤中的链接
                        val steps = mutableListOf<DeepThinkStep>()
                        steps.addAll(deepThinkSteps)
                        val questions = steps.flatMap { it.questions }
                        val thinkLinks = questions.flatMap { it.links }
                        list.addAll(thinkLinks)
                        
                        // 添加新的
                        list.addAll(data.list)
                        
                        searchMessage.citation = list
                        searchMessage.sourceList = com.google.gson.Gson().toJson(list)
                        searchMessage.assembleSourceData()
                        emitChatDataIfCurrent(requestId, searchMessage)
                    } else {
                        deepThinkSteps.lastOrNull()?.questions?.lastOrNull()?.links?.run {
                            this.addAll(data.list)
                        }
                    }
                }

                type == "error" -> {
                    // 错误
                    runCatching { api.close() }
                    val currentRequestId = invalidateRequest()
                    streaming = false

                    // The message is marked terminal and emitted before the error body is parsed,
                    // so an unparsable body still ends the stream.
                    SearchMessageMergeHelper.markStreamErrorTerminal(searchMessage)
                    emitChatDataIfCurrent(currentRequestId, searchMessage)

                    val error = GsonExt.gson(true).fromJson(data, GenerateError::class.java)
                        ?: return@runCatching
                    emitSearchErrorIfCurrent(currentRequestId, error)
                }

                json.has("choices") -> {
                    val responseData = Gson().fromJson(data, ResponseData::class.java)
                    searchMessage.chatId = responseData.id
                    responseData.choices.forEach { choice ->
                        val delta = choice.delta
                        var isShow = false
                        // This `when` takes only the first matching branch, so a delta carrying
                        // both content and citations only has its content handled. Total_cite_num
                        // is read only when every earlier field is empty.
                        when {
                            // 文本内容
                            !delta.content.isNullOrEmpty() || !delta.full_html.isNullOrEmpty() -> {
                                val last = textItems.lastOrNull()
                                // Plain content is appended to the last text item. Full_html or an
                                // image always creates a new item.
                                if (last != null && last.type == "text" && delta.full_html.isNullOrEmpty() && delta.image == null) {
                                    last.text += delta.content ?: ""
                                    isShow = (delta.content ?: "").trim().isNotEmpty()
                                } else {
                                    // 最后一项不是文本、图片或视频时开始新的答案块
                                    val lastType = last?.type
                                    // A new block starts when the list is empty or the previous
                                    // item is reasoning or a tool item. Only then is the step view
                                    // parsed and the first-token event sent. Further text, image
                                    // or video items do not repeat it.
                                    val isNewBlock = !(lastType == "text" || lastType == "image" || lastType == "video")
                                    val newTextItem =
                                        if (!delta.full_html.isNullOrEmpty()) {
                                            // Full_html carries the whole answer text, so every
                                            // earlier text piece is dropped before the single
                                            // replacement item is added. LastType was captured
                                            // before this removal.
                                            textItems.removeAll { it.type == "text" }
                                            TextItem(
                                                text = delta.full_html,
                                                type = "text"
                                            )
                                        } else if (delta.image != null) {
                                            TextItem(
                                                text = delta.content ?: "",
                                                type = "image",
                                                extra = TextExtra().apply { image = listOf(delta.image) }
                                            )
                                        } else {
                                            TextItem(
                                                text = delta.content ?: "",
                                                type = "text"
                                            )
                                        }
                                    textItems.add(newTextItem)
                                    // Whitespace-only pieces update the content but skip the emit
                                    // at the bottom.
                                    isShow = newTextItem.text.trim().isNotEmpty()
                                    if (!delta.full_html.isNullOrEmpty()) {
                                        AppLogger.log(
                                            "SearchChatRenderTrace stage=stream-full-html id=${searchMessage.id}" +
                                                " outputHtml=${searchMessage.outputHtml} outputTheme=${searchMessage.outputTheme}" +
                                                " shouldHtml=${searchMessage.shouldUseHtmlContent} fullHtmlLen=${delta.full_html.length}"
                                        )
                                    }
                                    if (isNewBlock) {
                                        if (searchMessage.isStepExpand == null) {
                                            searchMessage.isStepExpand = false
                                        }
                                        searchMessage.parseResponse(true)
                                        emitFirstTokenIfCurrent(requestId)
                                    }
                                }
                                ensureContent(searchMessage)
                                searchMessage.content =
                                    searchMessage.content?.copy(
                                        texts = listOf(
                                            Stage(
                                                textItems.toList()
                                            )
                                        )
                                    )
                                if (!isShow) return@forEach
                            }

                            // 思考内容
                            !delta.reasoning_content.isNullOrEmpty() -> {
                                // Before the final answer step starts, reasoning is appended to
                                // the placeholder text created by the last question-start. It
                                // never enters textItems and emits nothing. Only an explicit false
                                // takes this path; with a null extra it falls through to the
                                // normal reasoning handling.
                                if (searchMessage.content?.extra?.isFinished == false) {
                                    searchMessage.content?.extra?.stagesBeforeFinalAnswer?.lastOrNull()?.texts?.getOrNull(0)?.let {
                                        it.text = it.text + delta.reasoning_content
                                    }
                                    return@forEach
                                }

                                val last = textItems.lastOrNull()
                                // Reasoning is appended only when the delta has no tool field. Any
                                // action, drawing, email or code starts a new item.
                                if (last != null && last.type == "reasoning_content" && delta.action.isNullOrEmpty() && delta.draw_image.isNullOrEmpty() && delta.email == null && delta.code.isNullOrEmpty()) {
                                    // `took` is multiplied into milliseconds and accumulated. For
                                    // example, 1.25 becomes 1250 ms added to the item's duration.
                                    delta.took?.run {
                                        (this * 1000).toLong()
                                    }?.run {
                                        last.durationMillis = (last.durationMillis ?: 0L) + this
                                    }
                                    last.text += delta.reasoning_content
                                    isShow = delta.reasoning_content.trim().isNotEmpty()
                                } else {
                                    // 操作
                                    val newTextItem =
                                        delta.took?.run {
                                            (this * 1000).toLong()
                                        }.let {
                                            // When several tool fields are present, this order
                                            // decides the type: action, draw_image, email, code,
                                            // image_editing, then plain reasoning.
                                            if (!delta.action.isNullOrEmpty()) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "action",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply { action = listOf(delta.action) }
                                                )
                                            } else if (!delta.draw_image.isNullOrEmpty()) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "draw_image",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply { draw_image = listOf(delta.draw_image) }
                                                )
                                            } else if (delta.email != null) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "email",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply { email = listOf(delta.email) }
                                                )
                                            } else if (!delta.code.isNullOrEmpty()) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "code",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply {
                                                        code = listOf(CodeItem().apply {
                                                            code = delta.code
                                                            // A missing code result is stored as an empty
                                                            // string.
                                                            code_result = delta.code_result ?: ""
                                                        })
                                                    }
                                                )
                                            } else if (!delta.image_editing.isNullOrEmpty()) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "image_editing",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply {
                                                        image_editing = listOf(delta.image_editing)
                                                    }
                                                )
                                            } else {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "reasoning_content",
                                                    durationMillis = it
                                                )
                                            }
                                        }
                                    textItems.add(newTextItem)
                                    isShow = delta.reasoning_content.trim().isNotEmpty()
                                }
                                ensureContent(searchMessage)
                                searchMessage.content =
                                    searchMessage.content?.copy(
                                        texts = listOf(
                                            Stage(
                                                textItems.toList()
                                            )
                                        )
                                    )
                                if (isShow) {
                                    // Only visible reasoning re-parses the step view. Whitespace
                                    // skips both the parse and the emit.
                                    searchMessage.parseResponse(false)
                                } else {
                                    return@forEach
                                }
                            }

                            // 视频
                            !delta.video.isNullOrEmpty() -> {
                                // Each video delta always becomes its own item.
                                val newTextItem =
                                    TextItem(
                                        text = "",
                                        type = "video",
                                        extra = TextExtra().apply { video = delta.video }
                                    )
                                textItems.add(newTextItem)
                                ensureContent(searchMessage)
                                searchMessage.content =
                                    searchMessage.content?.copy(
                                        texts = listOf(
                                            Stage(
                                                textItems.toList()
                                            )
                                        )
                                    )
                            }

                            // 高亮
                            !delta.highlights.isNullOrEmpty() -> {
                                searchMessage.highlight = delta.highlights
                                searchMessage.assembleSourceData()
                            }

                            // 引用的资源文献 - 如果之前有深度思考过程引用的链接，在最前面补充
                            !delta.citations.isNullOrEmpty() -> {
                                // Think-step links are placed before the new citations, and the
                                // result replaces any earlier citation list.
                                val combined = ArrayList<SearchParams.ReferenceItem>()

                                // 添加深度思考步骤中的链接
                                val steps = mutableListOf<DeepThinkStep>()
                                steps.addAll(deepThinkSteps)
                                val questions = steps.flatMap { it.questions }
                                val thinkLinks = questions.flatMap { it.links }
                                combined.addAll(thinkLinks)

                                // 添加新的
                                combined.addAll(delta.citations)
                                searchMessage.citation = combined

                                searchMessage.sourceList = com.google.gson.Gson().toJson(combined)
                                searchMessage.assembleSourceData()
                            }

                            // 引用总数
                            delta.total_cite_num != null ->
                                searchMessage.totalCiteNum = delta.total_cite_num
                        }
                        emitChatDataIfCurrent(requestId, searchMessage)
                    }

                    AppLogger.log("New responseData: $responseData")
                }
            }
        }
    }.onFailure { error ->
        ErrorLogger.log("parseChat error", error)
        // This runs outside the lock. A failed event may still be the end marker, so the stream
        // gets a chance to finish. Otherwise the partial message is emitted as long as this
        // request is still current.
        if (!finishStreamIfDone(data, api, searchMessage, requestId) && isRequestCurrent(requestId)) {
            emitChatDataIfCurrent(requestId, searchMessage)
        }
    }

}
