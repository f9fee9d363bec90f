package com.dalrarix.main.bean

import android.net.Uri
import java.io.Serializable

/**
 * Wraps a single uri; implementing Serializable lets instances pass through Serializable-based
 * APIs.
 */
class Image(val uri: Uri) : Serializable
