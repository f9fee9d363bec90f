/*
 * Adapts a String callback to onAuthorSelected so it fits a (String) -> Unit parameter.
 */
package com.dalrarix.main.ui.activity

object AuthorLambda : (String) -> Unit {
    fun onAuthorSelected(s: String) {
    }

    override fun invoke(author: String) { onAuthorSelected(author) }
}
