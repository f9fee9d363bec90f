package com.dalrarix.common.model

/**
 * Both fields default to empty strings rather than null.
 */
class BaseH5Param {
    var type: String = ""
    var value: String = ""
}
