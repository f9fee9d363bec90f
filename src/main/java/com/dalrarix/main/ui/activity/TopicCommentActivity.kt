/*
 * Shows the comment list of a moment passed in the intent and lets the user post a new comment.
 * initParams reads the moment and finishes the page when it is missing, so initView and initData
 * first check that it was set. Loading and sending both run on lifecycleScope, and a successful
 * post clears the input and reloads page 1, which replaces the list.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.adapter.CommentAdapter
import com.dalrarix.main.databinding.ActivityTopicCommentBinding
import com.dalrarix.network.params.TopicMomentContentItem
import kotlinx.coroutines.launch

/**
 * The comments of a knowledge-base moment ("moment", a [TopicMomentContentItem]; only its id is
 * needed): the list, and a box to add one.
 */
class TopicCommentActivity : BaseDataBindActivity<ActivityTopicCommentBinding>() {

    private lateinit var moment: TopicMomentContentItem
    private val adapter = CommentAdapter()
    private val comments = mutableListOf<TopicMomentContentItem>()
    private var pageIndex = 1

    companion object {
        fun start(context: Context?, commentId: TopicMomentContentItem) {
            context ?: return
            val intent = Intent(context, TopicCommentActivity::class.java).putExtra("moment", commentId)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun launch(context: Context?, moment: TopicMomentContentItem) = start(context, moment)
    }

    override fun initParams() {
        // A missing or wrongly typed extra finishes the page and leaves moment unset.
        moment = intent?.getSerializableExtra("moment") as? TopicMomentContentItem ?: return finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (!::moment.isInitialized) return
        mBinding.apply {
            ivBack.setOnThrottledClick { finish() }
            tvTitle.text = moment.content
            rvComment.layoutManager = LinearLayoutManager(this@TopicCommentActivity)
            rvComment.adapter = adapter
            tvComment.setOnThrottledClick { sendComment() }
            clClickToComment.setOnThrottledClick { etInput.requestFocus() }
        }
        // Replying only changes the input hint to the author's name; the post itself still goes to
        // the moment.
        adapter.onReply = { mBinding.etInput.hint = "@${it.publishUser.name ?: ""}" }
    }

    override fun initData() {
        if (::moment.isInitialized) loadComments(1)
    }

    private fun loadComments(page: Int) = lifecycleScope.launch {
        // A thrown request or null data ends the load silently, keeping the list as it was.
        val res = runCatching { ApiClient.getService().getMomentComments(moment.id, page, 20) }.getOrNull() ?: return@launch
        val data = res.data ?: return@launch
        // Page 1 replaces the list; any other page appends to it.
        if (page == 1) comments.clear()
        comments.addAll(data.content)
        pageIndex = page
        adapter.setData(comments)
        mBinding.tvCommentCount.text = comments.size.toString()
        mBinding.tvCommentHolder.text = if (comments.isEmpty()) mBinding.tvCommentHolder.text else ""
    }

    private fun sendComment() {
        val text = mBinding.etInput.text?.toString()?.trim().orEmpty()
        // Input that is empty after trimming sends nothing.
        if (text.isEmpty()) return
        lifecycleScope.launch {
            val res = runCatching { ApiClient.getService().commentOnMoment(moment.id, mapOf("content" to text)) }.getOrNull()
            // On failure the server's message, if any, is shown.
            if (res?.isSuc() == true) {
                mBinding.etInput.setText("")
                loadComments(1)
            } else showToast(res?.errMsg)
        }
    }
}
