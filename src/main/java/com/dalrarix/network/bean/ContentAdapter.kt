/*
 * Deserializes Content whether the field arrives as a JSON object or as a string. A string that
 * itself parses to a JSON object is mapped like an object, and any other string becomes text-only
 * Content.
 */
package com.dalrarix.network.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * content字段有时返回对象，有时返回文本
 * 当文本为json时自动转化为json类型
 */
class ContentAdapter : JsonDeserializer<Content> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): Content? {
        // A missing or JSON-null field yields null Content rather than an error.
        if (null == json || json.isJsonNull) return null
        try {
            if (json.isJsonObject) {
                return context.deserialize<Content>(json, Content::class.java)
            }
            if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
                // A parse failure is swallowed so that non-JSON text falls through to the
                // plain-text case.
                val parsed: JsonElement? = try {
                    JsonParser.parseString(json.asString)
                } catch (_: Exception) {
                    null
                }
                if (parsed != null && parsed.isJsonObject) {
                    return context.deserialize<Content>(parsed, Content::class.java)!!
                }
                // For example, "hello" or "[1]" becomes Content with only text set.
                return Content(json.asString,null,null)
            }
        } catch (_: Exception) {
        }
        // Numbers, booleans, arrays and any exception during mapping all end here as null.
        return null
    }
}
