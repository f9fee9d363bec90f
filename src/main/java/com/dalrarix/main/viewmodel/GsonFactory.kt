/*
 * Each call builds a new Gson with custom deserializers registered for the CommonDataTypeToken
 * type and the GenerateTableTypeToken type.
 */
package com.dalrarix.main.viewmodel

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalrarix.network.params.CommonDataDeserializer
import com.dalrarix.network.params.GenerateTableDeserializer

private val GsonFactory: () -> Gson = {
    GsonBuilder()
        .registerTypeAdapter(CommonDataTypeToken().type, CommonDataDeserializer())
        .registerTypeAdapter(GenerateTableTypeToken().type, GenerateTableDeserializer())
        .create()
}
