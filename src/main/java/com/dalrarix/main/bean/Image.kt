package com.dalrarix.main.bean

import android.net.Uri
import java.io.Serializable

/**
 * Wraps a single uri; implementing Serializable lets instances pass through Serializable-based
 * APIs. Uri itself is not Serializable, so its text is what is kept, parsed back on each read.
 */
class Image(uri: Uri) : Serializable {
    private val uriText = uri.toString()
    val uri: Uri get() = Uri.parse(uriText)
}
