/*
 * Groups CountryItem entries under one shared key string.
 */
package com.dalrarix.network.bean

data class CountryGroup(
    val key: String,
    val countries: List<CountryItem>
)
