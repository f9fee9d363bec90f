/*
 * Parses a result payload, caches its share details in PptGlobalState keyed by resultId, and opens
 * SearchPptActivity with the result and its question. On malformed JSON it only dismisses the
 * loading indicator.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.ui.activity.SearchPptActivity
import com.dalrarix.network.model.H5ParamsBean
import com.dalrarix.network.params.PptShareKey
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles result params JSON parsing - opens depth report PPT page.
 */
internal suspend fun dealResultParams(activity: MainNewActivity, dataBean: H5ParamsBean.DataBean):Unit {
    val value = dataBean.value
    if (value.isNullOrEmpty()) return

    try {
        // The flag is set before parsing, so it stays true even if a later step throws. The
        // presentation handler never sets it.
        activity.pptRestored = true
        val mJson = JSONObject(value)
        val resultId = mJson.getString("resultId")
        // Both resultId and question are required and a missing one throws, while shareType and
        // shareKey are optional and fall back to defaults.
        val question = mJson.getString("question")
        val shareType = mJson.optString("shareType", "")
        val shareKey = mJson.optString("shareKey", "")
        // 将shareType和shareKey缓存
        PptGlobalState.instance.shareKeys[resultId] = PptShareKey(shareKey, shareType, null)

        // Runs only after the cache entry for resultId has been written.
        SearchPptActivity.start(activity, resultId, question)
    } catch (e: JSONException) {
        activity.dismissLoading()
        e.printStackTrace()
    }
}
