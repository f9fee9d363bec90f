package com.dalrarix.main.utils

/** What the chat's answer WebView reported while loading its page. */
enum class ChatEventType {
    PAGE_INITIALIZED, PAGE_RELOAD_STARTED, PAGE_LOAD_FAILED, READINESS_RETRIES_EXHAUSTED, DEFINITIVE_FAILURE
}
