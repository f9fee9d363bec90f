/*
 * When a true value arrives, sets the activity's select-all label to deselect or select, depending
 * on whether everything is chosen. A false value changes nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.valueOrNull

class AllChooseStateCollector(private val activity: TopicInfoActivity) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(it: Boolean) {
        if (it) {
            val vm = activity.mViewModel
            // Equal list sizes count as all chosen. Two nulls are also equal, so the non-empty
            // check on fileContentsFlow3 keeps null or empty lists from counting.
            val isAllChoose =
                (
                    vm
                        .fileContentsFlow
                        .valueOrNull
                        ?.size == vm.fileContentsFlow3.valueOrNull?.size
                ) && vm.fileContentsFlow3.valueOrNull?.isNotEmpty() == true
            activity.mBinding.tvAllChoose.setText(
                com.dalrarix.framework.utils.ResourceUtils2.getString(
                    if (isAllChoose) {
                    com.dalrarix.main.R.string.deselectAll
                } else {
                    com.dalrarix.main.R.string.selectAll
                }
                ),
            )
        }
    }
}
