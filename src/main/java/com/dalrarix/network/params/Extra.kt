package com.dalrarix.network.params

import java.io.Serializable

/** What a product (Item) carries besides its price: a tag and a note to show. */
class Extra : Serializable {
    var tag: String? = null
    var desc: String? = null
}
