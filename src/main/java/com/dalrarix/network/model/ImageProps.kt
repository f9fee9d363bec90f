/*
 * Holds an image's label, description and optional example image strings, and is Serializable.
 */
package com.dalrarix.network.model

import java.io.Serializable

data class ImageProps(val label: String, val description: String, val exampleImages: List<String>? = null): Serializable
