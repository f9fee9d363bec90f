/*
 * Builds one Gson on first use and hands the same instance to every caller. It registers a custom
 * deserializer for CommonData and one for GenerateTableData, keyed by the types the two TypeToken
 * subclasses capture.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.CommonData
import com.dalrarix.network.params.CommonDataDeserializer
import com.dalrarix.network.params.GenerateTableData
import com.dalrarix.network.params.GenerateTableDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the generic type at run time, so `.type` gives the exact type the
 * adapter is registered under.
 */
class CommonDataTypeToken : TypeToken<CommonData>()

class GenerateTableTypeToken : TypeToken<GenerateTableData>()

/** The Gson that reads a search stream's real-time cards and generated tables. */
object GsonProvider {
    private val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(CommonDataTypeToken().type, CommonDataDeserializer())
            .registerTypeAdapter(GenerateTableTypeToken().type, GenerateTableDeserializer())
            .create()
    }

    @JvmName("provideGson") fun getGson(): Gson = gson
}
