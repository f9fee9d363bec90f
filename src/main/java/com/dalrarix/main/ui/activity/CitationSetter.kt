/*
 * Callback that stores the CitationData it receives on the SearchMessage it was built with,
 * replacing any earlier value.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.CitationData

/**
 * 设置 CitationData 的 Lambda
 */
class CitationSetter(private val message: SearchMessage) : Function1<CitationData, Unit> {
    override operator fun invoke(citation: CitationData) {
        message.citationData = citation
    }
}
