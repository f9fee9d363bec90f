/*
 * Opens the scholar detail screen for one reference item on click. It passes the current query and
 * the fragment's search model, request id and general value.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.main.ui.activity.ScholarDetailActivity
import com.dalrarix.network.params.SearchParams

/** 搜索详情前往详情 */
class ScholarDetailClickListener(
    private val referRefrenceListItem: SearchParams.ReferenceItem,
    private val fragment: SearchInfoFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        // 此标示用来区分是否命中的是span标签
        val tagHit = it.tag
        // The tag is cleared before the check, so a "span" mark suppresses only this one click.
        it.tag = null

        //命中span，不作处理
        if (tagHit == "span") return

        val context = it.context
        ScholarDetailActivity.start(
            context,
            referRefrenceListItem,
            fragment.searchViewModel.getQuery(),
            fragment.searchModel,
            fragment.requestId,
            fragment.general
        )
    }
}
