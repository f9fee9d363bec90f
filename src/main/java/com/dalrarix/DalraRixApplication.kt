/*
 * Sets up app-wide singletons at process start, then watches for the app coming to the foreground
 * so a copied share link can be offered as content to open. onCreate fills ViewModelLocator with
 * the context, MMKV and three ViewModel providers before other code reads them. It then runs the
 * startup features, theme, session listener, exit-reason logging and event tracking, and finally
 * ties the floating window to the AppViewModel switch flow. On each foreground transition,
 * checkClipboardDelayed waits 300 ms, reads a "/s/<key>" segment from the clipboard, resolves it
 * with AppViewModel.getShareLongUrl, and shows a bookshelf or topic dialog. Confirming stores a
 * PptShareKey in PptGlobalState.shareKeys and starts MetaPptActivity (through openPpt) or
 * TopicChatActivity.
 */
package com.dalrarix

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.AppViewModelFactory
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.SoundPlayer
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.utils.SdkInitializer
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.event.Event
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.BookShelfData
import com.dalrarix.network.params.PptShareKey
import com.tencent.mmkv.MMKV
import coverloader.CoverUrlLoader
import covermodel.CoverUrlModel
import toast.ToastUtils
import logging.AppLogger
import appstate.ActivityListener
import appstate.ActivityTracker
import appstate.SessionManager
import theme.ThemeManager
import appcontext.ContextHelper
import api.ApiClient
import startup.AppInitializer
import features.FeatureOne
import features.FeatureTwo
import features.FeatureThree
import features.FeatureFour
import java.io.InputStream
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import android.provider.Settings
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.ui.floating.FloatingManager
import com.dalrarix.main.ui.floating.FloatingWindowManager

class DalraRixApplication : Application() {
    /**
     * Read only in onFront: while true, the PptViewModel lookup after the clipboard check is
     * skipped.
     */
    private var agreed = false

    /**
     * Lazy, so the provider is first read on first use; that must happen after onCreate assigns
     * ViewModelLocator.appViewModelProvider.
     */
    private val appViewModelLazy = lazy {
        ViewModelLocator.appViewModelProvider.get(AppViewModel::class.java)
    }

    private fun getAppViewModel(): AppViewModel = appViewModelLazy.value

