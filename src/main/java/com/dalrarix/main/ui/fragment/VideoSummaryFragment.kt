/*
 * Fragment that only shows summary text set from outside through setSummaryText.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.main.databinding.FragmentVideoSummaryBinding

class VideoSummaryFragment : BaseBindingFragment<FragmentVideoSummaryBinding>() {
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }
    fun setSummaryText(text: String) {
        // The safe calls make this do nothing while the binding is null.
        binding?.tvText?.setText(text)
    }
}
