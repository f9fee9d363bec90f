/*
 * Carries a new name and a new description together, and both are required.
 */
package com.dalrarix.network.params

data class EditTopicReq(val newName: String, val newDescription: String)
