/*
 * Mutable step whose name starts empty and whose texts and extra start as null.
 */
package com.dalrarix.network.params

class DeepThinkAnswerStep {
    var name: String = ""
    var texts: MutableList<SearchParams.StrongResearchStepText>? = null
    var extra: StepExtra? = null
}
