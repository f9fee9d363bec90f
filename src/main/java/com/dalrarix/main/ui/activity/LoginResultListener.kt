/*
 * Result callback that reloads the fragment's first page only when the result code is 1; msg is
 * ignored.
 */
package com.dalrarix.main.ui.activity

/**
 * 结果回调: (result, msg) -> {}, 结果为 1 时重新加载第一页
 */
internal class LoginResultListener(
    private val fragment: TopicIntroFragment
) : (Int, String) -> Unit {

    override fun invoke(result: Int, msg: String) {
        if (result == 1) {
            fragment.reloadFirstPage()
        }
    }
}
