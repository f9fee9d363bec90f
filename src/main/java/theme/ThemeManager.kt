/*
 * Keeps the user's theme choice in the private "theme" preferences and maps it to AppCompat's
 * night mode. It also answers screen, device and build questions from the application's current
 * resources and package info. Every call reads ContextHelper.context afresh, so that context must
 * be set before any member is used. Orientation listeners live only in memory until they are
 * removed, and the event counter restarts from zero in each process.
 */
package theme

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import appcontext.ContextHelper
import java.util.concurrent.atomic.AtomicLong

/** Screen width in px of [res]. */
fun screenWidth(res: Resources): Int = res.displayMetrics.widthPixels

/**
 * The app's look and the facts about the screen, device and build it runs on: theme mode (0 follow
 * system, 1 light, 2 dark; applied through AppCompatDelegate), orientation changes, screen and bar sizes,
 * version, channel and device names.
 */
object ThemeManager {
    private const val KEY_THEME_MODE = "themeMode"
    private val orientationListeners = ArrayList<(Int) -> Unit>()
    private val counter = AtomicLong()

    private val context: Context get() = ContextHelper.context
    private val res: Resources get() = context.resources

    /** Applies the saved theme mode. */
    fun init() = applyThemeMode(getThemeMode())

    private val prefs get() = context.getSharedPreferences("theme", Context.MODE_PRIVATE)

    /**
     * A missing entry reads as 0, so a fresh install follows the system.
     */
    fun getThemeMode(): Int = prefs.getInt(KEY_THEME_MODE, 0)

    fun themeMode(): Int = getThemeMode()

    /**
     * Saves first, then applies. The write to disk is asynchronous, but getThemeMode sees the new
     * value at once from the in-memory preferences.
     */
    fun setThemeMode(mode: Int) {
        prefs.edit().putInt(KEY_THEME_MODE, mode).apply()
        applyThemeMode(mode)
    }

