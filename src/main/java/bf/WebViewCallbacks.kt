package bf

import android.content.Intent
import android.view.View
import com.tencent.smtt.sdk.WebView

/** What the in-app browser's web clients ask of the screen that hosts the WebView. */
interface WebViewCallbacks {
    fun startFileChooserForResult(intent: Intent?, requestCode: Int)
    fun onPageFinished(view: WebView?, url: String?)
    fun onReceivedTitle(view: WebView?, title: String?)
    fun isOpenThirdApp(url: String?): Boolean
    fun fullViewAddView(view: View?)
    fun getVideoLoadingProgressView(): View
    fun showWebView()
    fun hindWebView()
    fun showVideoFullView()
    fun hindVideoFullView()
    fun startProgress(newProgress: Int)
}
