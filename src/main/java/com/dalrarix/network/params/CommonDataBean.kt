/*
 * A Serializable wrapper that pairs a search flag and type strings with a nullable payload
 * restricted to CommonData subtypes.
 */
package com.dalrarix.network.params

import java.io.Serializable

class CommonDataBean<D : CommonData> : Serializable {
    var needSearch: Boolean = false
    var type: String = ""
    var infoType: String = ""
    var data: D? = null
}
