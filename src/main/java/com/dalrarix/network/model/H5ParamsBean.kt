/*
 * Nested holders for parameters passed to and from H5 pages: a typed open request, share and
 * session data, a chapter with its share query, and a search query. Only the holders that declare
 * it are Serializable.
 */
package com.dalrarix.network.model

import java.io.Serializable

class H5ParamsBean : Serializable{
    class OpenPptRequest: Serializable {
        val type: String? = null
        /**
         * Typed Any?, so the value can be any payload shape, and callers must check its runtime
         * type.
         */
        val value: Any? = null
    }

    class DataBean: Serializable {
        var type: String? = null
        var value: String? = null
        var url: String? = null
        var shareKey: String? = null
        var shareUrl: String? = null
        var sessionId: String? = null
    }
    data class Value(val chapterId: String, val shareQuery: ShareQuery)

    data class ShareQuery(val shareType: String, val ssi: String)
    data class SearchQueryBean(val sessionId: String, val conversationId: String, val ssi: String, val shareType: String): Serializable
}
