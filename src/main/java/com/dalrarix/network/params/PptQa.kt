package com.dalrarix.network.params

import android.view.View

/** A question asked during a lecture and its answer; the view fields belong to the list row showing it. */
data class PptQa(
    var question: String,
    var answerHtml: String = "",
    var questionStateFlag: Boolean = false,
) {
    var isQuestionEnd: Boolean = false
    @Transient var webView: java.lang.ref.WeakReference<out View>? = null
    @Transient var emptyView: java.lang.ref.WeakReference<out View>? = null
    @Transient var shimmerLayout: java.lang.ref.WeakReference<out View>? = null
}
