/*
 * Holds a single title string as an immutable data class value.
 */
package com.dalrarix.network.params

data class LinkTitle(val title: String)
