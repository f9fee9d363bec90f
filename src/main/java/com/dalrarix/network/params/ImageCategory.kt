/*
 * Mutable category record whose id can only be changed inside the class.
 */
package com.dalrarix.network.params

class ImageCategory() {
    var id = 0
        private set
    var category = ""
    var iconUrl = ""
    val svgIcon = ""
    var name = ""
    var engineType: String = ""
}
