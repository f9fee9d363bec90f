/*
 * Lists the contents of one knowledge-base folder, filtered by the search box, and collects the
 * files the user ticks. Opening a subfolder starts another instance of this page one level deeper;
 * when that instance returns RESULT_OK, this one passes its result up unchanged and finishes too,
 * so a pick made at any depth reaches the first caller. The list loads once in initData and is
 * refiltered locally on every text change.
 */
package com.dalrarix.main.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.adapter.TopicFileAdapter
import com.dalrarix.main.databinding.ActivityTopicFileListBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.launch

/**
 * Picks files from a folder of a knowledge base ("topicId", "folderId", shown as "folderName"):
 * a folder opens one level down, files are ticked, and "确定" ends with them under
 * "fileContentList" (RESULT_OK). "keyword" filters the list from the start.
 */
class TopicFileListActivity : BaseDataBindActivity<ActivityTopicFileListBinding>() {

    private var topicId = ""
    private var folderId = ""
    /**
     * Depth of this page; each subfolder opened gets one more.
     */
    private var topPage = 0
    private var files: List<FileContent> = emptyList()
    /**
     * Ticked files by id, in tick order.
     */
    private val selected = LinkedHashMap<String, FileContent>()
    private val adapter = TopicFileAdapter()

    /**
     * Only a confirmed result passes up; returning from the subfolder any other way leaves this
     * page open.
     */
    private val folderLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, it.data)
            finish()
        }
    }

    companion object {
        fun createIntent(
            context: Context, topicId: String, parentKeyword: String, folderId: String, folderName: String, topPage: Int,
        ): Intent = Intent(context, TopicFileListActivity::class.java)
            .putExtra("topicId", topicId).putExtra("keyword", parentKeyword).putExtra("folderId", folderId)
            .putExtra("folderName", folderName).putExtra("topPage", topPage)
    }

    override fun initParams() {
        topicId = intent?.getStringExtra("topicId") ?: ""
        folderId = intent?.getStringExtra("folderId") ?: ""
        topPage = intent?.getIntExtra("topPage", 0) ?: 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.apply {
            tvFileTitle.text = intent?.getStringExtra("folderName") ?: ""
            ivBack.setOnThrottledClick { finish() }
            recyclerView.layoutManager = LinearLayoutManager(this@TopicFileListActivity)
            recyclerView.adapter = adapter
            // The initial keyword is set before the change listener is attached, so it does not
            // run show before the files have loaded.
            etSearch.setText(intent?.getStringExtra("keyword") ?: "")
            etSearch.doAfterTextChanged { show() }
            ivClear.setOnThrottledClick { etSearch.setText("") }
            tvUpload.setVisibleOrGone(false)
            tvSure.setOnThrottledClick { confirm() }
        }
        adapter.selectMode = true
        adapter.onItemClick = { item ->
            if (item.folder) {
                // The subfolder starts with an empty search, not this page's keyword.
                folderLauncher.launch(createIntent(this, topicId, "", item.id, item.fileName, topPage + 1))
            } else {
                // remove returns null when the file was not ticked, so the same tap ticks it; e.g.
                // tapping A, B, A leaves only B and the button reads 确定(1).
                if (selected.remove(item.id) == null) selected[item.id] = item
                mBinding.tvSure.text = if (selected.isEmpty()) "确定" else "确定(${selected.size})"
            }
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            val res = runCatching {
                // Without a folder id the topic's root is listed, with the topic's saved password
                // or none.
                ApiClient.getService().getFileFolder(folderId.ifEmpty { topicId }, TopicHelper.getTopicPassword(topicId) ?: "")
            }.getOrNull()
            // A failed load still runs show with no files, so the empty view appears.
            if (res?.isSuc() != true) showToast(res?.errMsg)
            files = res?.data?.content ?: emptyList()
            show()
        }
    }

    private fun show() {
        val keyword = mBinding.etSearch.text?.toString()?.trim().orEmpty()
        // The keyword is trimmed and matched ignoring case; e.g. "rep" matches "Report.pdf".
        val shown = if (keyword.isEmpty()) files else files.filter { it.fileName.contains(keyword, true) }
        adapter.setData(shown)
        mBinding.llEmpty.setVisibleOrGone(shown.isEmpty())
    }

    private fun confirm() {
        // With nothing ticked the page closes without setting a result.
        if (selected.isEmpty()) return finish()
        setResult(Activity.RESULT_OK, Intent().putExtra("fileContentList", ArrayList(selected.values)))
        finish()
    }
}
