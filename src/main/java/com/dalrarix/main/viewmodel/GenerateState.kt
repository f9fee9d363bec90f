package com.dalrarix.main.viewmodel

/** Where a table or answer generation stands. */
enum class GenerateState { IDLE, GENERATING, COMPLETED, INTERRUPTED }

typealias GenerateStatus = GenerateState

/** Whether an answer stream is open. */
enum class StreamState { IDLE, STREAMING, DONE }

/** What to do with a search whose stream broke off: resume it, take the server's copy, show the error, or leave it. */
enum class RecoveryAction { RESUME, APPLY_REMOTE, SHOW_ERROR, IGNORE }
