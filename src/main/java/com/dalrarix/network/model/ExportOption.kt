package com.dalrarix.network.model

/** An export format and whether it is ready to use without a wait. */
data class ExportOption(val type: String, val direct: Boolean)
