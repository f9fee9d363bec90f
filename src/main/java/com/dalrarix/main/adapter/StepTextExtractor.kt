/*
 * Maps a research step to its text, or to an empty string when the text is null.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.params.SearchParams

val StepTextExtractor =
    { text: SearchParams.StrongResearchStepText ->
        text.text ?: ""
    }
