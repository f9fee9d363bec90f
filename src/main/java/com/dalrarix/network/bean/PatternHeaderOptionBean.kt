/*
 * Holds one option as a display label paired with its value.
 */
package com.dalrarix.network.bean

data class PatternHeaderOptionBean(
    // 展示名称
    var lable: String,
    // 值
    var value: String
)
