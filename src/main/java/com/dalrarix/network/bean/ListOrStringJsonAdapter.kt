/*
 * Gson deserializer for a list field that may arrive as a JSON array, a single object, or a string
 * containing array or object JSON text. It returns a List of the field's element type. Anything
 * else, including JSON null, numbers and parse failures, yields null rather than an exception.
 */
package com.dalrarix.network.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

//自定义反序列化器：处理 String 或 List<T>
class ListOrStringJsonAdapter<T> : JsonDeserializer<List<T>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<T>? {
        if (json == null || json.isJsonNull) {
            return null //处理 null
        }
        // For List<Foo> the element type is Foo; a raw type falls back to Any.
        val type = if (typeOfT is ParameterizedType) typeOfT.actualTypeArguments[0] else Any::class.java
        try {
            if (json.isJsonArray) {//处理集合类型
                return context.deserialize(json, TypeToken.getParameterized(List::class.java, type).type)
            } else if (json.isJsonObject) {//处理单个对象类型
                return listOf<T>(context.deserialize(json, type))
            } else if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {//处理集合字符串类型
                val jsonElement = try {
                    JsonParser.parseString(json.asString)
                } catch (_: Exception) {
                    null
                }
                jsonElement?.let {
                    if (it.isJsonArray) {
                        return context.deserialize(it, TypeToken.getParameterized(List::class.java, type).type)
                    } else if (it.isJsonObject) {
                        return listOf<T>(context.deserialize(it, type))
                    }
                }
            }
        } catch (_: Throwable) { }
        return null
    }
}
