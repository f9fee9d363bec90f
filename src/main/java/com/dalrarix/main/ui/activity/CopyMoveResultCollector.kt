/*
 * Turns each emitted pair of file operation and server response into one toast. A success shows an
 * operation label followed by a success word; a failure shows the server's error text.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.network.model.BaseFlatResponse
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

object CopyMoveResultCollector : FlowCollector<Pair<FileOperation, BaseFlatResponse>> {
    override suspend fun emit(value: Pair<FileOperation, BaseFlatResponse>) {
        if (value.second.isCodeSuc()) {
            val label = if (value.first == FileOperation.CopyFile) "收藏" else "移动"
            ToastUtils.instance.show("${label}成功")
        } else {
            // An empty errMsg falls back to a fixed failure text: CopyFile gets its own text, and
            // any other operation, MoveFile included, gets the move text.
            val msg = value.second.errMsg.ifEmpty {
                if (value.first == FileOperation.CopyFile) "收藏失败，请稍后再试"
                else "移动失败，请稍后再试"
            }
            ToastUtils.instance.show(msg)
        }
    }
}
