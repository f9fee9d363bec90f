/*
 * Collects each KnowledgeList and redraws the knowledge-base screen from it. Each value runs
 * ReloadDataCoroutine on the main dispatcher, strips one entry, and then shows either the empty or
 * no-permission views, or the list with its header. Unless the first 20 items match the adapter's
 * first 20, it then clears the selection, launches FileListRefreshCoroutine and replaces the
 * fragment's file list with a sorted copy.
 */
package com.dalrarix.main.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.FragmentKowledgeBaseV2Binding
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.KnowledgeList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import coroutine.launchTask

class KnowledgeListCollector(
    private val fragment: KnowledgeBaseV2Fragment
) : FlowCollector<KnowledgeList> {
    override suspend fun emit(value: KnowledgeList) {
        withContext(Dispatchers.Main, ReloadDataCoroutine(fragment))
        fragment.callQueryProgress()

        // The status check does not depend on the item, so a non-zero status always yields an
        // empty list; with status 0 and content [文章, B], list is [文章].
        var list = value.content.filter {
            it.fileName == "文章" && (fragment.mViewModel).getStatus() == 0
        } as ArrayList
        // This is a cast, not a copy: removing from list2 also removes from value.content, so the
        // comparison below sees the shortened list.
        val list2: ArrayList<FileContent> = value.content as ArrayList<FileContent>
        if (!list.isEmpty()) {
            // Only the first equal element is removed; [文章, B] becomes [B], while a second 文章
            // entry would stay.
            list2.remove(list[0])
        }

        // This branch is also taken when the removed entry was the only one. The no-permission
        // panel shows on the first page and the empty layout shows past it.
        if (list2.isEmpty()) {
            if (fragment.mViewModel.hasFilePermission(ViewFilePermissionPredicate)) {
                (fragment.binding as FragmentKowledgeBaseV2Binding?)?.tvNoPermission?.setText("暂无内容")
                (fragment.binding as FragmentKowledgeBaseV2Binding?)?.ivNoPermission?.setImageDrawable(
                    ResourceUtils2.getDrawable(
                        DrawableIds.icEmptyContent)
                )
            } else {
                (fragment.binding as FragmentKowledgeBaseV2Binding?)?.tvNoPermission?.setText("您暂无权限查看")
                (fragment.binding as FragmentKowledgeBaseV2Binding?)?.ivNoPermission?.setImageDrawable(
                    ResourceUtils2.getDrawable(
                        DrawableIds.icNoPermission)
                )
            }
            (fragment.binding as FragmentKowledgeBaseV2Binding?)?.clNoPermission.setVisibleOrGone(!(fragment.mViewModel).isPastFirstPage())
            (fragment.binding as FragmentKowledgeBaseV2Binding?)?.llEmpty.setVisibleOrGone(
                (fragment.mViewModel).isPastFirstPage())
            (fragment.binding as FragmentKowledgeBaseV2Binding?)?.llHeader?.gone()
            (fragment.binding as FragmentKowledgeBaseV2Binding?)?.recyclerView.gone()
        } else {
            (fragment.binding as FragmentKowledgeBaseV2Binding?)?.llEmpty.gone()
            (fragment.binding as FragmentKowledgeBaseV2Binding?)?.clNoPermission.gone()
            (fragment.binding as FragmentKowledgeBaseV2Binding?)?.recyclerView.show()
            fragment.callUpdateHeader(list2)
        }

        // 前20条与当前列表相同时不再刷新
        if (!fragment.callIsSameList(
                value.content.take(20), fragment.adapter.getData()
                    .take(20)
            )
        ) {
            fragment.adapter.getCheckedItems().clear()
            fragment.setSelectedItems(arrayListOf())
        } else {
            // An unchanged prefix ends here, so the selection, file list and progress ids stay as
            // they were, while the view toggles above still apply.
            return
        }

        fragment.lifecycleScope.launchTask(
            block = FileListRefreshCoroutine(fragment)
        )
        val sortedList = list2.sortedWith(FolderFirstComparator())
        fragment.adapter.notifyDataSetChanged()
        fragment.getAllFiles().clear()
        fragment.getAllFiles().addAll(sortedList)
        // The adapter is emptied just before callLoadInitialData runs.
        fragment.adapter.getData().clear()
        fragment.callLoadInitialData()

        // Progress ids are reset only on this refreshing path.
        fragment.getProgressIds().clear()
    }
}
