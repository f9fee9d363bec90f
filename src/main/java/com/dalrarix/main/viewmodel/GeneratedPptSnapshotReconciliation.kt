/*
 * Holds the reconciled pages and whether the server snapshot met the expected page count.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.PptPage

internal data class GeneratedPptSnapshotReconciliation(
    val pages: List<PptPage>,
    val serverSnapshotComplete: Boolean,
)
