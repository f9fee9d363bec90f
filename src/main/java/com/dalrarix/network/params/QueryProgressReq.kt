/*
 * Wraps a list of id strings in a one-field value; the list may be empty.
 */
package com.dalrarix.network.params

data class QueryProgressReq(val ids:List<String>)
