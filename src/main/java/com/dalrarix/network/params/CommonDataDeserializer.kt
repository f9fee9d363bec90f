/*
 * Picks the CommonData subclass for a real-time card from its infoType or type string and parses
 * the object into it. A non-object, a missing or unknown type, or a non-primitive type gives an
 * empty CommonData.
 */
package com.dalrarix.network.params

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Parses a real-time card into the CommonData subclass its `infoType` (or `type`) names; an
 * unknown type gives a plain CommonData.
 */
class CommonDataDeserializer : JsonDeserializer<CommonData> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CommonData {
        val obj = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return CommonData()
        // An infoType holding JSON null is not Kotlin null, so type is not consulted and the card
        // falls back to an empty CommonData.
        val type = (obj.get("infoType") ?: obj.get("type"))?.takeIf { it.isJsonPrimitive }?.asString
        val target = when (type) {
            CommonDataType.Ip.type -> IpData::class.java
            CommonDataType.Weather.type -> WeatherData::class.java
            CommonDataType.Date.type -> CalendarData::class.java
            CommonDataType.Time.type -> TimeData::class.java
            CommonDataType.Dict.type -> DictData::class.java
            CommonDataType.Website.type -> WebsiteData::class.java
            else -> return CommonData()
        }
        return Gson().fromJson(obj, target)
    }
}
