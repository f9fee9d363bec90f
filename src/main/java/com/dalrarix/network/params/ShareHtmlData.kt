/*
 * Serializable holder for a url and a shareKey, both default empty.
 */
package com.dalrarix.network.params

import java.io.Serializable

class ShareHtmlData : Serializable {
    var url: String = ""
    var shareKey: String = ""
}
