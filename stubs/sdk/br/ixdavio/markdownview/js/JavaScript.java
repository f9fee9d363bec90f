// Stand-in for the MarkdownView fork's script (br.ixdavio.markdownview.js): an inline <script> for the page.
package br.ixdavio.markdownview.js;

public class JavaScript {
    private final String code;

    public JavaScript(String code) { this.code = code; }

    public String toHtml() { return "<script>\n" + code + "\n</script>\n"; }
}
