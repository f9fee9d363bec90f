package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * A lambda, so each call looks up AppViewModel at that moment instead of once at file load.
 */
// ViewModel提供者类
internal object AppViewModelProvider : () -> AppViewModel {
    /**
     * Looks up the model again on every call rather than caching it.
     */
    override fun invoke(): AppViewModel = ViewModelLocator.get(AppViewModel::class.java)

    /** The shared AppViewModel, looked up on each read. */
    val instance: AppViewModel get() = invoke()

    fun getAppViewModel(): AppViewModel = invoke()
}
