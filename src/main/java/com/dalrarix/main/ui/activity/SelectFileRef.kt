/*
 * Callback that starts file picking through the activity.
 */
package com.dalrarix.main.ui.activity

internal class SelectFileRef(
    private val activity: BookGroupActivity,
) : () -> Unit {
    override fun invoke() {
        activity.pickFile()
    }
}
