/*
 * Posts a BaseH5Req built from "thinkingStopped" to the web view through the fragment's
 * callPostToWebView.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.model.BaseH5Req

/** 停止思考 — thinkingStopped */
class ThinkingStoppedAction(private val fragment: SearchInfoFragment) {
    suspend operator fun invoke() {
        fragment.callPostToWebView(BaseH5Req("thinkingStopped"))
    }
}
