/*
 * Forwards a tap to the adapter's selection callback with the position kept in the root layout's
 * tag, if that tag is an Int.
 */
package com.dalrarix.main.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

internal class RootTagClickListener(
    private val rootView: ConstraintLayout,
    private val adapter: SearchChatAdapter
) : (View) -> Unit {
    override fun invoke(view: View) {
        (rootView.getTag() as? Int)?.let { adapter.onIndexSelected?.invoke(it) }
    }
}
