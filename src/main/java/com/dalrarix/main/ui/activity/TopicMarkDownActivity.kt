/*
 * Shows a markdown document in a markdown web view, with a title and icon chosen by an integer
 * type, and turns reference links in it into file openings. initData reads every input from the
 * intent and parses a JSON list of reference items. It passes the markdown and that list to the
 * view model's replaceReferenceMarks and loads the result. A link click is resolved back to an
 * item of the same list, so the list must stay the one the markdown was prepared from.
 * openFileContent hands the FileContent built from that item to PdfOpener together with topicName.
 */
package com.dalrarix.main.ui.activity

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ActivityTopicMarkDownBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.SearchParams
import theme.screenWidth
import res.ColorRes
import res.StringRes

class TopicMarkDownActivity : BaseDataBindActivity<ActivityTopicMarkDownBinding>() {
    var markdown = ""
    var type = 0
    var itemJson = ""
    var topicName = ""
    /**
     * Parsed from itemJson in initData; a clicked link's number is used as a zero-based position
     * in this list.
     */
    var list = ArrayList<SearchParams.ReferenceItem>()

    // 惰性初始化 ViewModel 和 Gson
    private val viewModel by lazy { ViewModelProvider(this)[SearchViewModel::class.java] }
    val gson by lazy { Gson() }

    override fun initData() {
        // Each string extra is cast to a non-null String, so the launching intent must supply
        // markdown, itemJson and topicName or the cast throws here, before any view is set up.
        markdown = intent.getStringExtra("markdown") as String
        type = intent.getIntExtra("type", 0)
        itemJson = intent.getStringExtra("itemJson") as String
        topicName = intent.getStringExtra("topicName") as String
        // Only types 0, 1 and 2 set a title and a tinted start icon; any other value leaves the
        // title as the layout defines it.
        when (type) {
            0 -> {
                val drawable = ResourceUtils2.getDrawable(DrawableIds.ic_topic_markdown_type_0)
                drawable.setTint(ResourceUtils2.getColor(ColorRes.title_icon_tint))
                mBinding.tvTitle.text = ResourceUtils2.getString(StringRes.topic_markdown_title_0)
                mBinding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }

            1 -> {
                val drawable = ResourceUtils2.getDrawable(DrawableIds.ic_topic_markdown_type_1)
                drawable.setTint(ResourceUtils2.getColor(ColorRes.title_icon_tint))
                mBinding.tvTitle.text = ResourceUtils2.getString(StringRes.topic_markdown_title_1)
                mBinding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }

            2 -> {
                val drawable = ResourceUtils2.getDrawable(DrawableIds.ic_topic_markdown_type_2)
                drawable.setTint(ResourceUtils2.getColor(ColorRes.title_icon_tint))
                mBinding.tvTitle.text = ResourceUtils2.getString(StringRes.topic_markdown_title_2)
                mBinding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }
        }
        mBinding.ivBack.setOnThrottledClick {
            finish()
        }
        // With an empty itemJson nothing is loaded into markdownView, so only the title bar shows
        // content.
        if (itemJson.isNotEmpty()) {
            try {
                // This local type shadows the type field; it is the Gson token for a list of
                // reference items.
                val type = object : TypeToken<ArrayList<SearchParams.ReferenceItem>>() {}.type
                list = gson.fromJson(itemJson, type)
                list.forEach {
                    // Items whose file_meta is null are left as they are.
                    it.file_meta?.internalFile = true
                }
                val md = viewModel.replaceReferenceMarks(markdown, list)
                mBinding.markdownView.addStyleSheet(
                    MarkdownStyleSheet(
                        contentWidth = screenWidth(resources), showsText = true
                    )
                )
                mBinding.markdownView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                mBinding.markdownView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        request?.let {
                            // 引用链接形如 reference://<序号>
                            val pos = it.url.toString().replace("reference://", "").toIntOrNull()
                            val item = pos?.let { index -> list.getOrNull(index) }
                            item?.let { it ->
                                val fileMeta = FileContent().apply {
                                    id = it.file_meta?._id.orEmpty()
                                    fileName = it.title.orEmpty()
                                    contentType = it.file_meta?.type.orEmpty()
                                    createTime = it.publish_date
                                }
                                openFileContent(fileMeta)
                            }
                        }
                        return true
                    }

                    override fun shouldInterceptRequest(
                        view: WebView?, request: WebResourceRequest?
                    ): WebResourceResponse? {
                        // Returning null lets the WebView load every resource itself.
                        return null
                    }
                }

                // A second, default stylesheet is added after the width-aware one; both are in
                // place before loadMarkdown runs.
                mBinding.markdownView.addStyleSheet(MarkdownStyleSheet())
                mBinding.markdownView.loadMarkdown(md)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {}

    fun openFileContent(fileContent: FileContent) {
        // If currentActivity() yields null, the click does nothing.
        currentActivity()?.let {
            PdfOpener.openFileContent(it, fileContent, topicName)
        }
    }
}
