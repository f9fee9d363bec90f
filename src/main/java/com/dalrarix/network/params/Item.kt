/*
 * Describes a purchasable item with original and current prices, feature lines, extra data and
 * optional store product fields.
 */
package com.dalrarix.network.params

data class Item(
    val _id: String,
    val name: String,
    val title: String,
    val desc: String,
    val origin_price: Int,
    val price: Int,
    val status: String,
    val type: String,
    val feature: List<String>,
    val display_title: String,
    val extra: Extra,
    val apple_product_id: String? = null,
    val apple_product_price: Int? = null,
)
