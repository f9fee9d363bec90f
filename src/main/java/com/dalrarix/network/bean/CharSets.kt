/*
 * Character sets and one-character regexes the sentence cutter tests each character against:
 * sentence marks, quotes, parentheses, letters, CJK ideographs, digits, whitespace.
 */
package com.dalrarix.network.bean

internal class CharSets {
    val splitChars = setOf('。', '！', '!', '？', '?', '；', '.', '…', '\n')

    val quoteChars = setOf('"', '“', '”')

    val openParenChars = setOf('(', '（')

    val closeParenChars = setOf(')', '）')

    val digits = "\\d".toRegex()

    val englishLetter = "[A-Za-z]".toRegex()

    val chineseChar = "[\\u4e00-\\u9fa5]".toRegex()

    val wordChar = "[A-Za-z']".toRegex()

    val nonWord = "[^\\w]".toRegex()

    val whitespace = "\\s".toRegex()
}