    /**
     * Any value other than 1 or 2, e.g. 5, falls back to following the system.
     */
    private fun applyThemeMode(mode: Int) = AppCompatDelegate.setDefaultNightMode(
        when (mode) {
            1 -> AppCompatDelegate.MODE_NIGHT_NO
            2 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    )

    /**
     * For mode 0 the answer comes from the night bits of the application's current configuration,
     * not from any activity's.
     */
    fun isDarkMode(): Boolean = when (getThemeMode()) {
        1 -> false
        2 -> true
        else -> (res.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Without the rename, the property getter would compile to isDarkMode() and clash with the
     * function of that name, so Java sees it as darkMode(). The same holds for the other renamed
     * getters below.
     */
    @get:JvmName("darkMode")
    val isDarkMode: Boolean get() = isDarkMode()
    fun isDarkTheme(): Boolean = isDarkMode()
    @get:JvmName("darkTheme")
    val isDarkTheme: Boolean get() = isDarkMode()
    fun isDark(): Boolean = isDarkMode()

    /** "dark" or "light". */
    fun currentTheme(): String = if (isDarkMode()) "dark" else "light"
    fun themeId(): Int = getThemeMode()
    fun themeName(): String = versionName()
    fun themeVersion(): String = versionName()

    fun themeColor(): Int = getWindowBackgroundColor()
    /**
     * The colours are fixed literals, not theme attributes, so they follow isDarkMode rather than
     * any given activity's theme.
     */
    fun getWindowBackgroundColor(): Int = if (isDarkMode()) Color.parseColor("#1D1D1F") else Color.WHITE
    fun getDialogBackgroundColor(): Int = if (isDarkMode()) Color.parseColor("#2C2C2E") else Color.WHITE

    /** Called by the Application with the new Configuration.orientation. */
    fun onOrientationChanged(orientation: Int) = orientationListeners.toList().forEach { it(orientation) }
    fun addOrientationListener(listener: (Int) -> Unit) { orientationListeners.add(listener) }
    /**
     * Removal matches by equality, so the same lambda instance that was added must be passed. A
     * listener may remove itself while it is being notified, because notification walks a copy of
     * the list.
     */
    fun removeOrientationListener(listener: (Int) -> Unit) { orientationListeners.remove(listener) }
    fun isLandscape(): Boolean = res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Sizes come from the application's display metrics and are read anew on each call.
     */
    fun screenWidth(): Int = res.displayMetrics.widthPixels
    @get:JvmName("screenWidthPx")
    val screenWidth: Int get() = screenWidth()
    fun getScreenWidth(): Int = screenWidth()
    fun screenHeight(): Int = res.displayMetrics.heightPixels
    @get:JvmName("screenHeightPx")
    val screenHeight: Int get() = screenHeight()
    fun getScreenHeight(): Int = screenHeight()

    /**
     * getIdentifier answers 0 when the platform has no dimension of that name, and the size is
     * then 0.
     */
    private fun dimen(name: String): Int =
        res.getIdentifier(name, "dimen", "android").let { if (it > 0) res.getDimensionPixelSize(it) else 0 }

    fun statusBarHeight(): Int = dimen("status_bar_height")
    @get:JvmName("statusBarHeightPx")
    val statusBarHeight: Int get() = statusBarHeight()
    fun getStatusBarHeight(): Int = statusBarHeight()
    fun navigationBarHeight(): Int = dimen("navigation_bar_height")
    /** The highest y a floating view may take: just below the status bar. */
    fun getTopOffset(): Float = statusBarHeight().toFloat()
    /**
     * Worked: a phone 1080 px wide gets 918 px and a tablet 2000 px wide gets 1200 px; the
     * fraction is truncated.
     */
    fun dialogWidth(): Int = if (isTablet()) (screenWidth() * 0.6f).toInt() else (screenWidth() * 0.85f).toInt()

    /**
     * A device counts as a tablet when its smallest width is at least 600 dp, in either
     * orientation.
     */
    fun isTablet(): Boolean = res.configuration.smallestScreenWidthDp >= 600
    /**
     * Uses the configuration of the given context when one is passed, which can differ from the
     * application's, e.g. in a resized window. A null context falls back to the application's.
     */
    fun isPad(context: Context?): Boolean = (context?.resources ?: res).configuration.smallestScreenWidthDp >= 600
    /** A tablet in landscape, shown like a desktop window. */
    fun isPcMode(context: Context?): Boolean = isPad(context) &&
        (context?.resources ?: res).configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    private fun packageInfo(ctx: Context = context) = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
    fun versionName(): String = packageInfo().versionName.orEmpty()
    fun getVersionName(ctx: Context = context): String = packageInfo(ctx).versionName.orEmpty()
    fun getAppVersion(): String = versionName()
    /**
     * The long version code is narrowed to Int.
     */
    fun versionCode(): Int = packageInfo().longVersionCode.toInt()
    fun getVersionCode(): Int = versionCode()
    fun getAppBuild(): Int = versionCode()

    /** The distribution channel from the manifest's CHANNEL meta-data ("official" when absent). */
    fun channel(): String = runCatching {
        // A failed lookup, a missing meta-data bundle or a missing CHANNEL entry all give
        // "official".
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
    }.getOrNull() ?: "official"
    fun getChannel(): String = channel()
    fun tfChannel(): String = channel()
    /**
     * The check is case-insensitive: "DY" matches and "dy2" does not. channel() is read once for
     * each test.
     */
    fun isDyChannel(): Boolean = channel().startsWith("douyin", true) || channel().equals("dy", true)

    fun osVersion(): String = Build.VERSION.RELEASE.orEmpty()
    fun brand(): String = Build.BRAND.orEmpty()
    fun model(): String = Build.MODEL.orEmpty()
    /**
     * The platform's ANDROID_ID, or an empty string when it is null.
     */
    fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    /** No OAID provider is built in, so callers fall back to the stored one. */
    fun oaid(): String = ""

    /** Increasing sequence numbers for reported events. */
    fun nextValue(): Long = counter.incrementAndGet()
}
