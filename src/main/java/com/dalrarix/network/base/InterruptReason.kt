package com.dalrarix.network.base

/** Why a StreamApi connection ended without its terminal "[DONE]". */
enum class InterruptReason {
    /** The server closed the stream normally but before the end of the answer. */
    CLOSED_WITHOUT_TERMINAL,

    /** Every reconnect failed. */
    RETRIES_EXHAUSTED,

    /** It failed after close(), when no retry is made. */
    FAILURE_WITHOUT_RETRY,
}
