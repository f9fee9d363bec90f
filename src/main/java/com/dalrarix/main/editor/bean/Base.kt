package com.dalrarix.main.editor.bean

/** The state every editor toolbar item carries: whether it applies at the cursor, and whether it can be used. */
abstract class Base(
    open var active: Boolean = false,
    open var available: Boolean = true,
)
