/*
 * Click listener that ignores the clicked view and shows the error's message as a toast.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.network.params.GenerateError
import toast.ToastUtils

class ErrorMessageClickListener(private val fragment: TopicChatFragment, private val error: GenerateError) : Function1<View, Unit> {
    override fun invoke(view: View) {
        showError(view)
    }
    private fun showError(view: View) {
        ToastUtils.show(error.msg)
    }
}
