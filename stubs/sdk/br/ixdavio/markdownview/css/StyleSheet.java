// Stand-in for the MarkdownView fork's style sheet (br.ixdavio.markdownview.css): what a page's <head> gets.
package br.ixdavio.markdownview.css;

public interface StyleSheet {
    String toHtml();
}
