/*
 * Supplies SearchRepository instances: each invoke constructs a fresh one, never reusing an
 * earlier instance.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.SearchRepository

/**
 * 创建新的 SearchRepository 实例
 */
private object MainStateFactory : () -> SearchRepository {
    override fun invoke(): SearchRepository {
        return SearchRepository()
    }
}
