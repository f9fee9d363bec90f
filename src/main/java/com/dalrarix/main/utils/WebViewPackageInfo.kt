package com.dalrarix.main.utils

/** A WebView build the upgrade helper can install: its package, version, download and where it comes from. */
class WebViewPackageInfo(
    private val packageName: String,
    private val versionName: String,
    private val downloadUrl: String,
    val source: String,
) {
    fun getName() = packageName
    fun getVersion() = versionName
    fun getUrl() = downloadUrl
}
