/*
 * Shows a console panel as a fragment holding a WebView, and feeds it the console message batches
 * that a search tab's view model emits. The page reports readiness by calling the injected
 * JavaScript bridge, which fills a replaying flow. Incoming batches are posted straight to the
 * page once it is ready; batches that arrive earlier are deferred until readiness is signalled.
 * The companion object adds or re-shows the panel under a fixed tag, and closing removes it and
 * clears the activity-level visibility flag.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.ext.setOnClickWithThrottle
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.DialogDeepThinkConsoleBinding
import com.dalrarix.main.ui.fragment.SearchInfoFragment
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.H5ConsoleMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject
import coroutine.CoroutineLauncher
import res.AnimRes
import logging.AppLogger
import theme.ThemeManager

class DeepThinkConsoleDialog : BaseBindingFragment<DialogDeepThinkConsoleBinding>() {
    /**
     * Identifies which SearchInfoFragment this panel follows, matched on that fragment's own
     * "index" argument.
     */
    private var index: Int = 0
    /**
     * Back is always consumed here, so the host never also handles it while the panel is open.
     */
    override fun onBackPressed(): Boolean {
        closeDialog()
        return true
    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        index = arguments?.getInt("index") ?: 0

        bindingOrNull()?.apply {

            // An empty listener still makes the root clickable, so taps on the panel background
            // are consumed instead of reaching views beneath it.
            root.setOnClickWithThrottle {  }
            ivClose.setOnClickWithThrottle {
                closeDialog()
            }

            wvContent.apply {
                setBackgroundColor(Color.TRANSPARENT)
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                addJavascriptInterface(ConsoleInterface(), "nativeHandler")

                // The page receives the current app theme as a query parameter and styles itself
                // from it, "light" or "dark".
                val isLightTheme = !ThemeManager.isDarkTheme()
                val url = "https://app.example/webview/console?appTheme=${if (isLightTheme) "light" else "dark"}"
                loadUrl(url)
            }
        }

        // The view model is scoped to the matching tab fragment, so this shares that tab's
        // instance; if no tab matches, nothing is collected and the page stays empty.
        parentFragmentManager.fragments.firstOrNull { it is SearchInfoFragment && it.arguments?.getInt("index") == index }?.let {
            val searchViewModel = ViewModelProvider(it)[SearchViewModel::class.java]
            CoroutineLauncher.launch(lifecycleScope) {
                searchViewModel.consoleFlow.collect { msg ->
                    if (pageLoaded.latestValue() == true) {
                        updateConsoleMessage(msg, searchViewModel.isFirstToken)
                    } else {
                        // Page not loaded yet: push the messages once it reports it has loaded
                        collectJob?.cancel()
                        // While the page is not ready, each new batch cancels the previous waiting
                        // job, so only the newest pending batch is sent once readiness arrives,
                        // and it is sent without animation.
                        collectJob = CoroutineLauncher.launch(lifecycleScope) {
                            pageLoaded.collect {
                                updateConsoleMessage(msg, animation = false)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun closeDialog() {
        parentFragmentManager.commit {
            // No enter animation is given for removal; only the exit animation plays.
            setCustomAnimations(0,  AnimRes.exitAnim)
            remove(this@DeepThinkConsoleDialog)
        }

        // Keeps the activity-scoped visibility flag in step with the panel being closed.
        ViewModelProvider(requireActivity())[SearchResultViewModel::class.java].setDeepThinkVisible(false)
    }
    /**
     * A replay of one lets a collector that starts after the page has loaded still receive the
     * readiness value at once.
     */
    private val pageLoaded = MutableSharedFlow<Boolean>(1)
    private var collectJob: Job? = null

    inner class ConsoleInterface {

        @JavascriptInterface
        fun postMessage(msg: String): Any {
            return try {
                // Only a message whose "type" is "page-loaded" has an effect; text that is not
                // valid JSON throws and is logged.
                if(JSONObject(msg).optString("type") == "page-loaded"){
                    // emit is a suspending call, so it runs inside a launched coroutine rather
                    // than directly in the bridge method.
                    CoroutineLauncher.launch(lifecycleScope) {
                        pageLoaded.emit(true)
                    }
                }
                Unit
            }catch (th: Throwable){
                AppLogger.error("ConsoleInterface error",th)
            }
        }

    }

    /**
     * Wraps the batch in a request named "deep_think_console_refresh" and delivers it to the page
     * as a window message; if the view is already gone, nothing is sent.
     */
    private fun updateConsoleMessage(messages: List<ConsoleMessage>, animation: Boolean): Job{
        return CoroutineLauncher.launch(lifecycleScope) {
            val msg = BaseH5Req(
                "deep_think_console_refresh", H5ConsoleMessage(
                    list = messages,
                    animate = animation
                )
            )
            bindingOrNull()?.wvContent?.apply {
                val message = gson(true).toJson(msg)
                val script = "postMessage($message, '*')"
                AppLogger.debug(script)
                evaluateJavascript(script, null)
            }
        }
    }
    companion object {
        fun showDialog(fm: FragmentManager, index: Int) {
            val fragment = fm.findFragmentByTag("DeepThinkConsoleDialog")
            // An existing panel is shown again as it is and keeps the index it was first created
            // with.
            if(fragment is DeepThinkConsoleDialog && fragment.isAdded){
                fm.commit {
                    setCustomAnimations(AnimRes.enterAnim, 0)
                    show(fragment)
                }
            }else{
                fm.commit {
                    setCustomAnimations(AnimRes.enterAnim, 0)
                    add(ViewIds.dialogContainer,    DeepThinkConsoleDialog().apply {
                        arguments = Bundle().apply {
                            putInt("index", index)
                        }
                    }, "DeepThinkConsoleDialog")
                }
            }
        }

        /**
         * Unlike closeDialog, this removes the panel without an exit animation and leaves the
         * activity visibility flag unchanged.
         */
        fun hideDialog(fm: FragmentManager) {
            val fragment = fm.findFragmentByTag("DeepThinkConsoleDialog")
            if(fragment is DeepThinkConsoleDialog && fragment.isAdded){
                fm.commit {
                    remove(fragment)
                }
            }
        }
    }
}
