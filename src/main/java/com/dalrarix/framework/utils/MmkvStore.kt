/*
 * Wraps one MMKV store with the id mmkv.default, which mmkv() opens again on each call. Reads pick
 * the typed getter from the runtime type of the default, and writes pick the typed putter from the
 * type of the value.
 */
package com.dalrarix.framework.utils

import com.tencent.mmkv.MMKV

object MmkvStore {
    val instance: MmkvStore get() = this

    fun mmkv() = MMKV.mmkvWithID("mmkv.default", 2)
    fun contains(key: String): Boolean {
        return mmkv().containsKey(key)
    }
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key:String, default: T): T {
        // Example: get("count", 0) uses getInt, while a default of any unlisted type returns null
        // cast to T.
        return when(default){
            is Int ->  mmkv().getInt(key, default)
            is Float ->  mmkv().getFloat(key, default)
            is Boolean ->  mmkv().getBoolean(key, default)
            is Long ->  mmkv().getLong(key, default)
            is String ->  mmkv().getString(key, default)
            is MutableSet<*> -> mmkv().getStringSet(key, default as MutableSet<String>)
            else -> null
        } as T
    }
    fun getString(key: String, default: String): String? = mmkv().getString(key, default)
    fun remove2(key:String){
        mmkv().remove(key)
    }
    fun put(key: String, value: Any){
        // Values of any other type, sets included, are skipped without an error.
        when(value){
            is Int -> mmkv().putInt(key, value)
            is Float -> mmkv().putFloat(key, value)
            is Boolean -> mmkv().putBoolean(key, value)
            is Long -> mmkv().putLong(key, value)
            is String -> mmkv().putString(key, value)
        }
    }
}
