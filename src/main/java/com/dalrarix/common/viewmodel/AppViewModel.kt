/*
 * Holds app-wide state that many screens share through one view model. Most actions launch a
 * coroutine in viewModelScope, call ApiClient, check isSuc or isCodeSuc, and emit the result into
 * a private mutable flow that is exposed through a read-only cast of the same object. Several
 * flows carry only events: with no replay, collectors that are not subscribed at emit time miss
 * the value. Export tasks live in nullable slots: a getOrStart method builds a task and starts its
 * progress query once, and setting the slot to null clears the old task so the next call can build
 * a fresh one.
 */
package com.dalrarix.common.viewmodel

import toast.ToastUtils
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.ext.createGson
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.bean.GeneratePptExportTask
import com.dalrarix.network.bean.PptExportTask
import com.dalrarix.network.bean.PptVideoExportTask
import com.dalrarix.network.bean.SearchPptExportTask
import com.dalrarix.network.model.BookShelfData
import com.dalrarix.network.model.DEFAULT_CAN_DO
import com.dalrarix.network.model.DEFAULT_CUSTOM_SKILLS
import com.dalrarix.network.model.DEFAULT_SCHOLAR_FILTER
import com.dalrarix.network.model.Extra
import com.dalrarix.network.model.PPTSettingData
import com.dalrarix.network.model.PptLastReadData
import com.dalrarix.network.model.ScholarFilterConfig
import com.dalrarix.network.model.SearchTemplateData
import com.dalrarix.network.model.UpgradeConfig
import com.dalrarix.network.model.User
import com.dalrarix.network.params.DEFAULT_JOBS
import com.dalrarix.network.params.DEFAULT_STYLES
import com.dalrarix.network.params.InterviewConfig
import com.dalrarix.network.params.TopicSimpleResp
import com.dalrarix.network.params.UpDurationReq
import coroutine.launchSafely
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import api.ApiClient

