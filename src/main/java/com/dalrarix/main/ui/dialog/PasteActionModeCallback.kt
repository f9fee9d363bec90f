/*
 * Floating action-mode callback that offers a paste menu over the web input; choosing paste
 * inserts the first clipboard item's text at the caret through JavaScript and ends the mode.
 */
package com.dalrarix.main.ui.dialog

import android.content.ClipboardManager
import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.dalrarix.main.R
import com.dalrarix.main.ViewIds
import org.json.JSONObject

class PasteActionModeCallback(private val dialog: SendSearchDialog) : ActionMode.Callback{
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.paste_menu, menu); return true
    }
    /**
     * Returns false because the menu needs no change after it is created.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == ViewIds.paste) {
            val cm = dialog.getActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = if (cm.hasPrimaryClip()) cm.primaryClip else null
            // A missing clip, zero items or null item text all yield an empty string, which skips
            // the insertion but still finishes the mode.
            val text = if (clip != null && clip.itemCount > 0)
                clip.getItemAt(0).text?.toString() ?: "" else ""
            if (text.isNotEmpty()) {
                // Insert the clipboard text at the caret of the web input
                val js = "document.execCommand('insertText', false, " + JSONObject.quote(text) + ");"
                dialog.binding.wvInput.evaluateJavascript(js, null)
            }
            mode.finish()
            return true
        }
        // Other menu items are left unhandled.
        return false
    }
    override fun onDestroyActionMode(mode: ActionMode) {}
}
