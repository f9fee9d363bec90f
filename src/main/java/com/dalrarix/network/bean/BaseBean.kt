/*
 * Plain holder of the active and available flags, both handed to Base.
 */
package com.dalrarix.network.bean

data class BaseBean(
    override var active: Boolean = false,
    override var available: Boolean = true
) : Base(active, available)
