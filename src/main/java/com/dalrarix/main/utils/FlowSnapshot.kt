package com.dalrarix.main.utils

import kotlinx.coroutines.flow.StateFlow

/** The value a state flow holds now, e.g. the upload records shown by the file list. */
fun <T> StateFlow<T>.snapshot(): T = value

@JvmName("snapshotOf") fun <T> snapshot(flow: StateFlow<T>): T = flow.value
