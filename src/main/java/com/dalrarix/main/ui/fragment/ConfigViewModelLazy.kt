/*
 * Supplies the SearchV2ViewModel on demand, fetching it from ViewModelLocator every time the
 * function is invoked.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.viewmodel.SearchV2ViewModel
import com.dalrarix.framework.utils.ViewModelLocator

object ConfigViewModelLazy : kotlin.Function0<SearchV2ViewModel> {
    override fun invoke(): SearchV2ViewModel =
        ViewModelLocator.get(SearchV2ViewModel::class.java)
}
