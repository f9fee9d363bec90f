/*
 * Shows a full-screen question-and-answer dialog over PPT playback. The user asks a question
 * either by holding the ask button, which opens a PptVoiceStreamInputDialog, or by typing into a
 * text field. Each question becomes a PptQa row, and askQuestion starts a search through
 * SearchViewModel. Three observers handle the results: answer sentences are queued in the shared
 * PptViewModel and their audio is requested over a fresh PptWebSocket, markdown blocks are
 * rendered into the last row, and a done flag re-enables follow-up questions. questionCount is the
 * count of question rows, so the current row is always at questionCount - 1. On view destruction
 * the socket and player are released, and PPT audio is resumed if it was playing when the dialog
 * opened.
 */
package com.dalrarix.main.ui.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.PptSentenceController
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.common.view.ShimmerLayout
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.getDataOrNull
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.hideKeyboard
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setDrawable
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.textChanges
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.PptQaAdapter
import com.dalrarix.main.databinding.DialogPptAskQuestionBinding
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.VibrationHelper
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.base.PptWebSocket
import com.dalrarix.network.base.RequestMode
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.PptQa
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger
import toast.ToastUtils
import unnamed.WindowStyler

/**
 * Holds the per-question state and wires the recorder dialog, the answer player and the voice
 * socket together; it is created and shown only through newInstance.
 */
class PptAskQuestionDialog : DialogFragment() {
    // 与PPT播放页共用按shareId区分的viewModel，退出提问页后PPT页语音才能继续
    private val pptViewModel: PptViewModel by lazy {
        // The instance is keyed by PptGlobalState.currentShareId. It is first read by the
        // hasVoiceAccess initializer during construction, so currentShareId must already be set
        // when the dialog is created.
        ViewModelLocator.instance.get(PptGlobalState.currentShareId, PptViewModel::class.java)
    }

    /**
     * True between an accepted ACTION_DOWN and the next ACTION_UP; it gates forwarding of MOVE and
     * UP events to voiceRecorder.
     */
    private var isRecording: Boolean = false
    /**
     * Becomes true through setSpeaking when the search reports it is done, and is reset to false
     * at the start of each askQuestion.
     */
    fun isSpeaking(): Boolean = isSpeaking
    private var isSpeaking: Boolean = false

    /**
     * Time in milliseconds of the last accepted ACTION_DOWN; handleTouch rejects any down that
     * arrives less than 500 ms after it.
     */
    private var lastTouchTime: Long = 0//防抖动
    private lateinit var adapter : PptQaAdapter

    /**
     * The arguments are (isNoPermission, isQuit, text). This class only ever invokes it with
     * (false, false, "finish"), either when the input mode changes or when an answer completes.
     */
    private var onResult: ((isNoPermission: Boolean, isQuit: Boolean, text: String) -> Unit)? = null

    /**
     * Set from the recorder's permission result, and true only when its text is exactly
     * "noPermission". onDestroyView reads it to choose how PPT audio resumes.
     */
    private var noPermission: Boolean = false
    private lateinit var fragmentManager: FragmentManager
    companion object {
        fun newInstance(
            fm: FragmentManager,
            onResult: ((Boolean, Boolean, String) -> Unit)?,
        ): PptAskQuestionDialog {
            val dialog = PptAskQuestionDialog()
            dialog.onResult = onResult
            // The dialog is shown through this manager; handleTouch shows the recorder dialog
            // through the parent fragment manager, which is the same one.
            dialog.fragmentManager = fm
            // The dialog is already shown when the caller receives it, and it is tagged
            // "VoiceStreamInputDialog" in the manager.
            dialog.show(fm, "VoiceStreamInputDialog")
            return dialog
        }
    }

    /**
     * A snapshot of whether PPT audio was playing. It is taken again in onViewCreated before
     * logPlayEvents releases the timers, and onDestroyView resumes PPT audio only when it is true.
     */
    private var hasVoiceAccess = pptViewModel.isAudioPlaying() || pptViewModel.player?.isPlaying == true
    private lateinit var binding: DialogPptAskQuestionBinding

    private var animator: ValueAnimator? = null
    /**
     * Example: the first voice press raises this from 0 to 1, so that question's row sits at index
     * 0; the next typed question raises it to 2 and inserts at index 1.
     */
    private var questionCount = 0

