/*
 * Maps a research step text to its text, or to an empty string when that text is null.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.params.SearchParams

object StepTextSelector : (SearchParams.StrongResearchStepText) -> CharSequence {
    override fun invoke(it: SearchParams.StrongResearchStepText): CharSequence = it.text ?: ""
}
