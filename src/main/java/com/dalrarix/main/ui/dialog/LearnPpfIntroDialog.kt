/*
 * Shows an intro card for one document (cover, title, page/author line, date, summary) and offers
 * three actions: open it as a PDF, open it in the PPT screen, or add it to or remove it from the
 * bookshelf. onViewCreated puts the file meta, URL and title into a dialog-scoped PdfViewModel. It
 * then starts collectors on that model's move-in and move-out result flows and on the app-wide
 * pptLoadingState. The inBookshelf flag holds the current shelf status; checkBookShelf re-reads it
 * from the server after each change and redraws the button. Without documentData the dialog
 * dismisses itself before any of this setup.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogPptLearnIntroBinding
import com.dalrarix.main.ui.activity.MetaPdfActivity
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PptData
import kotlinx.coroutines.launch
import toast.ToastUtils
import drawable.DrawableBuilder
import coroutine.launchSafely

/**
 * Either argument may be null; when content is present, the title and PPT click handlers build
 * their data from it instead of documentData.
 */
class LearnPpfIntroDialog(
    private val documentData: LearnParams.DocumentData? = null,
    private val content: BookshelfResp.Content? = null,
) : BaseBindingDialog<DialogPptLearnIntroBinding>() {

    /**
     * Chooses whether a bookshelf click removes or adds; result handlers set it early, and the
     * next checkBookShelf query overwrites it with the server's answer.
     */
    private var inBookshelf = false
    /**
     * Scoped to this dialog through ViewModelProvider(this), so the url, fileMeta and title
     * assigned in onViewCreated belong to this dialog only.
     */
    private val learnViewModel by lazy {
        ViewModelProvider(this).get(PdfViewModel::class.java)
    }
    private val appViewModel: AppViewModel by lazy {
        ViewModelLocator.getModuleViewModel(AppViewModel::class.java)
    }
    /**
     * Resolved with whatever PptGlobalState.currentShareId holds at first access; read only as the
     * fallback author source.
     */
    private val pptViewModel by lazy {
        ViewModelLocator.getShareViewModel(PptGlobalState.currentShareId, PptViewModel::class.java)
    }

    /**
     * Queries by learnViewModel.url, so it must run after onViewCreated assigns that URL; non-null
     * data means the book is on the shelf, which selects the label and the start drawable.
     */
    private fun checkBookShelf() {
        lifecycleScope.launchSafely {
            learnViewModel.queryBookInfoSync(learnViewModel.url).run {
                inBookshelf = data != null
                if (inBookshelf) {
                    binding.tvAddBookShelf.text = "移出书架"
                    binding.tvAddBookShelf.setDrawables(
                        ResourceUtils2.getDrawable(DrawableIds.icRemoveBookshelf), null, null, null
                    )
                } else {
                    binding.tvAddBookShelf.text = "加入书架"
                    binding.tvAddBookShelf.setDrawables(
                        ResourceUtils2.getDrawable(DrawableIds.icAddBookshelf), null, null, null
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A local copy lets the compiler smart-cast the nullable constructor property after the
        // null check.
        val documentData = documentData
        if (documentData == null) {
            dismiss()
            return
        }
        val fileMeta = documentData.reference?.file_meta
        learnViewModel.fileMeta = fileMeta
        // previewUrlWrapper wins; otherwise the URL is built from the file meta's _id.
        val pdfUrl = fileMeta?.previewUrlWrapper ?: ("https://static.example/document/${documentData.reference?.file_meta?._id}.pdf")
        learnViewModel.url = pdfUrl
        learnViewModel.title = documentData.title
        // Runs only after url is set, because the query depends on it.
        checkBookShelf()
        lifecycleScope.launch {
            learnViewModel.moveResultStates.collect { state ->
                hideLoading()
                when {
                    // States 1 and 2 both count as added; any other value except 3 only hides the
                    // loading indicator.
                    state == 1 || state == 2 -> {
                        ToastUtils.show("已成功加入书架")
                        inBookshelf = true
                        checkBookShelf()
                    }
                    // state 3 asks the user to log in first
                    state == 3 -> {
                        // Once login succeeds, shows the same success toast and re-queries the
                        // shelf status.
                        LoginUtil.checkLogin(requireActivity()) { success, _ ->
                            if (success) {
                                ToastUtils.show("已成功加入书架")
                                inBookshelf = true
                                checkBookShelf()
                            }
                        }
                    }
                }
            }
        }
        lifecycleScope.launchSafely {
            appViewModel.pptLoadingState.collect {
                // Any true emission closes this dialog; false emissions are ignored.
                if (it) {
                    dismiss()
                }
            }
        }
        lifecycleScope.launchSafely {
            learnViewModel.removeResultStates.collect { state ->
                hideLoading()
                // A false result leaves inBookshelf and the button unchanged.
                if (state) {
                    inBookshelf = false
                    checkBookShelf()
                }
            }
        }

        // Without a reference there is no file meta to shelve, so the button is hidden.
        binding.tvAddBookShelf.setVisibleOrGone(documentData.reference != null)
        binding.root.background = DrawableBuilder.roundRect(Color.parseColor("#15161A"), 12.dp, 12.dp,)
        binding.flTitle.background = DrawableBuilder.roundRect(Color.parseColor("#25262B"), 20.dp, 20.dp,)
        binding.flIntro.background = DrawableBuilder.roundRect(Color.parseColor("#35363B"), rt = 20.dp, rb = 20.dp,)

        Glide.with(binding.ivCover)
            .load("https://api.example/api/document/${documentData.docId}/cover/thumbnail")
            .override(70.dp, 96.dp,)
            .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(2.dp,))
            .into(binding.ivCover)
        binding.tvTitle.text = documentData.title

        // Example: pageCount 12 with authors "A" gives "12页｜A"; if authors and the shared PPT
        // author are both empty, the text is just "12页".
        binding.tvAuthor.text = "${documentData.pageCount}页" + (if (documentData.authors?.isNotEmpty() == true) {
            "｜" + documentData.authors
        } else if (pptViewModel.pptData.author?.isNotEmpty() == true) {
            "｜" + pptViewModel.pptData.author
        } else {
            ""
        })

        binding.tvTime.setVisibleOrGone(!documentData.date.isNullOrEmpty())
        binding.tvTime.text = documentData.date
        // Plain substring test, so ".pptx" titles match too; a null title gives false.
        val isPpt = documentData.title?.contains(".ppt") ?: false
        binding.tvPpt.setVisibleOrGone(isPpt)
        binding.tvIntro.text = documentData.summary

        // Content takes priority, so a bookshelf entry opens with its own protocol data.
        binding.flTitle.setOnThrottledClick {
            trackEvent("Study-PptIntroPage-clickTitle")
            if (content != null) {
                MetaPdfActivity.start(it.context, PdfProtocol.wrap(content))
            } else {
                MetaPdfActivity.start(it.context, PdfProtocol.wrap(documentData))
            }
        }
        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }
        binding.tvGoPpt.setOnThrottledClick {
            trackEvent("Study-PptIntroPage-clickTellMe")
            dismiss()
            val context = requireActivity()
            // Content is converted through PdfProtocol; otherwise PptData is filled field by
            // field, with empty strings for missing author, source, chapter and setting, and a
            // thumbnail URL that matches the cover loaded above.
            val pptData = content?.let {
                PdfProtocol.wrap(it).asPptData()
            } ?: PptData().apply {
                docId = documentData.docId
                title = documentData.title
                author = documentData.authors ?: ""
                thumbUrl = "https://api.example/api/document/${documentData.docId}/cover/thumbnail"
                summary = documentData.summary
                pageCount = documentData.pageCount
                sourceUrl = documentData.originUrl ?: ""
                chapterId = documentData.chapterId ?: ""
                pptSetting = documentData.pptSetting ?: ""
                pdfProtocol = PdfProtocol.wrap(documentData)
            }
            MetaPptActivity.start(context, pptData, "recommend")
        }
        lifecycleScope.launchSafely {
            // On the shelf, this removes the book, with the result arriving on removeResultStates.
            // Off the shelf and logged in, it adds the book, with the result arriving on
            // moveResultStates. Not logged in, it runs the login flow and then only re-queries the
            // status.
            binding.tvAddBookShelf.setOnThrottledClick {
                if (inBookshelf) {
                    showLoading()
                    learnViewModel.moveBookOut()
                } else {
                    if (LoginServiceProvider.isLogin()) {
                        showLoading()
                        learnViewModel.moveBookIn()
                    } else {
                        LoginUtil.checkLogin(requireActivity()) { success, _ ->
                            if (success) {
                                checkBookShelf()
                            }
                        }
                    }
                }
            }
        }
    }
}
