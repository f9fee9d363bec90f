/*
 * Callback that shows the ppt playlist dialog on the activity's fragment manager and hands it a
 * nested callback that shows the player bar if needed.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.PptPlaylistDialog

class ShowPptPlaylistDialog(private val activity: MetaPdfActivity) : () -> Unit {
    fun showPlaylistDialog() {
        val dialog = PptPlaylistDialog(PptPlayerBarRef(activity))
        dialog.show(activity.supportFragmentManager, "PptPlaylistDialog")
    }

    override fun invoke() {
        showPlaylistDialog()
    }

    /**
     * Inside this class, the name PptPlayerBarRef used to build the dialog resolves to this nested
     * class rather than the top-level one.
     */
    class PptPlayerBarRef(private val activity: MetaPdfActivity) : () -> Unit {
        fun showPptPlayerBar() {
            activity.showPptPlayerBarIfNeeded()
        }

        override fun invoke() {
            showPptPlayerBar()
        }
    }
}
