/*
 * Shows a document's cover, title, page count, authors, date and summary in a dialog, and lets the
 * user add it to or remove it from a bookshelf or open it in one of two viewer activities.
 * onViewCreated fills the PdfViewModel's url, title and fileMeta, styles the views, binds the
 * clicks and then calls initData. initData subscribes to the add and remove result flows; each
 * result, like the first call, ends in queryBookInfo, which redraws the bookshelf button. The
 * inBookshelf field, written by these paths, decides whether a click adds or removes. The url must
 * be set before initData, because every query uses it.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogDocumentInfoBinding
import com.dalrarix.main.ui.activity.MetaPdfActivity
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.LearnParams
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import res.ColorRes
import res.StringRes
import toast.ToastUtils
import drawable.DrawableBuilder
import coroutine.launchSafely
import transform.RoundedBorderTransformation as RoundedBorderTransform

class DocumentInfoDialog(
    private val documentData: LearnParams.DocumentData? = null,
    private val bookshelfContent: BookshelfResp.Content? = null
) : BaseBindingDialog<DialogDocumentInfoBinding>() {
    /**
     * Scoped to this dialog and created on first use.
     */
    private val viewModel by lazy { ViewModelProvider(this)[PdfViewModel::class.java] }

    /**
     * Last known shelf state; it stays false until the first query answers, so an early click
     * takes the add path.
     */
    private var inBookshelf = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing can be shown without document data, so the dialog closes and returns before any
        // view is touched.
        documentData ?: kotlin.run {
            dismiss()
            return
        }
        // Internal files use their own metadata url, or an empty string if it is missing; other
        // files get a url built from docId. queryBookInfo looks the book up by this url.
        viewModel.url = if (documentData.reference?.file_meta?.internalFile == true) {
            documentData.reference?.file_meta?.url.orEmpty()
        } else {
            "https://cdn-static.example/files/document/${documentData.docId}.pdf"
        }
        viewModel.title = documentData.title
        viewModel.fileMeta = documentData.reference?.file_meta

        binding.vBorder.background = DrawableBuilder.createRoundedDrawable(
            color = Color.TRANSPARENT,
            cornerRadius = 20.dp,
            strokeColor = ResourceUtils.getColor(ColorIds.documentBorder),
            strokeWidth = 1.dp
        )

        binding.clPptInfo.background = DrawableBuilder.createCornerDrawable(
            color = ResourceUtils.getColor(ColorIds.pptInfoBackground),
            topLeftRadius = 20.dp,
            topRightRadius = 20.dp
        )

        binding.nsvIntro.background = DrawableBuilder.createCornerDrawable(
            color = ResourceUtils.getColor(ColorIds.introBackground),
            bottomLeftRadius = 20.dp,
            bottomRightRadius = 20.dp
        )

        binding.tvCancel.background = DrawableBuilder.createRoundedDrawable(
            color = Color.TRANSPARENT,
            cornerRadius = 24.dp,
            strokeColor = ResourceUtils.getColor(ColorRes.cancelBorder),
            strokeWidth = 1.dp
        )

        binding.llTellMe.background = DrawableBuilder.createRoundedDrawable(
            color = ResourceUtils.getColor(ColorRes.tellMeBackground),
            cornerRadius = 24.dp
        )

        // The cover is loaded at 70x96 dp, center-cropped, then given rounded corners and a thin
        // border.
        Glide.with(binding.ivCover)
            .load(documentData.thumbnail)
            .override(70.dp, 96.dp)
            .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), RoundedBorderTransform(2.dp, 0.5.dp, Color.parseColor("#80D0D5DD")))
            .into(binding.ivCover)

        binding.tvTitle.text = documentData.title
        // Example: 12 pages with authors "A" gives "12页 | A"; null or empty authors give just
        // "12页".
        binding.tvInfo.text = documentData.pageCount.let {
            String.format("%d页%s", it, documentData.authors.takeIf { !it.isNullOrEmpty() }
                ?.let { " | $it" }.orEmpty())
        }
        binding.tvTime.apply {
            // The date row is hidden when the date is null or empty.
            setVisibleOrGone(!documentData.date.isNullOrEmpty())
            text = documentData.date
        }
        binding.tvIntro.text = documentData.summary

        // A shelved document is removed at once, but adding needs a login. After a login prompt
        // the callback only re-queries the shelf state and does not add, so the user must click
        // again.
        binding.llBookshelf.setOnThrottledClick {
            if (inBookshelf) {
                showLoading()
                viewModel.moveBookOut()
            } else {
                if (LoginServiceProvider.isLogin()) {
                    showLoading()
                    viewModel.moveBookIn()
                } else {
                    LoginUtil.checkLogin(requireActivity()) { isLogin, _ ->
                        if (isLogin) {
                            queryBookInfo()
                        }
                    }
                }
            }
        }

        binding.clPptInfo.setOnThrottledClick {
            trackEvent("Study-PptIntroPage-clickTitle")
            // Bookshelf content is used when it was given; otherwise the document data is wrapped.
            val ppt = bookshelfContent?.let { content -> PdfProtocol.wrap(content) }
                ?: PdfProtocol.wrap(documentData)

            MetaPdfActivity.start(
                context = it.context,
                protocol = ppt
            )
        }

        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }

        binding.llTellMe.setOnThrottledClick {
            // Records the click and closes the dialog, then opens the PPT viewer with the same
            // protocol choice as the title click, marked with source "recommend".
            trackEvent("Study-PptIntroPage-clickTellMe")
            dismiss()
            val ppt = bookshelfContent?.let { content -> PdfProtocol.wrap(content) }
                ?: PdfProtocol.wrap(documentData)
            MetaPptActivity.start(
                context = requireActivity(),
                pptData = ppt.asPptData(),
                source = "recommend"
            )
        }
        initData()
    }

    private fun initData() {
        // Result 1 or 2 counts as a successful add and shows a toast. Any other value still hides
        // loading and re-queries, so the button follows the server's answer.
        viewModel.moveResultStates.onEach {
            dismissLoading()
            if (it == 1 || it == 2) {
                ToastUtils.show("已成功加入书架")
                inBookshelf = true
            }
            queryBookInfo()
        }.launchIn(lifecycleScope)
        // Any removal result clears the flag; the query after it sets the flag again if the book
        // is still shelved.
        viewModel.removeResultStates.onEach {
            dismissLoading()
            inBookshelf = false
            queryBookInfo()
        }.launchIn(lifecycleScope)
        // The first query on open sets the button's state.
        queryBookInfo()
    }

    private fun queryBookInfo() {
        documentData ?: return
        lifecycleScope.launchSafely {
            val response = viewModel.queryBookInfoSync(viewModel.url)
            // 检查协程是否仍然活跃
            if (!isActive) return@launchSafely
            // The book counts as shelved only when the call succeeds and returns data, so a failed
            // call shows the add state.
            inBookshelf = response.isSuc() && response.data != null

            // The button is shown once an answer is in, and its icon and label are switched
            // together from inBookshelf.
            binding.llBookshelf.show()
            binding.ivBookshelf.setImageResource(if (inBookshelf) DrawableIds.bookshelfAdded else DrawableIds.bookshelfAdd)
            binding.tvBookshelf.setText(if (inBookshelf) StringRes.removeFromBookshelf else StringRes.addToBookshelf)
        }
    }
}
