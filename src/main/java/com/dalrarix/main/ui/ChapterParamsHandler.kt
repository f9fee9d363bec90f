/*
 * Reads a chapter payload from an H5 params bean and opens that book chapter through the activity.
 * Malformed or incomplete JSON only dismisses the loading indicator.
 */
package com.dalrarix.main.ui

import com.dalrarix.network.model.H5ParamsBean
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles chapter params JSON parsing - opens book chapters.
 */
internal suspend fun dealChapterParams(activity: MainNewActivity, dataBean: H5ParamsBean.DataBean):Unit {
    val value = dataBean.value
    if (value.isNullOrEmpty()) return

    try {
        // The flag is set before parsing, so it stays true even when the JSON turns out to be
        // malformed.
        activity.pptRestored = true
        val mJson = JSONObject(value)
        val chapterId = mJson.getString("chapterId")
        // A missing key throws JSONException and goes to the catch branch, so {"chapterId":"c1"}
        // alone opens nothing.
        val shareQuery = mJson.getJSONObject("shareQuery")
        val shareType = shareQuery.getString("shareType")
        val ssi = shareQuery.getString("ssi")
        activity.openBookChapter(chapterId, shareType, ssi)
    } catch (e: JSONException) {
        activity.dismissLoading()
        e.printStackTrace()
    }
}
