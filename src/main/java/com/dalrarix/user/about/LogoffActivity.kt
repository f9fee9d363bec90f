/*
 * Shows the account cancellation page in a web view with an agreement checkbox and a commit
 * button, and drives the logoff through UserViewModel. Commit opens LogoffDialog, whose
 * confirmation calls apiLogoff. When apiLogoffResult turns true, the observer clears the stored
 * user info and swaps the policy area for a result panel. From then on, both the commit button and
 * the back icon close the screen, and the back icon first goes to the main screen. The web clients
 * hide loading at full progress, cancel pages with SSL errors and keep tapped links inside the web
 * view.
 */
package com.dalrarix.user.about

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.user.databinding.ActivityLogoffBinding
import com.dalrarix.user.dialog.LogoffDialog
import com.dalrarix.user.viewmodel.UserViewModel
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import coroutine.launchSafety
import androidx.activity.result.ActivityResultLauncher
import theme.ThemeManager

class LogoffActivity: BaseMvvmActivity<ActivityLogoffBinding, UserViewModel>() {
    /**
     * Read once when the activity is created, so the result text still has the name after
     * clearUserInfo runs. It is an empty string when no user info is stored.
     */
    val userName = UserServiceProvider.getUserInfo()?.userName ?: ""

    override fun initView(savedInstanceState: Bundle?) = with(mBinding) {
        // Transparent, so whatever is behind the web view shows until the page draws.
        webView.setBackgroundColor(Color.TRANSPARENT)
        // The appTheme value is chosen from the dark mode flag at setup, so the page matches the
        // theme the app had when the screen opened.
        webView.loadUrl("https://portal.example/cancel-account?noheader=1&appTheme=${if(ThemeManager.isDarkMode) "dark" else "light"}")
        webView.webChromeClient = chromeClient
        webView.webViewClient = webClient
        // Commit is enabled exactly while the agreement box is checked.
        cbAgreement.setOnCheckedChangeListener { button, enabled -> setCommitEnabled(button, enabled) }
        titleBar.getLeftIconView().setOnThrottledClick {
            // takeIf passes only a true result, so the jump to the main screen happens only after
            // a successful logoff. A null or false result just finishes.
            mViewModel.apiLogoffResult.value?.takeIf { it }?.let {
                MainServiceProvider.toMain(this@LogoffActivity)
            }
            finish()
        }
        mViewModel.apiLogoffResult.observe(this@LogoffActivity) {
            // A false result leaves the page unchanged, and commit still opens the dialog because
            // the value is not true.
            if (it) {
                lifecycleScope.launchSafety {
                    UserServiceProvider.clearUserInfo()
                }
                clPolicy.gone()
                llResult.show()
                btnCommit.text = "退出"
                tvUserName.text = String.format("您的账号「%s」已注销",userName)
            }
        }
        btnCommit.setOnThrottledClick{
            // After success the button acts as an exit: it sets a result whose extra success is
            // true for the launcher passed to start, then finishes without showing the dialog.
            mViewModel.apiLogoffResult.value?.takeIf { it }?.let {
                setResult(Activity.RESULT_CANCELED, Intent().apply { putExtra("success", true) })
                finish()
                return@setOnThrottledClick
            }
            LogoffDialog(this@LogoffActivity) {
                mViewModel.apiLogoff()
            }.show()
        }
    }

    private val chromeClient = object: WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Only the final step at 100 hides the loading indicator.
            if (newProgress == 100){
                dismissLoading()
            }
        }

        override fun onShowFileChooser(
            view: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            return super.onShowFileChooser(view, filePathCallback, fileChooserParams)
        }
    }

    private val webClient: WebViewClient = object: WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }



        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            super.onReceivedSslError(view, handler, error)
            // Cancelling the handler stops the load, so a page with a certificate error is never
            // shown.
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Own pages are reloaded without their header
            url?.takeIf { it.isNotEmpty() }?.let {
                // Any URL containing "portal" is loaded again with the query parameter noheader=1
                // added to its query. Other URLs are loaded again unchanged.
                if (it.contains("portal")){
                    mBinding.webView.loadUrl(Uri.parse(it).buildUpon().appendQueryParameter("noheader", "1").build().toString())
                }else{
                    mBinding.webView.loadUrl(it)
                }
                // The load above replaces the tapped one, which is not to go on as well.
                return true
            }
            // A null or empty URL gets the default handling.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private inline fun ActivityLogoffBinding.setCommitEnabled(button: CompoundButton?, enabled: Boolean){
        btnCommit.isEnabled = enabled
    }

    companion object {
        /**
         * Launching through the caller's launcher lets the caller receive the result that the
         * commit button sets when it closes the screen after success.
         */
        fun start(context: Context, result: ActivityResultLauncher<Intent>) {
            result.launch(Intent(context, LogoffActivity::class.java))
        }

    }
}
