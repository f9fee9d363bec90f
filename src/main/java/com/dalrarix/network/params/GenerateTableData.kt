/*
 * Holds a generated table as optional headers and rows of cell items, and renders it as an HTML or
 * Markdown string. Both renderers write each cell's value followed by its reference numbers as
 * [[n]] markers. generateTableHeaders appears only in toString, not in either rendering.
 */
package com.dalrarix.network.params

import java.io.Serializable

class GenerateTableData :Serializable{
    var headers: List<String>? = null
    var rows: List<Map<String, TableItem>>? = null
    var generateTableHeaders: List<String>? = null

    /**
     * With both headers and rows null the result is just <table></table>.
     */
    fun toHtmlTable(): String {
        val sb = StringBuilder()
        sb.append("<table>")

        // Build header row if headers are non-null
        headers?.let {
            sb.append("<thead><tr>")
            it.forEach { header ->
                sb.append("<th>$header</th>")
            }
            sb.append("</tr></thead>")
        }

        // Build body rows if rows are non-null
        rows?.let { rows ->
            sb.append("<tbody>")
            rows.forEach { row ->
                sb.append("<tr>")
                // Cells follow the row map's iteration order, not the headers, so columns line up
                // only when each map is ordered to match.
                row.values.forEach { tableItem ->
                    sb.append("<td>")
                    sb.append(tableItem.value)
                    tableItem.referenceNums?.forEach { referenceNum ->
                        sb.append("[[$referenceNum]]")
                    }
                    sb.append("</td>")
                }
                sb.append("</tr>")
            }
            sb.append("</tbody>")
        }

        sb.append("</table>")
        return sb.toString()
    }

    fun toMarkdown(): String {
        val sb = StringBuilder()

        // Build header row
        sb.append(headers?.joinToString(" | ", "| ", " |") ?: "")
        sb.append("\n")

        // Build header divider
        sb.append(headers?.joinToString(" | ", "|", "|") { "---" } ?: "")
        sb.append("\n")

        // Build body rows
        rows?.forEach { row ->
            row.values.forEach { tableItem ->
                sb.append("| ")
                sb.append(tableItem.value)
                sb.append(" ")
                tableItem.referenceNums?.forEach { referenceNum ->
                    sb.append("[[$referenceNum]]")
                }
                sb.append(" ")
            }
            // A cell "a" with reference 3 gives "| a [[3]] |".
            sb.append("|\n")
        }
        return sb.toString()
    }

    override fun toString(): String {
        return "GenerateTableData(headers=$headers, rows=$rows, generateTableHeaders=$generateTableHeaders)"
    }
}
