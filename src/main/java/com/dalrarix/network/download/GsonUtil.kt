package com.dalrarix.network.download

import com.google.gson.Gson

/** The Gson the download requests serialise their bodies with. */
object GsonUtil {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)
}
