/*
 * Enumerates token categories, each carrying the lowercase string stored in its value property.
 */
package com.dalrarix.network.bean

/**
 * tokenization 属性的 enum 值。
 */
enum class TokenType(val value: String) {
    WORD("word"),
    CHINESE_WORD("chinese_word"),
    NUMBER("number"),
    PUNCTUATION("punctuation"),
    SEPARATOR("separator"),
    ITEM("item"),
    PROTECTED("protected");
}
