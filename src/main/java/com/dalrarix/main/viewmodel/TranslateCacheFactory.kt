package com.dalrarix.main.viewmodel

import com.dalrarix.main.bean.TranslateCache

class TranslateCacheFactory : () -> HashMap<String, TranslateCache> {
    override fun invoke(): HashMap<String, TranslateCache> = hashMapOf()

    companion object {
        internal val FACTORY = TranslateCacheFactory()
    }

}
