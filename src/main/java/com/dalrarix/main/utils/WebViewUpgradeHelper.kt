/*
 * Decides whether the system WebView is too old and, if so, downloads and installs a replacement
 * package chosen by CPU instruction set through the WebViewUpgrade library. needsUpgrade sets
 * baseUrl, which the upgradePackages getter reads on every access to build its download URLs. It
 * also looks for an already downloaded apk under filesDir/name/version.apk, the same path
 * doUpgrade downloads to. showUpgradePrompt chains these steps: it calls needsUpgrade, asks the
 * user, then runs startUpgrade with a callback that updates a progress dialog and reports the
 * result by toast.
 */
package com.dalrarix.main.utils

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.utils.ViewModelLocator
import com.norman.webviewup.lib.UpgradeCallback
import com.norman.webviewup.lib.WebViewReplaceException
import com.norman.webviewup.lib.WebViewUpgrade
import com.norman.webviewup.lib.source.download.UpgradeDownloadSource
import com.norman.webviewup.lib.util.ProcessUtils
import dialog.LoadingDialog
import logging.AppLogger
import res.StyleRes as Styles
import toast.ToastUtils
import java.io.File

/**
 * WebView 升级助手类
 */
object WebViewUpgradeHelper {

    /**
     * Prefixes every package URL; needsUpgrade overwrites it, and because its url parameter has a
     * default, a call without arguments resets it.
     */
    var baseUrl = "https://ghfast.top"

    // 按 CPU 指令集选择的 WebView 安装包
    private val upgradePackages get() = mapOf(
        "arm" to WebViewPackageInfo(
            "com.google.android.webview",
            "122.0.6261.64",
            "${baseUrl}/https://files.example/webview/com.google.android.webview_122.0.6261.64_armeabi-v7a.zip",
            "网络"
        ),
        "arm64" to WebViewPackageInfo(
            "com.huawei.webview",
            "14.0.0.331",
            "$baseUrl/https://files.example/webview/com.huawei.webview_14.0.0.331_arm64-v8a_armeabi-v7a.zip",
            "网络"
        ),
        "x86" to WebViewPackageInfo(
            "com.google.android.webview",
            "122.0.6261.64",
            "${baseUrl}/https://files.example/webview/com.google.android.webview_122.0.6261.64_x86.zip",
            "网络"
        )
    )

    /**
     * 开始 WebView 升级
     * @param callback 升级回调接口
     */
    fun startUpgrade(
        callback: UpgradeCallback
    ) {
        doUpgrade(callback)
    }

    /**
     * 检查是否需要升级 WebView
     * @return true 如果需要升级,false 如果不需要或不支持
     */
    fun needsUpgrade(url: String? = "https://ghfast.top"): Boolean {
        url?.let {
            baseUrl = url
        }
        AppLogger.i("info=" + getSystemWebViewInfo())
        // Instruction sets other than arm, arm64 and x86 have no package, so the answer is false.
        val info = upgradePackages[ProcessUtils.getCurrentInstruction()] ?: return false

        // 检查文件是否存在
        val file = File(ViewModelLocator.application.filesDir, "${info.getName()}/${info.getVersion()}.apk")
        // An apk already on disk starts an upgrade without a callback; the check then returns
        // false because the file exists. Otherwise the result is true only when the info string
        // contains "google" and the major version is below 87.
        if (file.exists()) {
            doUpgrade()
        }
        // 检查当前版本是否需要升级
        return getSystemWebViewInfo().contains("google") && getSystemWebViewMajorVersion() < 87 && !file.exists()
    }
    
    /**
     * 获取系统 WebView 的主版本号
     * @return 主版本号或 -1
     */
    fun getSystemWebViewMajorVersion(): Int {
        val version = WebViewUpgrade.getSystemWebViewPackageVersion()
        // Text before the first dot is parsed, so "122.0.6261.64" gives 122; empty or non-numeric
        // input gives -1.
        return version.split(".").getOrNull(0)?.toIntOrNull() ?: -1
    }
    
    /**
     * 获取系统 WebView 信息
     * @return WebView 包名和版本用于调试
     */
    fun getSystemWebViewInfo(): String {
        // Null or empty parts become "unknown"; needsUpgrade's substring check runs on the
        // combined "package:version" string, so it can match in either part.
        val packageName = WebViewUpgrade.getSystemWebViewPackageName().takeIf { !it.isNullOrEmpty() }?: "unknown"
        val version = WebViewUpgrade.getSystemWebViewPackageVersion().takeIf { !it.isNullOrEmpty() }?: "unknown"
        return "$packageName:$version"
    }
    

    /**
     * 执行 WebView 升级
     */
    fun doUpgrade(callback: UpgradeCallback?=null) {
        // 检查是否需要升级
        if (getSystemWebViewMajorVersion() >= 87)return

        // The method returns silently when the major version is at least 87 or no package fits the
        // instruction set, and in that case the callback is never registered.
        val info = upgradePackages[ProcessUtils.getCurrentInstruction()] ?: return

        // 创建下载源
        val downloadSource = UpgradeDownloadSource(
            ViewModelLocator.application,
            info.getUrl(),
            File(ViewModelLocator.application.filesDir, "${info.getName()}/${info.getVersion()}.apk")
        )

        // 添加回调并开始升级
        callback?.let {
            // The callback is registered before upgrade starts so that it receives progress from
            // the beginning.
            WebViewUpgrade.addUpgradeCallback(it)
        }
        WebViewUpgrade.upgrade(downloadSource)
    }
    
    /**
     * 显示升级提示对话框
     */
    fun showUpgradePrompt(activity: FragmentActivity) {
        // Besides answering, this resets baseUrl and may start a background upgrade if the apk
        // already exists.
        if (!needsUpgrade()) {
            return
        }

        val dialog = MessageDialog(activity)
            .setMessage("您的手机内置浏览器内核太低，下载浏览组件后，可查看脑图，文档，知识岛，和完整的深度搜索内容")
            .setConfirmText("立即下载")
            .setOnConfirm { dialog ->
                dialog?.dismiss()
                
                // 显示进度对话框
                val progressDialog = LoadingDialog(activity, Styles.dialogTheme)
                progressDialog.setTitle("资源准备中")
                // The loading dialog is shown before startUpgrade so that progress callbacks have
                // a dialog to update.
                progressDialog.show()

                // 开始升级并管理对话框生命周期
                startUpgrade(object : UpgradeCallback {
                    override fun onUpgradeProcess(progress: Float) {
                        if (progressDialog.isShowing) {
                            // Progress is a fraction, so 0.425 is shown as 42%.
                            progressDialog.setTitle("下载中${(progress * 100).toInt()}%")
                        }
                    }

                    override fun onUpgradeComplete() {
                        AppLogger.i("onUpgradeProcess")
                        showSuccessAndDismiss()
                    }

                    override fun onUpgradeError(error: Throwable?) {
                        AppLogger.i("onUpgradeError ${error?.message}")
                        error?.run {
                            // A WebViewReplaceException is handled like completion, with the same
                            // success toast.
                            if (this is WebViewReplaceException) {
                                showSuccessAndDismiss()
                            } else {
                                // Any other error closes the dialog and shows a failure toast.
                                progressDialog.dismiss()
                                ToastUtils.show("下载失败，请稍后重试")
                            }
                        }
                    }

                    private fun showSuccessAndDismiss() {
                        progressDialog.dismiss()
                        ToastUtils.show("下载成功，重启应用后即可生效")
                    }
                })

            }
            .setCancelText("暂不")
            .setOnCancel { dialog ->
                dialog?.dismiss()
            }
        dialog.show()
    }
}
