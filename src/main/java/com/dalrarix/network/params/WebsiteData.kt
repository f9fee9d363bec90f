/*
 * Extends CommonData with read-only icon and slogan strings initialised empty, plus a writable
 * url.
 */
package com.dalrarix.network.params

class WebsiteData : CommonData() {
    val icon: String = ""
    val slogan: String = ""
    var url: String = ""
}
