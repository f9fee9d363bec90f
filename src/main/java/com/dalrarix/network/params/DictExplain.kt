package com.dalrarix.network.params

import java.io.Serializable

/** A meaning: part of speech and explanation. */
class DictExplain : Serializable {
    var posgram: String = ""
    var explain: String = ""
}
