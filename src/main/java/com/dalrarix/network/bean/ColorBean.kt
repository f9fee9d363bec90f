/*
 * Adds a list of color strings and a selectIndex, defaulting to -1, to the Base flags.
 */
package com.dalrarix.network.bean

data class ColorBean(
    override var active: Boolean = false,
    override var available: Boolean = true,
    var colors: List<String> = emptyList(),
    var selectIndex : Int = -1
) : Base(active, available)
