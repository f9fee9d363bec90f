/*
 * Plays one file's video through the player owned by VideoPlaybackService, with a pager beneath it
 * holding a timeline, a summary and a question page. initView wires the views and collects
 * videoInfoResponseFlow, and observeLiveData attaches the service's player. Once the pager has
 * been laid out, observeLiveData fetches the file's video info and emits it into that flow, and
 * the collector then builds the media item, its subtitle and its start position. While the player
 * is playing, a coroutine pushes the position once a second to the timeline fragment, and that
 * loop is cancelled when playback stops or the page is destroyed. Top-bar searches ask the view
 * model for keyframes, and subtitle choices go to the service's track selector.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.annotation.OptIn
import androidx.core.net.toUri
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.dalrarix.framework.base.BaseVmVbActivity
import com.dalrarix.common.databinding.LayoutTopSearchBinding
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityTopicVideoBinding
import com.dalrarix.main.ui.dialog.SendTopicMomentFragment
import com.dalrarix.main.ui.fragment.VideoTimelineFragment
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.model.User
import com.dalrarix.network.params.VideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import api.ApiClient
import com.dalrarix.common.view.CommonPagerAdapter
import com.dalrarix.main.ui.fragment.VideoQaWebViewFragment
import com.dalrarix.main.ui.fragment.VideoSummaryFragment
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Topic video player page, built on Media3 (ExoPlayer).
 */
@Suppress("DEPRECATION")
class TopicVideoActivity : BaseVmVbActivity<TopicViewModel, ActivityTopicVideoBinding>(){

    /**
     * Assigned in initView; the search and subtitle callbacks read it, so they can only run after
     * initView.
     */
    internal lateinit var viewModel: TopicViewModel
    override val isStatusBarDark: Boolean get() = false
    override val showSearchBar: Boolean get() = true

    /**
     * Borrowed from the service in initExoPlayer rather than created here, and null until then, so
     * every use goes through a safe call.
     */
    var player: Player? = null

    /**
     * The service's selector; enableSubtitle and disableSubtitle change its parameters, and both
     * do nothing to the player while it is null.
     */
    @OptIn(UnstableApi::class)
    private var defaultTrackSelector: DefaultTrackSelector? = null

    /**
     * Taken from the "id" extra, or empty when absent; it is the media id, the key for progress
     * and video requests, and the keyframe search target.
     */
    internal var fileId: String = ""

    // Last known playback position in milliseconds
    private var lastPositionMs: Long = -1L

    // Current selected subtitle language code (null = off)
    private var currentSubtitleLang: String? = null

    /**
     * Stored by loadVideoMedia before setupSubtitles reads its sub URL.
     */
    private var videoInfo: VideoInfo? = null

    /**
     * Held as a field so the pager, the chapter callback and the progress loop all talk to the
     * same instance.
     */
    private val videoTimelineFragment = VideoTimelineFragment()

    /**
     * At most one reporting loop at a time; startProgressReporting cancels the previous one before
     * storing a new job.
     */
    private var progressJob: Job? = null

    /**
     * When true, loadVideoMedia keeps the player's current item if it already points at the same
     * URL.
     */
    private var isRestoredFromService = false

