/*
 * Shows a full-screen dialog where the user picks an outline chapter from a list or enters a
 * custom page range for the document keyed by docId, and reports the chosen chapter index through
 * a callback. The view model looked up by docId supplies the header data and two flows: chapter
 * responses fill the adapter or close the dialog on failure, and document info refreshes the
 * header. Two tabs switch between the chapter list and the custom-range panel. On the custom tab,
 * confirming checks the range, asks the user again, creates the chapter through the view model,
 * appends it to the cached chapter list and reports its index. binding exists only after
 * onCreateView, so selectTab and bindChapters must not run before then.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.lib.picture_editor.EditorColors
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.view.NumberInputFilter
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.latestResponse
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.PptChapterAdapter
import com.dalrarix.main.databinding.DialogPptChapterFullBinding
import com.dalrarix.main.ui.activity.MetaPdfActivity
import com.dalrarix.main.utils.SilentFontLoader
import com.dalrarix.network.params.ChapterResp
import decoration.ListSpacingDecoration
import transform.CenterCropTransform
import transform.RoundedCornersTransform as RoundedCornersTransformation
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.ColorRes as AppColors
import drawable.DrawableBuilder
import toast.ToastUtils

/**
 * onCancel runs only for the close button and the back key, never after a selection;
 * onChapterSelected receives either the adapter's selected position or the index of a newly
 * created chapter.
 */
