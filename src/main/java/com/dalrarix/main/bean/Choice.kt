package com.dalrarix.main.bean

/**
 * 搜索数据结构
 */
data class Choice(val delta: Delta, val index: Int)
