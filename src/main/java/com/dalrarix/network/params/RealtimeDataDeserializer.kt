/*
 * Turns a JSON object with a type string and a data object into a RealtimeData. The concrete data
 * class is chosen by matching the type string against the RealtimeType values. The data object is
 * turned back into text and then parsed again as the chosen class.
 */
package com.dalrarix.network.params

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dalrarix.framework.ext.gson
import java.lang.reflect.Type

class RealtimeDataDeserializer : JsonDeserializer<RealtimeData<CommonData>> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): RealtimeData<CommonData> {
        val gson = gson(true)

        val jsonObject = json?.asJsonObject
        val typeElement = jsonObject?.get("type")
        // Null when json is null or has no type key.
        val typeValue = if (jsonObject != null && typeElement != null) {
            typeElement.asString
        } else {
            null
        }
        // A missing or JSON-null data key gives an empty string, so no parsing is done and data
        // stays null.
        val dataJson = jsonObject?.get("data")?.takeUnless { it.isJsonNull }?.asJsonObject?.toString() ?: ""
        var dataObject: CommonData? = null
        if (dataJson.isNotEmpty()) {
            // An unknown or null type also leaves data null; for example, type "NEWS" with a data
            // object gives no data.
            dataObject = when (typeValue) {
                RealtimeType.Weather.type -> gson.fromJson(dataJson, WeatherData::class.java)
                RealtimeType.Date.type -> gson.fromJson(dataJson, CalendarData::class.java)
                RealtimeType.Time.type -> gson.fromJson(dataJson, TimeData::class.java)
                RealtimeType.Dict.type -> gson.fromJson(dataJson, DictData::class.java)
                RealtimeType.Website.type -> gson.fromJson(dataJson, WebsiteData::class.java)
                else -> null
            }
        }
        return RealtimeData<CommonData>()
            .apply {
                // A missing type becomes an empty string, so the result's type is never null.
                this.type = typeValue ?: ""
                data = dataObject
            }
    }
}
