/*
 * Shows each emitted document's authors in the author view, if the activity's binding has one.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.DocumentInfo
import kotlinx.coroutines.flow.FlowCollector
import res.StringRes

class DocumentAuthorsCollector(private val activity: MetaPptActivity) : FlowCollector<DocumentInfo> {
    override suspend fun emit(documentInfo: DocumentInfo) {
        // Null or empty authors fall back to the placeholder string.
        activity.mBinding.tvAuthor?.text =
            (documentInfo.authors.takeIf { !it.isNullOrEmpty() } ?: ResourceUtils2.getString(StringRes.author_placeholder)) ?: ResourceUtils2.getString(StringRes.author_placeholder)
    }
}
