/*
 * Holds the latest message text and a string-to-string cache inside a ViewModel, so both outlive
 * configuration changes.
 */
package com.dalrarix.main.viewmodel

import androidx.lifecycle.ViewModel
import java.util.HashMap

/**
 * 消息ViewModel
 */
class MessageViewModel : ViewModel() {
    var lastMessage: String = ""

    // 缓存，存储键值对
    val messageCache = HashMap<String, String>()
}
