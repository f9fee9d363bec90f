/*
 * Runs one screen for three cases: a new voice recording, a live interview, and review of a saved
 * session. Recording is done by AudioRecordingService, which is started, bound through
 * serviceConnection, and fed AudioRecord instances and a file writer that startRecording creates.
 * pauseRecording and resumeRecording stop and restart those records and the transcript streams.
 * Both keep a shared clock made of accumulatedTime plus the time since tickStartTime. Finishing
 * goes through stopRecording2Summary, which stops the service, requests a summary, saves or
 * reloads the audio and switches the panels to the result view. In review mode, initView skips
 * recording and loads the audio, transcript, summary and interview report from the server.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.ext.visibleIf
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import analytics.Analytics as Tracker
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.LinearGradient
import android.graphics.Shader
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.projection.MediaProjectionManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient as ApiProvider
import session.RequestInfo as AuthStore
import theme.ThemeManager as AppInfo
import com.google.android.gms.internal.mlkit_common.f0_2
import com.google.gson.Gson
import com.dalrarix.DalraRixApplication
import com.dalrarix.common.dialog.ConfirmDialogBuilder
import com.dalrarix.common.dialog.PermissionExplainDialog
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.DefaultGrantedCallback
import com.dalrarix.common.utils.ShareKeyStore
import com.dalrarix.common.utils.VoiceSettings
import com.dalrarix.common.viewmodel.CommonInitTask
import com.dalrarix.common.viewmodel.CommonViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.click
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.R
import com.dalrarix.main.adapter.AnswerAdapter
import com.dalrarix.main.adapter.SummaryQaListAdapter
import com.dalrarix.main.ui.dialog.DeleteConfirmDialog
import com.dalrarix.main.ui.dialog.InterviewPayDialog
import com.dalrarix.main.ui.dialog.MoreActionDialog
import com.dalrarix.main.ui.dialog.OfferDialog
import com.dalrarix.main.ui.dialog.PermissionCallback
import com.dalrarix.main.ui.dialog.RecordSettingDialog
import com.dalrarix.main.ui.dialog.SummaryQaSlideDialog as SourceSlideDialog
import com.dalrarix.main.ui.service.AudioRecordingService
import com.dalrarix.main.ui.service.RecordingLoopTask
import com.dalrarix.main.ui.service.ResumeRecordingLoopTask
import com.dalrarix.main.utils.AudioFileWriter
import com.dalrarix.main.utils.AudioSourceMode
import com.dalrarix.main.utils.MarkdownConfig
import com.dalrarix.main.utils.QaClickReporter
import com.dalrarix.main.viewmodel.VoiceAnswerInitTask
import com.dalrarix.main.viewmodel.VoiceAnswerViewModel
import com.dalrarix.network.base.InterviewVoiceStream
import com.dalrarix.network.base.VoiceWebSocket
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import com.dalrarix.network.params.Question
import com.dalrarix.network.params.SearchParams
import decoration.ListSpacingDecoration as SpaceItemDecoration
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import listener.IndexedClickListener
import permission.PermissionRequest
import permission.PermissionUtils
import com.dalrarix.main.utils.RecordingFiles as RecordingFileSaver
import runnable.IndexedRunnable
import toast.ToastUtils

class VoiceAnswerActivity : BaseMvvmActivity<ActivityVoiceAnswerBinding, VoiceAnswerViewModel>() {
    /**
     * Transcript socket for normal recordings. pauseRecording sends it a pause request and then
     * closes its socket, resumeRecording calls resume on it, and onDestroy releases it, cancels
     * its scope and closes it with code 1000.
     */
    var voiceWebSocket: VoiceWebSocket? = null

    /**
     * Interview stream. It is built only in the interview branch of initView, and its callbacks
     * post every result back to the UI thread.
     */
    var voiceStream: InterviewVoiceStream? = null

    /**
     * True only when the screen opens with an interview id and no session id. When Q&A is
     * disabled, updateQaVisibility shows the manual Q&A button only in this mode.
     */
    var interviewMode = false

    /**
     * Screen-capture grant as (resultCode, data). It is set only when the capture request returned
     * RESULT_OK with non-null data, and otherwise stays null.
     */
    var pendingActivityResult: Pair<Int, Intent>? = null

    /**
     * Set when the fetched transcript info already carries a summary, so no new summary request is
     * made.
     */
    var hasSummary = false
    /** Set once the interview analysis can be offered (InterviewStateClickAction reads it). */
    var isReady = false

    /**
     * Drives the copy button and hides the analysis upsell in InterviewViewUpdater. A report
     * fetched with the transcript info sets it true.
     */
    var hasInterviewReport = false

    /**
     * Cleared when a report already exists. updateInterviewTab and InterviewViewUpdater require it
     * before they show the analysis view or emit to InterviewAnalyzeCollector.
     */
    var interviewAnalyzeVisible = false

    /**
     * Read from the transcript info, and false when that info is null. When it is false,
     * queryIsInterView runs instead of the report tab being shown directly.
     */
    var reportGenerated = false        // 报告是否生成

    /**
     * 30 * 60 = 1800. interviewDuration must be strictly greater, so a duration of 1800 does not
     * qualify and 1801 does.
     */
    val interviewCanShowTime = 30 * 60

    /**
     * Stays null until known. updateInterviewTab acts only when it is exactly true.
     */
    var reportFlag: Boolean? = null

    /**
     * queryInterviewRest cancels this before launching a new query, so only the latest query keeps
     * running.
     */
    var interviewRestJob: Job? = null

    companion object {
        /**
         * Sets the shared query params before the activity starts. A session with a stored share
         * key gets its key and type, and any other session clears the params left by an earlier
         * screen. Each extra is added only when it is non-null, and initView reads a missing extra
         * as an empty string.
         */
        fun start2(
            context: Context,
            sessionId: String? = null,
            title: String? = null,
            interViewId: String? = null,
        ) {
            // 有分享 key 时带上分享参数，否则清空之前存储的参数
            val shareKey = ShareKeyStore.shareKeys[sessionId]
            if (shareKey == null) {
                AddQueryParamUtil.clear()
            } else {
                AddQueryParamUtil.run {
                    setSsi(shareKey.shareKey)
                    setShareType(shareKey.shareType)
                }
            }

            // A non-empty sessionId extra puts the screen into review mode. An interViewId alone
            // puts it into interview mode, and no extras starts a new recording.
            context.startActivity(Intent(context, VoiceAnswerActivity::class.java).apply {
                sessionId?.let { putExtra("sessionId", it) }
                title?.let { putExtra("title", it) }
                interViewId?.let { putExtra("interViewId", it) }
            })
        }
    }

    /**
     * Text most recently sent to Q&A generation by summaryQaList, at most 1000 characters long.
     */
    var summaryText: String? = null

    /**
     * Four rotating hints shown while the summary of a normal recording is generated.
     */
    val recordingHints = listOf("正在处理录音内容…", "分析与总结大约需要30秒..", "请耐心等待…", "即将生成…")

    /**
     * Interview counterpart of recordingHints, also four entries.
     */
    val interviewHints = listOf("正在整理面试内容…", "分析与总结大约需要30秒..", "请耐心等待…", "即将生成…")

    /**
     * Ticker started by startRecordingTimer. Each start cancels the previous one, so only one
     * ticker updates the time label.
     */
    var recordingTimerJob: Job? = null

    var progressUpdateJob: Job? = null

    /**
     * Job of runAutoSwitching. startAutoSwitching cancels it before relaunching, so hint rotations
     * never overlap.
     */
    var pollSummaryLoadingJob: Job? = null

    /**
     * startRecording returns at once while this is true.
     */
    var startInProgress = false

    /**
     * Wall-clock time of the latest amplitude callback from the interview stream, written by
     * onUserSpeaking.
     */
    var lastTickTime = 0L

    var lastSilenceTime = 0L

    /**
     * Milliseconds recorded in earlier segments. Each pause adds the segment just ended, and a
     * successful startRecording resets it to 0.
     */
    var accumulatedTime = 0L

    /**
     * Reset by both startRecordingTimer and resumeRecording, so the current segment is measured
     * from the latest start or resume.
     */
    var tickStartTime = 0L // 计时开始起点时间

    /**
     * Only one polling job exists at a time, because start and stop both cancel it and null it
     * out.
     */
    var summaryPollJob: Job? = null

    var pageIndex = 4

    /**
     * -1 means the duration is not known yet. updateInterviewTab ignores that value, and the
     * strict greater-than test in InterviewViewUpdater also fails for it.
     */
    var interviewDuration = -1

    /**
     * Set from the binder on connection, and cleared on disconnect or by stopRecordingService.
     */
    var audioService: AudioRecordingService? = null

    /**
     * Guards unbindService so that unbinding happens at most once per bind.
     */
    var serviceBound = false

    /**
     * Makes stopRecordingService run its body only once. onCreate resets it to false.
     */
    var serviceStopped = false

    /** True when the recording service paused the recording itself (and told why). */
    var pausedByService = false

    /**
     * Activity-side recording flag, kept apart from the service's own isRecording. It picks the
     * back-press confirmation, the play/pause action and the icon, and the timer loop stops as
     * soon as it turns false.
     */
    var isRecording = false

    var mediaPlayer: MediaPlayer? = null

    /**
     * Temporary capture file named temp_recording_<millis>.mp4 in cacheDir. onDestroy deletes
     * every cache file with that prefix.
     */
    var recordFile: File? = null

    /**
     * When true, onDestroy does not save the recording again.
     */
    var recordFileSaved = false

    var pendingFlag: Boolean = false

    var hasPendingAction: Boolean = false

    /**
     * Kept from the intent extra. A non-empty value means review mode, which onDestroy also checks
     * before saving.
     */
    var sessionId: String? = null

    var recordTitle: String? = null

    /**
     * In review mode initView overwrites this with the session id, so the interViewId.isEmpty()
     * checks then take the interview paths.
     */
    var interViewId: String = "" // 访谈 id

    /**
     * Either "normal" or "interview", and sent with every recording analytics event.
     */
    var scene: String = "normal" //页面的场景

    /**
     * startRefreshAnimation cancels it before launching RefreshAnimationTask, so two animations
     * never run at once.
     */
    var refreshAnimJob: Job? = null

    /**
     * State of the low-pass filter in smoothAmplitude. It starts at 0, so the first values come
     * out damped.
     */
    var smoothedAmplitude = 0f

    /**
     * Starts the view-model init task and attaches collectors for text, products and the report
     * state. The collectors live in lifecycleScope, so they stop with the activity.
     */
    override fun initData() {
        val viewModel = mViewModel
        viewModel.viewModelScope.launch(block = VoiceAnswerInitTask(viewModel, null))
        lifecycleScope.launch {
            mViewModel.textStateFlow.collect(TextStateCollector(this@VoiceAnswerActivity))
        }
        lifecycleScope.launch {
            mViewModel.productionFlow.collect(ProductionCollector(this@VoiceAnswerActivity))
        }
        lifecycleScope.launch {
            mViewModel.reportStateFlow.collect(InterviewLoadedCollector(this@VoiceAnswerActivity))
        }
        // A CommonViewModel instance is obtained here and gets its own init task in its own scope.
        val commonViewModel = f0_2.e.a(CommonViewModel::class.java)
        commonViewModel.viewModelScope.launch(block = CommonInitTask(commonViewModel, null))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // While recording, back opens a confirmation whose confirm finishes the activity;
        // otherwise back finishes at once.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isRecording) {
                    // The label is chosen by interViewId, so the dialog says 录音 for a recording
                    // and 面试 for an interview.
                    val label = if (interViewId.isEmpty()) "录音" else "面试"
                    ConfirmDialogBuilder(this@VoiceAnswerActivity).run {
                        setTitle("正在" + label + "中，确定退出？")
                        setMessage("退出后" + label + "将可能无法保存")
                        setConfirmColor(ResourceUtils.getColor(2131100659))
                        setOnConfirm(FinishActivityOnDismiss(this@VoiceAnswerActivity))
                        setOnCancel(ExitCancelListener)
                        build()
                    }.show()
                } else {
                    finish()
                }
            }
        })

        // Missing extras become empty strings, never null.
        sessionId = intent?.getStringExtra("sessionId") ?: ""

        recordTitle = intent?.getStringExtra("title") ?: ""

        interViewId = intent?.getStringExtra("interViewId") ?: ""
        val currentSessionId = sessionId
        // Review mode: nothing is recorded, and saved data is loaded.
        if (currentSessionId != null && currentSessionId.isNotEmpty()) {
            mBinding.clBottom.visible()
            mBinding.ivShare.visible()
            mBinding.markdownViewInterview.gone()
            mBinding.tvRecordingTitle.text = recordTitle
            mViewModel.sessionId = currentSessionId
            // From here on the interview id equals the session id, so the interview-only paths
            // treat the session as an interview.
            interViewId = currentSessionId
            // Starts loading the session's server audio for playback.
            lifecycleScope.launch(block = LoadRemoteAudioTask(this, currentSessionId, null))
            loadSummaryAnswers()
            lifecycleScope.launch {
                // Runs asynchronously, so the panel switches after this block happen before the
                // response arrives.
                val response = ApiProvider.service().getVttInfo(sessionId ?: "")
                if (response.isSuc()) {
                    val data = response.data
                    try {
                        // The text is expected to be a JSON list whose items
                        // VoiceTextLineTransform renders as lines joined by newlines. If parsing
                        // throws, the raw text is used as it is.
                        val type = VoiceTextListType().type
                        val list: List<*>? = Gson().fromJson(data?.text, type)
                        mViewModel.voiceText =
                            (list ?: emptyList<Any?>()).joinToString("\n", transform = VoiceTextLineTransform)
                    } catch (e: Exception) {
                        mViewModel.voiceText = data?.text ?: ""
                        e.printStackTrace()
                    }
                    reportGenerated = data != null && data.reportGenerated
                    // A stored summary is rendered at once. Without one, the loading panel shows
                    // hint rotation 0 and a summary request is sent for the transcript.
                    if (!data?.summaryText.isNullOrEmpty()) {
                        hasSummary = true
                        mBinding.llFinishRecordLoading.gone()
                        // The part is appended to summaryParts and all parts are concatenated, so
                        // parts already in the list come before it in the rendered markdown.
                        mViewModel.summaryParts.add(data?.summaryText ?: "")
                        val builder = StringBuilder()
                        for (part in mViewModel.summaryParts) {
                            builder.append(part)
                        }
                        mBinding.markdownView.setMarkdown(builder.toString(), true)
                    } else {
                        mBinding.llFinishRecordLoading.visible()
                        startAutoSwitching(0)
                        mViewModel.requestSummary(mViewModel.voiceText, mViewModel.sessionId)
                    }
                    mBinding.tvContent.text = mViewModel.voiceText
                    // Without a generated report, queryIsInterView decides what happens next. With
                    // one, the report tab is shown and the analysis upsell is hidden.
                    if (!reportGenerated) {
                        queryIsInterView()
                    } else {
                        reportFlag = true
                        updateInterviewTab()
                        interviewAnalyzeVisible = false
                        mBinding.llInterviewAnalyze.gone()
                        mBinding.rbInterview.visible()
                        // Runs 10 ms later, after the tab has been made visible.
                        mBinding.rbInterview.postDelayed(VoiceAnswerRunnable(this@VoiceAnswerActivity, 2), 10L)
                        // A stored report is rendered from the concatenated parts. An empty one
                        // triggers a report request built from the transcript.
                        if (!data?.interviewReport.isNullOrEmpty()) {
                            hasInterviewReport = true
                            mViewModel.interviewReportParts.add(data?.interviewReport ?: "")
                            val builder = StringBuilder()
                            for (part in mViewModel.interviewReportParts) {
                                builder.append(part)
                            }
                            mBinding.markdownViewInterview.setMarkdown(builder.toString(), true)
                        } else {
                            hasInterviewReport = false
                            mViewModel.requestInterviewReport(mViewModel.voiceText, mViewModel.sessionId)
                        }
                    }
                }
            }
            // Selects the summary tab through its click handler, so SummaryTabClick sets up the
            // views before any data arrives.
            mBinding.rbSummary.performClick()
            mBinding.clRecordingIng.gone()
            mBinding.clRecording.gone()
            mBinding.clFinishRecord.visible()
            mBinding.llFinishRecord.visible()
            mBinding.ivMore.gone()
            mBinding.tvRecordSetting.gone()
        } else {
            // Interview mode: the offer entry and record setting are hidden, and the interview
            // panel is shown.
            if (interViewId.isNotEmpty()) {
                scene = "interview"
                interviewMode = true
                mBinding.llOffer.gone()
                mBinding.flInterview.visible()
                mBinding.tvRecordSetting.gone()
                mViewModel.sessionId = interViewId
                // The start event is tracked before the stream exists, using the session id just
                // set.
                Tracker.track(
                    "recording_action", mapOf(
                        "scene" to scene, "recording_type" to "start", "sessionId" to mViewModel.sessionId
                    )
                )
                val application: DalraRixApplication = f0_2.b!!
                // Every stream callback moves its work to the main thread. Responses launch
                // VoiceResponseTask, and status codes 10000 to 10003 and 4002 each post their own
                // runnable while other codes are dropped. Open and close post their runnables, and
                // amplitudes first stamp lastTickTime on the calling thread.
                voiceStream = InterviewVoiceStream(
                    application,
                    interViewId,
                    { chatResponse: AnswerQaVoiceStreamReq.ChatResponse ->
                        lifecycleScope.launch(
                            Dispatchers.Main,
                            block = VoiceResponseTask(chatResponse, this@VoiceAnswerActivity, null)
                        )
                    },
                    { chatResponse: AnswerQaVoiceStreamReq.ChatResponse ->
                        val code = chatResponse.code
                        // Example: code 10002 posts IndexedRunnable with index 22, code 4002 posts
                        // VoiceAnswerRunnable with index 1, and code 500 does nothing.
                        if (code == 10000 || code == 10001 || code == 10002 || code == 10003) {
                            runOnUiThread(IndexedRunnable(this@VoiceAnswerActivity, 22, chatResponse))
                        } else if (code == 4002) {
                            runOnUiThread(VoiceAnswerRunnable(this@VoiceAnswerActivity, 1))
                        }
                    },
                    { runOnUiThread(SocketOpenRunnable(this@VoiceAnswerActivity, 1)) },
                    { runOnUiThread(SocketCloseRunnable(this@VoiceAnswerActivity, 1)) },
                    { amplitude: Float ->
                        onUserSpeaking()
                        runOnUiThread(AmplitudeRunnable(this@VoiceAnswerActivity, amplitude))
                    },
                )
                // Permissions and the optional capture grant are handled before the recording
                // service starts.
                startRecordingFlow()

                mBinding.clBottom.visible()
                mBinding.llVoiceContent.visible()

            } else {
                // a new recording: its session is named here and opened by the transcript socket
                mViewModel.sessionId = java.util.UUID.randomUUID().toString()
                startRecordingFlow()
            }
            // Both the interview and new-recording paths show the live recording panels and hide
            // the result panels.
            mBinding.clRecordingIng.visible()
            mBinding.clRecording.visible()
            mBinding.clFinishRecord.gone()
            mBinding.llFinishRecord.gone()
        }
        mBinding.tvOffer.click(500L) {
            OfferDialog(this, OfferSelectCallback(this)).showDialog()
        }
        // 设置qa列表Adapter
        mBinding.rvQaList.run {
            adapter = qaAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpaceItemDecoration(dp(12), LinearLayoutManager.VERTICAL, true, true))
        }
        // The preview scroller gets its own touch listener, and PreviewObserveTask then watches
        // its content through the binding.
        mBinding.slPreview.setOnTouchListener(PreviewTouchListener())
        // Must run after the Q&A adapter is attached, because visibility depends on
        // qaAdapter.data.
        updateQaVisibility()
        lifecycleScope.launch(block = PreviewObserveTask(mBinding, null))
        mBinding.run {
            // Labels the three record types 0, 1 and 2. Any other value leaves the label text
            // unchanged.
            when (VoiceSettings.recordType()) {
                0 -> {
                    tvRecordSetting.text = "录音：仅麦克风"
                }

                1 -> {
                    tvRecordSetting.text = "录音：APP应用"
                }

                2 -> {
                    tvRecordSetting.text = "录音：麦克风+APP应用"
                }
            }

            tvRecordSetting.click(500L) {
                RecordSettingDialog(this@VoiceAnswerActivity, RecordSettingCallback(this@VoiceAnswerActivity)).showDialog()
            }
            // Forwards to the remaining-time click, so both open the same upgrade page.
            tvUpgradeVip.click(500L) {
                mBinding.tvRestTime.performClick()
            }

            llRefreshQaBtn.click(500L) {
                startRefreshAnimation()
            }
            ivBack.click(500L) { finish() }
            tvDefault.click(500L, RecordTypeClick(this, this@VoiceAnswerActivity))

            tvRestTime.click(500L) {
                // VIP users land on the points tab with membership disabled, and other users the
                // reverse.
                val targetUrl = if (UserServiceProvider.isVip()) {
                    "https://app.example/upgrade-plans?client=android&tab=points&disableTab=membership&scene=Voice2Text"
                } else {
                    "https://app.example/upgrade-plans?client=android&tab=membership&disableTab=points&scene=Voice2Text"
                }
                CommonWebViewActivity.start(this@VoiceAnswerActivity, targetUrl, "")
            }

            ivShare.click(500L) {
                lifecycleScope.launch { shareLinkCoroutine() }
            }
            ivCopy.click(500L, CopyContentAction(this, this@VoiceAnswerActivity))
            // 播放/暂停
            ivVoicePlay.click(500L) {
                // Counts as online only if the active network reports the INTERNET capability. A
                // null active network or null capabilities count as offline.
                val connectivityManager =
                    f0_2.b.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager

                val capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

                val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

                if (hasInternet) {
                    Tracker.track(
                        "recording_action", mapOf(
                            "scene" to scene,
                            "recording_type" to if (isRecording) "pause" else "resume",
                            "sessionId" to mViewModel.sessionId
                        )
                    )
                    // Tracked as "pause" while recording and as "resume" otherwise, then toggled.
                    if (isRecording) {
                        pauseRecording()
                    } else {
                        resumeRecording()
                    }
                } else {
                    ToastUtils.show(0, 0, "网络异常")
                }
            }

            // 结束录音
            ivVoiceFinish.click(500L) {
                val connectivityManager =
                    f0_2.b.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

                // 检查网络是否可用
                val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

                if (hasInternet) {
                    Tracker.track(
                        "recording_action", mapOf(
                            "scene" to scene,
                            "recording_type" to "finish",
                            "sessionId" to mViewModel.sessionId
                        )
                    )

                    // With no recognized text, finishing just closes the screen: no summary is
                    // requested and nothing is saved here.
                    if (mViewModel.voiceText.isEmpty()) {
                        ToastUtils.show(0, 0, "未识别到录音信息")
                        finish()
                    } else {
                        stopRecording2Summary()
                    }
                } else {
                    ToastUtils.show(0, 0, "网络异常")
                }
            }

            mBinding.ivStartQaBtn.click(500L) {
                QaClickReporter.report()
                summaryQaList()
            }
            mBinding.rvQa.run {
                adapter = answerAdapter
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(SpaceItemDecoration(dp(10), LinearLayoutManager.VERTICAL, true, true))
            }

            rbTimeOnline.click(500L, InterviewModeClickAction(this, this@VoiceAnswerActivity))
            rbReply.click(500L, QaModeClickAction(this, this@VoiceAnswerActivity))
            rbSummary.click(500L, SummaryTabClick(this, this@VoiceAnswerActivity))
            rbInterview.click(500L, InterviewViewUpdater(this, this@VoiceAnswerActivity))
            // Looks only at the first product group and at the first item with the interview
            // report name. If none is found, the tap does nothing.
            viewToPay.click(500L) {
                val item =
                    mViewModel.productionFlow.value?.getOrNull(0)?.items
                        ?.filter { it.name == "meta_ai_search_deep_analysis_report_interview" }
                        ?.getOrNull(0)

                if (item != null) {
                    InterviewPayDialog(
                        this@VoiceAnswerActivity,
                        PayConfirmCallback(this@VoiceAnswerActivity, item)
                    ).showDialog()
                }
            }
            ivMore.click(500L) {
                MoreActionDialog(this@VoiceAnswerActivity, MoreActionCallback(this@VoiceAnswerActivity)).showDialog()
            }
            // Zero horizontal padding and thumb offset let the seek bar track span the full view
            // width.
            seekbar.setPadding(0, seekbar.paddingTop, 0, seekbar.paddingBottom)
            seekbar.thumbOffset = 0
            // The same extras map, with shouldAddExtraOptions set to "false", is passed to both
            // markdown views.
            val extraParams = LinkedHashMap<String, String>()
            extraParams["shouldAddExtraOptions"] = "false"
            markdownView.setConfig(MarkdownConfig(16, false))
            markdownView.setExtraParams(extraParams)
            markdownViewInterview.setConfig(MarkdownConfig(16, false))
            markdownViewInterview.setExtraParams(extraParams)

            mvAnalyzeSample.loadUrl("file:///android_asset/interview_analyze_sample.html")
            tvInterviewSample.click(500L, InterviewSampleClick(this))
        }

        mBinding.run {
            ivPlay.setOnClickListener(IndexedClickListener(4, this@VoiceAnswerActivity))
            seekbar.setOnSeekBarChangeListener(SeekBarListener(this, this@VoiceAnswerActivity))
        }

        // Automatic Q&A polling runs only for live sessions, not in review mode, and only when Q&A
        // is enabled.
        if (VoiceSettings.isQaEnabled() && sessionId.isNullOrEmpty()) {
            startSummaryQaPolling()
        }

        // Two startup tasks run alongside everything started above.
        lifecycleScope.launch(block = StartupSyncTask(this, null))
        lifecycleScope.launch(block = StartupWatchTask(this, null))
    }

    /**
     * Built when the activity is constructed. The click lambda reads scene and the session id when
     * it is called, so it sees values set later in initView.
     */
    val qaAdapter = SummaryQaListAdapter(lifecycleScope).apply {
        onReferenceClick = ClickReferenceRef(this@VoiceAnswerActivity)
        onListItemClick = { item: Question ->
            Tracker.track(
                "recording_question_click", mapOf(
                    "scene" to scene,
                    "question" to item.question,
                    "type" to item.type,
                    "sessionId" to mViewModel.sessionId
                )
            )
            showSourceSlideDialog(item.question)
        }
    }

    /**
     * Opening an answer rebuilds a search chat with "detail" mode and "all" language domain as
     * defaults, and marks it as coming from voice.
     */
    val answerAdapter = AnswerAdapter().apply {
        onDeleteClick = { model: SearchParams.AnswerContentItem ->
            deleteItem(model)
        }
        onItemClick = { model: SearchParams.AnswerContentItem ->
            val chat = Search.Chat(
                model.id ?: "",
                model.question ?: "",
                model.engineType ?: "",
                model.mode ?: "detail",
                model.languageDomain ?: "all",
                isFormVoice = true,
            )
            SearchChatActivity.start(this@VoiceAnswerActivity, chat)
        }
    }

    /**
     * Connection for the recording service. Its callbacks and the start task are installed only
     * once the binder arrives.
     */
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of another type leaves audioService null while serviceBound still becomes
            // true.
            val localBinder = binder as? AudioRecordingService.LocalBinder
            audioService = localBinder?.getService()
            serviceBound = true
            f0_2.x("✅ 服务已连接")
            // Audio data and service messages are delivered back through this activity.
            audioService?.audioCallback = AudioDataCallback(this@VoiceAnswerActivity)
            audioService?.let { it.setErrorCallback(ServiceMessageHandler(this@VoiceAnswerActivity, it)) }
            // Launched after the callbacks are set, so the task sees a fully wired service.
            lifecycleScope.launch(block = ServiceConnectedTask(this@VoiceAnswerActivity, null))
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            audioService = null
            serviceBound = false
            f0_2.x("⚠️ 服务已断开")
        }
    }

    /**
     * Prepares playback from a local file when one is given, or else from the server stream for
     * the session. It returns without doing anything when both are missing.
     */
    fun preloadAudio(file: File?, audioSessionId: String) {
        if (file == null && audioSessionId.isEmpty()) return
        try {
            // Any previous player is released first, so only one player exists at a time.
            mediaPlayer?.release()
            mediaPlayer = null
            val player = MediaPlayer()
            mediaPlayer = player
            player.setAudioAttributes(
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build()
            )

            if (file != null) {
                f0_2.x("preload local file")
                player.setDataSource(file.absolutePath)
            } else {
                f0_2.x("preload remote stream")
                // A share key stored for the session adds shareKey and shareType query parameters
                // to the stream URL.
                val shareKey = ShareKeyStore.shareKeys[audioSessionId]
                val urlStr =
                    "https://app.example/api/vtt/$audioSessionId/audio${if (shareKey != null) "?shareKey=${shareKey.shareKey}&shareType=${shareKey.shareType}" else ""}"
                val headers = HashMap<String, String>().apply {
                    // The stream request carries the uid/sid cookie and an app user agent, because
                    // MediaPlayer sends no app session by itself.
                    put("Cookie", "uid=${AuthStore.uid()}; sid=${AuthStore.sid()}")
                    put(
                        "User-Agent",
                        "appclient/${AppInfo.versionName()} android"
                    )
                }
                player.setDataSource(
                    f0_2.b, Uri.parse(urlStr), headers
                )
            }
            player.setOnPreparedListener(AudioPreparedListener(this, player))
            player.setOnBufferingUpdateListener(AudioBufferingListener())
            player.setOnCompletionListener(AudioCompletionListener(this))
            player.setOnErrorListener(AudioErrorListener(this, file, audioSessionId))
            // Preparation finishes asynchronously, so playback state is set later by
            // AudioPreparedListener, and failures reach AudioErrorListener.
            player.prepareAsync()
            mediaPlayer = player
        } catch (e: Exception) {
            // A failure during setup releases the new player and leaves none assigned.
            mediaPlayer?.release()
            mediaPlayer = null
            dismissLoading()
            f0_2.x("预加载音频流异常: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Created on first use, only when a capture intent is needed.
     */
    private val mediaProjectionManager by lazy {
        getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    // 申请麦克风权限，再按录音类型决定是否申请录屏
    fun startRecordingFlow() {
        // Without microphone permission, the request is launched and this screen finishes, so
        // recording does not start from here.
        if (!PermissionUtils.hasAll(this, listOf("android.permission.RECORD_AUDIO"))) {
            val permissions = listOf("android.permission.RECORD_AUDIO")
            val onAllGranted = DefaultGrantedCallback
            val request = PermissionRequest(this)
            request.addPermissions(permissions)
            request.explainBeforeRequest = false
            request.explainDialog = PermissionExplainDialog()
            request.request(PermissionCallback(12, onAllGranted))
            finish()
            return
        }
        // Android 10 及以上、且录音类型包含应用时需要录屏授权
        val recordType = VoiceSettings.recordType()
        val needProjection = (recordType == 1 || recordType == 2)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && needProjection) {
            val intent = mediaProjectionManager.createScreenCaptureIntent()
            startActivityForResult(intent, 1001)
        } else {
            // -1 equals RESULT_OK, but data is null, so pendingActivityResult stays null.
            startRecordingService(null, -1)
        }
    }

    /**
     * With Q&A disabled, only the manual start button can show, and only in interview mode. With
     * Q&A enabled, the refresh button shows once the list has items.
     */
    fun updateQaVisibility() {
        if (!VoiceSettings.isQaEnabled()) {
            mBinding.ivStartQaBtn.visibleIf(interviewMode)
            mBinding.llRefreshQaBtn.gone()
            mBinding.rvQaList.gone()
        } else {
            mBinding.llRefreshQaBtn.visibleIf(qaAdapter.data.isNotEmpty() && VoiceSettings.isQaEnabled())
            mBinding.ivStartQaBtn.gone()
        }
    }

    /**
     * Shows the report tab only when reportFlag is true and interviewDuration is both known and
     * above 1800. Example: true with 1801 shows it, while true with 1800 or -1 does nothing.
     */
    fun updateInterviewTab() {
        val flag = reportFlag
        if (flag != null && interviewDuration != -1 && flag == true && interviewDuration > interviewCanShowTime) {
            if (interviewAnalyzeVisible) {
                // Emits true only when the analysis view is currently allowed.
                lifecycleScope.launch { InterviewAnalyzeCollector(this@VoiceAnswerActivity).emit(true) }
            }
            mBinding.rbInterview.visible()
            mBinding.rbInterview.postDelayed(InterviewTabRunnable(this, 0), 10L)
        }
    }

    /**
     * Creates a fresh temporary file, starts the service in the foreground on API 26 and above,
     * and binds to it. Recording itself starts only after the connection callback.
     */
    fun startRecordingService(data: Intent?, resultCode: Int) {
        val tempFile = File(cacheDir, "temp_recording_${System.currentTimeMillis()}.mp4")
        tempFile.createNewFile()
        recordFile = tempFile
        // Only a granted capture result is kept.
        if (resultCode == RESULT_OK && data != null) {
            pendingActivityResult = Pair(resultCode, data)
        }
        val intent = Intent(this, AudioRecordingService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Builds the audio sources on the bound service and starts the recording loop. A duplicate
     * start, a missing file or a missing service is ignored.
     */
    fun startRecording() {
        if (startInProgress) return
        val file = recordFile ?: return
        val service = audioService
        if (service != null) {
            // App-audio modes fall back to MIC_ONLY when the service lacks the media-projection
            // foreground permission, and the user is told.
            if ((service.sourceMode == AudioSourceMode.SYSTEM_ONLY || service.sourceMode == AudioSourceMode.MIC_AND_SYSTEM)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && service.checkSelfPermission("android.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION")
                != PackageManager.PERMISSION_GRANTED
            ) {
                service.sourceMode = AudioSourceMode.MIC_ONLY
                ToastUtils.show(0, 0, "系统音频录制权限不足，仅能为您录制麦克风声音")
            }
            // A service that is already recording logs and falls through to the failure toast.
            if (!service.isRecording) {
                service.cancelRecordingJob()
                val started = try {
                    // Both records use twice the minimum buffer at 16000 Hz.
                    val minBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2)
                    val systemReady = Ref.BooleanRef()
                    val micReady = Ref.BooleanRef()
                    val mode = service.sourceMode
                    // MIC_ONLY passes a different AudioRecord source constant from MIC_AND_SYSTEM.
                    val audioSource = if (mode == AudioSourceMode.MIC_ONLY) 7 else 6
                    when (mode) {
                        AudioSourceMode.MIC_ONLY, AudioSourceMode.MIC_AND_SYSTEM -> {
                            val micRecord = AudioRecord(audioSource, 16000, 16, 2, minBufferSize * 2)
                            service.micRecord = micRecord
                            // A microphone record that fails to initialize is released and
                            // cleared, so the loop sees no mic.
                            micReady.element = micRecord.state == AudioRecord.STATE_INITIALIZED
                            if (!micReady.element) {
                                f0_2.x("麦克风初始化失败")
                                service.micRecord?.release()
                                service.micRecord = null
                            } else {
                                service.setupMicEffects()
                            }
                        }

                        AudioSourceMode.SYSTEM_ONLY -> {
                            service.micRecord = null
                            micReady.element = false
                        }
                    }
                    val currentMode = service.sourceMode
                    // App-audio capture is built only when a projection exists. A failure leaves
                    // systemReady false but keeps any working microphone.
                    if ((currentMode == AudioSourceMode.SYSTEM_ONLY || currentMode == AudioSourceMode.MIC_AND_SYSTEM)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && service.mediaProjection != null
                    ) {
                        try {
                            // (checked above: API 29+)
                            val projection = service.mediaProjection!!
                            // Captures only playback tagged as media, game or unknown usage.
                            val builder: AudioPlaybackCaptureConfiguration.Builder =
                                AudioPlaybackCaptureConfiguration.Builder(projection)
                                    .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                                    .addMatchingUsage(AudioAttributes.USAGE_GAME)
                                    .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                            val configuration = builder.build()
                            val record = AudioRecord.Builder()
                                .setAudioFormat(
                                    AudioFormat.Builder().setEncoding(2)
                                        .setSampleRate(16000).setChannelMask(16).build()
                                )
                                .setBufferSizeInBytes(minBufferSize * 2)
                                .setAudioPlaybackCaptureConfig(configuration).build()
                            service.systemRecord = record
                            systemReady.element = record != null && record.state == AudioRecord.STATE_INITIALIZED
                            if (!systemReady.element) {
                                f0_2.x("系统音频初始化失败（状态异常）")
                                service.systemRecord?.release()
                                service.systemRecord = null
                            } else {
                                f0_2.x("系统音频录制已启用")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            f0_2.x("系统音频初始化失败: " + e.message)
                            systemReady.element = false
                        }
                    }
                    // Recording goes on with at least one initialized source, mic or system.
                    if (!micReady.element && !systemReady.element) {
                        f0_2.x("错误：没有可用的音频源")
                        false
                    } else {
                        // The writer, the flag, both records and the loop task are all set up
                        // before success is reported.
                        service.audioWriter = AudioFileWriter(file, 16000)
                        service.isRecording = true
                        service.micRecord?.startRecording()
                        service.systemRecord?.startRecording()
                        service.updateNotification("录音中...")
                        service.recordingJob = service.serviceScope.launch(
                            block = RecordingLoopTask(systemReady, micReady, service, null)
                        )
                        true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    f0_2.x("录音启动失败: " + e.message)
                    false
                }
                // Success resets the clock to 0. Only normal recordings show a running timer.
                if (started) {
                    isRecording = true
                    accumulatedTime = 0L
                    if (interViewId.isEmpty()) {
                        startRecordingTimer()
                    }
                    return
                }
            } else {
                f0_2.x("已经在录音中")
            }
        }
        // Reached on every path that did not return: no service, already recording, or start
        // failed.
        Toast.makeText(this, "录音启动失败", Toast.LENGTH_SHORT).show()
    }

    //计时
    fun startRecordingTimer() {
        // Restarts the ticker from now. Time already recorded comes from accumulatedTime.
        f0_2.x("startRecordingTimer")
        recordingTimerJob?.cancel()
        tickStartTime = System.currentTimeMillis() // 记录计时开始起点
        recordingTimerJob = lifecycleScope.launch(Dispatchers.Main) {
            while (isActive && isRecording) {
                // 以本段起点为基准，加上之前累计的时间
                val elapsed = System.currentTimeMillis() - tickStartTime + accumulatedTime
                val unit = TimeUnit.MILLISECONDS
                var hours = unit.toHours(elapsed)
                var minutes = unit.toMinutes(elapsed) % 60
                var seconds = unit.toSeconds(elapsed) % 60
                // Above 24 hours the label reads 00:00:00. Exactly 24 hours still shows 24:00:00.
                if (hours > 24L) {
                    hours = 0L
                    seconds = 0L
                    minutes = 0L
                }
                mBinding.tvRecodingTime.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                delay(1000) // 每秒更新一次
            }
        }
    }

    /**
     * Stops audio, unbinds, then stops the service. It runs at most once, because serviceStopped
     * is set only after the whole body succeeds.
     */
    fun stopRecordingService() {
        if (serviceStopped) {
            f0_2.x("服务已停止，跳过")
            return
        }
        try {
            val service = audioService
            if (service != null) {
                service.stopRecording()
                f0_2.x("停止录音")
            }
            if (serviceBound) {
                unbindService(serviceConnection)
                serviceBound = false
                f0_2.x("解绑服务")
            }
            stopService(Intent(this, AudioRecordingService::class.java))
            f0_2.x("停止服务")
            serviceStopped = true
            audioService = null
        } catch (e: Exception) {
            // On an exception the service is still stopped, but serviceStopped stays false, so
            // onDestroy calls this again.
            stopService(Intent(this, AudioRecordingService::class.java))
            f0_2.x("停止服务异常: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Shows the reply tab and list when the session has child answers, and hides both otherwise.
     */
    fun loadSummaryAnswers() {
        lifecycleScope.launch {
            val response = ApiProvider.service().getSessionChildren(mViewModel.sessionId)
            val content = response.data?.content
            if (!content.isNullOrEmpty()) {
                mBinding.rbReply.visible()
                answerAdapter.setList(response.data?.content, false)
            } else {
                mBinding.rvQa.gone()
                mBinding.rbReply.gone()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        f0_2.x("VoiceAnswerActivity onResume")
    }

    /**
     * Clears the shared query params and stops the service if that is still needed. It then
     * releases the streams, jobs and player, saves any unsaved recording, and deletes the
     * temporary files.
     */
    override fun onDestroy() {
        super.onDestroy()
        AddQueryParamUtil.clear()
        // The flag is set here even if stopRecordingService threw.
        if (!serviceStopped) {
            stopRecordingService()
            serviceStopped = true
        }
        voiceWebSocket?.release()
        voiceWebSocket?.let {
            it.scope.cancel()
            it.webSocket?.close(1000, "Normal closure")
            it.webSocket = null
        }
        voiceStream?.release()
        voiceStream?.cancel()
        progressUpdateJob?.cancel()
        recordingTimerJob?.cancel()
        mediaPlayer?.release()
        mediaPlayer = null
        // Saves only a new recording, not a review or an interview, that has a file and a session
        // id and was not saved yet.
        if (interViewId.isEmpty()) {
            if (sessionId.isNullOrEmpty() && recordFile != null && mViewModel.sessionId.isNotEmpty() && !recordFileSaved) {
                recordFile?.let {
                    RecordingFileSaver.saveRecording(
                        this, it, mViewModel.sessionId.ifEmpty { interViewId }
                    )
                    f0_2.x("Activity销毁，录音文件已保存")
                }
            }
        }
        // Deletion runs after the save call and removes every temporary recording file in the
        // cache, not just recordFile.
        cacheDir.listFiles()?.filter { it.name.startsWith("temp_recording_") }?.forEach {
            it.delete()
        }
        recordFile = null
    }

    // 暂停
    fun pauseRecording() {
        lifecycleScope.launch {
            voiceWebSocket?.let {
                it.paused = true
                Tracker.track(
                    "recording_websocket_action", mapOf(
                        "scene" to "normal", "type" to "pause", "sessionId" to it.sessionId
                    )
                )
                f0_2.x(it.tag + " sendPauseCommand sessionId:" + it.sessionId)
                val request = AnswerQaVoiceStreamReq.createPauseRequest(it.sessionId)
                it.webSocket?.let { socket ->
                    val json = Gson().toJson(request)
                    socket.send(json)
                }
            }
            voiceWebSocket?.let {
                it.webSocket?.close(1000, "Normal closure")
                it.webSocket = null
            }
            voiceStream?.let {
                it.paused = true
                it.streaming = false
                Tracker.track(
                    "recording_websocket_action", mapOf(
                        "scene" to "interview", "type" to "pause", "sessionId" to it.sessionId
                    )
                )
                f0_2.x(it.tag + " sendPauseCommand")
                val request = AnswerQaVoiceStreamReq.createPauseRequest(it.sessionId)
                it.webSocket?.let { socket ->
                    val json = Gson().toJson(request)
                    socket.send(json)
                }
            }
            delay(100)
            voiceStream?.stopStream()
        }
        mBinding.tvVoiceIng.text = "已暂停录音"
        // The records are stopped but not released, so resumeRecording can start them again.
        audioService?.let { service ->
            if (service.isRecording) {
                service.isRecording = false
                service.micRecord?.stop()
                service.systemRecord?.stop()
                service.recordingJob?.cancel()
                service.updateNotification("录音已暂停")
            }
        }
        isRecording = false
        // isRecording is already false here, so this always sets the record icon.
        mBinding.ivVoicePlay.background = ResourceUtils.getDrawable(
            if (isRecording) R.drawable.icon_transcription_pause else R.drawable.icon_transcription_record
        )
        // Adds the segment that just ended. Example: started at 10000 and paused at 25000 adds
        // 15000 ms.
        accumulatedTime += System.currentTimeMillis() - tickStartTime
        recordingTimerJob?.cancel()
    }

    // 恢复
    fun resumeRecording() {
        // Reconnection runs on the IO dispatcher, while the local records restart right away on
        // this thread.
        lifecycleScope.launch(Dispatchers.IO) {
            voiceWebSocket?.resume()
            voiceStream?.connect(false)
        }
        mBinding.tvVoiceIng.text = "录音中..."
        audioService?.let { service ->
            if (!service.isRecording) {
                service.cancelRecordingJob() // 先清除旧的协程任务
                service.isRecording = true
                service.micRecord?.startRecording()
                service.systemRecord?.startRecording()
                service.updateNotification("录音中...")
                // 重新启动录音循环
                val systemAvailable = service.systemRecord?.let { it.state == AudioRecord.STATE_INITIALIZED } ?: false
                val micAvailable = service.micRecord?.let { it.state == AudioRecord.STATE_INITIALIZED } ?: false
                service.recordingJob = service.serviceScope.launch(
                    block = ResumeRecordingLoopTask(systemAvailable, micAvailable, service, null)
                )
            }
        }
        // The clock continues from accumulatedTime. Interviews restart the flag but not the
        // visible timer.
        tickStartTime = System.currentTimeMillis()
        if (interViewId.isEmpty()) startRecordingTimer()
        isRecording = true
        mBinding.ivVoicePlay.background = ResourceUtils.getDrawable(
            if (isRecording) R.drawable.icon_transcription_pause else R.drawable.icon_transcription_record
        )
    }

    fun onUserSpeaking() {
        lastTickTime = System.currentTimeMillis()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the capture request is handled. A denied result still starts the service, without a
        // grant.
        if (requestCode == 1001) startRecordingService(data, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared so this instance may stop its service, and the screen stays on for the whole
        // session.
        serviceStopped = false
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Applies a five-stop horizontal gradient from x 0 to the current width, so the view must
     * already be laid out.
     */
    fun setGradientTextColor(textView: RadioButton) {
        val colors = intArrayOf(
            -7120649,
            -8685326,
            -10381330,
            -12208663,
            -15673374,
        )
        textView.paint.shader = LinearGradient(
            0f,
            0f,
            textView.width.toFloat(),
            0f,
            colors,
            floatArrayOf(0f, 0.26f, 0.49f, 0.75f, 0.97f),
            Shader.TileMode.CLAMP
        )
        textView.invalidate()
    }

    // 将 16 位小端 PCM 数据换算为 0~100 左右的音量值
    fun calcVolume(bs: ByteArray, len: Int): Int {
        val count = len / 2
        val samples = ShortArray(count)
        for (i in 0 until len step 2) {
            samples[i / 2] = ((bs[i].toInt() and 0xff) or (bs[i + 1].toInt() shl 8)).toShort()
        }
        var sum = 0
        for (i in 0 until count) {
            sum += Math.abs(samples[i].toInt())
        }
        val volume = sum / count - 300
        return (if (volume >= 0) volume else 0) * 100 / 3700
    }

    private val alpha = 0.2f // 滤波系数，越小越平滑

    /**
     * Exponential smoothing with alpha 0.2. Example: starting at 0, two inputs of 10 give 2.0 and
     * then 3.6.
     */
    fun smoothAmplitude(amplitude: Float): Float {
        smoothedAmplitude = (1 - alpha) * smoothedAmplitude + amplitude * alpha
        return smoothedAmplitude
    }

    /**
     * Asks before changing the record type, because the change restarts the recording and discards
     * what was recorded. RecordTypeChangeConfirm receives the chosen type.
     */
    fun changeRecordType(type: Int) {
        ConfirmDialogBuilder(this).run {
            setTitle("确认切换")
            setMessage("切换录音范围后，将为您重新开始录制，您之前的录音内容将丢失，确认切换？")
            setConfirmColor(ResourceUtils.getColor(2131100662))
            setOnConfirm(RecordTypeChangeConfirm(this@VoiceAnswerActivity, type))
            setOnCancel(RecordTypeChangeCancel)
            build()
        }.show()
    }

    /**
     * Deletion happens only through DeleteAnswerConfirm. Cancelling does nothing.
     */
    fun deleteItem(item: SearchParams.AnswerContentItem) {
        DeleteConfirmDialog(
            this, onConfirm = DeleteAnswerConfirm(this, item), onCancel = DeleteAnswerCancel
        ).showDialog()
    }

    fun showSourceSlideDialog(question: String) {
        // The activity-scoped SearchResultViewModel gets the session id before the dialog opens,
        // so the dialog can use the current session.
        androidx.lifecycle.ViewModelProvider(this)[com.dalrarix.main.viewmodel.SearchResultViewModel::class.java].currentSessionId = mViewModel.sessionId
        SourceSlideDialog(this, question).showDialog()
    }

    /** Opens the [index]th citation of the answer in the web page; an index out of range does nothing. */
    fun clickReference(index: Int, question: Question) {
        val ref = question.citation?.getOrNull(index) ?: return
        WebViewActivity.start(this, ref.url.orEmpty(), "", title = ref.title.orEmpty())
    }

    fun startRefreshAnimation() {
        // 如果已经有动画在运行，则取消旧的
        refreshAnimJob?.cancel()
        refreshAnimJob = lifecycleScope.launch(block = RefreshAnimationTask(this, null))
    }

    /**
     * Turns the icon to an absolute 360 degrees in one second, then runs ActivityViewRunnable.
     * showSuccessIcon sets rotation back to 0.
     */
    fun startRotateAnimation() {
        val iconImage: View = mBinding.ivRefreshIcon
        iconImage.animate()
            .rotation(360f) // 单圈旋转
            .setDuration(1000L) // 动画时长1秒
            .setInterpolator(LinearInterpolator()) // 匀速旋转
            .withEndAction(ActivityViewRunnable(this, 3, iconImage))
            .start()
    }

    // 重置按钮状态
    fun resetButton() {
        // Restores the reply icon and makes the refresh button fully opaque and tappable.
        mBinding.run {
            ivRefreshIcon.setImageResource(R.drawable.icon_transcription_reply)
            llRefreshQaBtn.alpha = 1f
            llRefreshQaBtn.isEnabled = true
        }
    }

    fun showSuccessIcon() {
        val iconImage = mBinding.ivRefreshIcon
        // Cancels any running rotation before the angle is reset, so it cannot overwrite the
        // reset.
        iconImage.animate().cancel() // 取消动画
        iconImage.rotation = 0f      // 重置角度
        iconImage.setImageResource(R.drawable.icon_transcription_refresh)
    }

    /**
     * Cancels any earlier progress job first, so only one updater runs.
     */
    fun startProgressUpdates() {
        progressUpdateJob?.cancel()
        progressUpdateJob = lifecycleScope.launch(block = ProgressUpdateTask(this, null))
    }

    /**
     * The index picks the hint set: initView and stopRecording2Summary pass 0, and
     * InterviewViewUpdater passes 1.
     */
    fun startAutoSwitching(index: Int) {
        pollSummaryLoadingJob?.cancel()
        pollSummaryLoadingJob = lifecycleScope.launch { runAutoSwitching(this@VoiceAnswerActivity, index) }
    }

    fun startSummaryQaPolling() {
        summaryPollJob?.cancel()
        summaryPollJob = null
        summaryPollJob = lifecycleScope.launch(block = SummaryQaPollingTask(this, null))
    }

    fun stopSummaryQaPolling() {
        summaryPollJob?.cancel()
        summaryPollJob = null
    }

    fun queryInterviewRest() {
        interviewRestJob?.cancel()
        interviewRestJob = lifecycleScope.launch(block = QueryInterviewRestTask(this, null))
    }

    /**
     * Not tracked in a field, so repeated calls can run in parallel.
     */
    fun queryIsInterView() {
        lifecycleScope.launch(block = QueryIsInterviewTask(this, null))
    }

    /**
     * Interviews use the last 1000 characters and recordings the first 1000. Example: from 2500
     * characters, an interview sends 1500 to 2499 and a recording sends 0 to 999. Empty text sends
     * nothing.
     */
    fun summaryQaList() {
        val text = if (interViewId.isNotEmpty()) {
            mViewModel.interviewText.takeLast(1000)
        } else {
            mViewModel.voiceText.take(1000)
        }
        if (text.isNotEmpty()) {
            summaryText = text
            lifecycleScope.launch(block = SummaryQaListTask(this, text, null))
        }
    }

    fun stopRecording2Summary() {
        // Audio stops before the summary is requested, so the service no longer feeds the
        // transcript.
        stopRecordingService()
        isRecording = false
        lifecycleScope.launch(Dispatchers.IO, block = StopRecordingTask(this, null))
        recordingTimerJob?.cancel()
        // The summary uses the transcript collected so far.
        mViewModel.requestSummary(mViewModel.voiceText, mViewModel.sessionId)
        lifecycleScope.launch(block = SummaryLoadingTask(this, null))
        queryIsInterView()
        loadSummaryAnswers()
        if (interViewId.isEmpty()) {
            recordFile?.let {
                if (mViewModel.sessionId.isNotEmpty()) {
                    // Saving runs on IO. saveRecordingSummaryCoroutine receives the Deferred and
                    // awaits its result.
                    val save = lifecycleScope.async(Dispatchers.IO) { RecordingFileSaver.saveRecording(this@VoiceAnswerActivity, it, mViewModel.sessionId) }
                    lifecycleScope.launch { saveRecordingSummaryCoroutine(save) }
                }
            }
        } else {
            // For interviews, playback uses the server audio instead of the local file.
            recordFile = null
            val audioSessionId = mViewModel.sessionId.ifEmpty { interViewId }
            lifecycleScope.launch(block = LoadRemoteAudioTask(this, audioSessionId, null))
        }
        mBinding.ivMore.gone()
        mBinding.tvRecordSetting.gone()
        mBinding.clRecording.gone()
        // Shows hint rotation 0 while the summary loads.
        startAutoSwitching(0)
        mBinding.clFinishRecord.visible()
        mBinding.clRecordingIng.gone()
        mBinding.ivShare.visible()
        mBinding.llFinishRecord.visible()
        mBinding.tvContent.text = mViewModel.voiceText
    }

    /**
     * 统一管理视图的显示逻辑
     */
    private class InterviewViewUpdater(
        private val binding: ActivityVoiceAnswerBinding,
        private val activity: VoiceAnswerActivity
    ) : (View) -> Unit {
        /**
         * Switches the result area to the interview report. It shows the analysis upsell only for
         * an interview without a report whose duration is above 1800 and whose analysis is
         * allowed, then hides the other content views.
         */
        override fun invoke(it: View) {
            // Removes any gradient shader set by setGradientTextColor from this tab.
            binding.rbInterview.paint.shader = null
            binding.rbInterview.invalidate()
            // 根据面谈 ID、报告、时长和可见性显示或隐藏分析视图
            binding.llInterviewAnalyze.visibleIf(
                activity.interViewId.isNotEmpty() &&
                        !activity.hasInterviewReport &&
                        activity.interviewDuration > activity.interviewCanShowTime &&
                        activity.interviewAnalyzeVisible
            )
            // 根据是否有面谈报告显示复制视图
            binding.ivCopy.visibleIf(activity.hasInterviewReport)
            // 隐藏其他内容视图，显示面谈内容
            binding.markdownView.gone()
            binding.slContent.gone()
            binding.rvQa.gone()
            binding.llFinishRecordLoading.gone()
            binding.markdownViewInterview.visible()
            // 处理分析示例的逻辑
            if (binding.groupAnalyzeSample.tag == true && activity.interviewAnalyzeVisible) {
                binding.tvInterviewSample.gone()
                binding.groupAnalyzeSample.visible()
                binding.nsvContainer.scrollTo(0, 0)
            }
            // 如果分析视图不可见且没有面谈报告
            if (!activity.interviewAnalyzeVisible && !activity.hasInterviewReport) {
                with(activity.mBinding) {
                    llFinishRecordLoading.visible()
                    activity.startAutoSwitching(1)
                }
            }
        }
    }
}
