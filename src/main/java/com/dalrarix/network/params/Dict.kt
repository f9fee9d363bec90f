/*
 * A dictionary entry: the word and its list of meanings.
 */
package com.dalrarix.network.params

import java.io.Serializable

class Dict : Serializable {
    var word: String = ""
    var explains: List<DictExplain>? = null
}
