/*
 * Supplies empty translation-cache maps. getInstance wraps the shared factory in a new
 * synchronized lazy, so each caller builds its own map on first access.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.bean.TranslateCache

class TranslateCacheFactory : () -> HashMap<String, TranslateCache> {
    override fun invoke(): HashMap<String, TranslateCache> = hashMapOf()

    companion object {
        internal val FACTORY = TranslateCacheFactory()

        /** A lazily built cache map, one per caller. */
        fun getInstance(): Lazy<HashMap<String, TranslateCache>> = lazy(FACTORY)
    }

}
