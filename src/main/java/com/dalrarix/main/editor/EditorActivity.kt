/*
 * Shows one knowledge-base article in the editor page. The article ID and a read-only flag come in
 * as extras, the article's HTML is fetched and loaded into the editor, and publish sends the same
 * ID back. Read-only mode hides the formatting bar and the publish button.
 */
package com.dalrarix.main.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ActivityEditorBinding
import kotlinx.coroutines.launch

/**
 * 文章编辑: a knowledge-base article ("id") in the rich-text editor page, with its formatting bar
 * and the publish button; "readOnly" shows it without them.
 */
class EditorActivity : BaseDataBindActivity<ActivityEditorBinding>() {

    private var articleId = ""
    private var readOnly = false

    companion object {
        fun open(context: Context?, articleId: String, readOnly: Boolean = false) {
            // A null context returns without starting anything.
            context ?: return
            val intent = Intent(context, EditorActivity::class.java).putExtra("id", articleId).putExtra("readOnly", readOnly)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, since there is no task to join.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Another name for open, with the same defaults.
         */
        fun start(context: Context?, articleId: String, readOnly: Boolean = false) = open(context, articleId, readOnly)
    }

    override fun initParams() {
        // Missing extras give "" and false; an empty ID later makes initData skip loading.
        articleId = intent?.getStringExtra("id") ?: ""
        readOnly = intent?.getBooleanExtra("readOnly", false) ?: false
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.apply {
            ivLeftIcon.setOnThrottledClick { finish() }
            controlBar.setVisibleOrGone(!readOnly)
            tvPublish.setVisibleOrGone(!readOnly)
            tvPublish.setOnThrottledClick { publish() }
            gone(llProgress)
        }
    }

    override fun initData() {
        if (articleId.isEmpty()) return
        mBinding.pbPageLoading.setVisibleOrGone(true)
        lifecycleScope.launch {
            // runCatching turns any thrown error into a null result, so a failed request and a
            // failed response both end in the toast branch below.
            val res = runCatching { ApiClient.getService().getArticle(articleId) }.getOrNull()
            mBinding.pbPageLoading.setVisibleOrGone(false)
            val article = res?.data
            // Success needs both isSuc and a non-null data; on either failure the toast shows the
            // server's message, which is null when the request itself failed.
            if (res?.isSuc() != true || article == null) {
                showToast(res?.errMsg)
                return@launch
            }
            title = article.title
            // With a null base URL, the article HTML is loaded as content with no page origin to
            // resolve relative links against.
            mBinding.editor.loadDataWithBaseURL(null, article.content, "text/html", "utf-8", null)
        }
    }

    private fun publish() {
        mBinding.pbLoading.setVisibleOrGone(true)
        lifecycleScope.launch {
            // The request uses articleId as given, with no empty check here.
            val res = runCatching { ApiClient.getService().publishArticle(articleId) }.getOrNull()
            mBinding.pbLoading.setVisibleOrGone(false)
            if (res?.isSuc() == true) {
                mBinding.tvPublish.text = "已发布"
                // Disabled after success so the article cannot be published again from this page;
                // on failure the button stays usable.
                mBinding.tvPublish.isEnabled = false
            } else showToast(res?.errMsg ?: "")
        }
    }
}
