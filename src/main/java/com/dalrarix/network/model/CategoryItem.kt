/*
 * A category with its sub-items; articles defaults to an empty list, and isSelected is its only
 * mutable field.
 */
package com.dalrarix.network.model

data class CategoryItem(
    val cid: Int?,
    val name: String?,
    var isSelected: Boolean?,
    val articles: List<CategorySecondItem>? = arrayListOf()
)
