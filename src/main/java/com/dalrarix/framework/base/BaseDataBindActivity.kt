package com.dalrarix.framework.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding

/**
 * A screen whose content is the ViewBinding named by its type argument, inflated through the
 * binding's static inflate before initView runs.
 */
abstract class BaseDataBindActivity<VB : ViewBinding> : BaseActivity() {

    lateinit var mBinding: VB

    @JvmName("requireBinding")
    fun getMBinding(): VB = mBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = inflateBinding(this, layoutInflater, null, false)
        setContentView(mBinding.root)
        applyImmersiveMode()
        runParamHooks()
        createViewModel()
        initView(savedInstanceState)
        initData()
    }

    /** Where BaseMvvmActivity makes its view model; subclasses may fetch a keyed one instead. */
    open fun createViewModel() {}

    abstract fun initView(savedInstanceState: Bundle?)
}
