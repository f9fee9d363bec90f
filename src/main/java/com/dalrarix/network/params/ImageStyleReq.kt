package com.dalrarix.network.params

/** A custom picture style described in words. */
data class ImageStyleReq(val style: String)
