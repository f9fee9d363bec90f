/*
 * Holds a document's id and name for a system import request.
 */
package com.dalrarix.network.params

data class SystemImportDoc(
    val docId: String,
    val name: String,
)
