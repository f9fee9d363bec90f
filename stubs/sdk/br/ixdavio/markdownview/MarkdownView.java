// Stand-in for the MarkdownView fork (br.ixdavio.markdownview.MarkdownView), not served here: a WebView that
// turns Markdown into an HTML page (MarkdownRenderer) with the style sheets and scripts added to it. Text
// can come whole or in streamed pieces (isAppend), and the page shows a cursor until isEnd.
package br.ixdavio.markdownview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import br.ixdavio.markdownview.css.InternalStyleSheet;
import br.ixdavio.markdownview.css.StyleSheet;
import br.ixdavio.markdownview.js.JavaScript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MarkdownView extends WebView {
    /** Light page colours. */
    public static final StyleSheet LIGHT = new InternalStyleSheet()
            .addRule("body", "color: #1D2939", "background: transparent", "margin: 0", "word-wrap: break-word")
            .addRule("a", "color: #2F6BFF");
    /** Dark page colours. */
    public static final StyleSheet DARK = new InternalStyleSheet()
            .addRule("body", "color: #C9D1D9", "background: transparent", "margin: 0", "word-wrap: break-word")
            .addRule("a", "color: #58A6FF");
    /** Tapping a code block selects its text, so it can be copied. */
    public static final JavaScript CODE_COPY = new JavaScript("document.addEventListener('click',function(e){var p=e.target.closest&&e.target.closest('pre');"
            + "if(!p)return;var r=document.createRange();r.selectNodeContents(p);var s=window.getSelection();s.removeAllRanges();s.addRange(r);});");
    /** Shows $…$ and $$…$$ formulas as code, as no math typesetter is at hand. */
    public static final JavaScript MATH = new JavaScript("document.addEventListener('DOMContentLoaded',function(){document.body.innerHTML="
            + "document.body.innerHTML.replace(/\\$\\$([^$]+)\\$\\$|\\$([^$\\n]+)\\$/g,function(m,a,b){return '<code class=\"math\">'+(a||b)+'</code>';});});");
    /** Keeps the current text selection in window.mdSelection. */
    public static final JavaScript SELECTION = new JavaScript("document.addEventListener('selectionchange',function(){window.mdSelection=String(window.getSelection());});");
    /** Lets text be selected with a long press instead of opening links. */
    public static final JavaScript ACTION_MODE = new JavaScript("document.documentElement.style.webkitUserSelect='text';document.documentElement.style.userSelect='text';");

    private final List<StyleSheet> styleSheets = new ArrayList<>();
    private final List<JavaScript> scripts = new ArrayList<>();
    private Map<String, String> options = Collections.emptyMap();
    private Map<String, String> headers = Collections.emptyMap();
    private String markdown = "", pageId;
    private boolean needActionMode;

    public MarkdownView(Context context) { this(context, null); }
    public MarkdownView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    @SuppressLint("SetJavaScriptEnabled")
    public MarkdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public MarkdownView addStyleSheet(StyleSheet sheet) {
        if (sheet != null && !styleSheets.contains(sheet)) styleSheets.add(sheet);
        return this;
    }

    public MarkdownView removeStyleSheet(StyleSheet sheet) { styleSheets.remove(sheet); return this; }

    /** Makes sheet the page's only style sheet. */
    public MarkdownView setStyleSheet(StyleSheet sheet) {
        styleSheets.clear();
        return addStyleSheet(sheet);
    }

    /** Sets the page options used by the next load. */
    public void setOptions(Map<String, String> options) {
        this.options = options == null ? Collections.emptyMap() : options;
    }

    public MarkdownView addJavascript(JavaScript js) {
        if (js != null && !scripts.contains(js)) scripts.add(js);
        return this;
    }

    public boolean getNeedActionMode() { return needActionMode; }
    public void setNeedActionMode(boolean need) { needActionMode = need; }
    public String getMarkdown() { return markdown; }
    public Map<String, String> getOptions() { return options; }
    public Map<String, String> getHeaders() { return headers; }
    public String getPageId() { return pageId; }

    /** Sets the page options (written as data- attributes of <body>) and shows the text again. */
    public void loadTemplate(Map<String, String> options) {
        this.options = options == null ? Collections.emptyMap() : options;
        show(true);
    }

    /** The page's style sheet (setStyleSheet) under the name the voice pages use. */
    public MarkdownView setConfig(StyleSheet sheet) { return setStyleSheet(sheet); }

    /** The page options (setOptions) under the name the voice pages use. */
    public void setExtraParams(Map<String, String> params) { setOptions(params); }

    /** Shows text whole and finished. */
    public void setMarkdown(String text) { loadMarkdown(text); }

    /** Shows text whole; a voice page (isVoice) shows it finished, others with the typing cursor. */
    public void setMarkdown(String text, boolean isVoice) { loadMarkdown(text, isVoice, false); }

    public void loadMarkdown(String text) { loadMarkdown(text, true, false); }
    /** Whole text with page options (e.g. showCodeCopy=false). */
    public void loadMarkdown(String text, Map<String, String> options) { setOptions(options); loadMarkdown(text); }

    public void loadMarkdown(String text, boolean isEnd, boolean isAppend) { loadMarkdown(text, isEnd, isAppend, null, null); }

    public void loadMarkdown(String text, boolean isEnd, boolean isAppend, Map<String, String> headers) {
        loadMarkdown(text, isEnd, isAppend, headers, null);
    }

    public void loadMarkdown(String text, boolean isEnd, boolean isAppend, Map<String, String> headers, String pageId) {
        markdown = isAppend ? markdown + (text == null ? "" : text) : (text == null ? "" : text);
        if (headers != null) this.headers = headers;
        this.pageId = pageId;
        show(isEnd);
    }

    private void show(boolean isEnd) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n");
        for (StyleSheet s : styleSheets) html.append(s.toHtml());
        html.append("</head><body");
        for (Map.Entry<String, String> o : options.entrySet()) {
            html.append(" data-").append(o.getKey().replaceAll("[^A-Za-z0-9_-]", "")).append("=\"")
                    .append(String.valueOf(o.getValue()).replace("&", "&amp;").replace("\"", "&quot;")).append('"');
        }
        html.append(">\n").append(MarkdownRenderer.toHtml(markdown));
        if (!isEnd) html.append("<span class=\"md-cursor\">&#9613;</span>");
        for (JavaScript js : scripts) html.append(js.toHtml());
        html.append("</body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }
}
