/*
 * Permission entry made of a source, a numeric code and an untyped parameter map.
 */
package com.dalrarix.network.model

data class Permission(val source: String, val permission_code: Int, val param: Map<String, Any>)
