package com.dalrarix.network.bean

/** A toolbar button's state: pressed ([active]) and usable ([available]). */
abstract class Base(open var active: Boolean = false, open var available: Boolean = true)
