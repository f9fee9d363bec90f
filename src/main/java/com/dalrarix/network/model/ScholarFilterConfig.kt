package com.dalrarix.network.model

import org.json.JSONObject
import java.io.Serializable

/** One choice of the scholar (paper) search filter; children are its sub-choices. */
class ScholarFilterConfig : Serializable {
    var id: String = ""
    var configLabel: String = ""
    var configValue: String = ""
    var description: String? = null
    var isDefaultSelect: Boolean = false
    var children: List<ScholarFilterConfig>? = null

    @Transient
    var isSelect: Boolean = false

    /** The description's "underline" flag (`{"pro": false, "underline": true}`). */
    val underline: Boolean
        get() = runCatching { JSONObject(description ?: "").optBoolean("underline", false) }.getOrDefault(false)
}
