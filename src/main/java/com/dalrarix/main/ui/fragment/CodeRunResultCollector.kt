/*
 * Collects code-execution responses from a flow and passes each to the web view's JavaScript
 * codeRunResult function, together with its code id.
 */
package com.dalrarix.main.ui.fragment

import com.google.gson.Gson
import com.dalrarix.network.params.ExecCodeResp
import kotlinx.coroutines.flow.FlowCollector

class CodeRunResultCollector(private val fragment: SearchInfoFragment) : FlowCollector<ExecCodeResp> {
    override suspend fun emit(value: ExecCodeResp) = evaluateCodeResult(value)

    suspend fun evaluateCodeResult(value: ExecCodeResp) {
        // Gson encodes the id as a quoted string literal, so it goes into the script as a string
        // argument, and the full response follows as a JSON object.
        val codeIdLiteral = Gson().toJson(value.codeId.toString())
        fragment.searchInfoBinding?.markdownView?.evaluateJavascript(
            """
                    codeRunResult($codeIdLiteral, ${Gson().toJson(value)})
                """.trimIndent(),
            null
        )
    }
}
