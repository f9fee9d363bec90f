package com.dalrarix.framework.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Handing links and texts to other apps. */
object IntentUtils {

    fun copyToClipboard(text: CharSequence?) = ResourceUtils2.copyToClipboard(null, text)

    /** The system share sheet with [text]. */
    fun shareText(text: String?) {
        val ctx: Context = ViewModelLocator.topContext ?: ViewModelLocator.appContext
        ResourceUtils2.share(ctx, text)
    }

    /** Opens [url] in the browser (or whichever app handles it); false when none can. */
    fun openUrl(context: Context, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    fun openInBrowser(context: Context, url: String?): Boolean = openUrl(context, url)

    /**
     * A page link with an app scheme (weixin://, alipays://, tel:, intent:…) goes to that app;
     * true when it was handed over, false for http(s) links, which the page loads itself.
     */
    fun isOpenThirdApp(context: Context, url: String?): Boolean {
        if (url.isNullOrEmpty() || url.startsWith("http://") || url.startsWith("https://")) return false
        return try {
            val intent = if (url.startsWith("intent:")) Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            else Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}

fun Context.openUrl(url: String?): Boolean = IntentUtils.openUrl(this, url)

object ClipboardUtils {
    /** [context] may be any context holder; the app's clipboard is used. */
    fun copy(context: Any?, text: CharSequence?) = ResourceUtils2.copyToClipboard(context, text)
}

fun copy(context: Context?, text: CharSequence?) = ResourceUtils2.copyToClipboard(context, text)
fun copyToClipboard(context: Context?, text: CharSequence?) = ResourceUtils2.copyToClipboard(context, text)
