/*
 * One country name; region defaults to empty when not supplied.
 */
package com.dalrarix.network.bean

data class CountryItem(
    val chineseName: String,
    val region: String = ""
)
