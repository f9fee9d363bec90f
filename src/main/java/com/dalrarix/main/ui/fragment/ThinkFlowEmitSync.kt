/*
 * Pushes the view model's h5Requests value into its h5RequestFlow.
 */
package com.dalrarix.main.ui.fragment

private suspend fun SearchInfoFragment.ThinkFlowEmitSync() {
    searchViewModel.h5RequestFlow.emit(searchViewModel.h5Requests)
}
