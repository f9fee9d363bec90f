package com.dalrarix.main.utils

/** What the chat shows after its answer page reported in. */
enum class SwitchOutcome { SHOW_CONTENT, SHOW_RECOVERY_WITH_CONTENT, SHOW_TERMINAL_FAILURE }
