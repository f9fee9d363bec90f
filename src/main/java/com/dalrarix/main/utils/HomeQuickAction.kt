/*
 * Holds one home-screen shortcut: its kind, label, icon key, optional link and a flag for a "new"
 * badge.
 */
package com.dalrarix.main.utils

data class HomeQuickAction(
    val type: String,
    val title: String,
    val icon: String,
    val url: String = "",
    val showNew: Boolean = false
)
