package com.dalrarix.network.params

import ed.c_2

class CitationData {
    /**
     * Both lists stay null until assigned; callers must handle null.
     */
    var citations: List<SearchParams.ReferenceItem>? = null
    @c_2("not_citations")
    var notCitations: List<SearchParams.ReferenceItem>? = null
}
