/*
 * Holds a font size and a background color, both as strings.
 */
package com.dalrarix.main.bean

data class ThemeReq(
    val fontSize: String,
    val bgColor: String
)
