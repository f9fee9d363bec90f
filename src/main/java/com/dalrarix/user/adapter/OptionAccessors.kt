package com.dalrarix.user.adapter

/* The settings options by their accessor names: each pairs its key with the option. */

fun getFontSizeOption() = fontSizeOption

fun getLanguageOption() = languageOption

fun getThemeOption() = themeOption

/** The option whose key is [key] ("fontSize", "language", "theme"), or null. */
fun findOption(key: String): OptionItem? = options.firstOrNull { it.first == key }?.second
