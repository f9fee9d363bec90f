/*
 * Coroutine body that logs a forced SearchChatTabChoose event and shows a short hint toast.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.dp
import com.dalrarix.network.event.trackEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import toast.ToastUtils

class DelayedTabSwitch : suspend (CoroutineScope) -> Unit {
            override suspend fun invoke(scope: CoroutineScope) {
                // delay suspends without blocking, and if the scope is cancelled during this
                // second, neither the event nor the toast happens.
                delay(1000L)
                trackEvent("SearchChatTabChoose", mapOf("type" to "forceChooseBeauty"))
                ToastUtils.showShort(
                    "可在顶部切回原[文本]模式",
                    yOffset = 40.dp
                )
            }
        }
