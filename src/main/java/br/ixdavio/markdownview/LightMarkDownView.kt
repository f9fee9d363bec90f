/*
 * Shows Markdown text in a WebView by wrapping the rendered body in an HTML page whose head holds
 * the registered style sheets. Construction configures the WebView, picks a light or dark sheet
 * from the current theme, and writes session cookies for the same origin that loadHtml later uses
 * as its base URL. loadMarkDown passes the text through preprocessMarkdown and MarkdownRenderer
 * inside buildHtmlDocument, off the main thread when the context is a FragmentActivity, and hands
 * the page to loadHtml. Sheets must be added before a load to appear in it.
 */
package br.ixdavio.markdownview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.RequestInfo
import br.ixdavio.markdownview.css.StyleSheet as ArticleAdapter
import theme.ThemeManager

@SuppressLint("SetJavaScriptEnabled")
class LightMarkDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr) {
    /**
     * Kept in insertion order, and buildHtmlDocument emits them into the head in that same order.
     */
    private val styleSheets = mutableListOf<ArticleAdapter>()

    init {
        // Transparent so the hosting layout's background shows behind the page.
        setBackgroundColor(Color.TRANSPARENT)

        with(settings) {
            javaScriptEnabled = true
            // Pages are never served from the HTTP cache, so every load fetches its resources
            // again.
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
            loadsImagesAutomatically = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            defaultTextEncodingName = "utf-8"
            // Fixed at 100 so the system font-size setting does not scale the text.
            textZoom = 100
        }
        // The theme is read once, here; a later theme change does not swap the sheet.
        if (ThemeManager.isDarkMode) {
            addStyleSheet(MarkdownView.DARK)
        } else {
            addStyleSheet(MarkdownView.LIGHT)
        }

        val cookieManager = CookieManager.getInstance()
        // Lets pages in this view use cookies from other origins.
        cookieManager.setAcceptThirdPartyCookies(this, true)
        cookieManager.setCookie("https://site.example", "tid=${RequestInfo.tid()}")
        cookieManager.setCookie("https://site.example", "sid=${RequestInfo.sid()}")
        cookieManager.setCookie("https://site.example", "uid=${RequestInfo.uid()}")
        // Writes the cookies to persistent storage right away instead of waiting for the manager's
        // periodic sync.
        cookieManager.flush()
    }

    fun addStyleSheet(sheet: ArticleAdapter): LightMarkDownView {
        // Duplicates are detected by equality, so re-adding a sheet keeps its first position.
        // Returns the view for chaining.
        if (!styleSheets.contains(sheet)) {
            styleSheets.add(sheet)
        }
        return this
    }

    fun loadMarkDown(markdown: String) {
        val source = markdown
        // Any other context, including a wrapper around an activity, builds and loads the page
        // synchronously on the calling thread.
        val owner = context as? FragmentActivity
        if (owner == null) {
            loadHtml(buildHtmlDocument(source))
        } else {
            // Build the document off the main thread, then load it on the main thread.
            owner.lifecycleScope.launch(Dispatchers.IO + ErrorHandler()) {
                val html = buildHtmlDocument(source)

                // The WebView must be driven from the main thread, hence the switch back. The
                // launch is cancelled if the activity's lifecycle ends first.
                withContext(Dispatchers.Main) {
                    loadHtml(html)
                }
            }
        }
    }

    private fun buildHtmlDocument(value: String): String {
        val html = StringBuilder()
        val markdown = preprocessMarkdown(value)
        html.append("<html>\n")
        html.append("<head>\n")
        styleSheets.forEach { html.append(it.toHtml()) }
        html.append("</head>\n")
        html.append("<body>\n")
        html.append(MarkdownRenderer.toHtml(markdown))
        html.append("</body>\n")
        html.append("</html>\n")
        return html.toString()
    }

    /**
     * \W matches any character outside letters, digits and underscore, so "**:)**" becomes
     * "&zwnj;**:)**&zwnj;" while "**bold**" is left as is.
     */
    fun preprocessMarkdown(text: String): String {
        // Surround bold runs of non-word characters with zero-width non-joiners,
        // and put a blank line before horizontal rules.
        val markdown = text.replace("\\*\\*(\\W+)\\*\\*".toRegex(), "&zwnj;**$1**&zwnj;")
        // Example: "Title\n---" becomes "Title\n\n---", which Markdown reads as a horizontal rule
        // instead of a heading underline; a rule that already has a blank line before it gains
        // another.
        return markdown.replace("\n---".toRegex(), "\n\n---")
    }

    fun loadHtml(value: String) {
        // The base URL gives the page the same origin the constructor set cookies for, so relative
        // links resolve against it and requests there carry those cookies.
        loadDataWithBaseURL("https://site.example", value, "text/html", "UTF-8", "")
    }

    /**
     * Attached to each background build so that an exception thrown there is printed instead of
     * reaching the default handler.
     */
    private class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
