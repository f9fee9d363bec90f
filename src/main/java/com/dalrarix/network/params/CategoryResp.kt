/*
 * Response holder whose category list defaults to empty.
 */
package com.dalrarix.network.params

class CategoryResp {
    val categories: List<ImageCategory> = emptyList()
}
