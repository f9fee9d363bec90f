package com.dalrarix.common.model

/**
 * Both fields default to empty strings rather than null.
 */
class BaseH5Param {
    var type: String = ""
    var value: String = ""

    companion object {
        /** A message for the page in the shape the page sends its own: [value] as JSON text. */
        fun createH5Param(type: String, value: Any?) = BaseH5Param().also {
            it.type = type
            it.value = com.google.gson.Gson().toJson(value)
        }
    }
}