/**
 * 应用视图模型，管理全局状态和数据共享
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * No replay: a screen that starts collecting after an emit does not receive the current user,
     * and a user emitted with no collectors is dropped.
     */
    private val userStateMutable = MutableSharedFlow<User?>()
    /**
     * The cast only narrows the type, so callers can collect but cannot emit through this
     * reference.
     */
    val userFlow = userStateMutable as SharedFlow<User?>

    val stringState = MutableSharedFlow<String>()

    /**
     * replay = 1, so a late collector still receives the last topic list loaded by
     * queryTopicSimple.
     */
    private val topicListState = MutableSharedFlow<List<TopicSimpleResp>>(replay = 1)
    val topicListFlow = topicListState as SharedFlow<List<TopicSimpleResp>>

    /**
     * This flow is also exposed as pptLoadingState, so a value emitted here reaches collectors of
     * either name.
     */
    val booleanState = MutableSharedFlow<Boolean>()
    /** true once a lecture (PPT) starts loading: the document intro sheets close. */
    val pptLoadingState: SharedFlow<Boolean> get() = booleanState

    /** The home screen saw a signed-in user: the tabs reload what depends on the user. */
    private val loginRefreshState = MutableSharedFlow<Boolean>()
    /**
     * Returns the mutable flow itself, so callers can emit the refresh signal as well as collect
     * it.
     */
    fun loginRefreshFlow() = loginRefreshState
    //search
    var searchPptExportTask: SearchPptExportTask? = null
        set(value) {
            // Only a null assignment calls clear on the current task; assigning another non-null
            // task replaces the field without clearing the previous one.
            when (value) {
                null -> {
                    field?.let { it.clear() }
                }
            }
            // The field is assigned after the when block, so clear still runs on the old task
            // before the reference to it is dropped.
            field = value
        }


    /**
     * Cache read by getPptSettingData; while it is null, the next call fetches the settings from
     * the server.
     */
    var pptSettingData: PPTSettingData? = null

    var pptVideoExportTask: PptVideoExportTask? = null
    set(value) {
        when (value) {
            null -> {
                field?.let { it.clear() }
            }
        }
        field = value
    }

    var pptExportTask: PptExportTask? = null
        set(value) {
            when (value) {
                null -> {
                    field?.let { it.clear() }
                }
            }
            field = value
        }

    /**
     * Only the first call uses its arguments. For example, a call with pptId "a" builds and starts
     * the task, and a later call with pptId "b" returns that same task for "a". To start a task
     * for another document, set searchPptExportTask to null first.
     */
    fun getOrStartSearchPptTask(pptId:String,key:String,thumbUrl:String,chapterName:String): SearchPptExportTask {
        if (searchPptExportTask == null) {
            searchPptExportTask = SearchPptExportTask(viewModelScope,pptId,key,thumbUrl,chapterName)
            // The progress query is started only for a freshly built task, never for one that is
            // returned again.
            searchPptExportTask!!.queryPptProgress()

        }
        return searchPptExportTask!!
    }

    /**
     * Follows the same create-once rule as getOrStartSearchPptTask, using the pptVideoExportTask
     * slot and queryVideoProgress.
     */
    fun getOrStartPptVideoExportTask(pptId: String,key:String,thumbUrl:String): PptVideoExportTask {
        if (pptVideoExportTask == null) {
            pptVideoExportTask = PptVideoExportTask(viewModelScope, pptId,key,thumbUrl)
            pptVideoExportTask!!.queryVideoProgress()


        }
        return pptVideoExportTask!!
    }

    /**
     * Follows the same create-once rule, using the pptExportTask slot; later calls ignore their
     * arguments.
     */
    fun getOrStartPptExportTask(pptId: String,key:String,thumbUrl:String,chapterName:String): PptExportTask {
        if (pptExportTask == null) {
            pptExportTask = PptExportTask(viewModelScope, pptId,key,thumbUrl, chapterName)
            pptExportTask!!.queryPptProgress()


        }
        return pptExportTask!!
    }

    var generatePptExportTask: GeneratePptExportTask? = null
        set(value) {
            when (value) {
                null -> {
                    field?.let { it.clear() }
                }
            }
            field = value
        }

    /**
     * A second slot of the same type, so two generation tasks can exist side by side, each with
     * its own getOrStart method and its own clear-on-null setter.
     */
    var generatePptExportTaskAlt: GeneratePptExportTask? = null
        set(value) {
            when (value) {
                null -> {
                    field?.let { it.clear() }
                }
            }
            field = value
        }
    /**
     * Fills only the Alt slot; it never reads or changes generatePptExportTask.
     */
    fun getOrStartGeneratePptTaskAlt(pptId: String, key: String, thumbUrl: String, chapterName: String, type: String): GeneratePptExportTask {
        if (generatePptExportTaskAlt == null) {
            generatePptExportTaskAlt = GeneratePptExportTask(viewModelScope, pptId, key, thumbUrl, chapterName, type)
            generatePptExportTaskAlt!!.queryPptProgress()
        }
        return generatePptExportTaskAlt!!
    }

    fun getOrStartGeneratePptTask(pptId: String, key: String, thumbUrl: String, chapterName: String, type: String): GeneratePptExportTask {
        if (generatePptExportTask == null) {
            generatePptExportTask = GeneratePptExportTask(viewModelScope, pptId, key, thumbUrl, chapterName, type)
            generatePptExportTask!!.queryPptProgress()
        }
        return generatePptExportTask!!
    }

    /**
     * PPT悬浮开关状态
     */
    val floatingSwitchState = MutableSharedFlow<Boolean>()
    /**
     * Returns the launched Job. Because the flow has no replay, only current collectors receive
     * the new switch state.
     */
    fun onFloatingSwitchChange(switch:Boolean) = viewModelScope.launchSafely {
        floatingSwitchState.emit(switch)
    }

    /**
     * PPT文档ID状态
     */
    val pptDocIdState = MutableSharedFlow<String>()

    /**
     * PPT上次阅读数据
     */
    private val pptLastReadState = MutableSharedFlow<PptLastReadData>(replay = 1)
    val pptLastReadFlow = pptLastReadState as SharedFlow<PptLastReadData>

    /**
     * Emits a new Any each time; the value carries no data and only signals that the panel was
     * shown.
     */
    private val pptPlayerPanelState = MutableSharedFlow<Any>()
    val pptPlayerPanelFlow = pptPlayerPanelState as SharedFlow<Any>

    private val explainResultIdState = MutableSharedFlow<String>()
    val explainResultIdFlow = explainResultIdState as SharedFlow<String>

    /**
     * 播放列表删除事件流，boolean参数标识是否为讲解模式删除
     */
    private val playlistDeleteState = MutableSharedFlow<Pair<Boolean, String>>()
    /**
     * In each pair, the first value is the explain-mode flag and the second is the id of the
     * deleted item.
     */
    val playlistDeleteFlow = playlistDeleteState as SharedFlow<Pair<Boolean, String>>
    fun onPlaylistDelete(isExplain: Boolean,id:String) {
        viewModelScope.launchSafely {
            playlistDeleteState.emit(isExplain to id)
        }
    }

    /** Set when the play list changed, so the play list screen reloads it. */
    var playlistChanged: Boolean = false
    /**
     * JvmName avoids a clash with the JVM setter that the property playlistChanged already
     * generates. Kotlin callers call setPlaylistChanged, and Java callers call
     * markPlaylistChanged.
     */
    @JvmName("markPlaylistChanged") fun setPlaylistChanged(changed: Boolean) {
        playlistChanged = changed
    }

    /** Emits when the play list changed on the server, so the screens showing it reload it. */
    val playlistRefreshFlow = MutableSharedFlow<Unit>()
    /**
     * The flag is set before the emit, so a screen that was not collecting at emit time can still
     * see that a reload is due. The flag stays true until it is set back.
     */
    fun refreshPlaylist() {
        playlistChanged = true
        viewModelScope.launchSafely { playlistRefreshFlow.emit(Unit) }
    }

    /** 搜索模板数据状态管理 */
    private val searchTemplateState = MutableStateFlow(SearchTemplateData())
    /**
     * Holds an empty SearchTemplateData until querySearchTemplate succeeds.
     */
    val searchTemplateFlow = searchTemplateState as StateFlow<SearchTemplateData>

    /**
     * PPT悬浮窗口状态流
     */
    val pptFloatingState = MutableSharedFlow<Boolean>()
     val pptFloatingFlow = pptFloatingState as SharedFlow<Boolean>

    private val bookShelfState = MutableSharedFlow<BookShelfData>(replay = 1)
    /**
     * Kept private and exposed through bookshelfUpdated; replay = 1 lets a late collector receive
     * the last shelf data.
     */
    private val bookShelfFlow = bookShelfState as SharedFlow<BookShelfData>
    /** 书架：分享链接到达 */
    val bookshelfUpdated: SharedFlow<BookShelfData> get() = bookShelfFlow
    /** 书架：选中待上传的文件 */
    val bookshelfUri = MutableSharedFlow<android.net.Uri?>()
    /** 书架：要求重新加载列表 */
    val bookshelfRefresh = MutableSharedFlow<Unit>()

    val interviewVisibleState = MutableSharedFlow<Boolean>()

    val playlistIdState = MutableSharedFlow<String>()

    val pptVisibleState = MutableSharedFlow<Boolean>()

    /** A reader's explain dialog hit a signed-in user's limit: the page offers membership or points. */
    val membershipFlow: SharedFlow<Boolean> get() = pptVisibleState

    /** A reader's explain dialog hit the guest limit: the text to explain again once signed in. */
    val jsonValueFlow = MutableSharedFlow<String>()
    /**
     * Returns the same object as jsonValueFlow, read-only.
     */
    val searchTextFlow: SharedFlow<String> get() = jsonValueFlow

    /** A reader page sent the user to the bookshelf tab. */
    val jumpBookshelfFlow = MutableSharedFlow<Boolean>()

    /** Reloads the signed-in user from the server and hands it to userFlow (null when signed out). */
    fun refresh(): Job = viewModelScope.launchSafely { userStateMutable.emit(UserServiceProvider.updateUserInfo()) }

    val messageReadState = MutableSharedFlow<Boolean>()
    /** PPT beautifying: the dialog is to close (the style page's deck is on its way) / an upload found too few points. */
    val closePptDialog get() = messageReadState
    /**
     * Carries no replay, so only current collectors see the points-shortage signal.
     */
    val uploadPointsShortage = MutableSharedFlow<Boolean>()
    /** Whether the user may still join the share-for-points activity (null: not known yet). */
    val shareActivityStatus = MutableStateFlow<Boolean?>(null)

    /**
     * 当前缓存的PPT ViewModel
     */
    val cachedPptViewModel: PptViewModel?
        get() {
            // Evaluated on every read: the result is null when currentShareId is null or empty;
            // otherwise the view model registered under that share id is looked up through
            // ViewModelLocator.
            val pptGlobalState = PptGlobalState.instance
            return if(pptGlobalState.currentShareId.isNullOrEmpty()) null else ViewModelLocator.getViewModel(pptGlobalState.currentShareId,PptViewModel::class.java)
        }


    val shareUrlState = MutableSharedFlow<String>()

    // 全局播放器状态
    private val globalPlayerStateMutable = MutableStateFlow<GlobalPlayerState?>(null)
    /**
     * Null means that no global player is shown, the value closeGlobalPlayer sets.
     */
    val globalPlayerStateFlow = globalPlayerStateMutable as StateFlow<GlobalPlayerState?>

    /**
     * Starts with the built-in styles and jobs, which queryInterviewConfig replaces on success.
     */
    private val interviewConfigState = MutableStateFlow(InterviewConfig(DEFAULT_STYLES, DEFAULT_JOBS))
    val interviewConfigFlow = interviewConfigState as StateFlow<InterviewConfig>

    // 学术范围状态
    private val scholarFilterState = MutableStateFlow<List<ScholarFilterConfig>>(DEFAULT_SCHOLAR_FILTER)
    val scholarFilterFlow = scholarFilterState as StateFlow<List<ScholarFilterConfig>>

    /** 奖励分享检查结果 Flow */
    private val rewardShareCheckState = MutableSharedFlow<Boolean>(replay = 1)
    /**
     * replay = 1, so a screen that subscribes late still receives the last check result.
     */
    val rewardShareCheckFlow = rewardShareCheckState as SharedFlow<Boolean>

    // ── 未读消息计数 ──
    private val lastSeenMessageKey = "last_seen_message_count"
    /** 是否有未读消息 */
    private val messageCenterVisitedState = MutableStateFlow(false)
    val messageCenterVisitedFlow = messageCenterVisitedState as StateFlow<Boolean>
    /**
     * Stores the current count as seen, then clears the unread flag. For example, storing 5 here
     * and then receiving 7 from refreshUnreadMessageCount gives 7 > 5, so the flag turns true
     * again.
     */
    fun markMessageCenterVisited() {
        MmkvStore.instance.put(lastSeenMessageKey, unreadMessageCount)
        viewModelScope.launchSafely { messageCenterVisitedState.emit(false) }
    }

    /**
     * The server response is not inspected; the call is launched and forgotten apart from the
     * returned Job.
     */
    fun markMessageAsRead(id: Long): Job = viewModelScope.launchSafely {
        ApiClient.apiService().markMessageRead(id)
    }

    /**
     * Written only by getUpgradeConfig, and set to null there when loading fails.
     */
    var upgradeConfig: UpgradeConfig? = null
        private set
    /**
     * Stays 0 until refreshUnreadMessageCount succeeds, so marking the center visited before then
     * stores 0 as the last seen count.
     */
    private var unreadMessageCount: Int = 0

    /**
     * Time of the last request started by getPptLastRead, in milliseconds, used to throttle calls
     * to one per 2 seconds.
     */
    private var lastRefreshTime = 0L

    /**
     * 刷新上次读取的PPT内容
     *
     * @param force 是否忽略已缓存的PPT ViewModel强制刷新
     */
    fun getPptLastRead(force: Boolean = false) {
        // Without force, an open PPT view model suppresses the request.
        if (!force && cachedPptViewModel != null) return
        if (!LoginServiceProvider.isLogin()) return
        val now = System.currentTimeMillis()
        // For example, a call at 10000 ms proceeds, a call at 11500 ms returns because 1500 <
        // 2000, and a call at 12000 ms proceeds. The time is recorded before the request, so a
        // failed request still blocks retries for 2 seconds.
        if (now - lastRefreshTime < 2000) return
        lastRefreshTime = now
        viewModelScope.launchSafely {
            // Login is checked again inside the coroutine, this time through UserServiceProvider.
            if (!UserServiceProvider.isLogin()) return@launchSafely
            val response = ApiClient.apiService().getLastReadPpt()
            pptLastReadState.emit(response.data)
        }
    }

    /**
     * Uses plain launch rather than launchSafely; the emitted user goes to current userFlow
     * collectors only.
     */
    fun setUserInfo(user: User?) {
        viewModelScope.launch {
            userStateMutable.emit(user)
        }
    }

    fun queryTopicSimple() {
        if(!LoginServiceProvider.isLogin() ) return
        viewModelScope.launchSafely {
            val response = ApiClient.apiService().getKnowledgeSimpleList()
            val data = response.data
            // On failure or null data, nothing is emitted and collectors keep the previously
            // replayed list.
            if (!response.isSuc() || data == null) return@launchSafely
            topicListState.emit(data)
        }
    }

    fun refreshUnreadMessageCount() {
        if(!LoginServiceProvider.isLogin() ) return
        viewModelScope.launchSafely {
            val response = ApiClient.apiService().getUnreadMessageCount()
            if (!response.isSuc()) return@launchSafely
            unreadMessageCount = response.data ?: 0
            // The stored value is cast to Int, with 0 used when nothing has been saved yet.
            val lastSeen = MmkvStore.instance.get(lastSeenMessageKey, 0) as Int
            // For example, 3 unread messages against a last seen count of 3 gives false, and 4
            // against 3 gives true.
            val hasUnread = unreadMessageCount > lastSeen
            messageCenterVisitedState.emit(hasUnread)
        }
    }

    fun updateGlobalPlayerState(state: GlobalPlayerState) {
        viewModelScope.launchSafely {
            // As a StateFlow, emitting a state equal to the current one does not notify collectors
            // again.
            globalPlayerStateMutable.emit(state)
        }
    }

    fun updatePptDuration(pptId: String?) {
        if (!LoginServiceProvider.isLogin()) return
        viewModelScope.launchSafely {
            val preferences = AppPreferences.instance
            // Nothing is sent when no seconds are pending.
            if (preferences.pendingSeconds <= 0) return@launchSafely
            val sentSeconds = preferences.pendingSeconds
            // A null pptId is sent as an empty string.
            val response = ApiClient.apiService().updatePptUserDuration(UpDurationReq(sentSeconds, pptId ?: ""))
            if (response.isCodeSuc()) {
                // Only the sent amount is subtracted, so seconds added while the request was in
                // flight remain. For example, 30 pending are sent, 5 more arrive during the
                // request, and 35 − 30 leaves 5 pending.
                AppPreferences.instance.pendingSeconds = AppPreferences.instance.pendingSeconds - sentSeconds
            }
        }
    }

    /**
     * 关闭全局 PPT 播放器
     */
    fun closeGlobalPlayer() {
        viewModelScope.launchSafely {
            // Clears the player state first, then emits an empty document id to pptDocIdState
            // collectors.
            globalPlayerStateMutable.emit(null)
            pptDocIdState.emit("")
        }
    }

    fun onPptPlayerPanelShow() = viewModelScope.launchSafely {
        // Each emit uses a new Any object, which only signals that the panel was shown.
        pptPlayerPanelState.emit(Any())
    }

    fun onExplainPlay(resultId:String) = viewModelScope.launchSafely {
        explainResultIdState.emit(resultId)
    }

    /**
     * PPT ViewModel 清理时发送其文档ID
     */
    fun onPptViewModelClear(docId: String) = viewModelScope.launchSafely {
        pptDocIdState.emit(docId)
    }

    /**
     * Runs in the caller's coroutine; a null input is sent as an empty string, and a failed
     * response returns null.
     */
    suspend fun getShareLongUrl(input: String?): String? {
        val response = ApiClient.apiService().getLongUrl(input ?: "")
        return if (response.isSuc()) response.data else null
    }

    /**
     * 获取用户PPT设置数据，优先从缓存获取，缓存无效时请求接口
     *
     * @return 用户PPT设置数据，获取失败时返回null
     */
    suspend fun getPptSettingData(): PPTSettingData? {
        // A cached value is returned without a request. A failed fetch stores null, so the next
        // call tries again.
        return pptSettingData ?: ApiClient.apiService().getPptConfig().let { response ->
            if (!response.isSuc()) null else response.data
        }.also {
            pptSettingData = it
            it?.let {
                // When defaultConfig is null, return@let skips the assignment and the previous
                // default chapter setting stays.
                PptGlobalState.instance.defaultChapterSetting = it.defaultConfig ?: return@let
            }
        }
    }

    /**
     * 获取或刷新应用配置信息
     *
     * 该方法通过API请求获取应用配置，并将返回的JSON字符串解析为Extra对象。
     * 成功获取配置信息后，更新Cookie白名单接口列表并保存到upgradeConfig。
     */
    suspend fun getUpgradeConfig(): UpgradeConfig? {
        // Fetches on every call; there is no cache check here.
        val config = ApiClient.apiService().getAppConfig().let { response ->
            if (!response.isSuc()) {
                null
            } else {
                response.data
            }
        }
        config?.let {
            // Malformed or missing extra JSON leaves extraParam null instead of failing the whole
            // load.
            it.extraParam = runCatching {
                Gson().fromJson(it.extra, Extra::class.java)
            }.getOrNull()
            // Only a non-empty whitelist replaces the cookie API list in ApiClient; an empty list
            // leaves the current one.
            it.extraParam?.whiteCookieApiList?.let { apis ->
                if (apis.isNotEmpty()) {
                    ApiClient.updateWhiteCookieApis(apis as ArrayList<String>)
                }
            }
        }
        // Assigned even when loading failed, so upgradeConfig then becomes null.
        upgradeConfig = config
        return config
    }

    /** The app configuration each time it is (re)loaded; screens recolour their modes from it. */
    private val configFlow = MutableSharedFlow<UpgradeConfig?>(replay = 1, extraBufferCapacity = 1)
    fun getConfigFlow(): SharedFlow<UpgradeConfig?> = configFlow
    /**
     * Emits null when loading fails. replay = 1 gives late collectors the last result, and the
     * extra buffer slot lets the emit proceed while a collector is slow.
     */
    fun loadConfig() = viewModelScope.launchSafely { configFlow.emit(getUpgradeConfig()) }

    fun queryInterviewConfig() = viewModelScope.launchSafely {
        val response = ApiClient.apiService().getInterviewConfig()
        if (!response.isSuc()) return@launchSafely
        // Only a successful response replaces the defaults.
        interviewConfigState.emit(response.data!!)
    }

    fun queryScholarFilterConfig() = viewModelScope.launchSafely {
        // 优先从缓存获取
        val cached = AppPreferences.instance.scholarConfig
        // The cached copy is emitted first, so collectors can see the cached list and then the
        // server list. A parse failure yields an empty list, which is not emitted.
        if (cached.isNotEmpty()) {
            val list = runCatching {
                createGson(true).fromJson(cached, object : TypeToken<List<ScholarFilterConfig>>(){}.getType()) as List<ScholarFilterConfig>
            }.getOrDefault(emptyList())
            if (list.isNotEmpty()) {
                scholarFilterState.emit(list)
            }
        }

        // 查询最新配置
        val response = ApiClient.apiService().getMetaConfigByKey("scholarScope")
        val data = response.data
        // On failure or an empty result, the cache and the current state stay as they are.
        if (!response.isSuc() || data.isNullOrEmpty()) return@launchSafely
        // 更新缓存
        AppPreferences.instance.scholarConfig = createGson(true).toJson(data)
        scholarFilterState.emit(data)
    }

    /**
     * Searches depth first in list order and returns the path from the root to the first node
     * whose configValue matches. For example, with A → B → C and the value of C as target, the
     * result is [A, B, C]; with no match, it is empty.
     */
    fun findScholarFilterPath(list: List<ScholarFilterConfig>, targetValue: String):  List<ScholarFilterConfig> {
        list.forEach {
            if (it.configValue == targetValue) return listOf(it)

            val path = it.children?.let { c ->
                findScholarFilterPath(c, targetValue)
            }
            if (!path.isNullOrEmpty()) {
                return listOf(it) + path
            }
        }
        return emptyList()
    }

    fun findScholarFilterByLabel(targetLabel: String):  List<ScholarFilterConfig> {
        // targetLabel is matched against configValue, the same as in findScholarFilterPath.
        return findScholarFilterPath(scholarFilterFlow.value, targetLabel)
    }

    /** 查询奖励分享检查结果 */
    fun getRewardShareCheck(): Job = viewModelScope.launchSafely {
        val response = ApiClient.apiService().checkRewardShare()
        if (!response.isSuc()) return@launchSafely
        // Null data is emitted as false.
        rewardShareCheckState.emit(response.data ?: false)
    }

    fun querySearchTemplate(): Job = viewModelScope.launchSafely {
        val response = ApiClient.apiService().getSearchTemplates()
        if (!response.isSuc()) return@launchSafely
        searchTemplateState.emit(response.data!!)
        // Besides the flow, the global DEFAULT_CUSTOM_SKILLS and DEFAULT_CAN_DO lists are
        // overwritten when the server returns them; otherwise they keep their values.
        DEFAULT_CUSTOM_SKILLS = response.data?.customized ?: DEFAULT_CUSTOM_SKILLS
        DEFAULT_CAN_DO = response.data?.system ?: DEFAULT_CAN_DO
    }

    /**
     * 删除用户自定义的搜索模板
     *
     * @param templateId 要删除的模板ID
     */
    fun deleteCustomSearchTemplate(templateId : String) = viewModelScope.launchSafely {
        val response = ApiClient.apiService().deleteSearchTemplate(templateId)
        if (response.isCodeSuc()) {
            // On success, the list is reloaded in a separate coroutine; on failure, the server
            // message is shown as a toast.
            querySearchTemplate()
        } else {
            ToastUtils.show(response.msg)
        }
    }

    fun queryMistakesConfig() = viewModelScope.launchSafely {
        val response = ApiClient.apiService().getMetaConfigByKey("mistakeAnalyzeText")
        if (!response.isSuc() || response.data.isNullOrEmpty()) return@launchSafely
        // Only the first entry is used: its value and label become the stored analyze text and
        // show text.
        AppPreferences.instance.mistakeAnalyzeText = response.data?.getOrNull(0)?.configValue ?:""
        AppPreferences.instance.mistakeAnalyzeShowText = response.data?.getOrNull(0)?.configLabel ?: ""
    }

}
