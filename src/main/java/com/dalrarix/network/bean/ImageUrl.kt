/*
 * A serialisable holder of one image URL, empty by default.
 */
package com.dalrarix.network.bean

import java.io.Serializable

class ImageUrl : Serializable {
    var url: String = ""
}
