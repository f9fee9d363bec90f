/*
 * Fetches the article by id and sets the publish button to match. If the request succeeds and
 * published is true, the button reads 已发布, is dimmed to 0.5 and stops taking clicks. In every
 * other case, including a null data body, it is fully opaque and clickable, with its text left
 * unchanged.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient

class QueryArticleInfoCoroutine(private val id: String, private val activity: CommonWebViewActivity) {
    suspend fun run() {
        val response = ApiClient.apiService().getArticle(id)
        if (response.isSuc && response.data?.published == true) {
            activity.mBinding.tvPublish.text = "已发布"
            activity.mBinding.tvPublish.apply {
                alpha = 0.5f
                isClickable = false
            }
        } else {
            activity.mBinding.tvPublish.apply {
                alpha = 1f
                isClickable = true
            }
        }
    }
}
