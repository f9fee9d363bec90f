package com.dalrarix.framework.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * A DialogFragment whose subclass makes its own view in onCreateView; once the view exists,
 * initView and then initData run.
 */
abstract class BaseFragmentDialog : DialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        initData()
    }

    open fun initView(view: View, savedInstanceState: Bundle?) {}

    open fun initData() {}
}
