/*
 * Wraps a list of SystemImportDoc entries as one import request body.
 */
package com.dalrarix.network.params

data class SystemImportReq(
    val docs: List<SystemImportDoc>,
)
