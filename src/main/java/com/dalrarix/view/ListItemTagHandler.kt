/*
 * An Html.TagHandler that counts the li tags currently open. On each opening li it places a
 * zero-length ListItemSpan holding that count at the end of the output, and it lowers the count on
 * each closing li.
 */
package com.dalrarix.view

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

class ListItemTagHandler : Html.TagHandler {
    private var listItemCount = 0

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (tag.equals("li", ignoreCase = true)) {
            if (opening) {
                // Top-level sibling items each see 1 here; an li opened inside another li sees 2.
                listItemCount++
                output.setSpan(
                    ListItemSpan(listItemCount),
                    output.length,
                    output.length,
                    0
                )
            } else {
                listItemCount--
            }
        }
    }
}
