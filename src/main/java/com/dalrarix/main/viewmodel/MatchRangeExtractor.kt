/*
 * Maps a regex match to the index range of its whole match; one shared instance is exposed.
 */
package com.dalrarix.main.viewmodel

class MatchRangeExtractor :
    (MatchResult) -> IntRange? {
    override fun invoke(it: MatchResult) = it.groups[0]?.range

    companion object {
        internal val RANGE_EXTRACTOR = MatchRangeExtractor()
    }

}
