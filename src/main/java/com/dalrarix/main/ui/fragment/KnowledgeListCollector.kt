/*
 * Applies each knowledge base list from the flow to the screen. Every emission first asks for file
 * progress, and it stops there while upload jobs exist. Otherwise it may drop one entry and
 * toggles the empty layout. Unless the list matches the adapter's data, it then resets the
 * selection, refills allFiles and reloads the adapter via loadInitialData.
 */
package com.dalrarix.main.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.FragmentKnowledgeBaseBinding
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.KnowledgeList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * 监听知识库列表数据的收集器
 * 用于处理知识库列表 Flow 的响应逻辑
 */
class KnowledgeListCollector(
    // 持有外部 Fragment 引用
    private val fragment: KnowledgeBaseFragment
) : FlowCollector<KnowledgeList> {

    /**
     * 收集到 Flow 数据时的核心逻辑
     * 处理知识库列表数据，更新 UI 和数据
     */
    override suspend fun emit(value: KnowledgeList) {
        // 触发进度查询
        fragment.queryFileProgress()

        // 若当前有上传任务正在进行，直接返回
        if (fragment.uploadJobs.isNotEmpty()) {
            return
        }

        // 过滤掉文件名为"文章"且知识库状态为 0 的第一项
        val content = value.content
        val noClickData = content.filter {
            // Status does not depend on the item, so with status 0 every entry named 文章 matches,
            // yet only the first is removed; of two such entries, one stays.
            it.fileName == "文章" && fragment.viewModel.status == 0
        }
        // This casts rather than copies, so the removal also changes value.content, which
        // isSameFiles receives below; a list that is not an ArrayList at runtime makes the cast
        // throw.
        val affirmKnowledge = content as ArrayList<FileContent>
        if (noClickData.isNotEmpty()) {
            affirmKnowledge.remove(noClickData[0])
        }

        // 空数据处理：列表为空时显示空布局，隐藏 RecyclerView；否则反之
        if (affirmKnowledge.isEmpty()) {
            fragment.getBinding()?.run {
                llEmpty.show()
                recyclerView.gone()
            }
        } else {
            fragment.getBinding()?.run {
                llEmpty.gone()
                recyclerView.show()
            }
        }

        // 比较当前列表与适配器数据，若相同则返回（避免重复更新）
        if (fragment.isSameFiles(
                value.content,
                fragment.adapter.data
            )
        ) {
            return
        }

        // 重置选中状态
        fragment.adapter.selectedFiles.clear()
        fragment.fileContents = ArrayList()

        // 同步选中文件到 ViewModel（启动协程）
        fragment.lifecycleScope.launch {
            val knowledgeVM = fragment.viewModel
            knowledgeVM.getFileContentsFlow().emit(fragment.fileContents)
        }

        // 刷新适配器
        fragment.adapter.notifyDataSetChanged()
        // 更新全局文件列表
        fragment.allFiles.clear()
        fragment.allFiles.addAll(affirmKnowledge)

        // 清空适配器数据，加载初始数据
        fragment.adapter.data.clear()
        fragment.loadInitialData()

        // 清空进行中任务 ID 集合
        fragment.processingIds.clear()
    }
}
