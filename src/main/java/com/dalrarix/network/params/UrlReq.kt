/*
 * Immutable data class holding one url; equality and hashCode compare that url alone.
 */
package com.dalrarix.network.params

data class UrlReq(val url: String)
