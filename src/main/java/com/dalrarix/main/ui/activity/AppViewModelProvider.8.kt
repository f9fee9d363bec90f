package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * 全局的viewModelprovider
 */
val AppViewModelProvider = {
    ViewModelLocator.get(AppViewModel::class.java)
}
