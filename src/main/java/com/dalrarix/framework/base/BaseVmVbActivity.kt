package com.dalrarix.framework.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * The view-model-first form of BaseMvvmActivity: `BaseVmVbActivity<FooViewModel, ActivityFooBinding>`.
 * onCreate inflates the binding, makes the view model, then runs initView and observeLiveData.
 */
abstract class BaseVmVbActivity<VM : ViewModel, VB : ViewBinding> : BaseActivity() {

    lateinit var mBinding: VB
    lateinit var mViewModel: VM

    /** Whether the page shows its search bar (layoutSearch). */
    open val showSearchBar: Boolean get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = inflateBinding(this, layoutInflater, null, false)
        setContentView(mBinding.root)
        mViewModel = ViewModelProvider(this)[typeArgument(this, ViewModel::class.java)]
        applyImmersiveMode()
        runParamHooks()
        initView()
        observeLiveData()
        initData()
    }

    open fun initView() {}

    /** Flow and LiveData collection starts here, after initView. */
    open fun observeLiveData() {}
}
