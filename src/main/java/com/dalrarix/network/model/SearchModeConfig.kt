/*
 * Mutable holder of a version number and a search mode, defaulting to think-research.
 */
package com.dalrarix.network.model

class SearchModeConfig{
    var version: Int = 0
    var value: String = "think-research"
}
