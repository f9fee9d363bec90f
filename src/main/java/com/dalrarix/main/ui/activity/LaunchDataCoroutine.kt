/*
 * Runs block in the caller's coroutine, with scope as receiver; nothing new is launched.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.CoroutineScope

internal suspend fun launchDataCoroutine(
    scope: CoroutineScope,
    block: suspend CoroutineScope.() -> Unit,
) = scope.block()
