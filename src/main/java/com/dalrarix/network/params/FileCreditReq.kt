/*
 * Request body naming one system document by its id.
 */
package com.dalrarix.network.params

data class FileCreditReq(val systemDocId: String)
