/*
 * Supplies one fixed Chinese label string, the same on every call.
 */
package com.dalrarix.main.adapter

private class HolidayLabelProvider : () -> String {
    override fun invoke(): String {
        return "假期"
    }
}
