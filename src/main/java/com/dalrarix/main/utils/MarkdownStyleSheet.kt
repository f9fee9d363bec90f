/*
 * Builds the CSS for a Markdown view by calling the inherited addRule in init. The rules cover
 * text sized from fontSize, code, tables, keys, MathJax wrapping, PDF/Word/PPT file badges and
 * fixed-point list markers. Light colours are registered first, then dark-mode rules for the same
 * selectors are added after them. Those later rules only take effect where the sheet keeps rules
 * in the order they were added. The secondary constructor delegates to the primary with defaults,
 * so init runs first and its two extra rules come after every base rule.
 */
package com.dalrarix.main.utils

import theme.ThemeManager

/**
 * fontSize is the pixel size of all body text. useScaledHeadings enlarges only h1 to h3. An empty
 * textColor adds no colour rule. darkMode forces the dark rules even when ThemeManager reports a
 * light theme.
 */
class MarkdownStyleSheet(
    fontSize: Int = 16,
    useScaledHeadings: Boolean = false,
    textColor: String = "",
    darkMode: Boolean = false
) : br.ixdavio.markdownview.css.InternalStyleSheet() {
    /** Body fixed at [contentWidth] px; without [showsText] the file badges keep only their frame. */
    constructor(contentWidth: Int, showsText: Boolean) : this() {
        // This repeats the body selector with a pixel width, added after the init rule that sets
        // width to 100vw.
        addRule("body", "width: ${contentWidth}px")
        // Only the -color text spans are hidden. The -border and -divider rules stay in place.
        if (!showsText) addRule(".PDF-color, .Word-color, .PPT-color", "display: none")
    }

    init {
        //如果 textColor 非空，就把它作为除 pre/code 以外所有元素的文字颜色
        addRule("body", "font-size: ${fontSize}px", "line-height: 1.6", "padding: 0px","width: 100vw","overflow-x: hidden")
        // The selector body *:not(pre):not(code) has specificity 0,0,3, which beats plain p and li
        // (0,0,1). A custom textColor therefore wins over the dark-mode p and li colours whatever
        // the order. It does not beat .nodeLabel p, whose rule is also !important.
        if(textColor.isNotEmpty()){
            addRule("body *:not(pre):not(code)", "color: $textColor")
        }
        // With fontSize 16 and scaling on, h1 becomes 16*1.75 = 28.0px, h2 24.0px and h3 20.0px.
        // The Double interpolation yields a decimal, which is still valid CSS. With scaling off,
        // all three are 16px.
        addRule("h1", "width: fit-content;","font-size: ${if (useScaledHeadings) fontSize * 1.75 else fontSize}px", "font-weight: bold;","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("h2", "width: fit-content;","font-size: ${if (useScaledHeadings) fontSize * 1.5 else fontSize}px", "font-weight: bold;","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("h3", "width: fit-content;","font-size: ${if (useScaledHeadings) fontSize * 1.25 else fontSize}px", "font-weight: bold;","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        // h4 to h6 stay at fontSize whether or not useScaledHeadings is set.
        addRule("h4", "width: fit-content;","font-size: ${fontSize}px", "font-weight: bold;","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("h5", "width: fit-content;","font-size: ${fontSize}px", "font-weight: bold;","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("h6", "width: fit-content;","font-size: ${fontSize}px", "font-weight: bold;","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("p", "font-size: ${fontSize}px", "line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("li","font-size: ${fontSize}px","margin-bottom: 0","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("ol","font-size: ${fontSize}px","margin-top: 10px","margin-left: 0px;","margin-bottom: 10px","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("ul", "font-size: ${fontSize}px", "margin-top: 0","margin-bottom: 10px","line-height: 1.6","white-space: normal","word-wrap: break-word;","word-break: break-word")
        addRule("ol ol", "margin-top: 10px", "margin-bottom: 0","line-height: 1.6")
        addRule("ol li", "margin-top: 10px", "margin-bottom: 0","line-height: 1.6")
        addRule("ol ul", "margin-bottom: 0")
        addRule("ul ol", "margin-bottom: 0")
        addRule("ul ul", "margin-bottom: 0")
        addRule(".container", "padding-right: 0px", "padding-left: 0px", "margin-right: 0px", "margin-left: 0px","max-width: 100vw","overflow-x: hidden")
        // This sets the light inline-code look. Code inside pre is restyled by the more specific
        // pre code rule below.
        addRule("code", "padding: 2px 4px", "font-size: ${fontSize}px", "color: #2a2e31", "background-color: #f0f1f3", "white-space: pre-wrap", "border-radius: 4px", "font-family: Menlo,Monaco,Consolas,\"Courier New\",monospace","word-wrap: break-word")
        addRule("pre", "position: relative", "padding: 16px 14px", "border: 0", "border-radius: 3px", "background-color: #1b1b28")
        // pre code (0,0,2) outranks code (0,0,1), so the dark-mode code colours added later do not
        // reach code blocks. Blocks keep #adafc1 on #1b1b28 in both themes.
        addRule("pre code", "position: relative", "line-height: 1.45", "color: #adafc1", "background-color: #1b1b28", "font-size: ${fontSize}px","font-weight: bold")
        addRule("table tr:nth-child(2n)", "font-size: ${fontSize}px", "background-color: #f6f8fa")
        addRule("table th", "font-size: ${fontSize}px", "padding: 6px 13px", "border: 1px solid #dfe2e5")
        addRule("table td", "font-size: ${fontSize}px", "padding: 6px 13px", "border: 1px solid #dfe2e5")
        addRule("kbd", "color: #444d56", "font-family: Consolas, \"Liberation Mono\", Menlo, Courier, monospace", "background-color: #fcfcfc", "border: solid 1px #c6cbd1", "border-bottom-color: #959da5", "border-radius: 3px", "box-shadow: inset 0 -1px 0 #959da5")
        // A pre carrying a language attribute shows that value as a small uppercase label in its
        // top-right corner. The label is positioned against the pre, which is set to position:
        // relative.
        addRule("pre[language]::before", "content: attr(language)", "position: absolute", "top: 0", "right: 5px", "padding: 2px 1px", "text-transform: uppercase", "color: #666", "font-size: 8.5px")
        // A pre without a language attribute has no label to make room for, so it gets tighter
        // padding.
        addRule("pre:not([language])", "padding: 6px 10px")
        addRule(".footnotes li p:last-of-type", "display: inline")
        addRule(".yt-player", "box-shadow: 0px 0px 12px rgba(0,0,0,0.2)") // for youtube frame
        addRule(".scrollup", "background-color: #00BF4C")
        addRule("body", "margin-bottom: 0px !important")
        addRule("mjx-math", "white-space: normal!important")
        addRule("mjx-container", "white-space: normal!important")
        addRule(".MJX-TEX", "white-space: normal!important")
        addRule(".PDF-border, .Word-border, .PPT-border", "font-size: 0.5em", "display: inline-block", "cursor: pointer", "border-radius: 100px", "padding: 0 2px", "margin: 0 2px", "vertical-align: 0.3em")
        addRule(".PDF-divider, .Word-divider, .PPT-divider", "display: inline-block", "cursor: pointer", "width: 1px", "height: 0.7em", "opacity: 0.5", "margin: 0 2px")
        addRule(".PDF-border", "color: #FF1200", "border: 1px solid #FF1200")
        addRule(".Word-border", "color: #015CAB", "border: 1px solid #015CAB")
        addRule(".PPT-border", "color: #FF6D00", "border: 1px solid #FF6D00")
        addRule(".PDF-divider", "background-color: #FDA29B")
        addRule(".Word-divider", "background-color: #A4BCFD")
        addRule(".PPT-divider", "background-color: #FEC84B")
        // display: inline-flex and user-select: none make the badge text a single unselectable
        // inline unit.
        addRule(".PDF-color, .Word-color, .PPT-color", "font-size: 70%;", "text-decoration: none", "word-wrap: break-word","vertical-align: top;","user-select: none;",
            "display: inline-flex", "text-indent: 0")
        addRule(".PDF-color", "color: #D92D20")
        addRule(".Word-color", "color: #194185")
        addRule(".PPT-color", "color: #FF6D00")
        // The body uses position: relative, so the absolutely positioned triangles are placed
        // inside it. The title variant sits lower, at 22px instead of 8px.
        addRule(".fixed-point-body", "position: relative", "transition: opacity 0.5s ease-in-out", "padding: 5px")
        addRule(".fixed-point-triangle", "position: absolute", "top: 8px", "z-index: 1", "width: 20px", "height: 20px", "fill: #667085")
        addRule(".fixed-point-triangle-title", "position: absolute", "top: 22px", "z-index: 1", "width: 20px", "height: 20px", "fill: #667085")
        // The 2em indent leaves room for the 20px triangle that is positioned over the start of
        // the text.
        addRule(".fixed-point-triangle-placeholder", "text-indent: 2em")
        addRule(".fixed-point-list", "list-style-position: inside","padding-inline-start: 0px")
        //添加选中时候的背景颜色
        addRule(".fixed-point-body-selected", "background: #F7F7F7")

        //dark mode support
        if (ThemeManager.isDarkTheme() || darkMode) {
            // This replaces the light #F7F7F7 selection background added just above.
            addRule(".fixed-point-body-selected", "background: #303848")
            addRule("body", "color: #C9D1D9")

            addRule("p", "color: #C9D1D9")
            // The !important and the class selector both override the light p colour in dark mode,
            // so paragraphs inside .nodeLabel stay black.
            addRule(".nodeLabel p", "color: black !important")

            addRule("li", "color: #C9D1D9")
            // The 8-digit hex includes an alpha channel, so the inline-code background is
            // translucent over the dark page.
            addRule("code", "background-color: #6E768166", "color: #C9D1D9")
            addRule("table tr:nth-child(2n)", "background-color: #161B22")

            addRule(".fixed-point-triangle", "fill: #BBBBBB")
        }

    }
}
