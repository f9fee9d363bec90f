package com.dalrarix.main.ui.dialog

/** The deep-think console the chat page opens is the V2 console. */
typealias DeepThinkConsoleDialog2 = DeepThinkConsoleV2Dialog
