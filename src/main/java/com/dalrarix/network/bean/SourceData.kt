package com.dalrarix.network.bean

import com.dalrarix.network.params.SearchParams

/** A cited source of an answer and the text of the answer it backs. */
data class SourceData(
    val reference: SearchParams.ReferenceItem,
    val content: String,
    val referId: Int = reference.display?.refer_id ?: reference.index,
) : SlideData

/** Orders sources: non-PDF first, then by referId. */
val sourceComparator = Comparator<SourceData> { o1, o2 ->
    if (o1.reference.isPdf == o2.reference.isPdf) o1.referId - o2.referId else if (o1.reference.isPdf) 1 else -1
}
