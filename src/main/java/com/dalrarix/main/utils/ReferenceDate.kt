/*
 * Picks the date a search source shows and normalizes it through TimeUtils. The explicit date
 * field is preferred. Otherwise the publish date is used, and a numeric value is read as an epoch
 * timestamp first.
 */
package com.dalrarix.main.utils

import com.dalrarix.framework.ext.isNumeric
import com.dalrarix.network.params.SearchParams
import java.util.Date

fun SearchParams.ReferenceItem.formatReferenceDate(normalizeForDisplay: Boolean = false): String {
    val rawDate = if (!date.isNullOrEmpty()) {
        date
    } else {
        var publishDate = publish_date
        if (publishDate != null) {
            // Values shorter than ten characters are returned as they are, skipping both
            // normalization and short-date formatting.
            if (publishDate.length < 10) {
                return publishDate
            }

            if (publishDate.isNumeric() || publishDate.contains("-")) {
                // Right-padding to 13 digits turns epoch seconds into milliseconds, so
                // "1700000000" becomes 1700000000000. Text containing "-" fails to parse as a
                // number and is kept as it is.
                publishDate = publishDate.padEnd(13, '0').toLongOrNull()?.let { timestamp ->
                    TimeUtils.formatDate(
                        Date(timestamp), "yyyy-MM-dd"
                    )
                } ?: publishDate
            }
        }
        publishDate
    }

    val normalized = TimeUtils.normalizeDate(rawDate.orEmpty())
    return if (normalizeForDisplay) TimeUtils.toShortDate(normalized) else normalized
}

/** The date a source card shows: as [formatReferenceDate] gives it for display. */
fun SearchParams.ReferenceItem.dateText(): String = formatReferenceDate(normalizeForDisplay = true)
