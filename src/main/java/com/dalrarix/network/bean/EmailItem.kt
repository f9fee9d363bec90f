/*
 * A serialisable email entry whose fields all start null.
 */
package com.dalrarix.network.bean

import java.io.Serializable

class EmailItem : Serializable {
    var subject: String? = null
    var address: String? = null
    var time: String? = null
    var content: String? = null
}
