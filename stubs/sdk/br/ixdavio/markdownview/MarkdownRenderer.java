// Stand-in for the MarkdownView fork's markdown helper (br.ixdavio.markdownview): turns Markdown into HTML
// (headings, paragraphs, emphasis, code, fenced blocks, lists, quotes, tables, links, images, rules; raw
// HTML passes through) and into plain text.
package br.ixdavio.markdownview;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarkdownRenderer {
    private MarkdownRenderer() {}

    private static final Pattern TAG = Pattern.compile("</?[a-zA-Z][^<>]*>");

    public static String parseMarkdownAndRender(String markdown) { return toHtml(markdown); }

    public static String toHtml(String markdown) {
        if (markdown == null) return "";
        String[] lines = markdown.replace("\r\n", "\n").split("\n", -1);
        StringBuilder out = new StringBuilder();
        List<String> para = new ArrayList<>();
        String list = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i], t = line.trim();
            Matcher m;
            if (t.startsWith("```")) {
                flush(out, para); list = closeList(out, list);
                String lang = t.substring(3).trim();
                StringBuilder code = new StringBuilder();
                while (++i < lines.length && !lines[i].trim().startsWith("```")) code.append(escape(lines[i])).append('\n');
                out.append(lang.isEmpty() ? "<pre>" : "<pre language=\"" + escape(lang) + "\">").append("<code>").append(code).append("</code></pre>\n");
            } else if (t.isEmpty()) {
                flush(out, para); list = closeList(out, list);
            } else if ((m = Pattern.compile("^(#{1,6})\\s+(.*?)\\s*#*$").matcher(t)).matches()) {
                flush(out, para); list = closeList(out, list);
                int n = m.group(1).length();
                out.append("<h").append(n).append('>').append(inline(m.group(2))).append("</h").append(n).append(">\n");
            } else if (t.matches("^([-*_])(\\s*\\1){2,}$")) {
                flush(out, para); list = closeList(out, list);
                out.append("<hr/>\n");
            } else if (t.startsWith(">")) {
                flush(out, para); list = closeList(out, list);
                out.append("<blockquote>").append(inline(t.replaceFirst("^>\\s?", ""))).append("</blockquote>\n");
            } else if ((m = Pattern.compile("^([-*+]|\\d+[.)])\\s+(.*)$").matcher(t)).matches()) {
                flush(out, para);
                String kind = Character.isDigit(m.group(1).charAt(0)) ? "ol" : "ul";
                if (!kind.equals(list)) { closeList(out, list); out.append('<').append(kind).append(">\n"); list = kind; }
                out.append("<li>").append(inline(m.group(2))).append("</li>\n");
            } else if (t.startsWith("|") && i + 1 < lines.length && lines[i + 1].trim().matches("^\\|?\\s*:?-{2,}.*")) {
                flush(out, para); list = closeList(out, list);
                out.append("<table>\n<tr>");
                for (String c : cells(t)) out.append("<th>").append(inline(c)).append("</th>");
                out.append("</tr>\n");
                i++;
                while (i + 1 < lines.length && lines[i + 1].trim().startsWith("|")) {
                    out.append("<tr>");
                    for (String c : cells(lines[++i].trim())) out.append("<td>").append(inline(c)).append("</td>");
                    out.append("</tr>\n");
                }
                out.append("</table>\n");
            } else if (para.isEmpty() && t.startsWith("<") && TAG.matcher(t).lookingAt()) {
                list = closeList(out, list);
                out.append(line).append('\n');
            } else {
                list = closeList(out, list);
                para.add(t);
            }
        }
        flush(out, para);
        closeList(out, list);
        return out.toString();
    }

    /** The text a reader sees, without Markdown marks or HTML tags. */
    public static String toPlainText(String markdown) {
        String html = toHtml(markdown).replaceAll("</(p|h\\d|li|tr|pre|blockquote)>", "\n");
        String text = TAG.matcher(html).replaceAll("");
        text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return text.replaceAll("\n{2,}", "\n").trim();
    }

    private static void flush(StringBuilder out, List<String> para) {
        if (para.isEmpty()) return;
        out.append("<p>").append(inline(String.join("\n", para))).append("</p>\n");
        para.clear();
    }

    private static String closeList(StringBuilder out, String list) {
        if (list != null) out.append("</").append(list).append(">\n");
        return null;
    }

    private static List<String> cells(String row) {
        String r = row.replaceAll("^\\|", "").replaceAll("\\|$", "");
        List<String> cells = new ArrayList<>();
        for (String c : r.split("\\|", -1)) cells.add(c.trim());
        return cells;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Escapes text but keeps HTML tags, then applies the inline Markdown marks (code spans first). */
    static String inline(String s) {
        StringBuilder out = new StringBuilder();
        String[] parts = s.split("`", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i % 2 == 1 && i < parts.length - 1) { out.append("<code>").append(escape(parts[i])).append("</code>"); continue; }
            String p = i % 2 == 1 ? "`" + parts[i] : parts[i];
            StringBuilder esc = new StringBuilder();
            Matcher tag = TAG.matcher(p);
            int at = 0;
            while (tag.find()) { esc.append(escape(p.substring(at, tag.start()))).append(tag.group()); at = tag.end(); }
            esc.append(escape(p.substring(at)));
            out.append(esc.toString()
                    .replaceAll("!\\[([^\\]]*)]\\(([^)\\s]+)[^)]*\\)", "<img src=\"$2\" alt=\"$1\"/>")
                    .replaceAll("\\[([^\\]]+)]\\(([^)\\s]+)[^)]*\\)", "<a href=\"$2\">$1</a>")
                    .replaceAll("&lt;(https?://[^\\s&]+)&gt;", "<a href=\"$1\">$1</a>")
                    .replaceAll("(\\*\\*|__)(?=\\S)(.+?)(?<=\\S)\\1", "<strong>$2</strong>")
                    .replaceAll("(?<![*\\w])([*_])(?=\\S)(.+?)(?<=\\S)\\1(?![*\\w])", "<em>$2</em>")
                    .replaceAll("~~(.+?)~~", "<del>$1</del>"));
        }
        return out.toString();
    }
}
