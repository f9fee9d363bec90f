/*
 * Holds a tool's active and available flags, defaulting to inactive and available.
 */
package com.dalrarix.main.editor.bean

data class BaseBean(
    override var active: Boolean = false,
    override var available: Boolean = true
) : Base(active, available)
