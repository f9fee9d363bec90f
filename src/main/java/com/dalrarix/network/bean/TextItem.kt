/*
 * Carries one text piece with its type, optional duration and extra, plus citation, completion
 * flag and start time.
 */
package com.dalrarix.network.bean

import com.dalrarix.network.params.CitationData

data class TextItem(
    var text: String,
    var type: String,
    var durationMillis: Long? = null,
    var extra: TextExtra? = null
) {
    /**
     * Readable from outside, but only code inside this class can assign it.
     */
    var image_url: ImageUrl? = null
        private set
    var citationData: CitationData? = null //引用信息
    var isComplete: Boolean = false
    /**
     * Marks the backing field transient, so field-based serializers skip it.
     */
    @Transient
    var startTime: Long? = null
}
