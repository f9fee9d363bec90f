/*
 * On each true emission, sets tvAllChoose to deselect all or select all by comparing the sizes of
 * fileContentsFlow and fileContentsFlow3; false leaves the label unchanged.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.unwrapList
import com.dalrarix.framework.utils.ResourceUtils2
import kotlinx.coroutines.flow.FlowCollector
import res.StringRes

// 全选状态收集器类
internal class SelectAllCollector(private val activity: TopicManageActivity) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        updateSelectAllText(value)
    }

    private suspend fun updateSelectAllText(shouldUpdate: Boolean) {
        if (shouldUpdate) {
            // 检查当前选择状态并更新文本
            val isAllSelected = activity.mViewModel.fileContentsFlow.unwrapList()?.size ==
                               activity.mViewModel.fileContentsFlow3.unwrapList()?.size &&
                               activity.mViewModel.fileContentsFlow3.unwrapList()?.isNotEmpty() == true

            activity.mBinding.tvAllChoose.text =
                if (isAllSelected) {
                    ResourceUtils2.getString(StringRes.deselectAll)
                } else {
                    ResourceUtils2.getString(StringRes.selectAll)
                }
        }
    }
}
