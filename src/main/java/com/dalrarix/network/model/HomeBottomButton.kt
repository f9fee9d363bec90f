/*
 * Describes one bottom-bar button on the home screen. The alternate @SerializedName names let Gson
 * read several JSON key spellings, so "jump_url" or "link" both fill url. When keys are absent,
 * the defaults apply: showNew is false and visible is true.
 */
package com.dalrarix.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeBottomButton(
    val type: String? = null,
    val action: String? = null,
    val title: String? = null,
    val name: String? = null,
    @SerializedName(value = "icon", alternate = ["iconUrl", "icon_url"])
    val icon: String? = null,
    @SerializedName(value = "url", alternate = ["jumpUrl", "jump_url", "link"])
    val url: String? = null,
    @SerializedName(value = "showNew", alternate = ["isNew", "new", "showNewTag"])
    val showNew: Boolean = false,
    val visible: Boolean = true,
) : Serializable
