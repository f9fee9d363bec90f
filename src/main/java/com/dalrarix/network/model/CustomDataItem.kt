/*
 * Describes a template item whose text holds markers written in 【key】 brackets, plus a list of
 * variables that supply keys and placeholders. filledTemplate swaps matched markers for
 * [[placeholder]] text. replaceBracketsWithInputs rewrites markers by position. deepCopy gives an
 * independent instance through a Gson round trip.
 */
package com.dalrarix.network.model

import com.google.gson.Gson
import java.io.Serializable

data class CustomDataItem(
    val id: String,
    val icon: String,
    val name: String,
    val type: String,
    var template: String? = null,
    var variables: MutableList<Variable>? = null,
    var imageProps: ImageProps? = null,
    val extra: SearchTemplateExtra? = null,
    val displayPlatform: Int = 3
) : Serializable {
    /**
     * Serializing to JSON and parsing it back builds new objects, so the copy's variables list can
     * be edited without touching this one.
     */
    fun deepCopy(): CustomDataItem {
        val gson = Gson()
        val json = gson.toJson(this)
        return gson.fromJson(json, CustomDataItem::class.java)
    }

    val filledTemplate: String get() {
        return template?.let {
            // The lazy match takes each marker's inner text as a key, and markers with no matching
            // variable are kept. For example, "Hi 【name】 and 【x】" with variable name→P becomes "Hi
            // [[P]] and 【x】". A null template yields "".
            Regex("【(.+?)】").replace(it) { matchResult ->
                val key = matchResult.groupValues[1]
                val variable = (variables ?: mutableListOf()).firstOrNull { it.key == key }
                variable?.let { "[[${it.placeholder}]]" } ?: matchResult.value
            }
        } ?: ""
    }

    fun isImage(): Boolean {
        return type == "image"
    }

    fun replaceBracketsWithInputs(original: String): String {
        val inputList = variables?.toMutableList()
        if (inputList.isNullOrEmpty()) return original

        var index = 0
        // Markers are matched by position, not by key. With keys k1 and k2, "【a】【b】【c】" becomes
        // "【k1】【k2】【c】". A null key yields 【】.
        return Regex("【[^】]*】").replace(original) {
            if (index < inputList.size) {
                val key = inputList[index].key ?: ""
                index++
                "【$key】"
            } else {
                it.value
            }
        }
    }
}
