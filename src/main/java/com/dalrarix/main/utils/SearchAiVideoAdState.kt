/*
 * Process-wide mutable ad switch and counter; the setter only stores the value.
 */
package com.dalrarix.main.utils

/**
 * AI搜索广告状态
 */
object SearchAiVideoAdState {
    var adEnabled = false
        set(value) {
            field = value
        }
    
    
    var adCounter = 0
}
