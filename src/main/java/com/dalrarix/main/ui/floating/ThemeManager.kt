package com.dalrarix.main.ui.floating

/** The image options window's name for [FloatingManager]. */
typealias ThemeManager = FloatingManager
