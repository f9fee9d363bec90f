package com.dalrarix.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.main.utils.TopicMessageTreeUtils
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.TopicChatResumeHelper
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import com.dalrarix.network.params.VideoProgressReq
import kotlinx.coroutines.launch
import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.utils.TopicChatSession
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.Content
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.CreateTopicReq
import com.dalrarix.network.params.DeleteTopicReq
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.KnowledgeListData
import com.dalrarix.network.params.KnowledgeStat
import com.dalrarix.network.params.MyTopicData
import com.dalrarix.network.params.ShareTopicReq
import com.dalrarix.network.params.ShareTopicResp
import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.params.SubscriptionStatusData
import com.dalrarix.network.params.TopicMomentContentItem
import com.dalrarix.network.params.TopicMomentData
import com.dalrarix.network.params.TopicResp
import com.dalrarix.network.params.TopicSource
import com.dalrarix.network.response.BaseResponse
import com.dalrarix.pay.AliPay
import com.google.gson.JsonParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class TopicViewModel : ViewModel() {
    // ---- which topic and which conversation ----
    internal var topicId = ""
    private var shareKey = ""

    /** The display keyword (the share text quotes it); setting it also selects that topic. */
    var keyword: String = ""
        private set

    @JvmName("applyKeyword")
    fun setKeyword(value: String) {
        keyword = value
        topicId = value
    }

    @get:JvmName("currentTopicIdValue")
    val currentTopicId: String get() = topicId
    fun getCurrentTopicId(): String = topicId
    fun getTopicId(): String = topicId
    fun setTopicId(id: String) {
        topicId = id
    }

    /** The conversation id of the open chat (null before the first answer). */
    var topicSummary: String? = null
    fun getConversationId(): String? = topicSummary
    fun setConversationId(id: String) {
        topicSummary = id.ifEmpty { null }
    }

    private var fromConversation = false
    private var hasInitialContent = false
    private var knowledgeMapVisited = false
    private var displayMoment = false
    private var creditState = 0
    fun setFromConversation(value: Boolean) { fromConversation = value }
    fun isFromConversation(): Boolean = fromConversation
    fun setHasInitialContent(value: Boolean) { hasInitialContent = value }
    fun setDisplayMoment(value: Boolean) { displayMoment = value }
    fun isMomentEnabled(): Boolean = displayMoment
    fun setCreditState(state: Int) { creditState = state }
    fun setKnowledgeMapVisited(visited: Boolean) {
        knowledgeMapVisited = visited
        knowledgeMapVisible.tryEmit(!visited && isFeatureEnabled { it.knowledgeMapEnabled })
    }

    private val chatSession = TopicChatSession()
    fun createChatSession(): TopicChatSession = chatSession

    /** Clears what an earlier visit of the same topic left (the view model is kept per topic id). */
    fun reset() {
        synchronized(messageLock) {
            loadJob?.cancel()
            loadJob = null
            activeStream?.close()
            activeStream = null
            currentGeneration = searchJobs.invalidate()
            treeActions.invalidate()
            requestTracker.reset()
            messages.value = emptyList()
            cachedTopics = emptyList()
            topicSummary = null
            queryText = null
            searchKeyword = null
            pendingChatRecovery = null
            generating = false
        }
        fromConversation = false
        hasInitialContent = false
    }

    // ---- the topic (subject) and what hangs on it ----
    val subjectFlow = MutableSharedFlow<BaseResponse<SubjectData>?>(replay = 1, extraBufferCapacity = 1)
    @JvmName("subjectFlowOf")
    fun getSubjectFlow(): SharedFlow<BaseResponse<SubjectData>?> = subjectFlow
    private val subject: SubjectData? get() = subjectFlow.replayCache.firstOrNull()?.data

    fun getRootId(): String = subject?.dirRootId.orEmpty()
    fun getTopicResp(): TopicResp? = subject?.asTopicResp()
    fun canEdit(): Boolean = subject?.canEdit == true || permissionType == 2
    fun isShareTopic(): Boolean = shareKey.isNotEmpty() || AddQueryParamUtil.ssi.isNotEmpty() && subject?.permission?.let {
        !it.owner && !it.cooperator && !it.subscribed
    } == true

    fun isFeatureEnabled(check: (TopicFeatures) -> Boolean): Boolean {
        val data = subject ?: return false
        return check(TopicFeatures(true, data.knowledgeNum > 0, data.canEdit))
    }

    /** Loads the topic into [subjectFlow]; a share key reads it through the share path. */
    fun loadSubject(): Job = viewModelScope.launch {
        val id = topicId
        if (id.isEmpty()) return@launch
        val res = runCatching {
            if (shareKey.isNotEmpty()) ApiClient.api.getTopicDetailByKey(id, shareKey, "")
            else ApiClient.api.getKnowledgeDetail(id)
        }.getOrNull()
        subjectFlow.emit(res)
        permissionFlow.tryEmit(res?.data?.permission)
    }

    fun loadTopic(): Job = loadSubject()
    fun loadSubjectInfo(): Job = loadSubject()

    /** Loads the share settings of topic [id] into [shareTopicFlow] and hands them back. */
    suspend fun loadShareInfo(id: String): BaseResponse<ShareTopicResp> {
        topicId = id
        val res = ApiClient.api.getTopicShare(id, "")
        shareTopicFlow.emit(res)
        return res
    }

    fun loadShareInfo(): Job = loadSubject()

    private val permissionFlow = MutableSharedFlow<Any?>(replay = 1, extraBufferCapacity = 1)
    fun getPermissionFlow(): SharedFlow<Any?> = permissionFlow

    internal val knowledgeStatFlow = MutableSharedFlow<KnowledgeStat>(replay = 1, extraBufferCapacity = 1)
    fun getKnowledgeStatFlow(): SharedFlow<KnowledgeStat> = knowledgeStatFlow
    fun loadStat(): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getKnowledgeStatistics(topicId) }.getOrNull() ?: return@launch
        if (res.isSuc) knowledgeStatFlow.emit(res.data)
    }

    private val knowledgeMapVisible = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 1)
    fun getKnowledgeMapVisibleFlow(): SharedFlow<Boolean> = knowledgeMapVisible

    private val momentFlow = MutableSharedFlow<TopicMomentData>(replay = 1, extraBufferCapacity = 1)
    fun getMomentFlow(): SharedFlow<TopicMomentData> = momentFlow
    fun loadMoments(): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getKnowledgeMoments(topicId, 0, 20) }.getOrNull() ?: return@launch
        if (res.isSuc) momentFlow.emit(res.data)
    }

    private val subscriptionStatusFlow = MutableSharedFlow<SubscriptionStatusData>(replay = 1, extraBufferCapacity = 1)
    fun getSubscriptionStatusFlow(): SharedFlow<SubscriptionStatusData> = subscriptionStatusFlow
    fun loadSubscriptionStatus(): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getKnowledgeDeletePermission(topicId) }.getOrNull() ?: return@launch
        if (res.isSuc) subscriptionStatusFlow.emit(res.data)
    }

    /** What only a signed-in user sees: the stat and the subscription state again. */
    fun loadLoginData() {
        loadStat()
        loadSubscriptionStatus()
    }

    /** Orders the paid subscription and hands the order to the chosen pay channel (0 = Alipay). */
    suspend fun payForSubscription(activity: Activity, payWay: String, channel: Int) {
        val res = ApiClient.api.createSubscriptionOrder(topicId, payWay, "APP")
        val order = res.data
        if (!res.isSuc || order == null) {
            errorFlow.tryEmit(GenerateError(res.errCode, res.errMsg, true))
            return
        }
        if (channel == 0 && activity is FragmentActivity) AliPay.pay(activity, order.pay_url)
        loadSubscriptionStatus()
        loadSubject()
    }

    // ---- topic lists (home tabs) ----
    val topicListFlow = MutableSharedFlow<List<TopicResp>>(replay = 1, extraBufferCapacity = 1)
    val topicFlow = MutableSharedFlow<BaseResponse<TopicResp>>(extraBufferCapacity = 1)
    @JvmName("topicFlowOf")
    fun getTopicFlow(): SharedFlow<BaseResponse<TopicResp>> = topicFlow
    val changeCoverFlow = MutableSharedFlow<Pair<FileOperation, BaseFlatResponse>>(extraBufferCapacity = 1)
    @JvmName("changeCoverFlowOf")
    fun getChangeCoverFlow(): SharedFlow<Pair<FileOperation, BaseFlatResponse>> = changeCoverFlow
    fun operationResultFlow(): SharedFlow<Pair<FileOperation, BaseFlatResponse>> = changeCoverFlow
    val myTopicEvents = MutableSharedFlow<MyTopicData>(replay = 1, extraBufferCapacity = 1)
    val knowledgeFlow = MutableSharedFlow<KnowledgeListData>(replay = 1, extraBufferCapacity = 1)
    val knowledgeMapFlow = MutableSharedFlow<KnowledgeListData>(replay = 1, extraBufferCapacity = 1)
    val knowledgeList = MutableSharedFlow<KnowledgeListData>(replay = 1, extraBufferCapacity = 1)

    fun launchBlock(block: suspend () -> Unit): Job = viewModelScope.launch { block() }

    fun refreshTopics(): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getTopics(null) }.getOrNull()
        topicListFlow.emit(res?.data.orEmpty())
    }

    fun loadInitialData(): Job = refreshTopics()

    fun createTopic(title: String, description: String): Job = viewModelScope.launch {
        runCatching { ApiClient.api.createTopic(CreateTopicReq(title, description)) }.getOrNull()?.let { topicFlow.emit(it) }
    }

    /** The signed-in user's topic statistics (header of the topic home). */
    fun queryTopicInfo(): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getSubscriptionStatistics() }.getOrNull() ?: return@launch
        if (res.isSuc) myTopicEvents.emit(res.data)
    }

    /** One page of topics of a source: chargeable, subscribed or created by the user. */
    fun loadTopicsBySource(source: String, page: Int = 0, pageSize: Int = 10): Job = viewModelScope.launch {
        val res = runCatching { queryTopics(source, "", page, pageSize) }.getOrNull() ?: return@launch
        if (!res.isSuc) return@launch
        when (source) {
            TopicSource.Chargeable.source -> knowledgeFlow.emit(res.data)
            TopicSource.Subscription.source -> knowledgeMapFlow.emit(res.data)
            else -> knowledgeList.emit(res.data)
        }
    }

    suspend fun queryTopics(source: String, search: String, page: Int, pageSize: Int = 10): BaseResponse<KnowledgeListData> =
        ApiClient.api.getKnowledgePage(source, search, page, pageSize)

    suspend fun queryTopicList(source: String, search: String, page: Int): BaseResponse<KnowledgeListData> =
        queryTopics(source, search, page)

    private fun topicAction(operation: FileOperation, manage: TopicOperation? = null, call: suspend () -> BaseFlatResponse): Job = viewModelScope.launch {
        val res = runCatching { call() }.getOrElse { BaseFlatResponse().apply { errCode = -1 } }
        manage?.let { manageResultFlow.emit(it to res) }
        changeCoverFlow.emit(operation to res)
    }

    fun deleteTopic(id: String): Job = topicAction(FileOperation.Delete) { ApiClient.api.trashTopics(DeleteTopicReq(listOf(id))) }
    /** [deleteTopic] and [quitTopic] as the chat page's More sheet asks: the page, open on the topic, closes on [getManageResultFlow]. */
    fun deleteTopicV2(id: String): Job = topicAction(FileOperation.Delete, TopicOperation.Delete) { ApiClient.api.trashTopics(DeleteTopicReq(listOf(id))) }
    fun quitTopic(id: String): Job = topicAction(FileOperation.Quit, TopicOperation.Quit) { ApiClient.api.quitKnowledge(DeleteTopicReq(listOf(id))) }
    fun hideShareTopic(id: String): Job = topicAction(FileOperation.ShareHide) { ApiClient.api.hideTopicShare(id) }
    /** Moves the files [ids] into the folder [dirId]; the result comes on changeCoverFlow as MoveFile. */
    fun addFilesToDir(dirId: String, ids: List<String>): Job = topicAction(FileOperation.MoveFile) { ApiClient.api.moveFile(dirId, DeleteTopicReq(ids)) }

    // ---- folder lists, the move/copy dialog and the file list pages (files) ----
    /** Files of the folder or search shown by the file list pages (knowledgeFlow2 carries the whole page). */
    val knowledgeFlow2 = MutableSharedFlow<com.dalrarix.network.params.KnowledgeList>(replay = 1, extraBufferCapacity = 1)
    /** Ticked files (selectItemFlow3), shown files (fileContentsFlow3/4, displayedFilesFlow). */
    val selectItemFlow3 = MutableSharedFlow<List<FileContent>>(replay = 1, extraBufferCapacity = 1)
    val fileContentsFlow3 = MutableSharedFlow<List<FileContent>>(replay = 1, extraBufferCapacity = 1)
    val fileContentsFlow4 = MutableSharedFlow<List<FileContent>>(replay = 1, extraBufferCapacity = 1)
    val displayedFilesFlow = MutableSharedFlow<List<FileContent>>(replay = 1, extraBufferCapacity = 1)
    /** Loading state of the list (isLoadingFlow/loadingFlow: true while a request runs; loadingFlow2/4: a page was added). */
    val isLoadingFlow = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> get() = isLoadingFlow
    val loadingFlow2 = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val loadingFlow4 = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /** Select-all (stoppedFlow), edit-mode off (titleFlow2), new-folder (enabledFlow) and toggle-select (sendingFlow) requests. */
    val stoppedFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val titleFlow2 = MutableStateFlow(false)
    val enabledFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val sendingFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val uploadTasks = MutableStateFlow<List<FileContent>>(emptyList())
    private var currentTopic: TopicResp? = null
    /** 0: every file of the topic is listed. */
    var status: Int = 0

    /** The topic's root folder id, its owner and the reader's permission (1 read, 2 edit). */
    val topicTitle: String get() = dirRootId.ifEmpty { getRootId() }
    val topicId2: String get() = subject?.ownerId ?: ownerId
    val page: Int get() = userPermission
    val topic: TopicResp? get() = getCurrentTopic()

    @JvmName("applyTopicName") fun setTopicName(name: String) { topicName = name }
    @JvmName("applyDirRootId") fun setDirRootId(id: String) { dirRootId = id }
    @JvmName("applyPermissionType") fun setPermissionType(type: Int) { permissionType = type }
    fun setCanDownload(can: Boolean) { canDownloadFile = can }
    fun canDownload(): Boolean = canDownloadFile || subject?.canDownload == true
    @JvmName("getTopicTitleFn")
    fun getTopicTitle(): String = topicName.ifEmpty { subject?.name.orEmpty() }
    fun setTopic(resp: TopicResp) {
        currentTopic = resp
        topicId = resp.id
        dirRootId = resp.dirRootId
        topicName = resp.name
        permissionType = resp.permissionType
    }
    fun getCurrentTopic(): TopicResp? = currentTopic ?: getTopicResp()
    fun isTeamTopic(): Boolean = subject?.collaborator == true
    fun hasFilePermission(check: (com.dalrarix.network.params.Permission) -> Boolean): Boolean =
        subject?.permission?.let(check) ?: true
    fun refreshTopic(): Job = loadSubject()
    fun refreshUploadStatus(): Job = loadSubject()

    fun getFileListFlow(): SharedFlow<com.dalrarix.network.params.KnowledgeList> = knowledgeFlow2
    fun getOperationFlow(): SharedFlow<Pair<FileOperation, BaseFlatResponse>> = changeCoverFlow
    /** The upload page's top-up banner: an upload refused for want of credit (4002) asks for it. */
    fun getTopicInfoFlow(): SharedFlow<Boolean> = loadingFlow2
    fun getSelectedFileList(): SharedFlow<List<FileContent>> = selectItemFlow3
    /** Files of the list still being processed by the server. */
    fun getUploadTasks(): StateFlow<List<FileContent>> = uploadTasks

    /** Progress of the video being saved to the device (TopicVideoDownloadFragment shows it). */
    val downloadStateFlow = MutableSharedFlow<com.dalrarix.network.download.DownloadState>(replay = 1, extraBufferCapacity = 8)
    private var downloadJob: Job? = null
    /** Saves the video at [url] as [file], reporting on downloadStateFlow. */
    fun downloadVideo(url: String, file: java.io.File): Job = viewModelScope.launch {
        com.dalrarix.network.download.DownloadManager.downloadFile(url, file).collect { downloadStateFlow.emit(it) }
    }.also { downloadJob?.cancel(); downloadJob = it }
    /** Stops the running save (the part already written stays for a later resume). */
    fun cancelDownload() { downloadJob?.cancel(); downloadJob = null }
    /** The error text of a file list request that failed. */
    val messageFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /** The video list's reload: the topic's videos and audios matching [keyword], sorted by [sortField]/[sortOrder] (loading is shown by the page itself). */
    fun refresh(keyword: String?, isRefresh: Boolean, ignoreLoading: Boolean, sortField: String, sortOrder: String): Job =
        viewModelScope.launch { queryTopicFileListV2Default(isRefresh, dirRootId.ifEmpty { getRootId() }, keyword.orEmpty(), true, sortField, sortOrder) }
    /** Emits one answer of file list requests to the list flows, keeping track of files still processing. */
    private fun fileListRequest(call: suspend () -> BaseResponse<com.dalrarix.network.params.KnowledgeList>): Job = viewModelScope.launch {
        isLoadingFlow.value = true
        val res = runCatching { call() }.getOrNull()
        isLoadingFlow.value = false
        if (res?.isSuc != true) { messageFlow.tryEmit(res?.errMsg.orEmpty()); return@launch }
        val files = res.data.content
        uploadTasks.value = files.filter { !it.folder && it.progress in 0..99 }
        knowledgeFlow2.emit(res.data)
        fileContentsFlow.emit(files)
    }
    private fun password(): String = com.dalrarix.main.utils.TopicHelper.getTopicPassword(topicId).orEmpty()

    /** The folder [dirId] (the move/copy dialog walks folders with it). */
    fun loadDirectoryRoot(dirId: String): Job = fileListRequest { ApiClient.api.getFileFolder(dirId, password()) }
    fun loadFileList(dirId: String): Job = loadDirectoryRoot(dirId)
    fun queryFiles(dirId: String, keyword: String): Job =
        if (keyword.isEmpty()) loadDirectoryRoot(dirId) else queryTopicFileList(keyword)
    /** Files of the topic whose name matches [keyword]. */
    fun queryTopicFileList(keyword: String): Job = fileListRequest { ApiClient.api.searchTopicFiles(topicId, keyword) }
    fun searchFiles(keyword: String): Job = queryTopicFileList(keyword)
    /** Files of a folder of the topic, sorted by [sortField] in [sortOrder] ("asc"/"desc"). */
    fun loadTopicFiles(topicId: String, keyword: String, sortField: String, sortOrder: String): Job = fileListRequest {
        ApiClient.api.queryTopicFileListV2(topicId, parentId = dirRootId.ifEmpty { null }, searchValue = keyword.ifEmpty { null },
            sortValue = sortField, sortDirection = sortOrder)
    }
    fun loadFiles(dirId: String, sortKey: String, sortOrder: String): Job = fileListRequest {
        ApiClient.api.queryTopicFileListV2(topicId, parentId = dirId.ifEmpty { null }, sortValue = sortKey, sortDirection = sortOrder)
    }

    fun moveTopicFile(dirId: String, ids: List<String>): Job = topicAction(FileOperation.MoveFile) { ApiClient.api.moveFile(dirId, DeleteTopicReq(ids)) }
    fun copyTopicFile(dirId: String, ids: List<String>): Job = topicAction(FileOperation.CopyFile) { ApiClient.api.copyFile(dirId, DeleteTopicReq(ids)) }
    /** Moves [files] to the trash; the result comes on changeCoverFlow as DeleteFile. */
    fun deleteFiles(files: List<FileContent>): Job = topicAction(FileOperation.DeleteFile) { ApiClient.api.trashFiles(DeleteTopicReq(files.map { it.id })) }

    /** Creates a topic (v4 and hidden as the new version asks) and hands back the answer. */
    suspend fun requestCreateTopic(name: String, description: String, v4: Boolean? = null, hidden: Boolean? = null): BaseResponse<TopicResp> =
        ApiClient.api.createTopic(CreateTopicReq(name, description, v4, hidden))

    /** Shares the topic (editable or read-only) and hands back the share link. */
    suspend fun requestShareKey(canEdit: Boolean): BaseResponse<String> =
        ApiClient.api.shareKnowledge(topicId, com.dalrarix.network.params.TopicShareReq(true, canEdit, canDownload()))

    // ---- sharing ----
    val shareTopicFlow = MutableSharedFlow<BaseResponse<ShareTopicResp>>(replay = 1, extraBufferCapacity = 1)
    private var shareTopicResp: ShareTopicResp? = null
    fun setShareTopicResp(resp: ShareTopicResp) { shareTopicResp = resp }
    /** Documents found by [createSearch] for a new topic. */
    val documentsFlow = MutableSharedFlow<BaseResponse<List<com.dalrarix.network.params.LearnParams.DocumentData>>>(extraBufferCapacity = 1)
    fun createSearch(content: String): Job = viewModelScope.launch {
        runCatching { ApiClient.api.documentSearch(content) }.getOrNull()?.let { documentsFlow.emit(it) }
    }
    /** Imports the chosen documents into the topic's root folder. */
    suspend fun uploadDocuments(docs: List<com.dalrarix.network.params.LearnParams.DocumentData>): BaseResponse<List<FileContent>> =
        ApiClient.api.importSystemFile(getRootId(), com.dalrarix.network.params.SystemImportReq(docs.map { com.dalrarix.network.params.SystemImportDoc(it.docId, it.title) }))
    /** Results of creating/deleting the topic's API key; the latest is replayed (data null: no key). */
    val createApiEvents = MutableSharedFlow<BaseResponse<com.dalrarix.network.params.CreateApiResp>>(replay = 1, extraBufferCapacity = 1)
    val createApiResult: SharedFlow<BaseResponse<com.dalrarix.network.params.CreateApiResp>> get() = createApiEvents
    /** [action] "create" makes a key named [name]; "delete" removes the current one. */
    fun performAction(action: String, name: String = ""): Job = viewModelScope.launch { runCatching { createApiCoroutine(action, name) } }
    /** The share settings last loaded (null before any). */
    val shareTopic: ShareTopicResp? get() = shareTopicResp

    suspend fun fetchShareTopic(id: String): BaseResponse<ShareTopicResp> = loadShareInfo(id)

    fun shareTopic(id: String, active: Boolean, canEdit: Boolean, canDownload: Boolean, refresh: Boolean, hideLeftMenu: Boolean): Job =
        viewModelScope.launch {
            shareTopicFlow.emit(ApiClient.api.shareTopic(id, ShareTopicReq(active, canEdit, canDownload, refresh, hideLeftMenu)))
        }

    // ---- questions and answers of the topic (moments) ----
    private val momentContentsFlow = MutableStateFlow<List<List<TopicMomentContentItem>>>(emptyList())
    private val momentItemsFlow = MutableStateFlow<List<List<TopicMomentContentItem>>>(emptyList())
    fun getMomentContentsFlow(): StateFlow<List<List<TopicMomentContentItem>>> = momentContentsFlow
    fun getMomentItemsFlow(): StateFlow<List<List<TopicMomentContentItem>>> = momentItemsFlow

    /** All answered questions of the topic, and those still waiting for a reply. */
    fun queryTopicQa(): Job = viewModelScope.launch {
        val all = runCatching { ApiClient.api.momentAnswerList(topicId, 0) }.getOrNull()
        if (all?.isSuc == true) momentContentsFlow.value = listOf(all.data.content)
        val waiting = runCatching { ApiClient.api.momentAnswerList(topicId, 0, replied = false) }.getOrNull()
        if (waiting?.isSuc == true) momentItemsFlow.value = listOf(waiting.data.content)
    }

    // ---- the chat ----
    private val stateLock = Any()
    private val messageLock = Any()
    private val messages = MutableStateFlow<List<TopicMessage>>(emptyList())
    val messagesFlow: StateFlow<List<TopicMessage>> get() = messages
    fun getMessages(): StateFlow<List<TopicMessage>> = messages

    /** The whole message tree of the conversation (all branches). */
    var cachedTopics: List<TopicMessage> = emptyList()
    private var activeMessageId = ""
    fun setActiveMessageId(id: String) { activeMessageId = id }

    private val filesStateHolder = MutableStateFlow<List<FileContent>?>(null)
    val searchJobs = TopicChatGenerationGateAlias()
    private val treeActions = TopicChatGenerationGateAlias()
    private val requestTracker = com.dalrarix.network.bean.TopicMessageRefreshGate()
    var currentGeneration = 0L
    private var queryText: String? = null
    private var loadJob: Job? = null
    private var searchKeyword: String? = null
    private var pendingChatRecovery: PendingInterruptedChatRecovery? = null
    private var activeStream: StreamApi? = null
    private var activeSnapshot: ChatSnapshot? = null
    @Volatile
    private var generating = false

    private val questionFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    fun getQuestionFlow(): SharedFlow<String> = questionFlow
    /** A question put to the open chat page from another part of it (the intro's recommended questions); the page sends it. */
    fun sendMessage(text: String) { questionFlow.tryEmit(text) }
    private val chatDataFlow = MutableSharedFlow<TopicMessage>(extraBufferCapacity = 64)
    fun getChatDataFlow(): SharedFlow<TopicMessage> = chatDataFlow
    private val errorFlow = MutableSharedFlow<GenerateError>(extraBufferCapacity = 4)
    fun getErrorFlow(): SharedFlow<GenerateError> = errorFlow
    private val manageResultFlow = MutableSharedFlow<Pair<TopicOperation, BaseFlatResponse>>(extraBufferCapacity = 1)
    fun getManageResultFlow(): SharedFlow<Pair<TopicOperation, BaseFlatResponse>> = manageResultFlow

    /** Deletes (owner) or quits the open topic; the result goes to [getManageResultFlow]. */
    fun manageTopic(operation: TopicOperation): Job = viewModelScope.launch {
        val req = DeleteTopicReq(listOf(topicId))
        val res = runCatching {
            if (operation == TopicOperation.Quit) ApiClient.api.quitKnowledge(req) else ApiClient.api.trashTopics(req)
        }.getOrElse { BaseFlatResponse().apply { errCode = -1 } }
        manageResultFlow.emit(operation to res)
    }

    fun isGenerating(): Boolean = generating
    /** Its callers: the Q&A list shows its rows in full (TopicQaAdapter's showQuote) to the topic's managers, and only others may mention (canMention). */
    fun isGenerating2(): Boolean = isManager
    fun isTexting(): Boolean = generating
    /** The answer mode the chat page set (its mode button and setting sheet). */
    fun getSearchMode(): String = com.dalrarix.common.utils.AppSettings.getSearchMode()
    /** The flow is the open topic's own (the view model is kept per topic id), so each error on it is the current topic's. */
    fun isCurrentError(@Suppress("UNUSED_PARAMETER") err: GenerateError): Boolean = true

    /** A message of another conversation (an older stream) is not shown. */
    fun shouldIgnore(message: TopicMessage): Boolean =
        !message.conversationId.isNullOrEmpty() && !topicSummary.isNullOrEmpty() && message.conversationId != topicSummary

    /** The server's copies of an ended answer's pair are in [messages] already; the answer stays ended. */
    fun onMessagePairUpdated(userMsg: TopicMessage?, assistMsg: TopicMessage?) {
    }

    /** Leaving the chat tab keeps the stream; nothing waits for the page. */
    fun onLeaveChat() {
        chatSession.notifyChanged()
    }

    /** Starts an empty conversation: the running answer is dropped. */
    fun newConversation() {
        reset()
        chatSession.notifyChanged()
    }

    fun saveLatestMessage(message: TopicMessage) {
        applyMessageUpdate(message, true, cachedTopics)
    }

    /** Reloads the conversation from the server. */
    fun refreshMessages(force: Boolean = false): Job = loadChatHistory(force)

    /** Loads the open conversation's active path (the newest conversation of the topic when none is open). */
    fun loadChatHistory(force: Boolean = false): Job = viewModelScope.launch {
        if (generating && !force) return@launch
        var cid = topicSummary.orEmpty()
        if (cid.isEmpty()) {
            val list = runCatching { ApiClient.api.queryChatHistory(topicId, 0, 1) }.getOrNull()
            cid = list?.data?.firstOrNull()?.id.orEmpty()
        }
        if (cid.isEmpty()) return@launch
        val res = runCatching { ApiClient.api.getBranchedMessages(cid) }.getOrNull() ?: return@launch
        if (!res.isSuc) return@launch
        synchronized(messageLock) {
            topicSummary = cid
            cachedTopics = res.data.messageTree.orEmpty()
            messages.value = res.data.activePathMessages.orEmpty()
        }
    }

    /** Asks [text] in the open conversation; the answer streams into [messages]. */
    fun ask(text: String) {
        if (text.isBlank()) return
        val user = TopicMessage(id = "", conversationId = topicSummary, role = "USER", content = Content(text, null))
        val assistant = TopicMessage(
            id = "", conversationId = topicSummary, role = "ASSISTANT", content = Content("", null),
            status = MessageStatus.WIP.status, mode = getSearchMode()
        )
        val snapshot: ChatSnapshot
        synchronized(messageLock) {
            activeStream?.close()
            currentGeneration = searchJobs.start()
            treeActions.start()
            snapshot = ChatSnapshot(currentGeneration, topicSummary.orEmpty(), text, user, assistant)
            activeSnapshot = snapshot
            queryText = "${currentGeneration}:$text"
            searchKeyword = text
            messages.value = messages.value + user + assistant
            generating = true
        }
        val params = mutableMapOf<String, Any>(
            "topicId" to topicId,
            "messages" to listOf(mapOf("role" to "user", "content" to text)),
            "mode" to getSearchMode()
        )
        topicSummary?.let { params["conversationId"] = it }
        val api = StreamApi("/api/search/chat").withPostBody().withParams(params)
            .withOnDataReceive(CallbackDataHandler(snapshot))
            .withOnReconnect(ActiveRequestResetHandler(snapshot))
            .withOnInterrupted { _, callbackApi -> finishStream(snapshot, callbackApi, MessageStatus.ERROR) }
        snapshot.api = api
        activeStream = api
        chatDataFlow.tryEmit(user)
        chatDataFlow.tryEmit(assistant)
        api.restart()
    }

    /** Stops the answer of [message] on the server and locally. */
    fun stopAnswer(message: TopicMessage) {
        val snapshot = activeSnapshot
        activeStream?.close()
        activeStream = null
        if (message.id.isNotEmpty()) viewModelScope.launch { runCatching { StopMessageCoroutine(message).invoke() } }
        message.isStoped = true
        snapshot?.let { finishStream(it, it.api, MessageStatus.ABORTED) } ?: run {
            generating = false
            message.isAnswerEnd = true
            chatDataFlow.tryEmit(message)
        }
    }

    private fun isSameQuery(snapshot: ChatSnapshot, api: StreamApi?): Boolean =
        snapshot === activeSnapshot && snapshot.generation == currentGeneration && (api == null || snapshot.api === api)

    private fun createApiFlow(stage: String, generation: Long, msg: TopicMessage) {
        Log.d("TopicViewModel", "$stage generation=$generation current=$currentGeneration message=${msg.id}")
    }

    fun isRequestCurrent(generation: Long): Boolean = generation == currentGeneration

    private fun isMessageCurrent(generation: Long, conversationId: String, msg: TopicMessage, allowInterruptedRecovery: Boolean): Boolean =
        synchronized(messageLock) {
            generation == currentGeneration && conversationId == topicSummary.orEmpty() &&
                (allowInterruptedRecovery || TopicMessageMergeHelper.findMessageIndex(messages.value, msg) >= 0)
        }

    /** Whether [messageId] lies on the server's active path (or is its leaf). */
    private fun isMessageInChain(
        tree: List<TopicMessage>, activePath: List<TopicMessage>?, leafId: String, messageId: String, allowInterruptedRecovery: Boolean
    ): Boolean {
        if (messageId.isEmpty()) return allowInterruptedRecovery
        if (leafId == messageId || activePath.orEmpty().any { it.id == messageId }) return true
        return allowInterruptedRecovery && TopicMessageTreeUtils.findMessageById(tree, messageId) != null
    }

    /** The tree without deleted nodes. */
    fun filterMessages(tree: List<TopicMessage>, leafId: String): List<TopicMessage> {
        val kept = tree.filter { !it.deleted }
        return if (leafId.isEmpty() || TopicMessageTreeUtils.findMessageById(kept, leafId) != null) kept else tree
    }

    private fun findMessage(tree: List<TopicMessage>, id: String): TopicMessage? = TopicMessageTreeUtils.findMessageById(tree, id)

    /** Puts [message] in place of the message with the same id (or stream anchor) in the flat list. */
    private fun applyMessageUpdate(message: TopicMessage, notify: Boolean, tree: List<TopicMessage>?) {
        synchronized(messageLock) {
            val list = messages.value.toMutableList()
            val index = list.indexOfFirst { it === message || (message.id.isNotEmpty() && it.id == message.id) }
            if (index >= 0) list[index] = message else if (message.id.isNotEmpty()) list.add(message)
            messages.value = list
            if (tree != null) cachedTopics = tree
        }
        if (notify) chatDataFlow.tryEmit(message)
    }

    private fun updateMessagesById(list: List<TopicMessage>, conversationId: String, siblingGeneration: Long, force: Boolean): Boolean =
        synchronized(messageLock) {
            if (!force && conversationId != topicSummary.orEmpty()) return@synchronized false
            if (!searchJobs.isCurrent(siblingGeneration)) return@synchronized false
            var changed = false
            val current = messages.value.toMutableList()
            list.forEach { update ->
                val i = current.indexOfFirst { it.id == update.id }
                if (i >= 0) { current[i] = update; changed = true }
            }
            if (changed) messages.value = current
            changed
        }

    private fun updateTopicMessages(list: List<TopicMessage>, generation: Long, conversationId: String, siblingGeneration: Long, force: Boolean) {
        if (!force && !isRequestCurrent(generation)) return
        if (conversationId != topicSummary.orEmpty() || !searchJobs.isCurrent(siblingGeneration)) return
        list.forEach { chatDataFlow.tryEmit(it) }
    }

    /** Handles one event of the chat stream of [snapshot]. */
    private fun requestStream(data: String, callbackApi: StreamApi, snapshot: ChatSnapshot) {
        if (data == "[DONE]") {
            finishStream(snapshot, callbackApi, MessageStatus.FINISHED)
            return
        }
        val obj = runCatching { JsonParser.parseString(data).asJsonObject }.getOrNull() ?: return
        synchronized(stateLock) {
            if (!isSameQuery(snapshot, callbackApi)) return
            val type = obj.get("type")?.takeIf { it.isJsonPrimitive }?.asString
            val id = obj.getAsJsonObject("data")?.get("id")?.asString.orEmpty()
            when (type) {
                "conversation_init" -> {
                    topicSummary = id
                    snapshot.user.conversationId = id
                    snapshot.assistant.conversationId = id
                }
                "user_message_init" -> snapshot.user.id = id
                "response_message_init" -> {
                    snapshot.assistant.id = id
                    snapshot.assistant.parentId = snapshot.user.id
                }
                "error" -> {   // the server refused the question (4002: the day's points used up), as the search chat reads it
                    callbackApi.close()
                    finishStream(snapshot, callbackApi, MessageStatus.ERROR, com.dalrarix.framework.ext.GsonExt.gson(true).fromJson(data, GenerateError::class.java))
                    return
                }
                else -> {
                    val piece = obj.getAsJsonArray("choices")?.firstOrNull()?.asJsonObject
                        ?.getAsJsonObject("delta")?.get("content")?.takeIf { it.isJsonPrimitive }?.asString
                    if (piece != null) snapshot.timelines.add(piece)
                    if (obj.get("finish_reason") != null || type == "done") {
                        finishStream(snapshot, callbackApi, MessageStatus.FINISHED)
                        return
                    }
                }
            }
            snapshot.assistant.content = Content(snapshot.timelines.joinToString(""), null)
        }
        chatDataFlow.tryEmit(snapshot.assistant)
    }

    /** Ends the answer of [snapshot]: the stream closing normally means the answer is complete. */
    private fun finishStream(snapshot: ChatSnapshot, callbackApi: StreamApi?, status: MessageStatus, error: GenerateError = GenerateError(-1, "网络异常，请重试", true)) {
        if (!isSameQuery(snapshot, callbackApi)) return
        val assistant = snapshot.assistant
        assistant.content = Content(snapshot.timelines.joinToString(""), null)
        assistant.status = if (status == MessageStatus.ERROR && snapshot.timelines.isNotEmpty()) MessageStatus.FINISHED.status else status.status
        assistant.isAnswerEnd = true
        generating = false
        activeStream = null
        chatDataFlow.tryEmit(assistant)
        val key = queryText.orEmpty()
        if (assistant.status == MessageStatus.ERROR.status) {
            errorFlow.tryEmit(error)
        } else if (!assistant.conversationId.isNullOrEmpty() && requestTracker.tryStart(key)) {
            refreshMessageTree(false, snapshot.generation, assistant, assistant.conversationId.orEmpty(), snapshot.generation, key)
        }
    }

    /**
     * This runs under stateLock and resets only when the callback belongs to the same query.
     * Callbacks from an older stream change nothing.
     */
    inner class ActiveRequestResetHandler(
        private val activeRequest: ChatSnapshot
    ) : (StreamApi) -> Unit {
        override fun invoke(callbackApi: StreamApi) {
            synchronized(stateLock) {
                if (isSameQuery(activeRequest, callbackApi)) {
                    activeRequest.timelines.clear()
                    filesStateHolder.value = null
                }
            }
        }
    }

    /**
     * 保存视频播放进度
     * @param fileId 文件唯一ID
     * @param position 当前播放位置
     */
    private fun saveVideoProgress(fileId: String, position: Int) {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. Nothing is
        // done with the result.
        viewModelScope.launch {
            ApiClient.api.updateFileVideoProgress(fileId, VideoProgressReq(position))
        }
    }

    private fun refreshMessageTree(
        allowInterruptedRecovery: Boolean,
        requestGeneration: Long,
        msg: TopicMessage,
        requestConversationId: String,
        requestSiblingGeneration: Long,
        requestKey: String
    ) {
        viewModelScope.launch {
            // This starts as allowInterruptedRecovery so that if getMessageTree throws, the
            // finally block still considers recording a pending recovery. Once a response arrives,
            // only a failed response keeps it true.
            var shouldRelease = allowInterruptedRecovery

            try {
                createApiFlow("refresh_tree_start", requestGeneration, msg)

                val res = ApiClient.api.getBranchedMessages(requestConversationId)
                shouldRelease = allowInterruptedRecovery && !res.isSuc

                // The network call suspends, so the conversation or sibling generation may have
                // moved on by now. Re-check before touching any state, because an old tree must
                // not overwrite a newer conversation.
                if (!isMessageCurrent(requestGeneration, requestConversationId, msg, allowInterruptedRecovery) ||
                    !searchJobs.isCurrent(requestSiblingGeneration)
                ) {
                    createApiFlow("stale_refresh_tree", requestGeneration, msg)
                    return@launch
                }

                val newMessage = res.data?.activePathMessages?.getOrNull(0)
                val data = res.data?.messageTree

                if (res.isSuc && newMessage != null && data != null) {
                    val shouldValidateActivePath =
                        (res.data?.activePathMessages ?: emptyList()).isNotEmpty() ||
                            (res.data?.currentLeafId ?: "").isNotEmpty()
                    // Skip when msg is not on the server's active chain, so a reply on another
                    // branch leaves the local tree unchanged.
                    if (shouldValidateActivePath &&
                        !isMessageInChain(
                            data,
                            res.data?.activePathMessages,
                            res.data?.currentLeafId ?: "",
                            msg.id,
                            allowInterruptedRecovery
                        )
                    ) {
                        createApiFlow("skip_refresh_tree_inactive_branch", requestGeneration, msg)
                        return@launch
                    }

                    // No node with the active path's first id means nothing to merge. The finally
                    // block still runs.
                    val matched = data.findLast { it.id == newMessage.id } ?: return@launch
                    val metaHistory = filterMessages(data, matched.id)
                    val metaUserMessage = findMessage(metaHistory, msg.parentId.orEmpty())
                    val metaAssistantMessage = findMessage(metaHistory, msg.id)
                        ?.let { TopicChatResumeHelper.preserveLocalTerminalMessage(msg, it, allowInterruptedRecovery) }

                    // 使用后端当前激活分支替换本地整条分支，保留当前发起请求分支作为兜底。
                    val updates = listOfNotNull(metaUserMessage, metaAssistantMessage ?: msg)
                    val nextMessages = TopicMessageTreeUtils.mergeActivePath(
                        TopicMessageTreeUtils.replaceWithActivePath(metaHistory, updates),
                        updates
                    )

                    // 先回写消息，允许中断恢复时仍在进行中的助手消息标记为未完成。
                    metaUserMessage?.let { applyMessageUpdate(it, false, nextMessages) }
                    // The identity check stops the same object from being applied twice when user
                    // and assistant resolve to one message.
                    if (metaAssistantMessage != null && metaAssistantMessage !== metaUserMessage) {
                        applyMessageUpdate(metaAssistantMessage, false, nextMessages)
                        if (allowInterruptedRecovery &&
                            metaAssistantMessage.status == MessageStatus.WIP.status
                        ) {
                            // Under recovery, a still-WIP assistant message is flagged as not
                            // finished so it is not treated as complete.
                            metaAssistantMessage.content?.extra?.isFinished = false
                        }
                    }

                    // 提交前再次校验请求世代，防止过期结果修改当前会话树。
                    if (!isMessageCurrent(requestGeneration, requestConversationId, msg, allowInterruptedRecovery) ||
                        !searchJobs.isCurrent(requestSiblingGeneration)
                    ) {
                        createApiFlow("stale_refresh_tree_after_prepare", requestGeneration, msg)
                        return@launch
                    }

                    // 在锁内复验请求仍为当前请求后再提交。
                    val committed = synchronized(messageLock) {
                        // Every condition is checked again under messageLock. msg must still be in
                        // messages. commitIfCurrent comes last, so short-circuiting means the tree
                        // is committed only when all earlier checks pass.
                        requestGeneration == currentGeneration &&
                            requestConversationId == (topicSummary ?: "") &&
                            searchJobs.isCurrent(requestSiblingGeneration) &&
                            TopicMessageMergeHelper.findMessageIndex(messages.value, msg) >= 0 &&
                            treeActions.commitIfCurrent(
                                requestGeneration,
                                CommitTreeAction(this@TopicViewModel, nextMessages, metaAssistantMessage, metaUserMessage)
                            )
                    }
                    if (!committed) {
                        createApiFlow("stale_refresh_tree_before_commit", requestGeneration, msg)
                        return@launch
                    }

                    // The request is marked completed only after a successful commit. Stale or
                    // skipped results leave it unmarked.
                    requestTracker.markCompleted(requestKey)

                    createApiFlow("refresh_tree_success", requestGeneration, msg)

                    // 允许中断恢复时补齐消息状态。
                    if (allowInterruptedRecovery &&
                        updateMessagesById(
                            listOfNotNull(metaUserMessage, metaAssistantMessage),
                            requestConversationId,
                            requestSiblingGeneration,
                            true
                        )
                    ) {
                        // Topic messages are only updated when updateMessagesById reports success.
                        updateTopicMessages(
                            listOfNotNull(metaUserMessage, metaAssistantMessage),
                            requestGeneration,
                            requestConversationId,
                            requestSiblingGeneration,
                            true
                        )
                    }
                } else {
                    createApiFlow("refresh_tree_empty", requestGeneration, msg)
                }
            } finally {
                // Only the request whose key still matches queryText clears loadJob and
                // searchKeyword. This block runs on every early return too.
                if (requestKey == queryText) {
                    // 根据最新消息状态决定是否记录待恢复的中断请求。
                    if (shouldRelease) {
                        synchronized(messageLock) {
                            // A negative index from findMessageIndex yields null here rather than
                            // throwing.
                            val latestMessage = messages.value.getOrNull(
                                TopicMessageMergeHelper.findMessageIndex(messages.value, msg)
                            )
                            // A recovery is recorded only for a message that ended in ERROR, was
                            // not stopped by the user and has a non-empty id.
                            if (isRequestCurrent(requestGeneration) &&
                                requestConversationId == (topicSummary ?: "") &&
                                searchJobs.isCurrent(requestSiblingGeneration) &&
                                latestMessage != null &&
                                latestMessage.status == MessageStatus.ERROR.status &&
                                !latestMessage.isStoped &&
                                latestMessage.id.isNotEmpty()
                            ) {
                                pendingChatRecovery =
                                    PendingInterruptedChatRecovery(
                                        latestMessage.id,
                                        requestConversationId,
                                        requestSiblingGeneration
                                    )
                            }
                        }
                    }
                    loadJob = null
                    searchKeyword = null
                }

                // 释放请求槽位。
                requestTracker.cancel(requestKey)
            }
        }
    }

    /**
     * Binds the snapshot taken when the request started, so stream data is routed to that request.
     */
    inner class CallbackDataHandler(
        private val activeRequest: ChatSnapshot
    ) : (String, StreamApi) -> Unit {
        override fun invoke(data: String, callbackApi: StreamApi) {
            requestStream(data, callbackApi, activeRequest)
        }
    }

    // ---- the topic page: header, files, covers, posters, articles, intro (topicinfo) ----
    var topicName: String = ""
    var dirRootId: String = ""
    var permissionType: Int = 1
    var canDownloadFile: Boolean = false
    var ownerId: String = ""
    var questionNum: Int = 0
    val topicData: TopicResp? get() = getTopicResp()
    val subjectDetail: MutableSharedFlow<BaseResponse<SubjectData>?> get() = subjectFlow
    val subjectData: MutableSharedFlow<BaseResponse<SubjectData>?> get() = subjectFlow
    private val permission get() = subject?.permission
    val isManager: Boolean get() = permission?.let { it.owner || it.cooperator } == true
    val canManageFiles: Boolean get() = isManager
    val canManageArticles: Boolean get() = isManager
    val isPastFirstPage: Boolean get() = canManageArticles
    val userPermission: Int get() = subject?.permissionType ?: permissionType
    val memberRole: String
        get() = permission?.let { if (it.owner) "OWNER" else if (it.cooperator) "COOPERATOR" else if (it.subscribed) "SUBSCRIBER" else "" }.orEmpty()
    val momentEnabled: Boolean get() = isMomentEnabled()
    fun hasDisplayMoment(): Boolean = isMomentEnabled()

    /** A share key opens the topic through the share path. */
    fun updateJwt(key: String?) { shareKey = key.orEmpty() }
    fun refreshDetail(): Job = loadSubject()
    fun refreshResumeState() = loadLoginData()
    fun queryKnowledgeStat(): Job = loadStat()
    val knowledgeStat: SharedFlow<KnowledgeStat> get() = knowledgeStatFlow
    val knowledgeStatState: SharedFlow<KnowledgeStat> get() = knowledgeStatFlow

    /** Files of the folder shown, and the ids the user ticked there. */
    val fileContentsFlow = MutableSharedFlow<List<FileContent>>(replay = 1, extraBufferCapacity = 1)
    @JvmName("fileContentsFlowOf") fun getFileContentsFlow(): MutableSharedFlow<List<FileContent>> = fileContentsFlow
    @JvmName("fileContentsFlow3Of") fun getFileContentsFlow3(): MutableSharedFlow<List<FileContent>> = fileContentsFlow3
    val selectedIdsFlow = MutableStateFlow<List<String>>(emptyList())
    val selectedIds2Flow: StateFlow<List<String>> get() = selectedIdsFlow
    val selectedIds2: List<String> get() = selectedIds2Flow.value
    fun setSelectedIds(files: List<FileContent>) { selectedIdsFlow.value = files.map { it.id } }
    val topicSearchDataFlow = MutableSharedFlow<com.dalrarix.network.params.SearchParams.TopicSearchData>(replay = 1, extraBufferCapacity = 1)
    val searchKeywordFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val shareFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    fun loadFolder(dirId: String): Job = loadDirectoryRoot(dirId)
    fun refreshContent(): Job = loadFolder(dirRootId.ifEmpty { getRootId() })
    fun refreshFiles(): Job = refreshContent()
    fun loadFiles(dirId: String): Job = loadFolder(dirId.ifEmpty { dirRootId.ifEmpty { getRootId() } })
    /** What the classify task made of the topic's root folder (sample questions, key terms, guide, summary). */
    fun queryTopicSearch(): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getFileClassifyTask(dirRootId.ifEmpty { getRootId() }) }.getOrNull() ?: return@launch
        if (res.isSuc) topicSearchDataFlow.emit(res.data)
    }

    // ---- the topic's search page (TopicSearchActivity, TopicSearchFragment) ----
    var topicSearchData: com.dalrarix.network.params.SearchParams.TopicSearchData? = null
    fun setSearchData(data: com.dalrarix.network.params.SearchParams.TopicSearchData) { topicSearchData = data }
    /** The files the classify result's topics name (TopicSearchCollector). */
    var fileIds: List<String> = emptyList()
        private set
    fun setFileIds(ids: List<String>) { fileIds = ids }
    /** The question being typed in the topic's search box. */
    var subjectId: String = ""
    /** The topic's articles and saved answers. */
    val questionAnswersFlow = MutableSharedFlow<List<com.dalrarix.network.params.QuestionAnswer>>(replay = 1, extraBufferCapacity = 1)
    /** The list layout was switched (0 list, 1 grid). */
    val countFlow2 = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    /** true: the page asked to upload a web address into the topic. */
    @get:JvmName("uploadUrlRequests")
    val isGenerating = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /** A tap on the article list folds the search page's open panels. */
    val collapsedFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    fun queryTopicResult(): Job = viewModelScope.launch {
        val res = runCatching {
            ApiClient.api.getTopicArticles(topicId, com.dalrarix.main.utils.TopicHelper.getTopicPassword(topicId).orEmpty())
        }.getOrNull() ?: return@launch
        if (res.isSuc) questionAnswersFlow.emit(res.data)
    }

    /** Moves an article to [targetTopicId]; the result goes to changeCoverFlow as MoveArticle. */
    fun moveTopicArticle(articleId: String, targetTopicId: String): Job =
        topicAction(FileOperation.MoveArticle) { ApiClient.api.moveArticleToTopicFile(articleId, com.dalrarix.network.params.MoveTopicArticleReq(targetTopicId)) }

    /** What the user picked to attach to a moment: files and articles. */
    var fileContents: List<FileContent> = emptyList()
        private set
    var articleItems: List<com.dalrarix.network.params.NewArticleItem> = emptyList()
        private set
    val newArticleItemsFlow = MutableSharedFlow<List<com.dalrarix.network.params.NewArticleItem>>(extraBufferCapacity = 1)
    @JvmName("applyFileContents")
    fun setFileContents(list: List<FileContent>) { fileContents = list }
    fun setNewArticles(list: List<com.dalrarix.network.params.NewArticleItem>) { articleItems = list }

    /** Articles of the topic, one page at a time. */
    val articleList = MutableSharedFlow<com.dalrarix.network.params.NewArticleData>(replay = 1, extraBufferCapacity = 1)
    val articleData: SharedFlow<com.dalrarix.network.params.NewArticleData> get() = articleList
    val latestArticle = MutableSharedFlow<com.dalrarix.network.params.NewArticleItem>(replay = 1, extraBufferCapacity = 1)
    /** Forgets the latest article once its banner was opened. */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun clearLatestArticle() = latestArticle.resetReplayCache()
    val collapsedMoment = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val subscriptionStatus: SharedFlow<SubscriptionStatusData> get() = getSubscriptionStatusFlow()
    fun loadPage(pageIndex: Int = 0, pageSize: Int = 100): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getKnowledgeArticles(topicId, pageIndex, pageSize) }.getOrNull() ?: return@launch
        if (!res.isSuc) return@launch
        articleList.emit(res.data)
        res.data.list.firstOrNull()?.let { latestArticle.emit(it) }
    }
    fun refresh(): Job = loadPage()

    /** Moments one page at a time, and what changed lately. */
    val momentPage = MutableSharedFlow<List<TopicMomentContentItem>>(replay = 1, extraBufferCapacity = 1)
    val recentUpdates = MutableStateFlow<List<com.dalrarix.network.params.TopicRecentUpdate>>(emptyList())
    fun loadMoments(pageIndex: Int, pageSize: Int): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getKnowledgeMoments(topicId, pageIndex, pageSize) }.getOrNull() ?: return@launch
        if (res.isSuc) momentPage.emit(res.data.content)
        runCatching { ApiClient.api.getKnowledgeRecentlyUpdated(topicId) }.getOrNull()
            ?.takeIf { it.isSuc }?.let { recentUpdates.value = it.data }
    }

    /** Posters of the topic. */
    val topicPosters = MutableStateFlow<List<com.dalrarix.network.params.TopicPoster>>(emptyList())
    val posters: StateFlow<List<com.dalrarix.network.params.TopicPoster>> get() = topicPosters
    fun refreshPosters(): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getKnowledgePosters(topicId) }.getOrNull() ?: return@launch
        if (res.isSuc) topicPosters.value = res.data
    }

    /** The topic's name and description, and its owner page. */
    fun updateTopicInfo(id: String, newName: String, newDescription: String): Job = viewModelScope.launch {
        val res = ApiClient.api.renameTopic(id, com.dalrarix.network.params.EditTopicReq(newName, newDescription))
        if (res.isCodeSuc()) loadSubject()
    }
    /** The author shown on the topic becomes [name]; the topic is reloaded. */
    fun changeByUser(name: String): Job = viewModelScope.launch {
        if (ApiClient.api.changeTopicByUser(topicId, com.dalrarix.network.params.ChangeByUserReq(name)).isCodeSuc()) loadSubject()
    }
    val actionResult = MutableSharedFlow<Pair<TopicActionType, BaseResponse<Any>>>(extraBufferCapacity = 1)
    suspend fun modifyTopic(req: com.dalrarix.network.params.ModifyTopicReq): BaseResponse<Any> =
        ApiClient.api.updateKnowledgeInfo(topicId, req)

    /** Cover pictures to pick from, and cover changes of a topic or knowledge base. */
    val imageDataFlow = MutableSharedFlow<com.dalrarix.network.params.ImageData>(replay = 1, extraBufferCapacity = 1)
    val coverImages: SharedFlow<com.dalrarix.network.params.ImageData> get() = imageDataFlow
    @JvmName("imageDataOf")
    fun getImageData(): SharedFlow<com.dalrarix.network.params.ImageData> = imageDataFlow
    internal val stringResponseFlow = MutableSharedFlow<BaseResponse<String>>(extraBufferCapacity = 1)
    fun getStringResponseFlow(): SharedFlow<BaseResponse<String>> = stringResponseFlow
    fun queryTopicCover(): Job = viewModelScope.launch {
        val res = runCatching { ApiClient.api.getCoverImages() }.getOrNull() ?: return@launch
        if (res.isSuc) imageDataFlow.emit(res.data)
    }
    fun sendCoverRequest(operation: FileOperation, target: String, id: String, coverId: String?, position: Float = 0.5f): Job =
        topicAction(operation) { ApiClient.api.changeCover(target, id, com.dalrarix.network.params.ChangeCoverReq(coverId, position)) }
    fun updateCover(operation: FileOperation, target: String, id: String, coverId: String?): Job =
        sendCoverRequest(operation, target, id, coverId)
    /** A cover added on the chat page: the page reloads the topic on [getManageResultFlow]. */
    fun performFileOperation(operation: FileOperation, target: String, id: String, coverId: String?): Job =
        topicAction(operation, TopicOperation.Edit) { ApiClient.api.changeCover(target, id, com.dalrarix.network.params.ChangeCoverReq(coverId)) }
    fun deleteTopicCover(target: String, id: String): Job =
        topicAction(FileOperation.Delete) { ApiClient.api.deleteCoverImage(target, id) }
    fun uploadFile(target: String, id: String, file: java.io.File): Job = viewModelScope.launch {
        uploadTopicCoverCoroutine(this@TopicViewModel, file, target, id)
    }

    /** Share settings beyond the link: file list, download, anonymous visit, password. */
    fun shareTopicExtra(
        id: String, closeFilePermission: Boolean? = null, canDownload: Boolean? = null,
        noLoginCanVisit: Boolean? = null, needVerifyPassword: Boolean? = null, password: String? = null
    ): Job = viewModelScope.launch {
        shareTopicFlow.emit(ApiClient.api.shareTopicWithExtra(id,
            com.dalrarix.network.params.ShareTopicExtraReq(closeFilePermission, canDownload, noLoginCanVisit, needVerifyPassword, password)))
    }

    // ---- The topic video page (TopicVideoActivity and its timeline fragments) ----
    /** The opened video's info answer. */
    val videoInfoResponseFlow = MutableSharedFlow<BaseResponse<com.dalrarix.network.params.VideoInfo>>(replay = 1)
    /** Playback position in whole seconds. */
    val countState = MutableStateFlow(0)
    /** Whether the player is buffering (the timeline is masked meanwhile). */
    val loadingState = MutableStateFlow(false)
    /** The video's keyframes matching the keyframe search; null while no search is on. */
    val timelinesFlow = MutableStateFlow<List<com.dalrarix.network.params.Timeline>?>(null)
    /** A timeline segment picked on a card, for the timeline to select. */
    val timelineFlow = MutableSharedFlow<com.dalrarix.network.params.Timeline>()
    /** The words of the keyframe search. */
    val titleState = MutableStateFlow("")
    /** The subtitle tracks (names or URLs) of the video, and the one picked (-1 off). */
    val topicIds = mutableListOf<String>()
    private var subtitleIndex = -1

    fun setPageIndex(index: Int) {
        subtitleIndex = index
    }
    /** The subtitle track picked last ([setPageIndex]), -1 when off. */
    val pageNum: Int get() = subtitleIndex

    /** Keyframes of the loaded video whose title or summary holds [query]; a blank query ends the search. */
    fun searchVideoKeyframe(@Suppress("UNUSED_PARAMETER") fileId: String, query: String) {
        titleState.value = query
        timelinesFlow.value = if (query.isBlank()) null else videoInfoResponseFlow.replayCache.lastOrNull()?.data?.timeline
            ?.filter { it.title.contains(query, true) || it.summary.contains(query, true) }.orEmpty()
    }

    /** How far the video was watched (seconds), as read back from the server. */
    private val videoProgressFlow = MutableSharedFlow<Int>(replay = 1, extraBufferCapacity = 1)
    fun getCountFlow(): MutableSharedFlow<Int> = videoProgressFlow

    /** Stores how far [fileId] was watched ([seconds]), so the video reopens there. */
    fun setFileCount(fileId: String, seconds: Int): Job = viewModelScope.launch {
        runCatching { ApiClient.api.updateFileVideoProgress(fileId, com.dalrarix.network.params.VideoProgressReq(seconds)) }
    }
}

private typealias TopicChatGenerationGateAlias = com.dalrarix.network.bean.TopicChatGenerationGate

/** One chat request: its user and assistant messages and the answer pieces received so far. */
class ChatSnapshot(
    val generation: Long,
    val conversationId: String,
    val question: String,
    val user: TopicMessage,
    val assistant: TopicMessage
) {
    var api: StreamApi? = null
    val timelines: MutableList<String> = mutableListOf()
}

/** An answer that broke off and may be fetched again from the server. */
data class PendingInterruptedChatRecovery(
    val messageId: String,
    val conversationId: String,
    val siblingGeneration: Long
)

/** What the open topic offers on its chat page. */
class TopicFeatures(val deepResearchEnabled: Boolean, val knowledgeMapEnabled: Boolean, val operationEnabled: Boolean)