class PptChapterFullDialog(
    private val docId: String = "",
    private val onCancel: () -> Unit = {},
    private val onChapterSelected: ((Int) -> Unit)? = null
) : DialogFragment() {

    private lateinit var binding: DialogPptChapterFullBinding
    // Resolved on first access, which in onViewCreated happens only after the empty-docId check
    // has passed.
    private val viewModel: PptViewModel by lazy {
        ViewModelLocator.getInstance().getViewModel(docId, PptViewModel::class.java)
    }
    // Lazy because requireContext throws until the fragment is attached.
    private val loadingUtils by lazy {
        LoadingUtils(requireContext())
    }
    private val chapterAdapter: PptChapterAdapter = PptChapterAdapter(-1, dpToPx(10), dpToPx(14)).apply {
        setOnChapterClick {
            onChapterSelected?.invoke(selectedPosition)
            dismiss()
        }
    }

    // Position 0 highlights the chapter label and shows the list, and 1 does the same for the
    // custom label and panel; any other value greys both labels and hides both panels. It returns
    // binding so calls can be chained.
    fun selectTab(position: Int): DialogPptChapterFullBinding {
        arrayOf(binding.tvChapter, binding.tvCustom).forEachIndexed { index, view ->
            view.setTextColor(Color.parseColor(if (position == index) "#FFFFFF" else "#959595"))
        }
        arrayOf(binding.rvChapter, binding.clCustom.root).forEachIndexed { index, view ->
            view.setVisibleOrGone(position == index)
        }
        return binding
    }

    // A null chapter list leaves the adapter's current data unchanged.
    fun bindChapters(chapterResp: ChapterResp): DialogPptChapterFullBinding {
        chapterResp.chapters?.let { list ->
            chapterAdapter.setData(list)
        }

        return binding
    }

    // Only the key-up of back is handled; returning true there consumes it, so the dialog's own
    // back handling does not also run and onCancel fires once.
    private fun onBackKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onCancel()
            dismiss()
            return true
        }
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The key listener is attached to the dialog as soon as it is built.
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.setOnKeyListener(::onBackKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, for the full-screen
        // theme without an action bar to apply.
        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_Material_NoActionBar
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogPptChapterFullBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                // The window is resized in onStart, once the dialog window exists, so that it
                // fills the whole screen.
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty docId closes the dialog before the view model is ever looked up.
        if (docId.isEmpty()) {
            dismiss()
            return
        }
        val pptData = viewModel.pptData
        // Pads the bottom by the navigation-bar inset so the bottom controls stay above it; the
        // insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { root, insets ->
            root.setPadding(
                0,
                0,
                0,
                insets.getInsets(
                    WindowInsetsCompat.Type.navigationBars()
                ).bottom
            )
            insets
        }
        // 关闭
        binding.ivClose.setOnThrottledClick {
            onCancel()
            dismiss()
        }
        // 资料信息
        binding.clPptInfo.run {
            // The cover is requested at a fixed 70×96 dp, center-cropped first and then given 2 dp
            // rounded corners.
            Glide.with(ivCover)
                .load(pptData.thumbUrl)
                .override(dpToPx(70), dpToPx(96))
                .transform(
                    CenterCropTransform(),
                    RoundedCornersTransformation(dpToPx(2))
                )
                .into(ivCover)
            tvTitle.text = pptData.title
            tvTime.setVisibleOrGone(pptData.date.isNotEmpty())
            tvTime.text = pptData.date
            val author = pptData.author.takeIf { !it.isNullOrEmpty() } ?: (viewModel.pptData.author ?: "")
            // Shows the page count plus the author only when there is one, e.g. 12 pages with
            // author "A" gives "12页｜A", and with no author just "12页".
            tvAuthor.text =
                "${pptData.pageCount}页".plus(
                    if (author.isNotEmpty()) {
                        "｜$author"
                    } else {
                        ""
                    })
            tvSummary.text = pptData.summary
        }
        // 字体
        SilentFontLoader.getInstance().getTypeface(binding.root.context, "https://cdn.fonts.example/fonts/SourceHanSerifCN-Bold.otf")?.let {
            binding.tvChapter.typeface = it
            binding.tvCustom.typeface = it
        }
        // 章节
        binding.rvChapter.run { //章节
            adapter = chapterAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ListSpacingDecoration(dpToPx(17)))
        }
        // 阴影
        binding.vShadow.background = DrawableBuilder.createGradient(
            intArrayOf(
                Color.parseColor("#00000000"),
                Color.parseColor("#000000")
            ),
            GradientDrawable.Orientation.TOP_BOTTOM
        )
        // “确定”按钮背景
        binding.tvConfirm.background = DrawableBuilder.createRoundRect(
            color = Color.parseColor("#35363B"),
            radius = dpToPx(27)
        )
        // “确定”按钮点击事件
        binding.tvConfirm.setOnThrottledClick {
            // Whether the list is visible tells which tab is active.
            if (binding.rvChapter.isVisible) {
                onChapterSelected?.invoke(chapterAdapter.selectedPosition)
                dismiss()
            } else {
                confirmCustomRange()

            }
        }

        //大纲
        binding.tvChapter.setOnThrottledClick {
            // Re-tapping the active tab does nothing because of the isGone guard. The keyboard is
            // hidden since only the custom tab has input fields. Confirm is hidden on this tab, so
            // selection goes through the adapter's click callback.
            if (binding.rvChapter.isGone) {
                ResourceUtils2.hideKeyboard(binding.root)
                selectTab(0)
                binding.tvConfirm.isEnabled = chapterAdapter.selectedPosition != -1
                binding.tvConfirm.gone()
            }
        }

        //自定义
        binding.tvCustom.setOnThrottledClick {
            // The custom tab always enables and shows confirm; the range itself is checked only
            // when confirm is tapped.
            if (binding.clCustom.root.isGone) {
                selectTab(1)
                binding.tvConfirm.isEnabled = true
                binding.tvConfirm.show()

            }
        }

        //自定义
        binding.clCustom.run {
            flContainer.run {
                root.background = DrawableBuilder.createRoundRect(
                    color = Color.parseColor("#25262B"),
                    radius = dpToPx(10)
                )
                etPageStart.background = DrawableBuilder.createRoundRect(
                    color = Color.parseColor("#35363B"),
                    radius = dpToPx(4),
                    strokeColor = Color.parseColor("#1AFFFFFF"),
                    strokeWidth = dpToPx(1)
                )
                etPageEnd.background = DrawableBuilder.createRoundRect(
                    color = Color.parseColor("#35363B"),
                    radius = dpToPx(4),
                    strokeColor = Color.parseColor("#1AFFFFFF"),
                    strokeWidth = dpToPx(1)
                )
                // Both page fields get the same filter and, below, the same clamp-on-change
                // watcher.
                etPageStart.filters = arrayOf<InputFilter>(NumberInputFilter())
                etPageEnd.filters = arrayOf<InputFilter>(NumberInputFilter())
                etPageStart.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        clampPageInput(s)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                etPageEnd.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        clampPageInput(s)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
            // Shows the document's total page count, the upper limit that clampPageInput enforces.
            tvTotal.text = "全文共%d页。".format(pptData.pageCount)
            // Opens the PDF viewer only when pdfProtocol is non-null; otherwise the tap does
            // nothing.
            llOrigin.setOnThrottledClick {
                viewModel.pptData.pdfProtocol?.let {
                    MetaPdfActivity.start(requireContext(), it)
                }
            }
        }

        observeData()
    }


    //自定义章节
    private fun customChapter(startPage: Int, endPage: Int) = lifecycleScope.launch {
        loadingUtils.show("")
        val response = viewModel.createCustomChapter(startPage, endPage)
        loadingUtils.dismiss()
        // Stops without touching the UI if the coroutine is no longer active once the call
        // returns.
        if (!isActive) return@launch
        when {
            response.isSuc() -> {
                // A success without data ends silently and the dialog stays open.
                val chapter = response.data ?: return@launch
                // The new chapter is appended to the chapter list held in the latest chapter
                // response, and its index is reported, e.g. with 5 chapters it lands at index 5.
                // With no cached response nothing is reported and the dialog stays open.
                viewModel.chapterRespFlow.latestResponse()?.data?.chapters?.let { chapters ->
                    chapters.add(chapter)
                    onChapterSelected?.invoke(chapters.lastIndex)
                    dismiss()
                }
            }

            else -> {
                // Shows the server's error text, or a generic failure message when that text is
                // empty.
                ToastUtils.showToast(response.errMsg.ifEmpty { "自定义讲解失败，请稍后再试" })
            }
        }
    }

    private fun confirmCustomRange() {
        // Empty or non-numeric input becomes 0, which the first check below rejects.
        val startPage =
            binding.clCustom.flContainer.etPageStart.text?.toString()?.toIntOrNull() ?: 0
        val endPage = binding.clCustom.flContainer.etPageEnd.text?.toString()?.toIntOrNull() ?: 0
        when {
            // Both pages must be non-zero and start must not exceed end.
            startPage == 0 || endPage == 0 || startPage > endPage -> ToastUtils.showToast("请输入正确的页码范围")
            else -> when {
                // The difference must stay under 30, so 1–30 (30 pages inclusive) passes and 1–31
                // is rejected.
                endPage - startPage >= 30 -> ToastUtils.showToast("最多可选30页，已超出")
                else ->
                    MessageDialog(requireActivity())
                        .setTitle("切换自定义范围？")
                        .setTitleColor(ResourceUtils2.getColor(ColorIds.titleText))
                        .setMessage("现有讲解将被切换至您划定的页码范围，您确定切换吗？")
                        .setMessageColor(ResourceUtils2.getColor(AppColors.messageColor))
                        .setConfirmTextColor(ResourceUtils2.getColor(EditorColors.confirmText))
                        .setCancelTextColor(ResourceUtils2.getColor(ColorIds.titleText))
                        .setConfirmBackgroundTint(AppColors.tintColor)
                        .setCancelBackgroundTint(AppColors.tintColor)
                        .setLineColor(AppColors.lineColor)
                        .setBackground(ResourceUtils2.getDrawable(DrawableIds.dialogBackground))
                        .setOnConfirm { dialog ->
                            customChapter(startPage, endPage)
                            // The request is started before the prompt closes; this dialog closes
                            // only on success.
                            dialog?.dismiss()
                        }
                        .setOnCancel {
                            it?.dismiss()
                        }
                        .show()
            }
        }
    }

    // Values above the page count are replaced by it, e.g. with 40 pages typing 57 becomes 40. The
    // replace fires the watcher again, but 40 is not above 40, so it stops there. Empty or
    // non-numeric text is left alone.
    private fun clampPageInput(editable: Editable?) {
        editable ?: return
        val value = editable.toString().toIntOrNull() ?: return
        if (value <= viewModel.pptData.pageCount) return
        editable.replace(0, editable.length, viewModel.pptData.pageCount.toString())
    }

    private fun observeData() {
        // Both collectors run in lifecycleScope until the fragment is destroyed.
        lifecycleScope.launch {
            // 监听目录列表数据
            viewModel.chapterRespFlow.collect { chapterResp ->
                chapterResp.takeIf {
                    // Accepted only when the response succeeded, chapters is non-null, and it is
                    // non-empty or a recent chapter exists. A success with no chapters and no
                    // recent chapter therefore counts as failure.
                    it.isSuc() && it.data?.chapters != null &&
                        (it.data?.chapters?.isNotEmpty() == true || it.data?.recentChapter != null)
                }?.let {
                    it.data?.let { chapterData ->
                        bindChapters(chapterData)
                    }
                } ?: run {
                    // Any rejected emission, even one that arrives after chapters were shown,
                    // toasts and closes the dialog.
                    ToastUtils.showToast(chapterResp.errMsg.ifEmpty { "获取数据失败，请稍后再试" })
                    dismiss()
                }
            }
        }

        // 监听文档基本信息数据
        lifecycleScope.launch {
            viewModel.documentInfoFlow.collect { info ->
                binding.clPptInfo.run {
                    // A null page count shows as "0页". Title and summary are replaced only when
                    // non-empty, so the values from pptData otherwise remain.
                    val authors = info.authors.takeIf { !(it.isNullOrEmpty()) } ?: (viewModel.pptData.author ?: "")
                    tvAuthor.text = "${info.pageCount ?: 0}页".plus(if (authors.isNotEmpty()) {
                        "｜$authors"
                    } else {
                        ""
                    })
                    if (!info.title.isNullOrEmpty()) {
                        tvTitle.text = info.title
                    }
                    if (!info.summary.isNullOrEmpty()) {
                        tvSummary.text = info.summary
                    }
                }
            }
        }
    }
}
