/*
 * Emits the adapter's current data into the view model's fileContentsFlow3.
 */
package com.dalrarix.main.ui.fragment

suspend fun EmitLoadedFileList(fragment: KnowledgeBaseV2Fragment) {
    fragment.mViewModel.fileContentsFlow3.emit(fragment.adapter.data)
}
