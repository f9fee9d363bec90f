/*
 * Shows a full-screen end-of-chapter dialog that fills a summary card from the chapter metadata:
 * title, authors or chapter name, a cover image decoded from base64, and as many golden sentences
 * as fit the content view. Each button logs an event, emits a string on the view model's
 * finishActionFlow and then dismisses, so the screen behind it decides what happens next. The view
 * model is fetched from ViewModelLocator, keyed by the current share id, on first access.
 * onViewCreated wires the buttons and starts loading, and leaving the view turns speech off and
 * reloads the chapter from viewModel.source.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.glide.showBitmap
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.databinding.DialogFinishToAnswerBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.utils.SilentFontLoader
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.params.ChapterResp
import coroutine.launchTask
import logging.AppLogger
import unnamed.WindowStyler

class FinishToAnswerDialog : DialogFragment() {
    /**
     * Reads PptGlobalState's share id when the lazy is first resolved, not when the fragment is
     * constructed.
     */
    private object ViewModelInitializer : () -> PptViewModel {
        override fun invoke(): PptViewModel {
            return ViewModelLocator[PptGlobalState.instance.currentShareId, PptViewModel::class.java]
        }
    }

    /**
     * Defers the lookup until viewModel is first read, which happens in onViewCreated through
     * trackEvent.
     */
    private val viewModelLazy = lazy(ViewModelInitializer)

    private val viewModel: PptViewModel by viewModelLazy

    /**
     * Every event is logged under the same page name, and only the action varies.
     */
    private fun trackEvent(eventName: String) {
        viewModel.logChapterAction(name = "PPT-learnCompletePage", action = eventName)
    }

    /**
     * Assigned in onCreateView, so the measuring helpers below must not run before the view
     * exists.
     */
    private lateinit var binding: DialogFinishToAnswerBinding

    /**
     * Copies tvContent's line spacing and font padding settings so the measured line heights match
     * what the TextView actually draws.
     */
    private fun buildStaticLayout(text: String, paint: TextPaint, width: Int): StaticLayout {
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(binding.tvContent.lineSpacingExtra, binding.tvContent.lineSpacingMultiplier)
            .setIncludePad(binding.tvContent.includeFontPadding)
            .build()
    }

    /**
     * Estimates how many lines fit in tvContent. A long fixed sample is laid out at the view's
     * width, its height divided by its line count gives one line's height, and the view's height
     * is divided by that. For example, a 300 px view and a sample 200 px tall over 5 lines give 40
     * px per line and 7 lines. This needs a measured width, which is why the caller posts to the
     * view.
     */
    private fun calculateMaxLines(): Int {
        val textPaint = binding.tvContent.paint
        val orientation = resources.configuration.orientation
        val width = binding.tvContent.measuredWidth

        // 标准文本用于计算最大行数
        val dummyText = "\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5"
        val layout = buildStaticLayout(dummyText, textPaint, width)
        val lineWidth = layout.height / layout.lineCount
        // A floor of 1 keeps at least one line available, even for a very short view.
        return (binding.tvContent.measuredHeight / lineWidth).coerceAtLeast(1)
    }

    /**
     * Reports true only when the last laid-out line ends at the end of the text and the line count
     * is within maxLines. The line count is returned in both cases so the caller can charge it
     * against the remaining budget.
     */
    private fun measureText(text: String, maxLines: Int): Pair<Boolean, Int> {
        val width = binding.tvContent.measuredWidth
        val textPaint = binding.tvContent.paint
        val layout = buildStaticLayout(text, textPaint, width)
        val hasComplete = layout.getLineEnd(layout.lineCount - 1) == text.length
        return if (hasComplete && layout.lineCount <= maxLines) {
            true to layout.lineCount
        } else {
            false to layout.lineCount
        }
    }

    /**
     * Uses BaseDialog's default animation for showing and hiding the window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.run {
                setWindowAnimations(BaseDialog.WindowAnim.defaultAnimation())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because setStyle must run before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogFinishToAnswerBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * Undoes the setSpeechEnabled(true) from onViewCreated. The reload runs in the fragment's
     * lifecycleScope, which outlives the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.setSpeechEnabled(false)
        lifecycleScope.launchTask {
            viewModel.loadChapter(viewModel.source)
        }
    }

    /**
     * Runs once the dialog window exists, so the flags and WindowStyler apply to the shown window.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            WindowStyler.applyStyle(this, requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackEvent("enter")
        viewModel.setSpeechEnabled(true)
        // A missing argument counts as true, so the next button advances unless the caller says
        // there is no next chapter.
        val hasNextChapter = arguments?.getBoolean("hasNextChapter") ?: true
        lifecycleScope.launchTask {
            viewModel.isPlayCompleted = false
        }
        binding.ivClose.setOnClick {
            dismiss()
        }
        binding.btShare.setOnClick {
            trackEvent("clickShare")
            viewModel.finishActionFlow.tryEmit("share")
            dismiss()
        }
        binding.tvTitleView.setOnClick {
            trackEvent("clickReplay")
            viewModel.finishActionFlow.tryEmit("replay")
            dismiss()
        }

        // When logged in, opens the web answer page for the current chapter id. ssi and shareType
        // are added only when both are non-empty. Actions from that page map to the same
        // finishActionFlow strings as the local buttons.
        binding.btAnswer.setOnClick {
            trackEvent("clickAnswerQuestion")
            if (LoginServiceProvider.isLogin()) {
                val stringUrl =
                    if (AddQueryParamUtil.ssi.isNotEmpty() && AddQueryParamUtil.shareType.isNotEmpty())
                        "https://web.example/ppt-examination/${viewModel.chapterFlow.valueOrNull?.id}?ssi=${AddQueryParamUtil.ssi}&shareType=${AddQueryParamUtil.shareType}"
                    else "https://web.example/ppt-examination/${viewModel.chapterFlow.valueOrNull?.id}"
                AppLogger.log("shareAnswerUrl:${stringUrl}")

                activity?.let {
                    CommonWebViewActivity.startActivity2(
                        it,
                        url = stringUrl,
                        title = "",
                        showToolbar = false,
                        docId = viewModel.pptData.docId,
                        actionCallback = { action ->
                            when (action) {
                                "playNextChapter" -> {
                                    trackEvent("clickNextChapter")
                                    viewModel.finishActionFlow.tryEmit("next")
                                    dismiss()
                                }

                                "gotoRecommendChapter" -> {
                                    trackEvent("clickToRecommend")
                                    viewModel.finishActionFlow.tryEmit("recommend")
                                    dismiss()
                                }

                                "finishToAnswer" -> {
                                    dismiss()
                                }
                            }
                        }
                    )
                }
            } else {
                // When logged out, the button re-clicks itself after a successful login so the
                // logged-in branch runs with no second tap.
                LoginUtil.checkLogin(requireActivity()) { isSuccess, _ ->
                    if (isSuccess)
                        binding.btAnswer.performClick()
                }
            }

        }

        // Shows recommendations instead of the next chapter when there is none or the chapter is
        // custom.
        if (!hasNextChapter || viewModel.chapterFlow.valueOrNull?.custom == true) {
            binding.btNext.text = "看推荐"
            binding.btNext.setOnClick {
                trackEvent("clickToRecommend")
                viewModel.finishActionFlow.tryEmit("recommend")
                dismiss()
            }
        } else {
            binding.btNext.setOnClick {
                trackEvent("clickNextChapter")
                viewModel.finishActionFlow.tryEmit("next")
                dismiss()
            }
        }
        // 加载卡片字体
        SilentFontLoader.instance.getTypeface(
            requireActivity(),
            "https://cdn.web.example/fonts/SourceHanSerifCN-Bold.otf"
        )?.let {
            // Reached only when the loader returns a typeface. tvContent gets it before the posted
            // measuring step, so its paint measures with this font.
            binding.tvTitleView.typeface = it
            binding.tvCardTitle.typeface = it
            binding.tvContent.typeface = it
        }
        // 加载卡片字体
        SilentFontLoader.instance.getTypeface(
            requireActivity(),
            "https://cdn.web.example/fonts/SourceHanSerifCN-Medium.otf"
        )?.let {
            binding.tvCardContent.typeface = it
        }
        // Everything below waits for the chapter metadata and is skipped entirely when it is null.
        lifecycleScope.launchTask {
            viewModel.getChapterMetaData()?.let { chapter ->
                val goldenSentence = chapter.goldenSentence
                if (!goldenSentence.isNullOrEmpty()) {
                    binding.tvContent.run {
                        // Posting delays fitting until tvContent has been laid out and has a
                        // nonzero measured size.
                        post {
                            updateGoldenSentences(goldenSentence, binding.tvContent)
                        }
                    }
                }


                // The answer button appears only when the chapter allows answering and the last
                // message is the "[DONE]" marker.
                binding.btAnswer.setVisibleOrGone(
                    chapter.canAnswer && viewModel.messagesFlow.valueOrNull?.lastOrNull()?.message == "[DONE]"
                )
                // Falls back to 1 when the response is missing or not a ChapterResp, which selects
                // the document-title layout below.
                val chapterCount =
                    ((viewModel.chapterRespFlow.valueOrNull?.data as? ChapterResp)?.chapters?.size
                        ?: 1)

                // A single-chapter or unnamed chapter shows the bracketed document title with the
                // authors. Otherwise the card shows the chapter name over the bracketed title,
                // with fallback text when the title is empty.
                if (chapter.chapterVO.name.isNullOrEmpty() || chapterCount <= 1) {
                    binding.tvCardTitle.text = "「${chapter.documentTitle}」"
                    binding.tvCardContent.text = chapter.authors
                } else {
                    binding.tvCardTitle.text = chapter.chapterVO.name
                    binding.tvCardContent.text = "「${
                        chapter.documentTitle.takeIf { it.isNotEmpty() }
                            ?: "书名未知"
                    }」"
                }
                // 解码base64
                val base64Str = Base64.decode(chapter.coverImageBase64, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(base64Str, 0, base64Str.size)
                binding.ivThumb.showBitmap(bitmap)
            }
        }
    }

    /**
     * A single sentence is shown as-is, without a bullet. With more than one, each sentence gets a
     * bullet and is kept only if it fits completely in the lines still unused, and its lines are
     * then deducted. A sentence that fails is skipped, not a reason to stop, so a shorter one
     * after it may still fit. With 6 lines and sentences needing 3, 4 and 2, the first and third
     * are kept and 1 line is left.
     */
    private fun updateGoldenSentences(goldenSentences: List<String>, view: TextView) {
        var maxLines = calculateMaxLines()
        // Caps the view itself so anything that still overflows, such as a long single sentence,
        // is cut off.
        binding.tvContent.setMaxLines(maxLines)

        val validSentences = mutableListOf<String>()


        if (goldenSentences.size == 1) {
            view.text = goldenSentences[0]
            return
        }

        // 逐句添加并检查
        for (sentence in goldenSentences) {
            // A kept sentence never uses more than the remaining lines, so the budget stops at
            // zero and later sentences are skipped.
            if (maxLines > 0) {
                val bulletedSentence = "· $sentence"
                val (hasComplete, lineCount) = measureText(bulletedSentence, maxLines)
                if (hasComplete) {
                    validSentences.add(bulletedSentence)
                    maxLines -= lineCount
                }
            }

        }

        // 更新UI
        view.text = validSentences.joinToString("\n")
    }
}