    /**
     * A channel created with no capacity, so each send in dispatchTouchEvent suspends until the
     * loop started in onViewCreated takes the event and replays it on clAsk.
     */
    private val touchChannel = Channel<MotionEvent>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.let { window ->
                // 保持背景淡化
                window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Dims the content behind the dialog to 80 percent.
                window.setDimAmount(0.8f)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A full-screen Material theme without an action bar; onStart also stretches the window to
        // MATCH_PARENT in both directions.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 使用 ViewBinding 加载布局
        binding = DialogPptAskQuestionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Closing the channel ends the for loop that replays touch events on clAsk.
        touchChannel.close()
        animator?.cancel()
        animator = null
        // Puts the shared PPT volume back to full when the dialog goes away.
        pptViewModel.setVolume(1f)
        ttsStream?.disconnect()
        audioPlayer?.release()
        // Only when PPT audio was playing at entry: if no question row exists and permission was
        // denied, play() is called; in every other case playPauseAudio() is called.
        if (hasVoiceAccess) {
            if (adapter.getData().isEmpty() && noPermission) {
                pptViewModel.play() //无权限且没提问
            } else {
                //恢复语音
                pptViewModel.playPauseAudio()
            }
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        dialog?.window?.let {
              // The custom window styling runs on every start, after the layout and system UI
              // flags above are set.
              WindowStyler.style(it, requireContext()) }
    }


    /**
     * Plays the answer sentences from pptViewModel.sentenceQueue. It is built in onViewCreated,
     * stopped on each new question or user touch, and released in onDestroyView.
     */
    private var audioPlayer: PptSentenceController? = null
    //PPT问答语音播放WebSocket
    private var ttsStream: PptWebSocket? = null
    /**
     * The recorder opened by the latest accepted ACTION_DOWN; later MOVE and UP events of that
     * gesture go to it.
     */
    private var voiceRecorder: PptVoiceStreamInputDialog? = null

    // 用户操作标记
    private var userTouched: Boolean = false

    /**
     * Order matters here: the player and its lookahead are built first, then the PPT playing state
     * is captured and its timers released, then the UI is set for the saved ask mode, and last the
     * search observers are registered.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = PptQaAdapter()
        // 播放器初始化
        audioPlayer = PptSentenceController(pptViewModel,
            object : SimpleAudioPlayer.PlayerListener() {
                override fun onSentenceStarted(sentence: PptSentence) {
                    super.onSentenceStarted(sentence)
                    // Tells the socket which sentence is now playing, using its page id, page
                    // index and sentence id.
                    ttsStream?.sendRequest(
                        RequestMode.Play,
                        sentence.pageId,
                        sentence.pageIndex,
                        sentenceId = sentence.id
                    )

                    // 预先请求后面两句的语音
                    val range = (sentence.index + 1) until (sentence.index + 3)
                    // Example: when the sentence at index 4 starts, audio for 5 and 6 is requested
                    // unless already sent. getOrNull skips indexes past the queue end, and hasSent
                    // stops the same sentence from being requested twice.
                    targetRange@ for (targetIndex in range) {
                        pptViewModel.sentenceQueue.getOrNull(targetIndex)?.let { sentence ->
                            if (!sentence.hasSent) {
                                ttsStream?.sendRequest(
                                    RequestMode.Normal,
                                    sentence.pageId,
                                    sentence.pageIndex,
                                    sentence.text,
                                    sentence.index,
                                    setting = PptGlobalState.currentChapterSetting
                                )
                                sentence.hasSent = true
                            }
                        }
                    }
                }
            })
        // 确保播放器状态同步
        hasVoiceAccess =
            pptViewModel.isAudioPlaying() || pptViewModel.player?.isPlaying == true
        PptGlobalState.currentChapterSetting?.let {
            // Applies the chapter's voice speed to the answer player when a chapter setting
            // exists.
            audioPlayer?.setPlaybackSpeed(it.getVoiceSpeedFloat())
        }
        logPlayEvents()

        // 应用保存的音量状态
        updateVoiceIcon()

        //不允许录音的话直接显示手输提问
        if (!AppPreferences.instance.pptAskModeIsVoice) {
            // In text mode the input field opens empty. questionCount is 0 here, so
            // showQuestionText leaves it unchanged.
            showQuestionText("")
        }

        // Installs either the hold-to-talk touch listener or the tap-to-type click handler,
        // depending on the saved ask mode.
        setupAskButton()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.adapter = adapter
        // 点击“我知道了”按钮，关闭对话框
        binding.clIKnow.setOnThrottledClick {
            if (isSpeaking()) {
                dismiss()
            } else {
                dismiss()
            }
        }

        // Replays each forwarded MotionEvent on clAsk, so it reaches whatever listener
        // setupAskButton installed. In voice mode that listener is onVoiceTouch.
        lifecycleScope.launch {
            for (motionEvent in touchChannel) {
                binding.clAsk.dispatchTouchEvent(motionEvent)
            }
        }

        observeEditText(binding.etText)

        binding.iconPptAskVoice.setOnThrottledClick {
            // Switching to voice mode saves the preference, emits true on isPlayingFlow, rebinds
            // the ask button for touch, reports "finish" and hides the text input.
            AppPreferences.instance.pptAskModeIsVoice = true
            lifecycleScope.launch {
                pptViewModel.isPlayingFlow.emit(true)
            }
            setupAskButton()
            onResult?.invoke(false, false, "finish")
            binding.clAsk.show()
            binding.clSendAsk.gone()
            binding.etText.hideKeyboard()
        }

        binding.iconPptAskSend.setOnThrottledClick {
            val text = binding.etText.text.toString()
            // Input made only of whitespace is rejected with a toast, and no row is added.
            if (text.trim().isEmpty()) {
                ToastUtils.instance.showToast("请先输入想要问的问题")
                return@setOnThrottledClick
            }
            val pptQa = PptQa(text, "", questionStateFlag = true)
            // The count is raised before the insert so the new row lands at the new last index.
            // Example: after two questions the count goes from 2 to 3 and the row is inserted at
            // index 2.
            questionCount++
            adapter.insert(questionCount - 1, pptQa)
            askQuestion(text)

            // Does nothing for the first question; otherwise it scrolls to the new row after a
            // delay.
            scrollToLatest()
            binding.etText.setText("")
            binding.etText.hideKeyboard()
            binding.clSendAsk.gone()
        }

        binding.vVoiceBg.setOnThrottledClick {
            // 切换音量状态并应用
            val currentVolume = AppPreferences.instance.pptQuestionQuiet
            // Flips the quiet preference. updateVoiceIcon then sets the answer player's volume to
            // 0 or 1 and swaps the icon.
            AppPreferences.instance.pptQuestionQuiet = !currentVolume
            updateVoiceIcon()
        }

        binding.vCancelBg.setOnThrottledClick {
            if (isSpeaking()) {
                dismiss()
            } else {
                dismiss()
            }
        }
        // Each non-empty title text from the search becomes a new PptSentence at the end of the
        // shared queue, with pageId "system".
        searchViewModel.reportTitleLiveData.observe(viewLifecycleOwner) { s ->
            var targetText = s.trim()
            // The pattern strips leading runs of the two characters backslash and n, not real
            // newline characters.
            val regex = Regex("^((\\\\n)+)")
            targetText = targetText.replace(regex, "")
            if (targetText.isNotEmpty()) {
                // 添加文本到队列
                var ele = PptSentence()
                ele.text = targetText
                // Index and id both equal the queue size before adding. Example: with 3 queued
                // sentences, the new one gets index 3 and id 3.
                ele.index = pptViewModel.sentenceQueue.size
                ele.id = pptViewModel.sentenceQueue.size
                ele.pageId = "system"
                ele.hasSent = false
                pptViewModel.sentenceQueue.add(ele)

                // 从第一条已有语音的句子开始（没有则从头开始）请求三句语音
                val startIndex =
                    pptViewModel.sentenceQueue.indexOfFirst { it.voice != null }.let {
                        if (it != -1) it else
                            0
                    }
                var range = startIndex until startIndex + 3
                targetRange@ for (targetIndex in range) {
                    pptViewModel.sentenceQueue.getOrNull(targetIndex)?.let { sentence ->
                        if (!sentence.hasSent) {
                            ttsStream?.sendRequest(
                                RequestMode.Normal,
                                sentence.pageId,
                                sentence.pageIndex,
                                sentence.text,
                                sentence.index,
                                setting = PptGlobalState.currentChapterSetting
                            )
                            sentence.hasSent = true
                        }
                    }
                }
            }

        }

        // Any non-empty error message is shown as a toast and closes the dialog.
        searchViewModel.errorMessageLiveData.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) {
                ToastUtils.instance.showToast(msg)
                dismiss()
            }
        }

        // Each update joins all chunks into one markdown string and renders it into the current
        // row's MarkdownView, then hides that row's shimmer. Updates are ignored while
        // interruptFlag is set.
        searchViewModel.blocksLiveData.observe(viewLifecycleOwner) { chunks: List<String>? ->
            if (chunks == null) return@observe
            if (searchViewModel.interruptFlag) {
                return@observe
            }
            AppLogger.log("ppt-append-text observeValue")
            val tempBuilder: StringBuilder = StringBuilder()
            chunks.forEach {
                tempBuilder.append(it)
            }
            //更新Adapter最后一条数据
            adapter.getItem(questionCount - 1)?.let {
                val myMarkDownView = it.webView?.get() as? MarkdownView
                myMarkDownView?.loadMarkdown(
                    tempBuilder.toString(), false, false
                )
                (it.shimmerLayout?.get() as? ShimmerLayout)?.gone()

                // Only the first non-empty answer triggers setItem, which rebinds the row once.
                // Later chunks update the held MarkdownView directly and only refresh answerHtml.
                val first = it.answerHtml.isEmpty()
                it.answerHtml = tempBuilder.toString()   // kept whole, for a row bound later
                if (first) {
                    adapter.setItem(questionCount - 1, it)
                }
            }

        }

        searchViewModel.boolFlowReadOnly.asLiveData().observe(viewLifecycleOwner) {
            if (it == true) {
                setSpeaking(true)

                onResult?.invoke(false, false, "finish")

                val list = searchViewModel.blocksLiveData.value
                list?.forEach {
                }
                // 隐藏最后一条数据的空视图
                adapter.getItem(questionCount - 1)?.let {
                    val emptyView: View? = it.emptyView?.get()
                    emptyView?.visibility = View.GONE
                }

                binding.clAsk.show()
                binding.tvAsk?.text = "追问"
                binding.clIKnow.show()
            }
        }


    }

    /**
     * Scrolls the current row to the top after 500 ms, giving a just-inserted row time to be laid
     * out. It does nothing when there are zero or one rows.
     */
    fun scrollToLatest() {
        lifecycleScope.launch {
            if (questionCount <= 1) return@launch
            // 延迟500毫秒后执行
            delay(500)
            val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
            layoutManager?.scrollToPositionWithOffset(questionCount-1, 0)
            AppLogger.log("smoothScrollToPosition: ${questionCount - 1}")
        }
    }

    /**
     * Records whether PPT audio is playing, calls releaseTimers on the PPT view model, then
     * records the playing state again.
     */
    fun logPlayEvents() {
        trackEvent(
            "ppt_question_play_before",
            mapOf("isNowPlaying" to hasVoiceAccess)
        )
        pptViewModel.releaseTimers()
        trackEvent(
            "ppt_question_play_after",
            mapOf("isNowPlaying" to pptViewModel.isAudioPlaying())
        )
    }

    fun setSpeaking(speaking: Boolean) {
        isSpeaking = speaking
    }


    private var voiceEnabled = AppPreferences.instance.pptQuestionQuiet

    /**
     * Any touch on the voice button sets userTouched, which stops socket replies from starting
     * playback automatically. It also stops the current answer audio before the gesture is
     * handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun onVoiceTouch(view: View, event: MotionEvent): Boolean {
        userTouched = true
        // 用户操作时停止AI播放
        audioPlayer?.stop()
        return handleTouch(view, event)
    }

    /**
     * Drives the hold-to-talk gesture. ACTION_DOWN opens the recorder and reserves a row index;
     * MOVE and UP are forwarded to the recorder while recording. Every event returns true except a
     * down that the 500 ms check rejects.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun handleTouch(view: View, event: MotionEvent):Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //防抖动
                if (System.currentTimeMillis() - lastTouchTime < 500) return false
                lastTouchTime = System.currentTimeMillis()
                isRecording = true
                // The row index is reserved before any row exists. textCallback later inserts or
                // replaces the row at questionCount - 1.
                questionCount++

                binding.vVoiceBg.gone() //提问额时候语音提问按钮不显示音量按钮
                val recorder = PptVoiceStreamInputDialog.show(parentFragmentManager)
                VibrationHelper.vibrateIfEnabled()

                // 发送当前触摸事件给新Dialog
                val event = MotionEvent.obtain(event)
                recorder.dispatchTouchEvent(event)
                // While the user speaks, each non-empty partial text replaces the reserved row if
                // it exists, or inserts it there if not.
                recorder.textCallback = { text ->
                    if (text.isNotEmpty()) {
                        scrollToLatest()
                        recorder.lifecycleScope.launch {
                            val pptQa = PptQa(text, "")
                            adapter.getItem(questionCount - 1)?.let {
                                adapter.setItem(questionCount - 1, pptQa)
                            } ?: run {
                                adapter.insert(questionCount - 1, pptQa)
                            }
                        }

                    }
                }

                // A permission failure dismisses the dialog through the cancel button. A quit
                // switches to text mode and carries the spoken text over. Any other result either
                // asks the final text or, if it is blank, dismisses.
                recorder.onResultCallback = { isNoPermission, isQuit, text ->
                    if (isNoPermission) {
                        this.noPermission = text == "noPermission"
                        recorder.lifecycleScope.launch {
                            binding.vCancelBg.performClick()
                        }
                    } else if (isQuit) {
                        // In text mode, showQuestionText gives back the reserved index, and
                        // setEditTextText removes that row when the carried text is non-empty.
                        AppPreferences.instance.pptAskModeIsVoice = false
                        recorder.lifecycleScope.launch {
                            pptViewModel.isPlayingFlow.emit(false)
                        }
                        recorder.lifecycleScope.launch {
                            pptViewModel.isPlayingFlow.emit(false)
                        }
                        setupAskButton()
                        onResult?.invoke(false, false, "finish")
                        showQuestionText(text)
                    } else {
                        // The final text replaces the reserved row with questionStateFlag set and
                        // starts the search.
                        if (text.trim().isNotEmpty()) {
                            recorder.lifecycleScope.launch {
                                val pptQa = PptQa(text, "", questionStateFlag = true)
                                adapter.setItem(questionCount - 1, pptQa)
                                askQuestion(text)
                            }
                        } else {
                            recorder.lifecycleScope.launch {
                                binding.vCancelBg.performClick()
                            }
                        }
                    }
                }
                voiceRecorder = recorder
            }

            MotionEvent.ACTION_UP -> {
                if (isRecording) {
                    // 发送抬起事件
                    voiceRecorder?.dispatchTouchEvent(event)
                    isRecording = false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isRecording) {
                    // 继续发送移动事件
                    voiceRecorder?.dispatchTouchEvent(event)
                }
            }
        }
        // The gesture is reported as consumed for every case other than a rejected down.
        return true
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so each dialog instance gets its
     * own search state.
     */
    private val searchViewModel by lazy { ViewModelProvider(this).get(SearchViewModel::class.java) }

    // 发起提问
    private fun askQuestion(question: String) {
        isSpeaking = false
        userTouched = false

        binding.clAsk.gone()
        binding.clIKnow.gone()
        binding.vVoiceBg.show()

        val currentChapter = pptViewModel.chapterFlow.getDataOrNull()
        val searchParams = SearchParams.SearchIDParams(
            question, "detail", "", "web", "all", null,
            pptIndex = currentChapter?.pptId
        )
        // Sets a shared source-type value for QuoteUtils before the search runs.
        QuoteUtils.sourceType = "PptQuestion"

        //清空上次问答数据
        pptViewModel.sentenceQueue.clear()
        //停止播放
        audioPlayer?.stop()
        //停止语音ws
        ttsStream?.disconnect()

        // A new socket is made for each question. An incoming voice is matched to the first queued
        // sentence with equal text, so among duplicate texts only the first one gets the audio.
        // Playback starts on the main thread only if the player is neither playing nor paused and
        // the user has not touched since the question was asked.
        ttsStream = PptWebSocket(
        pptViewModel.source,
        pptViewModel.source + "-qa",
        onMessage = { voice ->
            voice.sentenceText?.let { text ->
                if (text.isNotEmpty()) {
                    val sentence = pptViewModel.sentenceQueue.firstOrNull {
                        it.text == text
                    }
                    sentence?.let {
                        it.voice = voice
                        lifecycleScope.launch(Dispatchers.Main) {
                            if (audioPlayer != null
                                && audioPlayer?.isPlaying() == false
                                && audioPlayer?.isPaused() == false
                                && userTouched == false
                            ) {
                                audioPlayer?.playSentence(it)
                            }
                        }
                    }
                }
            }

        }
    )

        // The search starts only after the new socket exists, so sentences queued by the
        // reportTitleLiveData observer are requested over it.
        searchViewModel.searchByIdWithPpt(searchParams)
    }

    /**
     * Lets outside code feed touch events into this dialog. Each event is sent from its own
     * coroutine into the channel consumed in onViewCreated.
     */
    fun dispatchTouchEvent(event: MotionEvent) {
        lifecycleScope.launch {
            touchChannel.send(event) // 将事件发送到 Channel
        }
    }

    fun observeEditText(editText: EditText) {
        val owner = activity ?: return
        // The send button state is updated 300 ms after typing pauses. The collection runs in the
        // view's lifecycle scope, and no observer is set up when the fragment isn't attached.
        editText.textChanges()
            .debounce(300)
            .flowOn(Dispatchers.Default)
            .onEach {
                // Runs the send button update once typing has paused.
                updateSendButton()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }


    /**
     * Reads the quiet preference and applies both the matching icon and the answer player's
     * volume, 0 or 1.
     */
    private fun updateVoiceIcon() {
        if (AppPreferences.instance.pptQuestionQuiet) {
            binding.vVoiceBg.setImageResource(DrawableIds.iconVoiceOff)
            audioPlayer?.setVolume(0F)
        } else {
            binding.vVoiceBg.setImageResource(DrawableIds.iconVoiceOn)
            audioPlayer?.setVolume(1F)
        }
    }

    /**
     * Switches to the text input and gives back the row index reserved by a voice press. The
     * decrement never takes the count below zero.
     */
    private fun showQuestionText(text: String) {
        binding.clSendAsk.show()
        binding.clAsk.gone()
        binding.clIKnow.gone()
        if (questionCount > 0) {
            questionCount--
        }
        // Fills the field after the view has processed pending layout.
        binding.etText.post {
            setEditTextText(text)
        }
    }

    private fun setEditTextText(text: String) {
        if (text.isNotEmpty()) {
            binding.etText.setText(text) // 使用上次的文字
            // questionCount was already decremented, so this removes the abandoned voice row.
            // Example: a count of 3 during voice becomes 2, and row 2 is removed.
            adapter.removeAt(questionCount)
        }
        // Focuses the field with a delay in every case, so the text input is ready for typing.
        binding.etText.requestFocusDelayed()
    }


    private fun updateSendButton() {
        val hasText = binding.etText.text.toString().trim().isNotEmpty()
        // The send button is enabled only when the trimmed text is non-empty, and its icon follows
        // the same rule.
        binding.iconPptAskSend.isEnabled = hasText
        binding.iconPptAskSend.setImageResource(
            if (hasText) {
                DrawableIds.iconSendEnabled
            } else {
                DrawableIds.iconSendDisabled
            }
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupAskButton() {
        // Voice mode routes raw touches to onVoiceTouch for hold-to-talk.
        if (AppPreferences.instance.pptAskModeIsVoice) { //语音模式
            ResourceUtils2.getDrawable(DrawableIds.iconAskVoiceMode).apply {
                binding.tvAsk?.setDrawable(
                    this, null,
                    null, null
                )
            }
            binding.clAsk.setOnTouchListener { view, event ->
                return@setOnTouchListener onVoiceTouch(
                    view,
                    event
                )
            }

        } else {
            ResourceUtils2.getDrawable(DrawableIds.iconAskTextMode).apply {
                binding.tvAsk?.setDrawable(
                    this, null,
                    null, null
                )
            }
            // Removes the voice touch listener first, so touches reach the click handler below,
            // which opens the text input.
            binding.clAsk.setOnTouchListener(null)
            binding.clAsk.setOnThrottledClick {
                binding.clSendAsk.show()
                binding.clAsk.gone()
                binding.clIKnow.gone()
                binding.etText.post {
                    binding.etText.requestFocusDelayed()
                }
            }
        }
    }


}
