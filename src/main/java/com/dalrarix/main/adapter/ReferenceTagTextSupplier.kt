/*
 * Lazily supplies a match's first capture group, so the regex needs at least one group.
 */
package com.dalrarix.main.adapter

class ReferenceTagTextSupplier(private val match: MatchResult) : () -> String {
    override fun invoke(): String = match.groupValues[1]
}
