/*
 * Defines the theme, output language and font size settings as key and OptionItem pairs. Each
 * reads its current selection from stored preferences or ThemeManager and writes the chosen index
 * back there. The pairs are built lazily and collected in options in that order.
 */
package com.dalrarix.user.adapter

import android.app.Activity
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.network.event.trackEvent
import theme.ThemeManager

val fontSizeOption by lazy {
    "fontSize" to object : OptionItem {
        override val title: String = "字体大小"
        override val options: ArrayList<String> = arrayListOf("小", "中", "大", "特大", "跟随系统")
        override val action: (Activity, Int) -> Unit = { activity, index  ->
            AppPreferences.instance.fontSizeNew = options[index]
            activity.finish()
        }
        // The selection follows the stored string, which must equal one of the five options;
        // otherwise indexOf gives -1.
        override val selectedIndex: Int
            get() = options.indexOf(AppPreferences.instance.fontSizeNew)

    }
}
val languageOption by lazy {
    "language" to object : OptionItem {
        override val title: String = "输出语言"
        override val options: ArrayList<String> = arrayListOf("中文", "English")
        // Index 0 maps to "zh" and any other index to "en", for both the tracked event and the
        // stored language.
        override val action: (Activity, Int) -> Unit = { activity, index  ->
            trackEvent("SettingPage-chooseOutputLanguage",  mapOf("language" to (if (index == 0) "zh" else "en")))
            AppPreferences.instance.setLang(if(index == 0) "zh" else "en")
            activity.finish()
        }
        override val selectedIndex: Int
            get() = if(AppPreferences.instance.lang == "zh") 0 else 1
    }
}
val themeOption by lazy {
    "theme" to object : OptionItem
    {
        override val title: String = "主题设置"
        override val options: ArrayList<String> = arrayListOf("跟随系统", "浅色模式", "深色模式")
        // The index goes straight to ThemeManager, so the option order must match its modes: 0
        // follow, 1 light, 2 dark, as the event labels show. Unlike the other actions, this one
        // leaves the activity open.
        override val action: (Activity, Int) -> Unit = { _, index  ->
            ThemeManager.setThemeMode(index)
            trackEvent("SettingPage-chooseTheme", mapOf("theme" to when(index) {
                0 -> "follow"
                1 -> "light"
                else -> "dark"
            }))
        }
        override val selectedIndex: Int
            get() = ThemeManager.getThemeMode()

    }
}

/**
 * Reading options forces all three lazy pairs at once.
 */
val options = listOf(themeOption, languageOption, fontSizeOption)
