/*
 * Groups optional metadata attached to Content. Every field defaults to null, so callers must
 * null-check each one before use.
 */
package com.dalrarix.network.bean

import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkAnswerUsage
import com.dalrarix.network.params.DeepThinkStep
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData

data class Extra(
    var consoleMessages: List<ConsoleMessage>? = null,
    var stagesBeforeFinalAnswer: List<SearchParams.StrongResearchStepData>?=null,
    var thinkSearchStepMetas:List<DeepThinkStep>? = null,
    var usage: DeepThinkAnswerUsage?=null,
    var connections: List<ThinKNodeData>? = null,
    var isFinished: Boolean? = null
)
