/*
 * Builds GenerateTableData from JSON for Gson: names in "headers" pick which fields of each "rows"
 * object are kept, each kept value is parsed as a TableItem, and "generateTableHeaders" is copied
 * as strings. Any exception is logged and yields a default GenerateTableData.
 */
package com.dalrarix.network.params

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dalrarix.framework.ext.createGson
import com.dalrarix.framework.ext.toJsonArray
import com.dalrarix.framework.ext.toJsonObject
import logging.AppLogger
import java.lang.reflect.Type

class GenerateTableDeserializer : JsonDeserializer<GenerateTableData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): GenerateTableData {
        // Catching Throwable means one bad element, such as a non-string header, discards the
        // whole result.
        return try {
            val gson = createGson(true)
            // 处理 headers
            val headerElement = json?.asJsonObject?.get("headers")
            val headers = headerElement?.let { jsonElement ->
                jsonElement.toJsonArray()?.map { it.asString }
            }

            // 处理 rows
            val rowsElement = json?.asJsonObject?.get("rows")
            val rawRows = rowsElement?.toJsonArray()


            // Rows become null, not empty, when headers are missing or empty or rows give no
            // array.
            val tableRows = if (headers.isNullOrEmpty() || rawRows == null) {
                null
            } else {
                val rows = ArrayList<Map<String, TableItem>>()
                rawRows.forEach { rawRow ->
                    val row = LinkedHashMap<String, TableItem>()
                    headers.forEach { key ->
                        rawRow.toJsonObject()?.get(key)?.let { value ->
                            val tableValue = gson.fromJson(value, TableItem::class.java)
                            row[key] = tableValue
                        }
                    }
                    // Empty rows are still added, one map per raw row.
                    rows.add(row)
                }
                rows
            }
            val headerListElement = json?.asJsonObject?.get("generateTableHeaders")
            val generateTableHeaders = headerListElement?.toJsonArray()
                ?.map { it.asString }

            GenerateTableData().apply {
                this.headers = headers
                rows = tableRows
                this.generateTableHeaders = generateTableHeaders
            }
        } catch (e: Throwable) {
            AppLogger.error("deserialize GenerateTableData error", e)
            GenerateTableData()
        }
    }
}
