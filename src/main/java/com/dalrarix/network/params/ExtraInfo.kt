/*
 * Mutable holder of three strings, each starting empty until it is assigned.
 */
package com.dalrarix.network.params

class ExtraInfo {
    var modelResultId: String = ""

    var question: String = ""

    var scope: String = ""
}
