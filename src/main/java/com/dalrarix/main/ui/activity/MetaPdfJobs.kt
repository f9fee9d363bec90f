package com.dalrarix.main.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.ui.dialog.PageJumpDialog
import com.dalrarix.main.ui.dialog.PdfExplainDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

/*
 * What the reader page runs for its web page's selection menu and page indicator, and for the
 * result of adding the book to the shelf.
 */

/** "Explain" on selected text: guests use up their daily searches, then are asked to sign in. */
class ExplainTextJob(private val activity: MetaPdfActivity, private val text: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!LoginServiceProvider.isLogin()) {
            val count = MmkvStore.get("searchCount", 0) as? Int ?: 0
            if (count >= (MmkvStore.get("searchCount_net", 0) as? Int ?: 0)) {
                LoginUtil.checkLogin(activity) { ok, _ -> if (ok) PdfExplainDialog.newInstance(text).show(activity.supportFragmentManager) }
                return
            }
            MmkvStore.put("searchCount", count + 1)
        }
        PdfExplainDialog.newInstance(text).show(activity.supportFragmentManager)
    }
}

/** "Translate" on selected text. */
class TranslateTextJob(private val activity: MetaPdfActivity, private val text: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.showTranslation(text)
}

/** "Copy" on selected text. */
class CopyTextJob(private val activity: MetaPdfActivity, private val text: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("pdf", text))
        ToastUtils.show("已复制")
    }
}

/** A tap on the page indicator asks which page to go to (1-based in the dialog). */
class IndicatorClickJob(private val activity: MetaPdfActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pdfView = activity.mBinding.pdfView
        PageJumpDialog(activity, pdfView.currentPage + 1, pdfView.pageCount) { page -> pdfView.jumpTo(page - 1) }.show()
    }
}

/** Adding to the shelf: 1 added, 2 already there, 3 this link cannot be added, 0 failed (the view model told why). */
class ViewModelStatusCollector(private val activity: MetaPdfActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        activity.dismissLoading()
        when (value) {
            1 -> ToastUtils.show("已加入书架")
            2 -> ToastUtils.show("已在书架中")
            3 -> ToastUtils.show("暂不支持该链接加入书架")
        }
    }
}