    override fun initView() {
        super.initView()

        viewModel = ViewModelProvider(this)[TopicViewModel::class.java]
        fileId = intent.getStringExtra("id") ?: ""

        // 初始化top layout
        mBinding.layoutSearch.rootLayout.background = null
        initSearchBar()
        // Under the player: the timeline (keyframe searches show there), the summary, the questions.
        val summaryFragment = VideoSummaryFragment()
        // Page order must match the titles below: index 0 is the timeline, which a search switches
        // to.
        mBinding.vpCategories.adapter = CommonPagerAdapter(supportFragmentManager, 1, listOf(videoTimelineFragment, summaryFragment, VideoQaWebViewFragment()))
        mBinding.tlCategories.setupWithViewPager(mBinding.vpCategories)
        // Titles are set after setupWithViewPager because that call creates the tabs from the
        // adapter.
        listOf("时间轴", "摘要", "问答").forEachIndexed { i, title -> mBinding.tlCategories.getTabAt(i)?.text = title }
        mBinding.ivPlay.setOnClickListener { it.setVisibleOrGone(false); player?.play() }
        mBinding.pvVideo.setOnClickListener(PlayPauseClick(mBinding, this))
        mBinding.tvScript.setOnClickListener(LanguageSelectClick(this, viewModel.topicIds))
        // Chapter seconds become milliseconds, e.g. 75 becomes 75000.
        videoTimelineFragment.onFrameClick = { timeline, _ -> player?.seekTo(timeline.seconds * 1000L) }   // a chapter tapped: the video goes there
        // For each response with data, the subtitle URL is added to topicIds only once, so
        // repeated emissions do not duplicate choices; the "position" extra is in seconds and
        // defaults to 0.
        viewModel.videoInfoResponseFlow.onEach { res ->
            val info = res.data ?: return@onEach
            // topicIds is the same list handed to LanguageSelectClick and indexed by
            // SubtitleSelectCallback, so adding here extends the subtitle choices.
            info.sub?.let { if (it !in viewModel.topicIds) viewModel.topicIds.add(it) }
            summaryFragment.setSummaryText(info.summary.orEmpty())
            loadVideoMedia(info, intent.getIntExtra("position", 0))
        }.launchIn(lifecycleScope)
    }

    override fun observeLiveData() {
        super.observeLiveData()

        initExoPlayer()
        mBinding.pvVideo.player = player
        // Loaded once the pages under the player are laid out: the timeline takes the video's progress.
        mBinding.vpCategories.doOnLayout { lifecycleScope.launch { viewModel.videoInfoResponseFlow.emit(ApiClient.getApi().getFileVideo(fileId)) } }
    }

    override fun onDestroy() {
        // The service outlives this page: drop the page's listener and end its reporting loop.
        VideoPlaybackService.setPlayerListener(object : Player.Listener {})
        // The loop may run in the view model's scope, started from onIsPlayingChanged, which
        // lifecycleScope cancellation would not reach.
        stopProgressReporting()
        super.onDestroy()
    }

    fun trimUrl(url: String): String {
        val fileIndex = url.indexOf("/file/")
        if (fileIndex == -1) return url
        val afterFile = url.substring(fileIndex)
        val parts = afterFile.split("/")
        return if (parts.size >= 4) parts.take(4).joinToString("/") else afterFile
    }

    private fun initSearchBar() {
        mBinding.layoutSearch.apply {
            val submitClick = SearchSubmitClick(this)
            etSearch.setOnEditorActionListener { v, actionId, event ->
                val isDone = actionId == EditorInfo.IME_ACTION_SEARCH
                // A null event, as on IME actions, makes this false; only Enter key-down counts,
                // so one key press submits once.
                val isEnterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.action == KeyEvent.ACTION_DOWN
                if (isDone || isEnterKey) {
                    submitClick(v)
                    // Returning true consumes the action so the IME does not handle it further.
                    true
                } else false
            }
            etSearch.addTextChangedListener(SearchTextWatcher(this))
            val clearClick = ClearSearchClick(this)
            ivClear.setOnClickListener { clearClick(it) }
        }
    }

    /**
     * Has an effect only when the player holds a next item.
     */
    fun playNext() {
        player?.seekToNextMediaItem()
    }

