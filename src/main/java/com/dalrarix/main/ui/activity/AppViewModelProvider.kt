package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * A lambda, so each call looks up AppViewModel at that moment instead of once at file load.
 */
internal val AppViewModelProvider = { ViewModelLocator.instance.getViewModel(AppViewModel::class.java) }
