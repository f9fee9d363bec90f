/*
 * Groups two required strings, title and value, with four nullable string fields.
 */
package com.dalrarix.network.model

data class Demo(val title: String, val title1: String?, val title2: String?, val value: String, val engineType: String?, val mode: String?)
