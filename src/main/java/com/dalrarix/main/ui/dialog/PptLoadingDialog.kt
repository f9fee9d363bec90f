/*
 * Shows a full-screen loading dialog for one document while it fetches that document's chapter
 * list and chapter setting, then either passes the setting to the caller or closes with a toast.
 * onViewCreated fills the header from the view model's cached pptData and starts a simulated
 * progress bar. initData then runs the two requests concurrently and stores their results in the
 * two response fields. onDataReceive reads those fields, stops the progress job and decides
 * between success and failure. Every failure or close path calls onCancel before dismiss, and only
 * the success path calls onDataReady.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.bumptech.glide.Glide
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.domain
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogPptLoadingBinding
import com.dalrarix.network.event.reportEvent
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.ChapterResp
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.DocumentInfo
import com.dalrarix.network.response.BaseResponse
import coroutine.launchJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope
import toast.ToastUtils
import transform.CenterCropTransform
import transform.RoundedCornersTransform as RoundedCornersTransformation
import kotlin.random.Random

/**
 * onCancel runs on the close button, the back key, an empty docId and a failed load; onDataReady
 * receives the setting data, which may be null.
 */
class PptLoadingDialog(
    private val docId: String = "",
    private val onCancel: () -> Unit = {},
    private val onDataReady: (ChapterSetting?) -> Unit = {},
) : DialogFragment() {
    private lateinit var binding: DialogPptLoadingBinding

    // Both responses are assigned only after both requests finish; null here means that request
    // threw.
    private var chapterResponse: BaseResponse<ChapterResp>? = null
    private var settingResponse: BaseResponse<ChapterSetting>? = null

    // Holds the fake progress animation so onDataReceive can stop it before setting 100, otherwise
    // a late step could overwrite the final value.
    private var loadJob: Job? = null

    // The view model is looked up by docId, so the dialog shares state with other users of the
    // same key; lazy defers the lookup until first use.
    private val viewModel by lazy { ViewModelLocator.scoped.get(docId, PptViewModel::class.java) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Routes the back key through handleKey so that closing by back also fires onCancel.
        dialog.setOnKeyListener(::handleKey)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogPptLoadingBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Forces the window to fill the screen; the theme alone leaves the dialog's layout
            // size to the window.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tracked before the docId check, so even an immediately closed dialog is recorded as
        // shown.
        reportLoadingEvent("show")

        // 1. docId 为空：关闭弹窗
        if (docId.isEmpty()) {
            viewModel.logLoadError("loadingDialog","docId is empty")

            onCancel()
            dismiss()
            return
        }
        // These cached values fill the header at once; updateDocumentInfo may replace them later.
        val info = viewModel.pptData

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // 将底部内边距应用到根布局，避免被导航条遮挡
            v.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }

        binding.ivClose.setOnThrottledClick {
            onCancel()
            dismiss()
        }

        binding.clPptInfo.run {
            Glide.with(ivCover)
                .load(info.thumbUrl)
                .override(70.dp, 96.dp)
                .transform(
                    CenterCropTransform(),
                    RoundedCornersTransformation(2.dp)
                )
                .into(ivCover)
            tvTitle.text = info.title
            tvAuthor.text = info.author
            tvSummary.text = info.summary
            // The date row is hidden rather than left blank when there is no date.
            tvTime.setVisibleOrGone(info.date.isNotEmpty())
            tvTime.text = info.date
        }

        // 进度条立刻加载
        loadJob = lifecycleScope.launchJob {
            while (isActive) {
                val progress = binding.pbProgress.progress
                if (progress >= 95) {
                    break
                }
                delay(Random.nextLong(400L, 1000L))
                binding.pbProgress.setProgress((progress + Random.nextInt(3, 7)).coerceAtMost(95), true)
            }
        }

        initData()
    }

    private fun initData() {
        lifecycleScope.launchJob {
            // Each async catches its own errors and returns null, so a failing request never
            // cancels the other one.
            supervisorScope {
                // 先加载 PPT 配置，失败时上报
                if (ViewModelLocator.global.get(AppViewModel::class.java).getPptSettingData() == null) {
                    reportEvent("PPT-config-error")
                }
                // 每个请求独立处理异常，互不影响
                val chapterDeferred = async {
                    try {
                        viewModel.queryPptChapterSync(
                            viewModel.pptData.docId,
                            viewModel.pptData.sourceId,
                            viewModel.pptData.sourceType
                        )
                    } catch (e: Throwable) {
                        reportLoadingEvent("queryChapter", e.message ?: "")
                        null
                    }
                }
                val settingDeferred = async {
                    // A cached JSON setting is tried first; a parse error yields null and falls
                    // through to the network request.
                    val setting = if (viewModel.pptData.pptSetting.isNotEmpty()) {
                        // 从缓存解析，失败返回 null
                        try {
                            gson(true).fromJson(viewModel.pptData.pptSetting, ChapterSetting::class.java)
                        } catch (e: Throwable) {
                            null
                        }
                    } else null

                    // 无缓存时：有章节则按章节 id 获取设置，否则获取默认设置
                    if (setting != null) {
                        // Wrapping the cached setting gives settingResponse the same type as a
                        // network result, so onDataReceive checks both the same way.
                        BaseResponse(setting)
                    } else {
                        val chapter = viewModel.pptData.chapter
                        try {
                            // With a known chapter the setting is fetched for that chapter id,
                            // otherwise the call without an id is used.
                            if (chapter != null) {
                                ApiClient.service.getChapterSetting(chapter.id)
                            } else {
                                ApiClient.service.getChapterSetting()
                            }
                        } catch (e: Throwable) {
                            reportLoadingEvent("querySetting", e.message ?: "")
                            null
                        }
                    }
                }
                // Both requests are already running, so awaiting them in sequence costs no extra
                // time.
                chapterResponse = chapterDeferred.await()
                settingResponse = settingDeferred.await()

                // Skips result handling if the coroutine was cancelled while waiting.
                if (!isActive) return@supervisorScope

                onDataReceive()
            }
        }

        // 观察文档信息变化
        lifecycleScope.launchJob {
            viewModel.documentInfoFlow.collect { docInfo ->
                updateDocumentInfo(docInfo)
            }
        }
    }

    private fun updateDocumentInfo(info: DocumentInfo) {
        binding.clPptInfo.run {
            // The source line appears only for a non-empty origin URL and shows just its domain.
            info.originUrl?.takeIf { it.isNotEmpty() }?.let {
                binding.tvSourceUrl.text = String.format("来源：%s", info.originUrl.domain)
                binding.tvSourceUrl.show()
            }

            info.title?.takeIf { it.isNotEmpty() }?.let { tvTitle.text = it }

            // Falls back to the cached author when the document info has no authors.
            val author = if (!info.authors.isNullOrEmpty()) {
                info.authors ?: ""
            } else {
                viewModel.pptData.author
            }
            // With pageCount 12 and author "A" this reads "12页｜A"; a null pageCount shows 0 and an
            // empty author drops the separator.
            tvAuthor.text = "${info.pageCount ?: 0}页${
                if (author.isNotEmpty()) "｜$author" else ""
            }"

            info.summary?.takeIf { it.isNotEmpty() }?.let { tvSummary.text = it }
        }
    }

    private suspend fun onDataReceive() {
        loadJob?.cancel()
        loadJob = null
        // 核心逻辑：同时有章节 && 有设置时才处理，否则弹出错误
        val hasChapters = chapterResponse?.isSuc() == true &&
                chapterResponse?.data?.chapters != null && 
                !(chapterResponse?.data?.chapters.isNullOrEmpty() && chapterResponse?.data?.recentChapter == null)
        // The setting check uses isCodeSuc, while the chapter check uses isSuc.
        val hasSetting = settingResponse?.isCodeSuc() == true

        if (!hasChapters || !hasSetting) {
            viewModel.logLoadError(
                action = "loading",
                reason = "chapterResp(errCode=${chapterResponse?.code}, errorMsg=${chapterResponse?.errMsg}, chapterSize=${chapterResponse?.data?.chapters?.size}, hasRecent=${chapterResponse?.data?.recentChapter != null}), settingResp(errorCode=${settingResponse?.errCode}, errMsg=${settingResponse?.errMsg}, hasSetting=${settingResponse?.data != null})"
            )
            // If the chapter code succeeded, "no chapters" is shown only when data exists but has
            // no usable chapters, otherwise the generic message; if the chapter call failed or
            // threw, the server message is used when non-empty.
            ToastUtils.showToast(
                if (chapterResponse?.isCodeSuc() == true) {
                    if (chapterResponse?.data == null || hasChapters) "获取数据失败，请稍后再试" else "未获取到章节"
                } else {
                    chapterResponse?.errMsg.takeIf { !it.isNullOrEmpty() } ?: "获取数据失败，请稍后再试"
                }
            )
            onCancel()
            dismiss()
            return
        }

        // The caller gets the setting before the bar reaches 100, and the 500 ms delay keeps the
        // full bar visible before dismissing.
        onDataReady(settingResponse?.data)

        binding.pbProgress.setProgress(100, true)
        delay(500L)
        dismiss()
    }

    // error defaults to empty so step events without a failure share the same parameter set.
    private fun reportLoadingEvent(action: String, error: String = "") {
        trackEvent(
            "PPT-loadingDialogStep", mapOf(
                "action" to action,
                "error" to error,
            )
        )
    }

    private fun handleKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Acts only on key release, so one press fires onCancel once; returning true consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onCancel()
            dismiss()
            return true
        }
        return false
    }
}
