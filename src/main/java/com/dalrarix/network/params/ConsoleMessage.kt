/*
 * Holds a nullable list of ConsoleText and a type string that defaults to empty.
 */
package com.dalrarix.network.params

class ConsoleMessage {
    var texts: List<ConsoleText>? = null
    var type: String = ""

}
