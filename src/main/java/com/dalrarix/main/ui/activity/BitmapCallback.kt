/*
 * Parses the incoming string value as a JSON string with Gson and resumes the waiting coroutine
 * with it, passing an AnswerSupplier for the item to orElse.
 */
package com.dalrarix.main.ui.activity

import android.webkit.ValueCallback
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.orElse
import com.dalrarix.network.bean.SearchMessage
import kotlinx.coroutines.CancellableContinuation

class BitmapCallback(
        val continuation: CancellableContinuation<String>,
        val item: SearchMessage,
    ) : ValueCallback<String?> {
        override fun onReceiveValue(it: String?) {
            // If orElse yields null, the !! throws before resumeWith is reached.
            continuation.resumeWith(
                Result.success(
                    getGson(true).fromJson(it, String::class.java).orElse(AnswerSupplier(item))!!,
                ),
            )
        }
    }
