package com.dalrarix.main.ui.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setImageTint
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.StatusBarUtil
import com.dalrarix.framework.utils.SystemBarUtils
import com.dalrarix.main.R
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.ui.dialog.CommonConfirmDialog
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.main.ui.dialog.PageJumpDialog
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.network.params.FileCreditReq
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import coroutine.launchSafely
import logging.AppLogger as Logger
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener as PageChangeCallback
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener as PdfPageListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener as SearchDetailData
import theme.ThemeManager
import toast.ToastUtils

@SuppressLint("SetTextI18n", "SetJavaScriptEnabled", "ClickableViewAccessibility")
class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(),
    SearchDetailData, PdfPageListener, PageChangeCallback {

    fun showMoveInToast(type: Int) {
        // Cancel the pending hide so an older timer cannot close a toast that was just shown.
        toastJob?.cancel()
        val builder = SpannableStringBuilder()
        when (type) {
            1 -> {
                mBinding.clToast.ivIcon.visible()
                builder.append(ResourceUtils2.getString(sharedres.R.string.move_in_toast_success))
            }
            2 -> {
                mBinding.clToast.ivIcon.gone()
                builder.append(ResourceUtils2.getString(sharedres.R.string.move_in_toast_hint))
                // 末尾字符替换为箭头图标，并可点击跳转
                builder.setSpan(
                    ImageSpan(this, iconres.R.drawable.ic_arrow_right, 0),
                    builder.lastIndex, builder.length, 33
                )
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        jumpToBookshelfPage()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }, builder.lastIndex, builder.length, 33)
            }
            else -> return
        }
        val linkText = ResourceUtils2.getString(sharedres.R.string.move_in_toast_link)
        // indexOf gives -1 when the link text is missing, and the span below always covers three
        // characters from start. Both the success and the hint strings must contain this link
        // text, and it must be exactly three characters long, or setSpan throws.
        val start = builder.indexOf(linkText)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                jumpToBookshelfPage()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // -1 is 0xFFFFFFFF, opaque white. underlineColor can only be set from API 29 (Q),
                // so older versions keep the default underline colour.
                ds.color = -1
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ds.underlineColor = -1
                }
            }
        }, start, start + 3, 33)
        mBinding.clToast.tvToast.text = builder
        mBinding.clToast.root.visible()
        // 3 秒后自动隐藏
        toastJob = lifecycleScope.launch {
            // The toast hides 3000 ms after it is shown, unless a newer call cancels this job
            // first.
            delay(3000L)
            if (isActive) {
                mBinding.clToast.root.gone()
            }
        }
    }

    fun checkCreditAndStartChat() {
        showLoading()
        lifecycleScope.launchSafely {
            val response = ApiClient.getService().checkFileCredit(FileCreditReq(pdfProtocol.id))
            dismissLoading()
            if (response.isSuc()) {
                // Null data counts as zero credit. At zero or below no dialog opens and the chat
                // is never started.
                val credit = response.data ?: 0
                if (credit > 0) {
                    val builder = SpannableStringBuilder("确定 ")
                    val drawable = ContextCompat.getDrawable(this@MetaPdfActivity, R.drawable.ic_credit)
                    // A Drawable passed to ImageSpan needs bounds; without setBounds it has zero
                    // size and nothing shows.
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    if (drawable != null) {
                        // This single space is the placeholder the ImageSpan draws over. For a
                        // credit of 5 the text reads "确定 ", then the icon, then " 5".
                        builder.append(" ")
                        // Align value 2 is ImageSpan.ALIGN_CENTER, and flag 33 is
                        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag used for the other spans
                        // in this file.
                        builder.setSpan(ImageSpan(drawable, 2), builder.length - 1, builder.length, 33)
                    }
                    builder.append(" $credit")
                    CommonConfirmDialog(this@MetaPdfActivity)
                        .setTitle("开启与该文件的对话？")
                        .setContent(builder)
                        .setOnConfirm { startChat() }
                        .show()
                }
            } else {
                ToastUtils.show(response.errMsg)
            }
        }
    }

    fun applyThemeColors(): ActivityMetaPdfBinding = mBinding.apply {
        // 1. 获取背景色
        val bgColor = ResourceUtils2.getColor(sharedres.R.color.page_background)
        // The root background is set only on API 35 and above. Lower versions keep the layout's
        // own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            root.setBackgroundColor(bgColor)
        }
        // 2. 统一应用到底层组件与页面状态
        SystemBarUtils.run {
            transparentStatusBar(this@MetaPdfActivity)
            // 设置状态栏颜色
            StatusBarUtil.setColorNoTranslucentByDarkMode(
                this@MetaPdfActivity, bgColor, false
            )
            // Dark status bar icons are used on a light theme, and light icons on a dark theme.
            if (shouldSetStatusBarMode()) {
                setStatusBarLightMode(this@MetaPdfActivity, !ThemeManager.isDarkTheme)
            }
        }
        mBinding.clBottomBar.setBackgroundColor(bgColor)
        mBinding.titleBar.setBackgroundColor(bgColor)
        // 3. 更新文字与图标
        mBinding.tvTitle.setTextColor(ResourceUtils2.getColor(R.color.title_text))
        listOf(ivBack, ivMore, ivReader, ivVideo).forEach { view ->
            view.setImageTint(R.color.title_text)
        }
        // 4. 更新页面内的 UI 状态
        updateReaderModeFromPpt()
    }

    fun showReaderPage() = mBinding.apply {
        Logger.d("showReaderPage start")

        // 阅读模式时隐藏分割线
        vDivider.gone()
        setReaderShown(true)
        // 常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        wvReader.visible()
        // 设置主题色
        applyBackgroundTheme()

        // 加载阅读模式
        val baseUrl = "https://docs.example/pdf-markdown-webview"
        // Once the reader has content, only the page and translate mode are changed, without
        // reloading the URL. Pages here are zero-based and the reader takes one-based numbers, so
        // index 0 is sent as page 1. A saved pageRecord page takes precedence over currentPage.
        if (hasHtmlContent) {
            // 已经产生过数据
            changePage(currentPage + 1)
            changeTranslateMode()
        } else {
            // 没有产生过数据
            val queryParams = listOf(
                "sourceId" to pdfProtocol.id,
                "page" to (pageRecord?.page?.plus(1) ?: (currentPage + 1)).toString(),
                "translateMode" to getCurrentPage().toString(),
                "fontSize" to fontSize,
                "bgColor" to bgColor,
                "paddingTop" to "44",
                "totalPage" to getSavedReadCount().toString(),
                "name" to pdfProtocol.title
            ).run {

                // Share parameters are added only when a share config exists for this document id.
                val share = PptGlobalState.shareSdkConfigMap[pdfProtocol.id]
                if (share != null) {
                    this + listOf(
                        "shareKey" to share.shareKey,
                        "shareType" to share.shareType
                    )
                } else this
            }
            // The result is the base URL followed by pairs such as "?sourceId=<id>&page=3&...", in
            // list order.
            val url = baseUrl + "?" + queryParams.joinToString("&") { "${it.first}=${it.second}" }
            Logger.d("showReaderPage url=$url")
            wvReader.loadUrl(url)
        }
    }

    // 判断日文
    fun containsJapanese(text: String): Boolean {
        // Only hiragana (U+3040–309F) and katakana (U+30A0–30FF) count, so text made only of kanji
        // returns false. An empty string also returns false.
        for (c in text) {
            // 平假名或片假名
            if (c in '\u3040'..'\u309F' || c in '\u30A0'..'\u30FF') return true
        }
        return false
    }

    fun showKnowledgeBaseDialog() {
        KnowledgeListDialog.show(supportFragmentManager) { topic ->
            if (pdfProtocol.internalFile) {
                // Internal files are moved into the chosen topic's root directory. For other files
                // only the topic name and id are recorded.
                topicName = topic.name
                lastDocId = topic.id
                getPageViewModel().addFilesToDir(topic.dirRootId, listOf(pdfProtocol.id))
            } else {
                lifecycleScope.launchSafely {
                    topicName = topic.name
                    lastDocId = topic.id
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    @Throws(IOException::class)
    fun loadPdf(uri: Uri?) {
        val configurator = mBinding.pdfView
            .fromUri(uri)
            .defaultPage(currentPage)
            .topOffset(44)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this)
        val handle = DefaultScrollHandle(this).apply {
            topOffset = 44.dp
            returnOnTopTap = !isFromBookshelf()
        }
        handle.view.setOnThrottledClick { view ->
            if (view is DefaultScrollHandle) {
                if (view.y == view.topOffset && !isFromBookshelf()) {
                    mBinding.pdfView.jumpTo(currentPage2)
                } else {
                    // The dialog works in one-based numbers. It is given S + 1, and its choice is
                    // turned back with page - 1, so choosing 10 goes to index 9.
                    PageJumpDialog(
                        this@MetaPdfActivity,
                        mBinding.pdfView.currentPage + 1,
                        mBinding.pdfView.pageCount
                    ) { page ->
                        mBinding.pdfView.jumpTo(page - 1)
                    }.show()
                }
            }
        }
        configurator
            .scrollHandle(handle)
            .linkHandler { link -> onPdfLinkClick(this, link) }
            .onTap { event -> onSearchTouch(this, event) }
            .onPageScroll { page, offset ->
                onPdfScroll(this, page, offset)
            }.onSearch {
                updateSearchResults()
            }
            .spacing(5)
            .onPageError(this)
            .onSelection { text, rect -> onPdfSelection(this, text, rect) }
            .load()

        // fd is null when uri is null or no context is available. openFileDescriptor throws
        // FileNotFoundException, an IOException, when the file cannot be opened.
        val fd: ParcelFileDescriptor? = uri?.run {
            getContext()?.contentResolver?.openFileDescriptor(uri, "r")
        }
        mViewModel.initDocument(
            mBinding.pdfView.pdfiumCore,
            mBinding.pdfView.pdfiumCore.newDocument(fd), 0
        )
        mBinding.pdfView.setContextMenuView(mBinding.contextMenu)
        mBinding.tvCopy.setOnThrottledClick {
            ResourceUtils2.copyToClipboard(this@MetaPdfActivity, getSelectedText())
            ToastUtils.show(ResourceUtils2.getString(sharedres.R.string.copy_success))
            mBinding.pdfView.clearSelection()
        }
        mBinding.tvExplain.setOnThrottledClick {
            explainText(getSelectedText())
            mBinding.pdfView.clearSelection()
        }
        mBinding.tvTrans.setOnThrottledClick {
            showTranslation(getSelectedText())
            mBinding.pdfView.clearSelection()
        }
    }
}
