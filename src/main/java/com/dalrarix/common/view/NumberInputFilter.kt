/*
 * Checks every edit against the whole resulting text.
 */
package com.dalrarix.common.view

import android.text.InputFilter
import android.text.Spanned

/**
 * Page-number fields: digits only, no leading zero, at most [maxLength] digits.
 */
class NumberInputFilter(private val maxLength: Int = 5) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val digits = source.subSequence(start, end).filter { it.isDigit() }
        val result = StringBuilder(dest).replace(dstart, dend, digits.toString())
        // Returning "" rejects the edit; e.g. "12" with "0" typed in front gives "012", which is
        // rejected, and a lone "0" is refused too.
        if (result.length > maxLength || (result.length > 1 && result[0] == '0') || (result.isNotEmpty() && result.toString() == "0")) return ""
        // Null keeps the source as typed; otherwise only its digits are inserted.
        return if (digits.length == end - start) null else digits
    }
}
