package com.dalrarix.main.ui.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.bean.TreeNodeData
import com.dalrarix.main.ui.dialog.PdfCatalogDialog
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.MindMappingResponse
import com.dalrarix.network.model.User
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import coroutine.CoroutineLauncher
import api.ApiClient
import res.ColorRes
import res.StringRes

class MetaPdfActivity {
    private class ShareLinkAction(
        private val activity: MetaPdfActivity
    ) : () -> Unit {

        override fun invoke() {
            shareCurrentPage()
        }

        private fun shareCurrentPage() {
            val shareUrl = activity.run {
                val source = pdfProtocol.circleShareUrl
                // The link carries currentPage2 + 1, so index 0 is sent as page=1.
                val page = currentPage2 + 1
                // Parameters are joined with "&", so circleShareUrl is expected to carry a query
                // string already. readMode=true is added only while isLoadingChat is set.
                if (isLoadingChat) "$source&readMode=true&page=$page" else "$source&page=$page"
            }
            CoroutineLauncher.launch(activity.lifecycleScope) {
                val result: MindMappingResponse = ApiClient.getApiService().createShortUrl(
                    ClientInfoUtils.buildEncryptedPayload(),
                    SearchParams.PPTShareParams(shareUrl, activity.pageLabel)
                )
                val fullUrl = "https://docs-portal.example${result.data}"
                // The URL is stored before shareBook() runs, so it is in place for that call.
                activity.mViewModel.setShareUrl(fullUrl)
                activity.shareBook()
            }
        }
    }

    private class PdfPageEmitter(
        private val activity: MetaPdfActivity
    ) : FlowCollector<String> {

        override suspend fun emit(value: String) {
            // emit suspends the upstream, so each value waits 500 ms before loading and later
            // values queue behind it.
            delay(500)
            (activity.mBinding).let {
                // Reloading at currentPage2 keeps the reader on the same page.
                it.pdfView.loadPage(value, activity.currentPage2)
            }
        }
    }

    /** Opens the PDF catalog dialog. */
    private class CatalogOpener(
        private val activity: MetaPdfActivity
    ) : () -> Unit {

        override fun invoke() {
            showCatalog()
        }

        private fun showCatalog() {
            val bundle = Bundle().apply {
                putInt("index", activity.catalogIndex)
                putInt("page", (activity.mBinding).pdfView.currentPage)
                putString("uri", activity.fileUri.toString())
                // The cast throws ClassCastException unless treeNodes is really an ArrayList;
                // putSerializable needs a Serializable list.
                putSerializable("list", activity.treeNodes as ArrayList<TreeNodeData>)
            }
            ResourceUtils2.showFragmentDialog(
                activity, PdfCatalogDialog::class.java, "PdfCatalogDialog", bundle
            ) { bindCatalogDialog(activity, it) }
        }

        companion object {
            /** Wires the created dialog's callbacks back to [activity]. */
            fun bindCatalogDialog(
                activity: MetaPdfActivity,
                dialog: com.dalrarix.main.ui.dialog.PdfCatalogDialog
            ) {
                dialog.apply {
                    onClickPage = {
                        (activity.mBinding).pdfView.scrollToPage(it)
                    }
                    // The selected index is kept, so the next open passes it back as "index".
                    onSwitch = { activity.catalogIndex = it }
                }
            }
        }
    }

    private class BookshelfToggleHandler(
        private val activity: MetaPdfActivity
    ) : (Boolean) -> Unit {

        override fun invoke(inBookshelf: Boolean) {
            handleBookshelfToggle(inBookshelf)
        }

        private fun handleBookshelfToggle(inBookshelf: Boolean) {
            // When logged out, the toggle runs only from requireLogin's callback.
            if (activity.isLoggedIn()) toggleBookshelf(inBookshelf)
            else activity.requireLogin { toggleBookshelf(inBookshelf) }
        }

        private fun toggleBookshelf(inBookshelf: Boolean) {
            if (inBookshelf) {
                MessageDialog(activity)
                    .setTitle(ResourceUtils2.getString(StringRes.in_bookshelf_dialog_title))
                    .setMessage(ResourceUtils2.getString(StringRes.in_bookshelf_dialog_message))
                    .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.dialog_confirm_text))
                    .setOnCancel { dialog -> activity.mViewModel.removeFromBookshelf(); dialog?.dismiss() }
                    .setOnConfirm { dialog -> (activity.mBinding).ivMore.performClick(); dialog?.dismiss() }
                    .show()
            } else {
                activity.showLoading("")
                activity.mViewModel.addToBookshelf()
            }
        }
    }

    private class UserLoadObserver(
        private val activity: MetaPdfActivity
    ) : FlowCollector<User?> {
        override suspend fun emit(value: User?) {
            onUserLoaded(value)
        }

        private fun onUserLoaded(user: User?) {
            // Loading is dismissed on every emission, null included; cookies sync only for a
            // non-null user.
            activity.dismissLoading()
            user ?: return
            activity.syncCookies()
        }
    }
}
