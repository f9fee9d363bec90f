/*
 * Launches a lifecycle-bound coroutine that shares the PPT with the sharePK page type.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 处理Post消息分享的协程
 * 以PK类型分享PPT
 */
fun CommonWebViewActivity.postMessageShareCoroutine() {
    lifecycleScope.launch {
        sharePpt(MetaPptActivity.PptPageTypes.sharePK)
    }
}
