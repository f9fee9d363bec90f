/*
 * Click handler that empties etSearch; invoke forwards to clearSearch, which ignores the clicked
 * view.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivityTopicManageBinding

// 清除搜索点击监听器类
internal class ClearSearchClickListener(private val binding: ActivityTopicManageBinding) : (View) -> Unit {
    fun clearSearch(it: View) {
        binding.etSearch.setText("")
    }

    override fun invoke(it: View) = clearSearch(it)
}
