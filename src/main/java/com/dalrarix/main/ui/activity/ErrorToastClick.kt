/*
 * A view click handler that shows the captured error's msg as a toast through the activity.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.network.params.GenerateError

class ErrorToastClick(private val activity: TopicChatActivity, private val error: GenerateError) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.showToast(error.msg)
    }
}
