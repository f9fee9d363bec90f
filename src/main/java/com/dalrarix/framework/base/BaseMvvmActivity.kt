package com.dalrarix.framework.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * A binding screen with a view model of its second type argument, from this activity's
 * ViewModelProvider. A subclass may replace mViewModel (a keyed one) in initParams or initView.
 */
abstract class BaseMvvmActivity<VB : ViewBinding, VM : ViewModel> : BaseDataBindActivity<VB>() {

    lateinit var mViewModel: VM

    @JvmName("requireViewModel")
    fun getMViewModel(): VM = mViewModel

    override fun createViewModel() {
        if (!::mViewModel.isInitialized) {
            mViewModel = ViewModelProvider(this)[typeArgument(this, ViewModel::class.java)]
        }
    }
}
