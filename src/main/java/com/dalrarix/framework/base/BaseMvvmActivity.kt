package com.dalrarix.framework.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * A binding screen with a view model of its second type argument, from this activity's
 * ViewModelProvider. A subclass may replace mViewModel (a keyed one) in initParams or initView.
 */
abstract class BaseMvvmActivity<VB : ViewBinding, VM : ViewModel> : BaseDataBindActivity<VB>() {

    private var viewModel: VM? = null

    /** Made on first use, so the intent hooks that fill it (initParams, loadIntentData) find it. */
    var mViewModel: VM
        get() = viewModel ?: ViewModelProvider(this)[typeArgument<VM>(this, ViewModel::class.java)].also { viewModel = it }
        set(value) { viewModel = value }

    @JvmName("requireViewModel")
    fun getMViewModel(): VM = mViewModel

    override fun createViewModel() {
        mViewModel
    }
}
