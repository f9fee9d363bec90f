/*
 * Suspend callable that hands a NewArticleItem to the fragment's renderLatestArticle.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.NewArticleItem

class LatestArticleRef(private val receiver: TopicIntroFragment) {
    suspend operator fun invoke(it: NewArticleItem) {
        receiver.renderLatestArticle(it)
    }
}
