/*
 * Describes one setting choice: a titled list of option strings, the current index, and the
 * handler run when an option is picked.
 */
package com.dalrarix.user.adapter

import android.app.Activity

interface OptionItem {
    /**
     * 标题
     */
    val title: String

    /**
     * 选项内容
     */
    val options: ArrayList<String>

    /**
     * 选项点击事件
     */
    val action: (Activity, Int) -> Unit

    /**
     * 已选择的选项
     */
    val selectedIndex: Int

    /**
     * 已选择的选项的内容
     */
    val selectedText: String
        get() = options[selectedIndex]
}
