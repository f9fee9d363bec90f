/*
 * Wraps the single newName value, the only field this request carries.
 */
package com.dalrarix.network.params

data class RenameFileReq(
    val newName: String
)
