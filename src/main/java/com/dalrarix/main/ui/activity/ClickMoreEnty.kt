package com.dalrarix.main.ui.activity

/** The entries of the user's "more" page that other pages open directly. */
enum class ClickMoreEnty {
    WALLET,
}