    /**
     * ContextHelper gets the base context before onCreate runs, so code called during startup can
     * already reach a context.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ContextHelper.attach(base)
    }

    /**
     * Runs on every configuration change, so ThemeManager also gets the orientation when only
     * something else changed.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        ThemeManager.onOrientationChanged(newConfig.orientation)
    }

    override fun onCreate() {
        super.onCreate()

        // The locator's context fields are set before any provider below is built from them.
        ViewModelLocator.application = this
        ViewModelLocator.appContext = this
        // MMKV is initialized here, ahead of any MmkvStore read such as the "agree" flag in
        // checkClipboardDelayed.
        MMKV.initialize(this)
        // Only this provider holds this ViewModelStore and it is never cleared here, so
        // AppViewModel lives as long as the process.
        ViewModelLocator.appViewModelProvider = ViewModelProvider(ViewModelStore(), AppViewModelFactory(this))
        // The PPT store sits in the locator so that onFront can fetch PptViewModel instances keyed
        // by shareId.
        ViewModelLocator.pptViewModelStore = ViewModelStore()
        ViewModelLocator.pptViewModelProvider =
            ViewModelProvider(ViewModelLocator.pptViewModelStore, AppViewModelFactory(this))
        ViewModelLocator.topicViewModelStore = ViewModelStore()
        // The topic provider uses AndroidViewModelFactory rather than AppViewModelFactory.
        ViewModelLocator.topicViewModelProvider = ViewModelProvider(
            ViewModelLocator.topicViewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        )
        // Registered before any activity exists, so ActivityTracker sees every activity the
        // process creates.
        registerLifecycleCallbacks()
        ToastUtils.EventBusHelper.init(this)
        initGlide()
        SoundPlayer.preload(this, R.raw.sound)

        // 启动阶段：注册并运行待开始的 Feature
        AppInitializer.init(this)
        // Inside apply, this is the AppInitializer, so FeatureOne gets the Application through the
        // labelled this; features are added and registered before startRegisteredFeatures runs
        // them.
        AppInitializer.getInstance().apply {
            addFeature(FeatureOne(this@DalraRixApplication))
                .addFeature(FeatureTwo())
                .addFeature(FeatureThree())
                .addFeature(FeatureFour())
                .registerFeatures()
            startRegisteredFeatures()
        }
        ThemeManager.init()

        // Register Activity lifecycle callbacks
        registerActivityCallbacks()

        // Setup SDK callback
        SdkInitializer.setCallback(SdkCallback())

        logProcessExitReason()
        // 初始化事件追踪
        Event.start()
        // The floating screen assistant follows its switch (AppPreferences.keyFloatingSwitch),
        // set on the camera screen: the ball shows over other apps, or goes.
        getAppViewModel().run {
            // The app-scoped ViewModel is never cleared, so this collection runs for the life of
            // the process. When false arrives, any existing window is dismissed. When true
            // arrives, a window is shown only if none exists and overlay permission is granted, so
            // a repeated true with a window already up does nothing.
            viewModelScope.launch {
                floatingSwitchState.collect { on ->
                    if (!on) FloatingManager.window?.dismiss()
                    else if (FloatingManager.window == null && Settings.canDrawOverlays(this@DalraRixApplication)) FloatingWindowManager().show()
                }
            }
            // Replays the saved switch at startup so that an assistant left on comes back.
            if (AppPreferences.keyFloatingSwitch) onFloatingSwitchChange(true)
        }
    }

    /**
     * Record process exit reason for crash/restart analysis.
     */
    private fun logProcessExitReason() {
        // getHistoricalProcessExitReasons needs API 30. Its arguments (packageName, pid 0 for any
        // process, at most 1 record) return only the most recent exit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val exitInfoList = am.getHistoricalProcessExitReasons(packageName, 0, 1)
                if (exitInfoList.isNotEmpty()) {
                    val exitInfo = exitInfoList[0]
                    val reasonCode = exitInfo.reason
                    val reasonDesc = exitInfo.description ?: "no description"
                    // Only log if it's not a normal exit
                    if (reasonCode != ApplicationExitInfo.REASON_USER_REQUESTED &&
                        reasonCode != ApplicationExitInfo.REASON_EXIT_SELF) {
                        trackEvent("AppProcessExitReason", mapOf(
                            "reasonCode" to reasonCode,
                            "reasonDesc" to reasonDesc,
                            "importance" to exitInfo.importance,
                            "timestamp" to exitInfo.timestamp
                        ))
                        AppLogger.info("Detected previous process exit reason: $reasonCode, desc: ${exitInfo.description}")
                    }
                }
            } catch (e: Exception) {
                // Any failure is only logged, so onCreate carries on.
                AppLogger.error("Failed to check exit reason", e)
            }
        }
    }
    /**
     * Android calls onTerminate only in emulated process environments, so SoundPlayer is normally
     * not released here on a device.
     */
    override fun onTerminate() {
        SoundPlayer.release()
        super.onTerminate()
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Add on create and remove on destroy keep ActivityTracker holding only the
                // activities that are alive.
                ActivityTracker.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                ActivityTracker.remove(activity)
            }
        })
    }

    /**
     * 注册 Activity 生命周期回调
     */
    private fun registerActivityCallbacks() {
        // SessionManager is initialized before the listener is attached.
        SessionManager.init(this)
        SessionManager.addListener(object : ActivityListener {
            override fun onFront(activity: Activity?) {
                // pageName is null when no activity is passed.
                trackEvent("BackgroundChange", mapOf("isBackground" to false, "pageName" to activity?.localClassName))
                AppLogger.debug("onFront")
                // A non-FragmentActivity returns here and skips both the clipboard check and the
                // shareId step, because both need a FragmentActivity.
                val fragmentActivity = activity as? FragmentActivity ?: return
                checkClipboardDelayed(fragmentActivity)

                if (agreed) return
                val currentShareId = PptGlobalState.getCurrentShareId()
                // 有当前 shareId 时获取（必要时创建）对应的 PptViewModel
                if (currentShareId.isNotEmpty()) {
                    // get with the shareId as key creates a PptViewModel in pptViewModelStore if
                    // none exists under that key, so later lookups with the same id return this
                    // instance.
                    val pptViewModel = ViewModelLocator.pptViewModelProvider.get(
                        PptGlobalState.getCurrentShareId(),
                        PptViewModel::class.java
                    )
                }
            }

            override fun onBack(activity: Activity?) {
                trackEvent("BackgroundChange", mapOf("isBackground" to true, "pageName" to activity?.localClassName))
                AppLogger.debug("onBack")
            }
        })
    }

    /**
     * 检测剪切板内容，延迟300ms确保 activity 完全恢复
     */
    private fun checkClipboardDelayed(activity: FragmentActivity) {
        // The clipboard is read only once the "agree" flag stored in MMKV is true; it defaults to
        // false.
        val agree = MmkvStore.get("agree", false) as Boolean
        if (!agree) return
        // Posting to the decor view defers the read by 300 ms. If the window is null, nothing is
        // posted.
        activity.window?.decorView?.postDelayed({
            checkClipboardForShareUrl(activity)
        }, 300)
    }

    /**
     * 检测剪切板内容
     */
    private fun checkClipboardForShareUrl(activity: FragmentActivity) {
        AppLogger.debug("checkClipboardForDalrarixUrl")
        try {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = clipboard.primaryClip ?: return
            if (clipData.itemCount > 0) {
                AppLogger.debug("checkClipboardForDalrarixUrl: clipData: $clipData")
                val pasteData = clipData.getItemAt(0).text?.toString() ?: return
                val appPackageName = activity.packageName
                val description = clipData.description
                // A clip labelled with this app's package name came from the app itself and is
                // ignored.
                if (description.label?.toString() == appPackageName) {
                    AppLogger.debug("跳过应用内复制的剪贴板内容")
                    return
                }
                // Captures the alphanumeric run after "/s/". For example, "…/s/Ab12?x=1" yields
                // "Ab12", because the match stops at the first non-alphanumeric character.
                val pattern = "/s/([a-zA-Z0-9]+)"
                val regex = Regex(pattern)
                val matchResult = regex.find(pasteData)

                if (matchResult != null) {
                    val sharekey = matchResult.groupValues[1]
                    AppLogger.debug("检测到 Example sharekey: $sharekey")
                    // Clearing the clipboard stops the same link from being offered again on the
                    // next foreground transition.
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                    // Runs in the activity's lifecycleScope, so the lookup and dialog are
                    // cancelled if the activity is destroyed first.
                    activity.lifecycleScope.launch {
                        val appViewModel = getAppViewModel()
                        //请求后台
                        val longUrl = appViewModel.getShareLongUrl(sharekey)
                        if (longUrl.isNullOrEmpty()) {
                            return@launch
                        }
                        val uri = Uri.parse(longUrl)
                        val path = uri.path

                        if (path.isNullOrEmpty()) {
                            return@launch
                        }
                        // The bookshelf check comes first, so a path containing both markers is
                        // treated as a bookshelf.
                        if (path.contains("bookshelf")) {
                            val bookData = BookShelfData.Companion.fromUrl(longUrl).apply {
                                shareKey = sharekey
                            }
                            showBookShelfDialog(bookData, activity)
                        } else if (path.contains("subject-v2")) {
                            // For example, the path "/subject-v2/42" gives topicId "42". A path
                            // ending in "/" gives an empty id, and no dialog is shown.
                            val topicId = path.substringAfterLast("/", "")
                            val conversationId = uri.getQueryParameter("conversationId")
                            if (topicId.isNotEmpty()) {
                                showTopicDialog(activity, sharekey, topicId, conversationId)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.error("剪切板解析失败", e)
        }
    }

    /**
     * 在主线程显示书架讲解确认框
     */
    private fun showBookShelfDialog(bookData: BookShelfData, activity: FragmentActivity?) {
        // Runs the dialog on the main thread; when called from the main thread, runOnUiThread runs
        // the block at once. A null activity shows nothing.
        activity?.runOnUiThread {
            showBookShelfConfirm(activity, this, bookData)
        }
    }

    private fun showBookShelfConfirm(
        activity: FragmentActivity,
        application: DalraRixApplication,
        bookData: BookShelfData
    ) {
        MessageDialog(activity)
            .setTitle("检测到内容")
            .setMessage("是否进入您复制链接中的讲解，会关闭当前播放的讲解")
            .setCancelText("取消")
            .setOnCancel { it?.dismiss() }
            .setConfirmText("确定")
            .setOnConfirm {
                // A missing chapterId or share key becomes ""; shareType "7" is fixed for
                // bookshelf links.
                application.openPpt(
                    activity,
                    bookData.chapterId ?: "",
                    "7",
                    bookData.shareKey ?: ""
                )
                it?.dismiss()
            }
            .show()
    }

    /**
     * Glide.get builds the Glide singleton if needed, then the appended loader lets CoverUrlModel
     * values load as InputStreams.
     */
    @SuppressLint("CheckResult")
    fun initGlide() {
        // 初始化Glide并注册CoverUrlModel类型

        Glide.get(this)
            .registry.append(
                CoverUrlModel::class.java,
                InputStream::class.java,
                CoverUrlLoader.Factory()
            )
    }

    /**
     * 显示 Topic 对话框
     * @param activity FragmentActivity 对象
     * @param shareId 分享链接中的 sharekey
     * @param subjectId Topic subjectId
     * @param conversationId 对话的 conversationId
     */
    private fun showTopicDialog(
        activity: FragmentActivity,
        shareId: String,
        subjectId: String,
        conversationId: String?
    ) {

        MessageDialog(activity)
            .setTitle("检测到内容")
            .setMessage("是否进入您复制链接中的专题")
            .setCancelText("取消")
            .setOnCancel { it?.dismiss() }
            .setConfirmText("确定")
            .setOnConfirm {
                // Stored under subjectId, with shareType "13" when a conversationId exists and
                // "14" when it is null or empty.
                PptGlobalState.shareKeys.put(
                    subjectId,
                    PptShareKey(
                        shareKey = shareId,
                        shareType = if (conversationId.isNullOrEmpty()) {
                            "14"
                        } else {
                            "13"
                        }
                    )
                )
                TopicChatActivity.Companion.start(activity, subjectId, conversationId)
                it?.dismiss()
            }
            .show()
    }


    private fun openPpt(
        activity: FragmentActivity,
        chapterId: String,
        shareType: String,
        ssi: String
    ) {
        // AddQueryParamUtil.ssi and shareType are set before the chapter request goes out.
        activity.lifecycleScope.launch {
            AppLogger.debug("get from h5 chapterId:${chapterId} shareType:${shareType} ssi:${ssi}}")
            AddQueryParamUtil.ssi = ssi
            AddQueryParamUtil.shareType = shareType
            ToastUtils.EventBusHelper.showLoading("正在处理数据,准备跳转")
            val response = ApiClient.getService()
                .getChapterMeta(chapterId)
            // The loading indicator is hidden on the success path before navigation; the failure
            // paths show a toast instead.
            if (response.isSuc()) {
                val meta = response.data
                if (meta != null) {
                    // The share key is stored under the chapter's docId, which is also the id
                    // given to the PptData below.
                    PptGlobalState.shareKeys.put(
                        meta.chapterVO.docId,
                        PptShareKey(
                            shareKey = ssi,
                            shareType = shareType,
                            chapter = meta.chapterVO
                        )
                    )
                    val ppt = com.dalrarix.network.params.PptData()
                    ppt.docId = meta.chapterVO.docId
                    ppt.title = meta.documentTitle
                    ppt.author = meta.authors ?: ""
                    // The thumbnail URL is built from the docId.
                    ppt.thumbUrl =
                        "https://app.example/api/document/${meta.chapterVO.docId}/cover/thumbnail"
                    ppt.chapter = meta.chapterVO
                    ToastUtils.EventBusHelper.hideLoading()
                    MetaPptActivity.Companion.start(activity, ppt, "share")
                } else {
                    ToastUtils.EventBusHelper.showToast("获取数据失败")
                }
            } else {
                ToastUtils.EventBusHelper.showToast(response.errMsg)
            }
        }
    }

}
