// Stand-in for the MarkdownView fork's inline style sheet (br.ixdavio.markdownview.css): CSS rules kept in
// order and written as one <style> element.
package br.ixdavio.markdownview.css;

public class InternalStyleSheet implements StyleSheet {
    private final StringBuilder css = new StringBuilder();

    public InternalStyleSheet addRule(String selector, String... declarations) {
        css.append(selector).append(" {");
        for (String d : declarations) {
            String t = d.trim();
            css.append(t).append(t.endsWith(";") ? "" : ";");
        }
        css.append("}\n");
        return this;
    }

    @Override
    public String toHtml() {
        return "<style>\n" + css + "</style>\n";
    }
}
