package com.dalrarix.network.params

import java.io.Serializable

/** An example sentence and its translation. */
class DictEg : Serializable {
    var eg: String = ""
    var trans: String = ""
}
