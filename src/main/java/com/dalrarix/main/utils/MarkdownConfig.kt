package com.dalrarix.main.utils

/** A markdown page's text settings (font size in px, scaled headings): the app's markdown style sheet. */
typealias MarkdownConfig = MarkdownStyleSheet