    private fun setKeepScreenOn(keepOn: Boolean) {
        if (keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /** Periodically pushes the playback position (in seconds) to the timeline. */
    private suspend fun startProgressReporting(scope: CoroutineScope) {
        // Both loadVideoMedia and each onIsPlayingChanged(true) call this, so cancelling first
        // keeps loops from stacking.
        stopProgressReporting()
        progressJob = scope.launch {
            while (isActive) {
                // Milliseconds are truncated to whole seconds, e.g. 65432 becomes 65.
                player?.let { videoTimelineFragment.updateTimeline((it.currentPosition / 1000L).toInt()) }
                delay(1000L)
            }
        }
    }

    private fun stopProgressReporting() {
        progressJob?.cancel()
        progressJob = null
    }

    /** Extracts the language code from a subtitle name or URL, e.g. ".../video_zh.vtt" -> "zh". */
    private fun String.languageCodeOf(): String =
        substringAfterLast('/').substringBeforeLast('.').substringAfterLast('_')

    /** The name shown for a subtitle language code ("zh" -> 中文); an unknown code shows as it is. */
    private fun String.subtitleLanguageText(@Suppress("UNUSED_PARAMETER") context: Context): String = when (lowercase()) {
        "zh", "cn", "zh-cn", "chs" -> "中文"
        "en" -> "English"
        "ja" -> "日本語"
        else -> this
    }

    /** The subtitle MIME type from the file name: SubRip for .srt, WebVTT otherwise. */
    private fun String.subMimeTypeOf(): String =
        if (substringBefore('?').endsWith(".srt", true)) androidx.media3.common.MimeTypes.APPLICATION_SUBRIP
        else androidx.media3.common.MimeTypes.TEXT_VTT

    /**
     * Inner so that it reaches mBinding, viewModel and fileId of the page.
     */
    inner class SearchSubmitClick(private val binding: LayoutTopSearchBinding) : (View) -> Unit {
        override fun invoke(view: View) {
            submitSearch(view)
        }

        fun submitSearch(view: View) {
            val query = binding.etSearch.text?.trim()?.toString().orEmpty()
            // A blank or whitespace-only query is ignored, leaving the keyboard and tab as they
            // are.
            if (query.isNotEmpty()) {
                ResourceUtils2.hideSoftInput(binding.etSearch)
                binding.etSearch.clearFocus()

                // Keyframe results show on the timeline page, so the timeline is brought forward
                // first.
                if (mBinding.tlCategories.selectedTabPosition != 0) {
                    val tab = mBinding.tlCategories.getTabAt(0)
                    tab?.select()
                }

                viewModel.searchVideoKeyframe(fileId, query)
            }
        }
    }

    /**
     * Clearing the text fires SearchTextWatcher, which hides the clear button and reloads
     * unfiltered results.
     */
    class ClearSearchClick(private val binding: LayoutTopSearchBinding) : (View) -> Unit {
        override fun invoke(view: View) {
            clearSearch(view)
        }

        fun clearSearch(view: View) {
            binding.etSearch.setText("")
            binding.etSearch.clearFocus()
        }
    }

    inner class SearchTextWatcher(private val binding: LayoutTopSearchBinding) : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            // The clear button shows only for non-blank text, so "  " hides it and also counts as
            // emptied.
            val query = s?.trim()?.toString().orEmpty()
            binding.ivClear.setVisibleOrGone(query.isNotEmpty())

            // When the search box is emptied, reload results without query
            if (query.isEmpty()) {
                // Only an emptied box searches here; non-empty text is searched only on submit.
                viewModel.searchVideoKeyframe(fileId, query)
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    companion object {
        private const val TAG = "TopicVideoActivity"

        /** Opens the video file of the protocol (its id is the file id), at position seconds. */
        fun launch(context: Context?, topicId: String?, protocol: com.dalrarix.network.model.PdfProtocol, position: Int = 0, autoPlay: Boolean = false, fromPdf: Boolean = false) {
            // A null context makes this a no-op.
            val ctx = context ?: return
            if (!VideoPlaybackService.isRunning()) ctx.startService(Intent(ctx, VideoPlaybackService::class.java))   // the page borrows the service's player
            ctx.startActivity(Intent(ctx, TopicVideoActivity::class.java).apply {
                putExtra("id", protocol.id)
                putExtra("topicId", topicId)
                putExtra("position", position)
                putExtra("autoPlay", autoPlay)
                putExtra("fromPdf", fromPdf)
                // Starting an activity from a non-activity context requires a new task.
                if (ctx !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * Starts the stored intent only when isLogin is true; the user object is not consulted.
         */
        class LoginResultCallback(val context: Context, val intent: Intent) : (Boolean, User) -> Unit {
            override fun invoke(isLogin: Boolean, userInfo: User) {
                startIfLoggedIn(isLogin, userInfo)
            }

            fun startIfLoggedIn(isLogin: Boolean, userInfo: User) {
                if (isLogin) {
                    context.startActivity(intent)
                }
            }
        }
    }

    inner class ShowDialogCallback : (String) -> Unit {
        override fun invoke(dialogResultCardSid: String) {
            showDialog(dialogResultCardSid)
        }

        /**
         * Opens the moment dialog with the current topic, this file, the given string as file
         * path, and the view model's count as play time.
         */
        fun showDialog(dialogResultCardSid: String) {
            SendTopicMomentFragment.show(
                supportFragmentManager,
                viewModel.currentTopicId,
                fileId = fileId,
                filePath = dialogResultCardSid,
                playTime = viewModel.countState.value
            )
        }
    }

    inner class SubtitleSelectCallback : (Int) -> Unit {
        override fun invoke(position: Int) {
            onSubtitleSelected(position)
        }

        /**
         * Position -1 turns subtitles off; any other position indexes topicIds, e.g.
         * ".../video_en.vtt" gives "en". The page index is recorded in both cases.
         */
        fun onSubtitleSelected(position: Int) {
            viewModel.setPageIndex(position)
            if (position == -1) {
                disableSubtitle()
            } else {
                val item = viewModel.topicIds[position]
                enableSubtitle(item.languageCodeOf())
            }
        }
    }

    @OptIn(UnstableApi::class)
    private fun initExoPlayer() {
        // The page drives the service's player and selector rather than its own, so playback state
        // is shared with the service.
        player = VideoPlaybackService.getPlayer()
        defaultTrackSelector = VideoPlaybackService.getTrackSelector()
        VideoPlaybackService.setPlayerListener(object : Player.Listener {
                override fun onIsPlayingChanged(playing: Boolean) {
                    if (playing) {
                        // The loop is launched as a child of this coroutine, so cancelling
                        // progressJob ends it.
                        viewModel.viewModelScope.launch {
                            startProgressReporting(this)
                        }
                    } else {
                        stopProgressReporting()
                    }
                }
            }
        )
    }

    @OptIn(UnstableApi::class)
    private fun loadVideoMedia(info: VideoInfo, initialPos: Int) {
        videoInfo = info
        lifecycleScope.launch {
            // The service saves the position under this id, and the same id is compared in
            // handlePlaybackEnded.
            val builder = MediaItem.Builder().setMediaId(fileId)   // the service saves the position under it
                .setUri(info.videoFullUrl)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(info.title)
                        .build()
                )

            if (isRestoredFromService) {
                // Skip reloading when the player already holds the same video URI
                val currentUri = player?.currentMediaItem?.localConfiguration?.uri
                // The current URI is compared as a string; on a match, reporting resumes and the
                // player keeps its item and position.
                if ("$currentUri" == info.videoFullUrl) {
                    Log.d(TAG, "loadVideoMedia: Same media already playing, skipping reset.")
                    startProgressReporting(this)
                    return@launch
                }
            }
            // Subtitles are attached only to video files that are not audio.
            if (info.isVideo && !info.audio) {
                setupSubtitles(builder)
            }

            // Replaces whatever item the player held, including one the service was playing.
            player?.setMediaItem(builder.build())

            // Saved progress comes back in seconds and becomes milliseconds, e.g. 90 becomes
            // 90000; any failure yields -1, meaning nothing saved.
            lastPositionMs = runCatching { ApiClient.getApi().getFileVideoProgress(fileId).data * 1000L }.getOrDefault(-1L)   // where it was left
            // An explicit start wins over saved progress: initialPos 30 seeks to 30000 ms, while 0
            // falls back to lastPositionMs, and with neither set the video starts at the
            // beginning.
            if (initialPos > 0) {
                player?.seekTo(initialPos * 1000L)
            } else if (lastPositionMs > 0) {
                player?.seekTo(lastPositionMs)
            }
            // Seeking before prepare makes loading begin at the chosen position.
            player?.prepare()

            startProgressReporting(this)
        }
    }

    /** Attaches the current video's subtitle track to the media item. */
    @OptIn(UnstableApi::class)
    private suspend fun setupSubtitles(builder: MediaItem.Builder) {
        // No subtitle URL leaves the item without text tracks.
        val subUrl = videoInfo?.sub ?: return

        val langCode = subUrl.languageCodeOf()
        val label = langCode.subtitleLanguageText(this)
        val mimeType = subUrl.subMimeTypeOf()
        Log.d(TAG, "setupSubtitles: url=$subUrl lang=$langCode label=$label")

        // Selection flags 0 mark the track as neither default nor forced, so its selection rests
        // on the track selector's language preferences.
        val mediaSubtitle = MediaItem.SubtitleConfiguration.Builder(subUrl.toUri())
            .setMimeType(mimeType)
            .setLanguage(langCode)
            .setLabel(label)
            .setSelectionFlags(0)
            .build()

        // Replaces any earlier subtitle configurations with this single one.
        builder.setSubtitleConfigurations(listOf(mediaSubtitle))
    }

    private fun postMessageUpdateValue(obj: JSONObject) {
        lifecycleScope.launch {
            // A missing "value" counts as 0; the double is rounded, so 12.6 becomes 13.
            val value = obj.optDouble("value", 0.0)
            videoTimelineFragment.updateTimeline(value.roundToInt())
            setKeepScreenOn(true)
        }
    }

    private fun postMessageShowLoading() {
        lifecycleScope.launch {
            setKeepScreenOn(true)
        }
    }

    private fun postMessageHideLoading() {
        lifecycleScope.launch {
            setKeepScreenOn(false)
        }
    }

    private fun postMessageSubmitValue() {
        lifecycleScope.launch {
            // The current count is saved for this file before screen-on is released and the next
            // item is played.
            val countTime = viewModel.countState.value
            viewModel.setFileCount(fileId, countTime)
            setKeepScreenOn(false)
            playNext()
        }
    }

    /**
     * Falls back to switching to the next video locally when the playback service
     * has not switched within 3 seconds after playback ended.
     */
    private fun handlePlaybackEnded(currentId: String, player: ExoPlayer) {
        lifecycleScope.launch {
            delay(3000)
            // A local switch happens only if, 3 seconds later, the service is running, still on
            // the same file, and the player has ended or gone idle.
            val stillNeedHandle = VideoPlaybackService.isRunning() &&
                    VideoPlaybackService.getFileId() == currentId &&
                    (player.playbackState == Player.STATE_ENDED || player.playbackState == Player.STATE_IDLE)
            if (stillNeedHandle) {
                Log.w(TAG, "handlePlaybackEnded: Service timed out switching song (3s), forcing local switch")
                playNext()
            }
        }
    }

    /** Disable subtitles entirely */
    @OptIn(UnstableApi::class)
    fun disableSubtitle() {
        // The language is forgotten, then text tracks are disabled; buildUponParameters keeps the
        // selector's other settings.
        currentSubtitleLang = null
        defaultTrackSelector?.let { trackSelector ->
            trackSelector.setParameters(
                trackSelector.buildUponParameters()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
            )
        }
    }

    /**
     * Enable subtitles for the given language code.
     *
     * @param languageCode ISO language code, e.g. "zh", "en". Pass null to disable subtitles.
     */
    @OptIn(UnstableApi::class)
    fun enableSubtitle(languageCode: String?) {
        // Null is routed to disableSubtitle, so both paths keep currentSubtitleLang consistent.
        if (languageCode == null) {
            disableSubtitle()
            return
        }
        currentSubtitleLang = languageCode
        // Text tracks are re-enabled here, since an earlier disableSubtitle would otherwise keep
        // them off despite the preferred language.
        defaultTrackSelector?.let { trackSelector ->
            trackSelector.setParameters(
                trackSelector.buildUponParameters()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                    .setPreferredTextLanguage(languageCode)
                    .build()
            )
        }
    }

}
