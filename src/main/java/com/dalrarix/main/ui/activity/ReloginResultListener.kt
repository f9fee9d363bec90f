/*
 * Relogin callback that reloads the fragment's first page only when loginType is 1; the access
 * token is ignored.
 */
package com.dalrarix.main.ui.activity

/**
 * 结果监听器, 捕获 fragment
 */
internal class ReloginResultListener(private val fragment: TopicIntroFragment) :
    (Int, String) -> Unit {

    /**
     * 结果回调, 结果为 1 时重新加载第一页.
     */
    override fun invoke(loginType: Int, accessToken: String) {
        if (loginType == 1) {
            fragment.reloadFirstPage()
        }
    }
}
