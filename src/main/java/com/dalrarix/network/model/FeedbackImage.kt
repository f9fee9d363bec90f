/*
 * Holds an image name together with its imageBase64 text, both non-null.
 */
package com.dalrarix.network.model

data class FeedbackImage(val imageName: String, val imageBase64: String)
