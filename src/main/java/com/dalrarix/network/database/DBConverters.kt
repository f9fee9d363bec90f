/*
 * Converts Content objects, reference-item lists and string lists to and from JSON text with one
 * shared Gson instance. Each parse function returns null for null input.
 */
package com.dalrarix.network.database

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.network.bean.Content
import com.dalrarix.network.params.SearchParams

object DBConverters {
    @JvmField
    val gson: Gson = GsonExt.createGson(true)

    /**
     * Gson writes a null content as the text "null", which jsonToContent reads back as null.
     */
    fun contentToJson(content: Content?): String = gson.toJson(content)

    fun jsonToContent(json: String?): Content? =
        json?.let { gson.fromJson(it, Content::class.java) }

    fun referenceItemsToJson(items: List<SearchParams.ReferenceItem>?): String =
        gson.toJson(items)

    fun jsonToReferenceItemList(json: String?): List<SearchParams.ReferenceItem>? =
        json?.let {
            gson.fromJson<List<SearchParams.ReferenceItem>>(
                it,
                object : TypeToken<List<SearchParams.ReferenceItem>>() {}.type
            )
        }

    fun stringListToJson(list: List<String>?): String =
        gson.toJson(list)

    fun jsonToStringList(json: String?): List<String>? =
        json?.let {
            gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type)
        }
}
