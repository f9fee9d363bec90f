/*
 * Passes a code-run result to the markdown WebView by calling the page's codeRunResult JavaScript
 * function with the code id and the response.
 */
package com.dalrarix.main.adapter

import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.ext.gson
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.ExecCodeH5Param
import com.dalrarix.network.params.ExecCodeResp

internal class CodeRunResultCallback(
    private val handler: SearchChatAdapter.MarkdownHandler,
    private val param: ExecCodeH5Param,
    private val data: ExecCodeResp,
) :
    Function2<@kotlin.ParameterName(name = "md") BindingViewHolder<out ViewBinding>, @kotlin.ParameterName(
        name = "message"
    ) SearchMessage, Unit> {
    override fun invoke(md: BindingViewHolder<out ViewBinding>, message: SearchMessage) {
        // Both arguments are serialized by Gson so they reach the page as JavaScript literals;
        // codeId is turned into a string first, so it always arrives quoted, and the script's
        // return value is ignored.
        handler.webView.evaluateJavascript(
            "codeRunResult(${gson(true).toJson(param.codeId.toString())}, ${gson(true).toJson(data)})", null
        )
    }
}
