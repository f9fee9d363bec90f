/*
 * Bundles an id, a list of outline strings and a credit count; every field defaults to empty or
 * zero, so it can be built with no arguments.
 */
package com.dalrarix.network.params

data class SourceFileOutlineData(val pptId: String = "", val outlines: List<String> = listOf(), val credit: Int = 0)
