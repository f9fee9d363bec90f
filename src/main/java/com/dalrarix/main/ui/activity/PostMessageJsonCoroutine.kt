/*
 * Launches a lifecycle-bound coroutine that passes a JS bridge JSON message on to
 * handleNativeAction.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 处理Post消息的协程
 * 用于处理JS桥接通信
 *
 * @param jsonObject 包含消息数据的JSON对象
 */
fun CommonWebViewActivity.postMessageJsonCoroutine(jsonObject: JSONObject) {
    lifecycleScope.launch {
        handleNativeAction(jsonObject)
    }
}
