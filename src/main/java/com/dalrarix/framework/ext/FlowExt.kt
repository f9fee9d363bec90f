package com.dalrarix.framework.ext

import kotlinx.coroutines.flow.SharedFlow

/*
 * The value a state/replay flow holds now, without suspending: a StateFlow's value, or the last
 * value a replaying SharedFlow keeps; null while it holds none. The pages read it under many
 * names, as property, extension call or plain call (`latestValue(flow)`).
 */

fun <T> SharedFlow<T>.latestOrNull(): T? = replayCache.lastOrNull()

val <T> SharedFlow<T>.latestValue: T? get() = latestOrNull()
fun <T> SharedFlow<T>.latestValue(): T? = latestOrNull()
@JvmName("latestValueOf")
fun <T> latestValue(flow: SharedFlow<T>): T? = flow.latestOrNull()

val <T> SharedFlow<T>.valueOrNull: T? get() = latestOrNull()
fun <T> SharedFlow<T>.valueOrNull(): T? = latestOrNull()

val <T> SharedFlow<T>.currentValue: T? get() = latestOrNull()
fun <T> SharedFlow<T>.currentValue(): T? = latestOrNull()
@JvmName("currentValueOf")
fun <T> currentValue(flow: SharedFlow<T>): T? = flow.latestOrNull()

val <T> SharedFlow<T>.lastValue: T? get() = latestOrNull()
fun <T> SharedFlow<T>.lastValue(): T? = latestOrNull()

fun <T> SharedFlow<T>.firstValue(): T? = latestOrNull()
fun <T> SharedFlow<T>.flowValue(): T? = latestOrNull()
@JvmName("valueOrNullNow")
fun <T> SharedFlow<T>.getValueOrNull(): T? = latestOrNull()
fun <T> SharedFlow<T>.get(): T? = latestOrNull()
fun <T> getOrNull(flow: SharedFlow<T>): T? = flow.latestOrNull()
fun <T> collectData(flow: SharedFlow<T>): T? = flow.latestOrNull()

fun <T> SharedFlow<T>.unwrap(): T? = latestOrNull()
fun <T> SharedFlow<T>.unwrapOrNull(): T? = latestOrNull()
fun <T> SharedFlow<T>.unwrapValue(): T? = latestOrNull()
fun <T> SharedFlow<T>.unwrapData(): T? = latestOrNull()
fun <T> SharedFlow<T>.unwrapList(): T? = latestOrNull()
fun <T> SharedFlow<T>.getDataOrNull(): T? = latestOrNull()
fun <T> SharedFlow<T>.dataOrNull(): T? = latestOrNull()

/** The last response a response flow delivered. */
fun <T> SharedFlow<T>.latestResponse(): T? = latestOrNull()
fun <T> SharedFlow<T>.asBaseResponse(): T? = latestOrNull()
@JvmName("asBaseResponseOf")
fun <T> asBaseResponse(flow: SharedFlow<T>): T? = flow.latestOrNull()
fun <T> SharedFlow<T>.toBaseResponse(): T? = latestOrNull()
fun <T> SharedFlow<T>.asResponse(): T? = latestOrNull()
fun <T> SharedFlow<T>.toResponse(): T? = latestOrNull()
fun <T> SharedFlow<T>.extractResponse(): T? = latestOrNull()
fun <T> SharedFlow<T>.awaitResponse(): T? = latestOrNull()
fun <T> SharedFlow<T>.toCommonDataBean(): T? = latestOrNull()

/** The chapter a chapter flow shows now. */
fun <T> SharedFlow<T>.toChapter(): T? = latestOrNull()
fun <T> SharedFlow<T>.extractChapter(): T? = latestOrNull()
@JvmName("extractChapterOf")
fun <T> extractChapter(flow: SharedFlow<T>): T? = flow.latestOrNull()
