/*
 * Function object that maps each NewArticleItem to its id as a CharSequence.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.network.params.NewArticleItem

private object ArticleIdSelector : (NewArticleItem) -> CharSequence {
    override fun invoke(it: NewArticleItem): CharSequence {
        return it.id
    }
}
