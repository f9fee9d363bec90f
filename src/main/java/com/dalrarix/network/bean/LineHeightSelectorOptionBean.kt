/*
 * One line height choice: a lable for display and its numeric value.
 */
package com.dalrarix.network.bean

data class LineHeightSelectorOptionBean(
    var lable: String,
    var value: Double,
)
