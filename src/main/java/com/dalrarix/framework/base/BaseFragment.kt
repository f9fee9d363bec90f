package com.dalrarix.framework.base

import androidx.viewbinding.ViewBinding

/** BaseBindingFragment under the name some pages use. */
typealias BaseFragment<VB> = BaseBindingFragment<VB>
