package com.dalrarix.main.ui.activity

import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.R
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.network.model.PdfProtocol
import coroutine.CoroutineLauncher
import api.ApiClient
import logging.AppLogger as AppLogger2
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener as PageChangeCallback
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener as PdfLoadListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener as PdfPageListener
import toast.ToastUtils

class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), PdfLoadListener,
    PdfPageListener, PageChangeCallback {

    private var cachedFileSize = 0L

    private var bookId: String = ""
    private var bookUrl: String = ""
    private var hasHtmlContent = false
    private var isLoadingChat = false
    private lateinit var pdfProtocol: PdfProtocol

    /** 校验文件扩展名：必须有扩展名、2-4个字母数字字符（如 .pdf、.doc 等） */
    private fun hasValidExtension(fileName: String): Boolean {
        val idx = fileName.lastIndexOf('.')
        // Rejects a missing dot, a leading dot such as ".pdf", and a trailing dot. For "a.tar.gz"
        // only the last part counts, so ext is "gz" and passes; "x.jpeg5" fails the 2..4 length
        // check.
        if (idx <= 0 || idx == fileName.length - 1) return false
        val ext = fileName.substring(idx + 1)
        return ext.matches(Regex("[a-zA-Z0-9]+")) && ext.length in 2..4
    }

    /**
     * Each read while isLoadingChat is true reruns these side effects: the icon, colours,
     * screen-on flag and WebView.
     */
    private val mReaderBinding: ActivityMetaPdfBinding
        get() = mBinding.also {
            if (isLoadingChat) {
                it.ivReader.setImageResource(R.drawable.h4)
                applyThemeColors()
                setReaderShown(false)

                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                if (!hasHtmlContent) {
                    // Blanks the WebView only when there is no HTML content, so loaded content
                    // survives.
                    it.wvReader.loadData("", "text/html", "utf-8")
                }
                it.wvReader.gone()
                it.vDivider.show()
            }
        }

    private val isFromBookshelf: Boolean
        get() = bookId == "bookshelf"

    override fun initData() {
        AppLogger2.log("showReaderPage initData")
        appViewModel.refresh()
        // pdfProtocol must be assigned before this runs, or the lateinit read throws.
        if (pdfProtocol.internalFile) {
            CoroutineLauncher.launch(lifecycleScope) {
                val res = ApiClient.getApi().getPdfStatus(pdfProtocol.id)
                if (res.errCode == 0) {
                    res.data?.let { pdfStatus ->
                        pdfStatus.size?.let { cachedFileSize = it.toLong() }
                    }
                    // initData2 runs only after a successful status call. An error shows the
                    // message and closes the screen instead.
                    initData2()
                } else {
                    ToastUtils.showToast(res.errMsg)
                    finish()
                }
            }
        } else {
            initData2()
        }
    }

}
