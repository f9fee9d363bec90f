package com.dalrarix.framework.utils

/*
 * Key-value settings under the store names pages use; all are MmkvStore. A read gives the stored
 * value, or [default] (whose type picks the getter) when there is none.
 */

object SpUtils {
    fun put(key: String, value: Any) = MmkvStore.put(key, value)
    fun put(value: Boolean, key: String) = MmkvStore.put(key, value)
    fun get(key: String, default: Any?): Any? = MmkvStore.get(key, default)
}

/** Value first, then key: `SpStore.put(0, "searchCount")`, `SpStore.get(0L, "lastRecordedTime")`. */
object SpStore {
    fun put(value: Any, key: String) = MmkvStore.put(key, value)
    @Suppress("UNCHECKED_CAST")
    fun <T> get(default: T, key: String): T = (MmkvStore.get(key, default) ?: default) as T
}

object DataStoreUtils {
    fun put(key: String, value: Any) = MmkvStore.put(key, value)
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = (MmkvStore.get(key, default) ?: default) as T
}

object SharedStore {
    operator fun get(key: String, default: Any?): Any? = MmkvStore.get(key, default)
    operator fun set(key: String, value: Any) = MmkvStore.put(key, value)
}
