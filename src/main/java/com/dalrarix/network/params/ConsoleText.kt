/*
 * Mutable holder pairing a text string with a color string, both initially empty.
 */
package com.dalrarix.network.params

class ConsoleText {
    var text: String = ""
    var color: String = ""
}
