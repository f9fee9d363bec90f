/*
 * Wraps one required imgId string in its own request type.
 */
package com.dalrarix.network.params

data class CategoryReq(val imgId: String)
