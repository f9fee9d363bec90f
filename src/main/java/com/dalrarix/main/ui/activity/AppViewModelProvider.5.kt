package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

object AppViewModelProvider : () -> AppViewModel? {
            /**
             * Narrows the nullable function type to a non-null AppViewModel.
             */
            override fun invoke(): AppViewModel {
                return ViewModelLocator.getViewModel(AppViewModel::class.java)
            }
        }
