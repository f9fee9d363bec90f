package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TextItem

/** Predicate keeping only `text`, `image`, and `video` [TextItem]s. */
private object TextMediaFilter : (TextItem) -> Boolean {
    /**
     * Matching is case-sensitive; a null type or any other value is dropped.
     */
    override fun invoke(item: TextItem): Boolean =
        item.type == "text" || item.type == "image" || item.type == "video"
}
