/*
 * Pairs a list of NewArticleItem values with a Page; both required.
 */
package com.dalrarix.network.params

data class NewArticleData(val list: List<NewArticleItem>, val page: Page)
