/*
 * One line-height entry that pairs a lable with a numeric value.
 */
package com.dalrarix.main.editor.bean

data class LineHeightSelectorOptionBean(
    var lable: String, var value: Double
)
