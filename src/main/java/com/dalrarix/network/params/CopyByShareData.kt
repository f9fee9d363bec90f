/*
 * Mutable id and title pair, each starting as an empty string.
 */
package com.dalrarix.network.params

class CopyByShareData {
    var id: String = ""
    var title: String = ""
}
