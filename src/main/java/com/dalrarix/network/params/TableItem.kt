package com.dalrarix.network.params

import java.io.Serializable

/** A table cell and the references it cites. */
class TableItem : Serializable {
    var value: String = ""
    var referenceNums: List<Int>? = null
}
