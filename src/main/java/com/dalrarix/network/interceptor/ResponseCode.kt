package com.dalrarix.network.interceptor

/** The server's errCode values the client acts on. */
enum class ResponseCode(val code: Int) {
    SUCCESS(0),

    /** The session is no longer valid: sign in again. */
    UNAUTHORIZED(401),
}
