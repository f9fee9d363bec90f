package com.dalrarix.common.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.model.H5ParamsBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLogger

/**
 * 主模块路由：the screens of the main module that the other modules open. The targets are named, not
 * imported (common sits below main); each route fills the extras its screen reads.
 */
object MainServiceProvider {

    const val MAIN_ACTIVITY = "com.dalrarix.main.ui.MainNewActivity"
    const val WEB_VIEW_ACTIVITY = "com.dalrarix.main.ui.activity.CommonWebViewActivity"
    const val SEARCH_RESULT_ACTIVITY = "com.dalrarix.main.ui.activity.SearchResultActivity"
    const val IMAGE_PREVIEW_ACTIVITY = "com.dalrarix.main.ui.activity.ImagePreviewActivity"
    const val HISTORY_ACTIVITY = "com.dalrarix.main.ui.activity.HistoryActivity"
    const val PPT_PLAYER_SERVICE = "com.dalrarix.main.ui.service.PptPlayerService"

    /** Extras of the home screen: the tab index (as the widget and the shortcuts send it) and the rest. */
    const val EXTRA_INDEX = "index"
    const val EXTRA_H5_PARAMS = "h5Params"
    const val EXTRA_TEXT = "text"
    const val EXTRA_QUESTION = "question"
    const val EXTRA_SELECTED_TAB = "selectedTab"
    const val EXTRA_BOOK_ID = "bookId"

    /** Extras of the search result screen: the search itself under "data", as SearchChatActivity takes its chat. */
    const val EXTRA_SEARCH = "data"
    const val EXTRA_IMAGE_SEARCH = "imageSearch"
    const val EXTRA_TOPIC = "topic"
    const val EXTRA_WORKFLOW = "workflow"
    const val EXTRA_NEED_REFRESH_HOME = "needRefreshHome"
    const val EXTRA_FROM_WHERE = "fromWhereCode"

    private fun intent(context: Context, className: String): Intent {
        val intent = Intent().setClassName(context, className)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * 回到首页 on tab [page] (0 home … as MainPagerAdapter orders them). The running home screen is
     * brought back with the new extras (onNewIntent) instead of a second copy. [data] is a router
     * link's payload, [text] shared text to search, [question] a question to ask, [selectedTab] a
     * sub-tab of the page, [bookId] a book to show.
     */
    fun toMain(
        context: Context,
        page: Int = 0,
        data: H5ParamsBean.DataBean? = null,
        text: String? = null,
        question: String? = null,
        selectedTab: String? = null,
        bookId: String? = null,
    ) {
        val intent = intent(context, MAIN_ACTIVITY)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra(EXTRA_INDEX, page)
        data?.let { intent.putExtra(EXTRA_H5_PARAMS, it) }
        text?.let { intent.putExtra(EXTRA_TEXT, it) }
        question?.let { intent.putExtra(EXTRA_QUESTION, it) }
        selectedTab?.let { intent.putExtra(EXTRA_SELECTED_TAB, it) }
        bookId?.let { intent.putExtra(EXTRA_BOOK_ID, it) }
        context.startActivity(intent)
    }

    /** 打开网页 [url] in the app's web screen, titled [title] (empty: the page's own title). */
    fun toWebView(context: Context, url: String, title: String = "") {
        context.startActivity(intent(context, WEB_VIEW_ACTIVITY).putExtra("url", url).putExtra("title", title))
    }

    /**
     * 搜索结果页 for [base]; [search] adds the pictures of a photo search, [topic] the knowledge
     * base searched, [workflow] a skill. Through [launcher] when given, so the caller hears how the
     * page ended (a sign-in it asked for, for one).
     */
    fun toSearchInfo(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>?,
        base: Search.Base,
        search: Search.ImageSearch? = null,
        topic: Search.Topic? = null,
        workflow: Search.Workflow? = null,
        needRefreshHome: Boolean = true,
        fromWhereCode: Int = -1,
    ) {
        val intent = intent(activity, SEARCH_RESULT_ACTIVITY)
            .putExtra(EXTRA_SEARCH, base)
            .putExtra(EXTRA_NEED_REFRESH_HOME, needRefreshHome)
            .putExtra(EXTRA_FROM_WHERE, fromWhereCode)
        search?.let { intent.putExtra(EXTRA_IMAGE_SEARCH, it) }
        topic?.let { intent.putExtra(EXTRA_TOPIC, it) }
        workflow?.let { intent.putExtra(EXTRA_WORKFLOW, it) }
        if (launcher != null) launcher.launch(intent) else activity.startActivity(intent)
    }

    /**
     * 图片预览 of [url] (a web picture) or [uri] (a local file); [options] carries the shared-element
     * transition "image_preview". Pictures from a web page ([fromWeb]) close without the exit animation.
     */
    fun toImagePreview(
        context: Context,
        url: String? = null,
        uri: Uri? = null,
        options: Bundle? = null,
        fromWeb: Boolean? = false,
    ) {
        val intent = intent(context, IMAGE_PREVIEW_ACTIVITY)
        url?.let { intent.putExtra("url", it) }
        uri?.let { intent.putExtra("uri", it) }
        fromWeb?.let { intent.putExtra("shouldDisableExitAnimation", it) }
        context.startActivity(intent, options)
    }

    /** 历史记录 */
    fun toHistoryList(context: Context) {
        context.startActivity(intent(context, HISTORY_ACTIVITY))
    }

    /**
     * Hands the lecture of [viewModel] (a player kept in the PPT store) to the player: waits up to
     * 3 s for the previous player to let go (it empties the current share id), makes this one the
     * current player, and with [startPlayer] starts the playback service, which drives it.
     */
    suspend fun licenseWaitPpt(activity: FragmentActivity, viewModel: ViewModel, startPlayer: Boolean) {
        val store = ViewModelLocator.pptViewModelStore
        val key = store.keys().firstOrNull { store[it] === viewModel }
        if (key == null) {
            AppLogger.logWarn("licenseWaitPpt: player not in the PPT store")
            return
        }
        withTimeoutOrNull(3000) {
            while (PptGlobalState.currentShareId.isNotEmpty() && PptGlobalState.currentShareId != key) delay(100)
        }
        PptGlobalState.currentShareId = key
        if (!startPlayer) return
        val service = Intent().setClassName(activity, PPT_PLAYER_SERVICE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.startForegroundService(service) else activity.startService(service)
    }
}
