/*
 * Gson fills notCitations from the JSON key "not_citations", and both lists stay null when their
 * key is absent.
 */
package com.dalrarix.network.params

import com.google.gson.annotations.SerializedName
class CitationData {
    var citations: List<SearchParams.ReferenceItem>? = null
    @SerializedName("not_citations")
    var notCitations: List<SearchParams.ReferenceItem>? = null
}
