/*
 * Parses a presentation payload, stores its share details in PptGlobalState keyed by
 * presentationId, and then starts GeneratePptActivity. A parse failure dismisses the loading
 * indicator and stores nothing.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.ui.activity.GeneratePptActivity
import com.dalrarix.network.model.H5ParamsBean
import com.dalrarix.network.params.PptShareKey
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles presentation params JSON parsing - opens PPT page.
 */
internal suspend fun dealPresentationParams(activity: MainNewActivity, dataBean: H5ParamsBean.DataBean):Unit {
    val value = dataBean.value
    // A null or empty value returns at once and leaves the loading indicator as it is.
    if (value.isNullOrEmpty()) return

    try {
        val mJson = JSONObject(value)
        val presentationId = mJson.getString("presentationId")
        // Only presentationId is required, so {"presentationId":"p1"} still opens the page, with
        // defaults in place of the share fields.
        val shareType = mJson.optString("shareType","")
        val shareKey = mJson.optString("shareKey","")
        //将shareType和shareKey缓存
        PptGlobalState.instance.shareKeys[presentationId] = PptShareKey(shareKey, shareType, null)

        // The share entry is written before navigation starts, and a JSONException raised earlier
        // skips both steps.
        GeneratePptActivity.start(activity, presentationId)
    }catch (e: JSONException){
        activity.dismissLoading()
        e.printStackTrace()
    }
}
