/*
 * Request that carries nothing but the name of a new topic folder.
 */
package com.dalrarix.network.params

data class CreateTopicFolderReq(
    val name: String
)
