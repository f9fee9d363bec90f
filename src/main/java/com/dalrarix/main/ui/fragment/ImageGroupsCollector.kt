/*
 * Collects image-group lists from a flow and, for each non-empty list, readies the fragment's
 * image view, sets the image switch on, enables the view model and hands the groups to the
 * adapter.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.show
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.FlowCollector

class ImageGroupsCollector(
        private val fragment: SearchInfoFragment
) : FlowCollector<List<SearchParams.ImageGroup>> {
    private suspend fun updateImageList(imageList: List<SearchParams.ImageGroup>) {
        // An empty emission leaves the current list, switch and flags untouched.
        if (imageList.isEmpty()) return
        fragment.prepareImageList()
        fragment.bindingSafe?.rvImage.show()
        fragment.isEndTexting = false
        fragment.bindingSafe?.layoutAnswerStatus?.imageSwtich?.isChecked = true
        fragment.searchViewModel.setEnabled(true)
        fragment.callGetAdapter().setDataWithDefaults(imageList)
    }

    override suspend fun emit(value: List<SearchParams.ImageGroup>) {
        updateImageList(value)
    }
}
