package com.dalrarix.framework.utils

/** The app's theme and toast helpers under framework.utils names. */
typealias ThemeManager = theme.ThemeManager
typealias ToastUtils = toast.ToastUtils
