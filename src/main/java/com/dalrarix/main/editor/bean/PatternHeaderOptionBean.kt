/*
 * One pattern choice that pairs a lable with its string value.
 */
package com.dalrarix.main.editor.bean

data class PatternHeaderOptionBean(
    var lable: String, var value: String
)
