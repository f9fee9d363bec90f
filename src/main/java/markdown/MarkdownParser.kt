/*
 * Converts Markdown line by line into an HTML string, which Parsed wraps and Jsoup parses again on
 * each document() call. Lines inside fenced blocks are copied with their HTML characters escaped,
 * and every other non-blank line becomes one block element.
 */
package markdown

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Reads Markdown into an HTML document (headings, lists, quotes, code, emphasis, links and images),
 * so callers can take its plain text with `parse(md).document().text()`.
 */
object MarkdownParser {
    class Parsed(private val html: String) {
        fun document(): Document = Jsoup.parse(html)
    }

    fun parse(markdown: String): Parsed {
        val out = StringBuilder()
        var inCode = false
        for (line in markdown.lines()) {
            // A ``` line switches code mode on or off; a fence left open is closed after the loop.
            if (line.trimStart().startsWith("```")) {
                out.append(if (inCode) "</code></pre>" else "<pre><code>")
                inCode = !inCode
                continue
            }
            if (inCode) { out.append(escape(line)).append('\n'); continue }
            val t = line.trim()
            val heading = Regex("^(#{1,6})\\s+(.*)$").find(t)
            val item = Regex("^([-*+]|\\d+[.)])\\s+(.*)$").find(t)
            out.append(
                when {
                    t.isEmpty() -> ""
                    heading != null -> heading.groupValues[1].length.let { "<h$it>${inline(heading.groupValues[2])}</h$it>" }
                    // List items are not wrapped in a <ul> or <ol>.
                    item != null -> "<li>${inline(item.groupValues[2])}</li>"
                    t.startsWith(">") -> "<blockquote>${inline(t.removePrefix(">").trim())}</blockquote>"
                    else -> "<p>${inline(t)}</p>"
                }
            ).append('\n')
        }
        if (inCode) out.append("</code></pre>")
        return Parsed(out.toString())
    }

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /**
     * Images are replaced before links so that "![a](b)" is not turned into a link left behind a
     * "!". Bold is replaced before italic so that "**x**" is not read as two italics.
     */
    private fun inline(s: String) = s
        .replace(Regex("!\\[([^]]*)]\\(([^)]*)\\)"), "<img alt=\"$1\" src=\"$2\">")
        .replace(Regex("\\[([^]]*)]\\(([^)]*)\\)"), "<a href=\"$2\">$1</a>")
        .replace(Regex("`([^`]+)`"), "<code>$1</code>")
        .replace(Regex("\\*\\*(.+?)\\*\\*|__(.+?)__"), "<b>$1$2</b>")
        .replace(Regex("(?<![*\\w])\\*(?!\\s)(.+?)\\*|(?<![_\\w])_(?!\\s)(.+?)_"), "<i>$1$2</i>")
}
