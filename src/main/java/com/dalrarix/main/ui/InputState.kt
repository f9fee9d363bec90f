package com.dalrarix.main.ui

/** The chat input's editing state: editing starts with the keyboard, and the edit box stays open until [reset]. */
class InputState {
    private var editing = false
    private var keepEditing = false

    fun startEditing() {
        editing = true
        keepEditing = true
    }

    fun reset() {
        editing = false
        keepEditing = false
    }

    fun isEditing() = editing
    fun isKeepEditing() = keepEditing
}
