/*
 * Runs the launch sequence behind the system splash screen. initData publishes dynamic shortcuts,
 * records the first install time, and migrates a stored font size. Then, if the policy was
 * accepted on an earlier launch, it initializes SDKs and opens the main screen right away.
 * Otherwise it shows PolicyDialog and does that work only after the user agrees. In both paths,
 * deep-link data from a router URI is parsed, tracked and passed on to the main screen.
 */
package com.dalrarix.main.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ActivitySplashBinding
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.dialog.PolicyDialog
import com.dalrarix.main.utils.SdkInitializer
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.H5ParamsBean
import logging.AppLogger
import res.StringRes
import appstate.SessionManager

class SplashActivity : BaseDataBindActivity<ActivitySplashBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handle the splash screen transition.
        installSplashScreen()
        super.onCreate(savedInstanceState)
    }

    /**
     * Left empty: the splash has no views of its own to prepare.
     */
    override fun initView(savedInstanceState: Bundle?) {}

    /**
     * Reads the intent's data URI and parses its "data" query parameter as JSON into a DataBean.
     * It returns null when the URI is missing or not a router link, when the parameter is absent
     * or empty, or when the JSON is malformed; malformed JSON is also logged.
     */
    private fun parseH5Params(): H5ParamsBean.DataBean? {
        val uri: Uri? = intent.data
        // The explicit null check lets the compiler smart-cast uri, because isRouterLink alone
        // does not prove it is non-null.
        if (isRouterLink(uri) && uri != null) {
            uri.getQueryParameter("data")?.let {
                // The early return happens only for a non-empty parameter; an empty one falls
                // through to the final null.
                if (it.isNotEmpty()) return try {
                    Gson().fromJson(it, H5ParamsBean.DataBean::class.java)
                } catch (e: JsonSyntaxException) {
                    AppLogger.log(e.toString())
                    null
                }
            }
        }
        return null
    }

    private fun isRouterLink(uri: Uri?): Boolean {
        // Plain prefix match on the whole URI string. The == true comparison turns a null URI into
        // false.
        return uri?.toString()?.startsWith("myapp://app.example/router?") == true
    }

    override fun initData() {
        // 初始化动态快捷方式
        createShortcuts()
        // 当前时间戳
        val now = System.currentTimeMillis()
        // 安装时间戳
        val installTime = MmkvStore.get("installTimeKey", 0L)
        // The install time is written only while the stored value is still the default 0, so the
        // first launch's timestamp is kept.
        if (installTime == 0L) MmkvStore.put("installTimeKey", now)
        // 是否同意协议
        val isAgree = MmkvStore.get("agree", false) as Boolean
        // start is read before it is set below, so !isStart is true only on the first launch, and
        // that value is reported as isFirst.
        val isStart = MmkvStore.get("start", false) as Boolean
        // Reset on every launch, before any screen opens.
        MmkvStore.put("hasClickAi", false)
        applyFontSize()
        //首次启动
        MmkvStore.get("first_launch_splash", false) as Boolean
        if (!isStart) {
            MmkvStore.put("start", true)
        }

        // Policy already accepted: SDKs are initialized before tracking, then the main screen
        // opens with param, which is null when no router link arrived.
        if (isAgree) {
            initAppServices()
            trackEvent(
                "HomePage-launchApp", mapOf(
                    "isFirst" to !isStart, "launchTime" to TimeUtils.formatLaunchTime(now)
                )
            )
            val param = parseH5Params()
            param?.let {
                trackEvent(
                    "H5ToApp",
                    mapOf("data" to Gson().toJson(it))
                )
            }
            MainServiceProvider.toMain(this, 0, param)
            SessionManager.onLaunchComplete()
        } else {
            // The lambda's isAgree shadows the stored flag. On agreement it saves agree=true so
            // later launches skip the dialog, and then repeats the accepted path. onLaunchComplete
            // runs whether or not the user agreed, but only agreement opens the main screen.
            PolicyDialog(this) { isAgree ->
                if (isAgree) {
                    MmkvStore.put("agree", true)
                    initAppServices()
                    trackEvent(
                        "HomePage-launchApp", mapOf(
                            "isFirst" to !isStart,
                            "launchTime" to TimeUtils.formatLaunchTime(now)
                        )
                    )
                    val param = parseH5Params()
                    param?.let {
                        trackEvent(
                            "H5ToApp",
                            mapOf("data" to Gson().toJson(it))
                        )
                    }
                    MainServiceProvider.toMain(this, 0, param)
                }
                SessionManager.onLaunchComplete()
            }.show()
        }
    }


    /**
     * 创建动态快捷方式
     */
    fun createShortcuts() {
        try {
            // Dynamic shortcuts are added only on API 25 (N_MR1) and above; older devices get
            // none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // Each shortcut opens MainNewActivity with an scAction extra that names the
                // requested action.
                val shortScCamera = ShortcutInfoCompat.Builder(this, "sc_camera")
                    .setShortLabel(ResourceUtils2.getString(StringRes.shortcutCamera))
                    .setIcon(IconCompat.createWithResource(this, DrawableIds.shortcutCamera))
                    .setIntent(
                        Intent(
                            Intent.ACTION_VIEW,
                            null,
                            this,
                            MainNewActivity::class.java
                        ).putExtra("scAction", "scCamera")
                    )
                    .build()
                val shortScTopic = ShortcutInfoCompat.Builder(this, "sc_topic")
                    .setShortLabel(ResourceUtils2.getString(StringRes.shortcutTopic))
                    .setIcon(IconCompat.createWithResource(this, DrawableIds.shortcutTopic))
                    .setIntent(
                        Intent(
                            Intent.ACTION_VIEW,
                            null,
                            this,
                            MainNewActivity::class.java
                        ).putExtra("scAction", "scTopic")
                    )
                    .build()
                val shortScBook = ShortcutInfoCompat.Builder(this, "scBook")
                    .setShortLabel(ResourceUtils2.getString(StringRes.shortcutBook))
                    .setIcon(IconCompat.createWithResource(this, DrawableIds.shortcutBook))
                    .setIntent(
                        Intent(
                            Intent.ACTION_VIEW,
                            null,
                            this,
                            MainNewActivity::class.java
                        ).putExtra("scAction", "sc_book")
                    )
                    .build()
                ShortcutManagerCompat.addDynamicShortcuts(
                    this,
                    listOf(shortScCamera, shortScTopic, shortScBook)
                )
            }
        } catch (e: Exception) {
            // Any failure while building or publishing the shortcuts is logged and swallowed, so
            // startup continues.
            AppLogger.log("generateShortcuts() " + e.message)
        }
    }

    /**
     * Called only after policy agreement. An SDK failure is logged rather than stopping the
     * launch.
     */
    fun initAppServices() {
        try {
            SdkInitializer.initSdks()
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    /**
     * Converts an old numeric fontSize entry into a label stored in AppPreferences.fontSizeNew,
     * then removes the entry so the conversion happens once. For example, a stored 2 becomes the
     * large label, and 7 becomes medium.
     */
    fun applyFontSize() {
        if (MmkvStore.contains("fontSize")) {
            // as? Int yields null for a non-Int value, and the when's else branch then picks
            // medium.
            val fontSize = MmkvStore.get("fontSize", 1) as? Int
            val engineVersionNew = when (fontSize) {
                0 -> ResourceUtils2.getString(StringRes.fontSizeSmall)
                1 -> ResourceUtils2.getString(StringRes.fontSizeMedium)
                2 -> ResourceUtils2.getString(StringRes.fontSizeLarge)
                3 -> ResourceUtils2.getString(StringRes.fontSizeExtraLarge)
                else -> ResourceUtils2.getString(StringRes.fontSizeMedium)
            }
            AppPreferences.fontSizeNew = engineVersionNew
            MmkvStore.remove2("fontSize")
        }
    }
}
