package com.dalrarix.framework.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The app's Gson; [lenient] also accepts JSON that is not strictly well-formed. */
object GsonExt {
    private val strict: Gson by lazy { GsonBuilder().create() }
    private val lenientGson: Gson by lazy { GsonBuilder().setLenient().create() }

    fun create(lenient: Boolean = true): Gson = if (lenient) lenientGson else strict
    fun gson(lenient: Boolean = true): Gson = create(lenient)
    fun createGson(lenient: Boolean = true): Gson = create(lenient)
    fun getGson(lenient: Boolean = true): Gson = create(lenient)
    fun isSafe(lenient: Boolean = true): Gson = create(lenient)
    fun getJsonParser(lenient: Boolean = true): Gson = create(lenient)
    fun jsonParser(lenient: Boolean = true): Gson = create(lenient)
}

fun gson(lenient: Boolean = true): Gson = GsonExt.create(lenient)
fun getGson(lenient: Boolean = true): Gson = GsonExt.create(lenient)
fun createGson(lenient: Boolean = true): Gson = GsonExt.create(lenient)
fun buildGson(lenient: Boolean = true): Gson = GsonExt.create(lenient)

/** [json] read as [cls], or null when it is missing or not of that shape. */
fun <T> Gson.fromJsonOrNull(json: String?, cls: Class<T>): T? = runCatching { fromJson(json, cls) }.getOrNull()
