/*
 * Mutable thumbnail state; a new instance has an empty url, is loading and is unselected.
 */
package com.dalrarix.network.params

data class PptThumbnail(
    var url:String = "",
    var pageId:String = "",
    var isLoading:Boolean = true,
    var isSelected: Boolean = false
) {}
