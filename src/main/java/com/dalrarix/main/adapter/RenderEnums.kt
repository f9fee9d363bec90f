package com.dalrarix.main.adapter

/** How a chat answer that is still being written is brought back after its WebView reloads. */
enum class ReloadAction { REPLACE_ONLY, REPLACE_AND_RELOAD, SHOW_FAILURE }

/** After a render failure: load again, or show the failure with its retry button. */
enum class RecoveryDecision { RELOAD, SHOW_FAILURE }

/** After a WebView's renderer died: destroy it, or put a fresh one in its place (and bind it again). */
enum class RenderRecoveryAction { DESTROY_ONLY, REPLACE_ONLY, REPLACE_AND_REBIND }

/** After probing a topic answer's WebView content. */
enum class ContentProbeAction { PROBE_AGAIN, REINJECT, SHOW_RECOVERY }
