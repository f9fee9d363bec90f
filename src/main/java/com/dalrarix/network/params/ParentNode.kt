/*
 * Holds the same fields as Parent plus desc; equality and copy cover all four strings.
 */
package com.dalrarix.network.params

data class ParentNode(val desc: String, val id: String, val status: String, val title: String)
