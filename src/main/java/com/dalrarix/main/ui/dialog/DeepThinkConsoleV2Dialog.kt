/*
 * Hosts a WebView console page as a fragment and feeds it lists of console messages. The companion
 * adds or shows the fragment under a fixed tag. The page signals readiness through the
 * "nativeHandler" bridge, and that signal lands in reloadFlow. updateData pushes messages at once
 * when the page is ready; otherwise it waits for that signal. A change of currentId clears the
 * signal and reloads the page, so messages are never posted into a stale page.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import res.AnimRes
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.lastValue
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.DialogDeepThinkConsoleBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.H5ConsoleMessage
import coroutine.launchCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.AppLogger
import org.json.JSONObject
import theme.ThemeManager

class DeepThinkConsoleV2Dialog : BaseBindingFragment<DialogDeepThinkConsoleBinding>() {

    companion object {
        private const val TAG = "DeepThinkConsoleV2Dialog"

        /**
         * An already added instance is shown again rather than duplicated, so currentId and the
         * loaded page survive between openings.
         */
        fun show(fm: FragmentManager): DeepThinkConsoleV2Dialog {
            val fragment = fm.findFragmentByTag(TAG) as? DeepThinkConsoleV2Dialog
            if (fragment != null && fragment.isAdded) {
                fm.beginTransaction()
                    .setCustomAnimations(AnimRes.enter, 0)
                    .show(fragment)
                    .commit()
                return fragment
            }
            return DeepThinkConsoleV2Dialog().also {
                fm.beginTransaction()
                    .setCustomAnimations(AnimRes.enter, 0)
                    .add(ViewIds.consoleContainer, it, TAG)
                    .commit()
            }
        }

        fun dismissIfShown(fm: FragmentManager) {
            val fragment = fm.findFragmentByTag(TAG) as? DeepThinkConsoleV2Dialog
            if (fragment != null && fragment.isAdded) {
                fm.beginTransaction().remove(fragment).commit()
            }
        }
    }

    /**
     * With replay = 1 the last readiness signal is kept, so lastValue reads true once the page has
     * loaded, and late collectors still receive it.
     */
    private val reloadFlow = MutableSharedFlow<Boolean>(replay = 1)
    private var currentId: String? = null
    private var updateJob: Job? = null

    /**
     * Besides removing the fragment, this resets the activity-scoped view model's console flag so
     * other screens see it as closed.
     */
    private fun dismissSelf() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(0, AnimRes.exit)
            .remove(this)
            .commit()
        ViewModelProvider(requireActivity())[SearchResultViewModel::class.java]
            .setConsoleVisible(false)
    }

    /**
     * Returning true consumes the back press so it only closes the console.
     */
    override fun onBackPressed(): Boolean {
        dismissSelf()
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getBindingOrNull()?.apply {
            // Swallow clicks on the background
            root.setOnThrottledClick { }
            ivClose.setOnThrottledClick { dismissSelf() }
            wvContent.setBackgroundColor(Color.TRANSPARENT)
            wvContent.settings.javaScriptEnabled = true
            wvContent.settings.domStorageEnabled = true
            wvContent.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            // The page calls window.nativeHandler.postMessage with a JSON string.
            wvContent.addJavascriptInterface(ConsoleInterface(), "nativeHandler")
            wvContent.loadUrl("https://console.example/webview/console?appTheme=${if (ThemeManager.isDarkMode()) "dark" else "light"}")
        }
    }

    inner class ConsoleInterface {

        /**
         * Only a "page-loaded" type is acted on; other types are ignored, and malformed JSON is
         * logged instead of thrown into the WebView. Because emit suspends, it is launched on the
         * lifecycle scope.
         */
        @JavascriptInterface
        fun postMessage(msg: String): Any =
            try {
                val obj = JSONObject(msg)
                when (obj.optString("type")) {
                    "page-loaded" -> lifecycleScope.launchCoroutine { reloadFlow.emit(true) }
                }
                Unit
            } catch (e: Throwable) {
                AppLogger.error("ConsoleInterface error", e)
            }
    }

    /**
     * Example: the id goes from "a" to "b", so the replay cache is cleared and the page reloads.
     * lastValue is then null, and the job below waits for the next page-loaded signal. On the
     * first call currentId is null, so nothing reloads.
     */
    fun updateData(id: String, msg: List<ConsoleMessage>, showAnima: Boolean) {
        currentId?.let {
            if (it != id) {
                reloadFlow.resetReplayCache()
                getBindingOrNull()?.wvContent?.reload()
            }
        }
        currentId = id

        if (reloadFlow.lastValue == true) {
            updateConsoleMessage(msg, showAnima)
        } else {
            // A pending job for an older list is cancelled so only the latest messages reach the
            // page.
            updateJob?.cancel()
            // Push the messages once the page reports it has loaded
            updateJob = lifecycleScope.launchCoroutine {
                // The collector stays active, so every later page-loaded signal pushes this list
                // again, always without animation.
                reloadFlow.collect { updateConsoleMessage(msg, false) }
            }
        }
    }

    /**
     * Wraps the messages in a "deep_think_console_refresh" request and serializes it with Gson.
     * The page's postMessage is then called with target '*', and nothing happens if the binding is
     * gone.
     */
    private fun updateConsoleMessage(messages: List<ConsoleMessage>, animation: Boolean) =
        lifecycleScope.launchCoroutine {
            BaseH5Req("deep_think_console_refresh", H5ConsoleMessage(messages, animation)).also {
                getBindingOrNull()?.wvContent?.apply {
                    "postMessage(${GsonExt.createGson(true).toJson(it)}, '*')".also {
                        AppLogger.debug(it)
                        evaluateJavascript(it, null)
                    }
                }
            }
        }
}
