/*
 * Reacts to file-operation results from a flow. A successful DeleteFile result removes the
 * selected rows, switches to the empty view when nothing is left, clears the selection and shows a
 * success toast.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.getString
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.network.model.BaseFlatResponse
import kotlinx.coroutines.flow.FlowCollector
import res.StringRes
import toast.ToastUtils

class DeleteFileCollector(private val activity: FileListActivity) : FlowCollector<Pair<FileOperation, BaseFlatResponse>> {
    override suspend fun emit(value: Pair<FileOperation, BaseFlatResponse>) {
        handleDeleteResult(value)
    }

    suspend fun handleDeleteResult(value: Pair<FileOperation, BaseFlatResponse>) {
        // Any other operation, or a failed response, is ignored and leaves the list and selection
        // untouched.
        if (value.first == FileOperation.DeleteFile && value.second.isCodeSuc) {
            // Runs before the selection is cleared, because it reads selectedItems to know which
            // rows to remove.
            activity.selectedItems.forEach { activity.fileAdapter.removeItem(it) }
            if (activity.fileAdapter.data.isEmpty()) {
                activity.mBinding.llEmpty.show(); activity.mBinding.recyclerView.gone()
            }
            activity.fileAdapter.selectedFiles.clear()
            activity.selectedItems = arrayListOf()
            activity.updateBottomMenu(activity.selectedItems)
            ToastUtils.EventBusHelper.showToast(StringRes.deleteSuccess.getString())
        }
    }
}
