/*
 * Starts the outline step from the typed text. Blank input does nothing; otherwise the owner's
 * callback gets 1, and PptOutlineActivity opens with a GenerateInput built from the text and the
 * owner's file id.
 */
package com.dalrarix.main.ui.dialog

import android.view.View
import com.dalrarix.main.databinding.DialogGeneratePptBinding
import com.dalrarix.main.ui.activity.PptOutlineActivity
import com.dalrarix.network.params.GenerateInput

/**
 * Outline click.
 *
 * Trims the input text and, if non-empty, builds a [GenerateInput] from it,
 * notifies callback(1) and launches [PptOutlineActivity].
 */
internal class OutlineStartClickListener(
    private val binding: DialogGeneratePptBinding,
    private val owner: GeneratePptInfoDialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Whitespace-only text trims to empty and counts as no input; for example, "   " yields
        // null.
        val input = binding.etText.text?.toString()?.trim().orEmpty()
            .let { text ->
                if (text.isEmpty()) {
                    null
                } else {
                    GenerateInput(
                        mode = 2,
                        text = text,
                        type = 2,
                        fileId = owner.fileId.orEmpty(),
                    )
                }
            }
        if (input != null) {
            owner.callback?.invoke(1)
            // Unlike the close path, the owner dialog is not dismissed here.
            PptOutlineActivity.start(owner.activity, input)
        }
    }
}
