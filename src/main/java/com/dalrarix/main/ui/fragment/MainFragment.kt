/*
 * Drives the home screen. initView and initData wire click handlers and view-model observers,
 * render the quick-action grid and announcement banner from server configuration, and keep the
 * mode and engine controls in step with AppPreferences. Most state lives in AppPreferences and
 * MmkvStore, so refreshModeUi and updateSearchUi re-read it on each call and run after every
 * change and on resume. A query from SendSearchDialog goes to toSearchActivity, which may demand
 * login, checks guest quotas, encodes the text, and then opens a knowledge-base chat, starts a
 * think-research request or starts a search and navigates. Results from the launched page return
 * through loginLauncher.
 */
package com.dalrarix.main.ui.fragment

import session.RequestInfo as QueryRequestInfo
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import theme.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.dialog.UpgradeDialog
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.SearchV2ViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.ext.hide
import com.dalrarix.framework.ext.parseColor
import com.dalrarix.framework.ext.parseColorOr
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.DensityUtils
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.UrlEncodeUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginCheckHandler
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FragmentMainBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.activity.HistoryActivity
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.ui.dialog.DataFlowDialog
import com.dalrarix.main.ui.dialog.DeepResearchModelDialog
import com.dalrarix.main.ui.dialog.GeneratePptChooseDialog
import com.dalrarix.main.ui.dialog.HomeSettingDialog
import com.dalrarix.main.ui.dialog.SendSearchDialog
import com.dalrarix.main.ui.dialog.UploadFileDialog
import com.dalrarix.main.utils.HomeQuickAction
import com.dalrarix.main.utils.QuickActionMapper
import com.dalrarix.main.utils.RechargeHelper
import com.dalrarix.main.utils.SearchAiVideoAdState
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TimerLogUtils
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.DEFAULT_DEEP_MODELS
import com.dalrarix.network.model.DemoData
import com.dalrarix.network.model.User
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import coroutine.launchSafely
import drawable.roundDrawable
import logging.AppLogger
import org.json.JSONObject
import org.jsoup.Jsoup
import search.SearchSession
import theme.R as ThemeR
import toast.ToastUtils
import java.util.Locale

@Route(path = "/main/home/mainFragment")
class MainFragment : BaseBindingFragment<FragmentMainBinding>() {
    /**
     * Scoped to the host activity through ViewModelProvider(requireActivity()), so the instance
     * outlives a recreated fragment view and is shared with the activity's other fragments.
     * Because it is lazy, first access must come after the fragment is attached, since
     * requireActivity throws before that.
     */
    val mainViewModel: SearchResultViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
    }
    /**
     * Fetched lazily from ViewModelLocator on first use. Its upgradeConfig is read in
     * toSearchActivity and refreshModeUi, and each read there supplies a fallback for when the
     * config is still null.
     */
    internal val appViewModel: AppViewModel by lazy { ViewModelLocator.get(AppViewModel::class.java) }
    private val commonViewModel: SearchV2ViewModel by lazy { ViewModelLocator.get(SearchV2ViewModel::class.java) }
    /**
     * Daily search quota for guests, compared with the stored searchCount in isSearchLimitReached.
     * applyDemoData overwrites it with data.guestSearchCount, so 40 applies only until demo data
     * arrives.
     */
    private var guestSearchLimit = 40
    /**
     * Daily research quota for guests, overwritten by applyDemoData. While it is still 0, any
     * non-negative stored research count already meets it, so a guest in a research mode counts as
     * over the limit.
     */
    private var searchCountLimit = 0
    /**
     * Tracks the current orientation. initView sets it from the configuration and
     * onConfigurationChanged updates it.
     */
    private var isLandscape = false
    /**
     * Set to true when the results page returns with login_type "finish", and reset to false in
     * toSearchActivity just before each navigation to results.
     */
    private var shouldFinish = false

    /**
     * Href of the last link parsed by setBannerText. The banner click handler reads it, and while
     * it is empty a banner tap does nothing.
     */
    private var bannerUrl = ""

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, which the result API requires. It is handed to
     * MainServiceProvider.toSearchInfo, and the returned intent's login_type extra picks the
     * reaction. A missing extra becomes "", which like any other unknown value is ignored.
     */
    private val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val loginType = result.data?.getStringExtra("login_type") ?: ""
            if (loginType == "recharge") {
                activity?.let {
                    // The `as Int` cast assumes "usage" was stored as an Int. The value is passed
                    // on to the recharge flow as a string, and its result callback is a no-op.
                    val usage = MmkvStore.get("usage", 0) as Int
                    RechargeHelper.showRecharge(it, usage = usage.toString(), onResult = {})
                }
            } else if (loginType == "finish") {
                shouldFinish = true
            }
        }

    /**
     * Returns false for any logged-in user, because only the guest branch can return true. For
     * guests it reads the daily counters, zeroes them when the stored time is not on the same day,
     * then compares them with the server limits. It only reads and resets the counters and never
     * increments them. Example: guestSearchLimit 40, searchCount 40 and mode "detail" pass the
     * second check and return true.
     */
    private fun isSearchLimitReached(): Boolean {
        var searchCount = MmkvStore.get("searchCount", 0) as Int
        var researchCount = MmkvStore.get("researchCount", 0) as Int
        val currentDate = System.currentTimeMillis()
        val lastRecordedDate = MmkvStore.get("lastRecordedTime", 0L) as Long
        val isSameDay = TimeUtils.isSameDay(currentDate, lastRecordedDate)

        if (!LoginServiceProvider.isLogin()) {
            // Guest counters restart every day
            if (!isSameDay) {
                // Stamping the current time makes later calls on the same day see isSameDay as
                // true, so the reset happens once per day. The local variables are zeroed as well
                // so the checks below use the fresh values.
                MmkvStore.put("lastRecordedTime", currentDate)
                MmkvStore.put("searchCount", 0)
                MmkvStore.put("researchCount", 0)
                searchCount = 0
                researchCount = 0
            }

            // Research and strong-research searches count against the separate research quota.
            // Example: searchCountLimit 3, researchCount 3 and mode "research" return true.
            if (researchCount >= searchCountLimit && (AppPreferences.instance.mode == "research" || AppPreferences.instance.mode == "strong-research")) {
                return true
            }
            // Every other mode, such as "detail" or "think-research", is limited by the plain
            // search count.
            if (searchCount >= guestSearchLimit && AppPreferences.instance.mode != "research" && AppPreferences.instance.mode != "strong-research") {
                return true
            }
            // For the podcast engine, research modes are also capped by the plain search count, on
            // top of the research-count check above.
            if (searchCount >= guestSearchLimit && AppPreferences.instance.engineType == "podcast" && (AppPreferences.instance.mode == "research" || AppPreferences.instance.mode == "strong-research")) {
                return true
            }
        }
        return false
    }

    /**
     * Runs only when the user is logged in, the fragment becomes visible, and the session holds
     * both a token and a user id. The usage answer arrives through researchUseLive, which initView
     * observes to toggle research availability.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (LoginServiceProvider.isLogin() && isVisible) {
            if (QueryRequestInfo.getToken().isNotEmpty() && QueryRequestInfo.getUserId().isNotEmpty()) {
                mainViewModel.checkResearchUsage()
            }
        }
    }

    /**
     * Logged-in users follow their homeHistory preference. Guests see the history entry only when
     * the locally stored history_list JSON parses to a non-empty list. A missing value, a
     * non-string value (the `as?` gives null), an empty string or malformed JSON all hide it, and
     * malformed JSON also prints its stack trace. Called on every topic list update and from
     * handleUserInfo.
     */
    fun toggleHistoryVisibility() {
        val showTvHistory = if (LoginServiceProvider.isLogin()) {
            AppPreferences.instance.homeHistory
        } else {
            val historyJson = MmkvStore.get("history_list", "") as? String
            if (historyJson.isNullOrEmpty()) {
                false
            } else {
                runCatching {
                    // Entries are parsed as List<Any> only to count them, so the element shape
                    // does not matter here.
                    gson(true).fromJson<List<Any>>(historyJson, object : TypeToken<List<Any>>() {}.type)
                }.onFailure(Throwable::printStackTrace)
                    .getOrNull()
                    ?.isNotEmpty() ?: false
            }
        }
        (this@MainFragment.binding?.tvHistory).setVisibleOrGone(showTvHistory)
    }

    /**
     * Pads the view's top by the status bar height and zeroes its other paddings. The insets are
     * returned unchanged so children still receive them. initView installs this on the binding
     * root.
     */
    fun applyStatusBarInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        view.setPadding(0, statusBarInsets.top, 0, 0)
        return windowInsets
    }

    /**
     * The fallback icon comes from the action type, or the PPT icon when the type is unknown. An
     * http(s) icon is loaded by Glide at 18dp square, with the fallback as both placeholder and
     * error image. Any other icon value is treated as a drawable name through resolveIconRes. The
     * color filter is set before loading, so remote images are tinted too.
     */
    fun createActionIcon(action: HomeQuickAction): ImageView {
        val fallbackRes = resolveIconRes(action.type) ?: R.drawable.ic_action_ppt
        val size = dp(18)
        val imageView = ImageView(requireContext())
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setColorFilter(ResourceUtils2.getColor(ThemeR.color.color_quick_action))
        if (isHttpUrl(action.icon)) {
            Glide.with(imageView)
                .load(action.icon)
                .centerInside()
                .override(size, size)
                .placeholder(fallbackRes)
                .error(fallbackRes)
                .into(imageView)
        } else {
            imageView.setImageResource(resolveIconRes(action.icon) ?: fallbackRes)
        }
        imageView.layoutParams = LinearLayout.LayoutParams(size, size)
        return imageView
    }

    /**
     * Width 0 combined with column weight 1.0 makes the cells of a row share its width equally.
     * The top margin assumes rows of three, matching the filler cells in renderQuickActions.
     * Example: index 4 sits in the second row and gets an 8dp top gap, while index 2 gets none.
     */
    fun createGridLayoutParams(index: Int): GridLayout.LayoutParams {
        val params = GridLayout.LayoutParams()
        params.width = 0
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0f)
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
        // Rows after the first one get a top gap
        params.setMargins(dp(4), if (index >= 3) dp(8) else 0, dp(4), 0)
        return params
    }

    /**
     * Corner radius 7dp is half of the 14dp height that createQuickActionView gives the badge, so
     * its ends come out fully round. The 28dp minimum width keeps the short label from shrinking
     * the pill.
     */
    fun createNewBadge(): TextView {
        val badge = TextView(requireContext())
        badge.background = roundDrawable(ResourceUtils2.getColor(ThemeR.color.color_accent), dp(7))
        badge.gravity = Gravity.CENTER
        badge.includeFontPadding = false
        badge.minWidth = dp(28)
        badge.setPadding(dp(5), 0, dp(5), 0)
        badge.setTextColor(Color.WHITE)
        badge.text = "NEW"
        badge.textSize = 8.0f
        badge.typeface = Typeface.DEFAULT_BOLD
        return badge
    }

    /**
     * A single line capped at 72dp and ellipsized at the end, so a long title cannot widen its
     * grid cell beyond that.
     */
    fun createActionTitle(title: String): TextView {
        val titleView = TextView(requireContext())
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.gravity = Gravity.CENTER
        titleView.includeFontPadding = false
        titleView.isSingleLine = true
        titleView.maxWidth = dp(72)
        titleView.setTextColor(ResourceUtils2.getColor(ThemeR.color.color_quick_action))
        titleView.text = title
        titleView.textSize = 12.0f
        titleView.typeface = Typeface.DEFAULT_BOLD
        return titleView
    }

    /**
     * A FrameLayout with clipping turned off lets the NEW badge extend past the cell. The content
     * is pushed down by a 7dp top margin, while the 14dp badge sits at the top-end corner, so it
     * overlaps the top 7dp of the content. Its -4dp end margin moves it 4dp past the right edge.
     * Both the content and the container call onQuickActionClick, so taps on the bare margin area
     * work as well.
     */
    fun createQuickActionView(action: HomeQuickAction): View {
        val badgeOffset = dp(7)
        val badgeOverhang = dp(4)
        val container = FrameLayout(requireContext())
        container.clipChildren = false
        container.clipToPadding = false
        val content = LinearLayout(requireContext())
        content.background = ResourceUtils2.getDrawable(R.drawable.bg_quick_action)
        content.gravity = Gravity.CENTER
        content.orientation = LinearLayout.HORIZONTAL
        content.setPadding(dp(6), dp(6), dp(6), dp(6))
        content.minimumHeight = dp(30)
        content.setOnThrottledClick {
            onQuickActionClick(action)
        }
        content.addView(createActionIcon(action))
        val titleView = createActionTitle(action.title)
        val titleParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        titleParams.marginStart = dp(4)
        content.addView(titleView, titleParams)
        val contentParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        contentParams.topMargin = badgeOffset
        container.addView(content, contentParams)
        if (action.showNew) {
            val badge = createNewBadge()
            val badgeParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(14),
                Gravity.TOP or Gravity.END
            )
            badgeParams.marginEnd = -badgeOverhang
            container.addView(badge, badgeParams)
        }
        container.setOnThrottledClick {
            onQuickActionClick(action)
        }
        return container
    }

    /**
     * Builds the analytics payload for trackEvent. success and researchExceededTimes are added
     * only when non-null, because the map's value type Any does not admit nulls.
     */
    fun buildSearchParams(
        question: String,
        searchMode: String,
        success: Boolean?,
        researchExceededTimes: Boolean?
    ): HashMap<String, Any> {
        val appPreferences = AppPreferences.instance
        val params = hashMapOf<String, Any>(
            "question" to question,
            "searchMode" to searchMode,
            "engine" to appPreferences.engineType,
            "scholarSearchDomain" to appPreferences.language,
            "language" to appPreferences.lang,
            "isExtensionReadingOpen" to appPreferences.useExtension,
        )
        if (success != null) {
            params["success"] = success
        }
        if (researchExceededTimes != null) {
            params["researchExceededTimes"] = researchExceededTimes
        }
        return params
    }

    /**
     * Three types open native flows. Any other type opens its url in the in-app web view, titled
     * with the action title. An empty url makes the tap do nothing.
     */
    fun onQuickActionClick(action: HomeQuickAction) {
        when (action.type) {
            "upload_file" -> showUploadFileDialog()
            "fact_check" -> CommonWebViewActivity.startActivity2(
                requireActivity(),
                url = "https://search.example/fact",
                headerTitle = "事实核验",
            )
            "generate_ppt" -> showGeneratePptDialog()
            else -> if (action.url.isNotEmpty()) {
                CommonWebViewActivity.startActivity2(
                    requireActivity(),
                    url = action.url,
                    headerTitle = action.title,
                )
            }
        }
    }

    /**
     * Has two parts. A coroutine fetches the upgrade config, toggles the play-today entry and
     * seeds thinkMode from the default model only when none is stored yet. The synchronous part
     * stores the guest limits and the whole DemoData JSON under "demostr", so the demoDataLive
     * observer can replay it when live data is null. It then shows or hides the banner.
     */
    fun applyDemoData(data: DemoData) {
        lifecycleScope.launchSafely {
            val config = ViewModelLocator.get(AppViewModel::class.java).getUpgradeConfig()
            setPlayTodayVisible(config?.extraParam?.showAndroidGameEntrance == true)
            val appPreferences = AppPreferences.instance
            if (appPreferences.thinkMode.isEmpty()) {
                // Picks the first model flagged isDefault and stores its value as a string. With
                // no flagged model, thinkMode stays empty and toSearchActivity sends no "model"
                // parameter.
                val value = config?.extraParam?.newModels?.firstOrNull { it.isDefault == true }?.value
                if (value != null) {
                    appPreferences.thinkMode = value.toString()
                }
            }
        }
        // Leaves early when the view is gone. The coroutine launched above still runs because it
        // was started before this check.
        val binding = this@MainFragment.binding ?: return
        val metrics = DisplayMetrics()
        (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        AppLogger.logDebug(data.toString())
        // Example: guestSearchCount 20 makes a guest's 20th stored search meet the limit in
        // isSearchLimitReached.
        guestSearchLimit = data.guestSearchCount
        searchCountLimit = data.guestResearchSearchCount
        // The server limits are kept under separate "_net" keys, and the daily counters under
        // "searchCount" and "researchCount" are not touched.
        MmkvStore.put("searchCount_net", guestSearchLimit)
        MmkvStore.put("researchCount_net", searchCountLimit)
        val demoJson = Gson().toJson(data)
        MmkvStore.put("demostr", demoJson)
        val appMessage = data.appMessage
        val darkMessage = parseDarkMessage(data.extraInfo)
        val savedMessage = MmkvStore.get("appMessage", "") ?: ""
        val appMessageCount = MmkvStore.get("appMessageCount", 0) as Int
        // The saved message is compared with the raw appMessage, never with the dark-mode variant,
        // so switching themes does not reset the show count.
        if (savedMessage == data.appMessage) {
            // The same banner is shown at most three times
            if (appMessageCount >= 3) {
                binding.clBanner.hide()
            } else if (appMessage.isEmpty()) {
                binding.clBanner.hide()
            } else {
                binding.clBanner.show()
                // parseDarkMessage returns "" for empty extra info and null for JSON without the
                // key. Both fail the check, so the regular message is used.
                if (ThemeManager.isDarkMode() && !darkMessage.isNullOrEmpty()) {
                    setBannerText(binding.tvBanner, darkMessage)
                } else {
                    setBannerText(binding.tvBanner, appMessage)
                }
            }
        } else {
            // A new message resets its show count to 0, so the cap of three checked above starts
            // over for it.
            MmkvStore.put("appMessage", data.appMessage)
            MmkvStore.put("appMessageCount", 0)
            if (appMessage.isEmpty()) {
                binding.clBanner.hide()
            } else {
                binding.clBanner.show()
                if (ThemeManager.isDarkMode() && !darkMessage.isNullOrEmpty()) {
                    setBannerText(binding.tvBanner, darkMessage)
                } else {
                    setBannerText(binding.tvBanner, appMessage)
                }
            }
        }
    }

    /**
     * Login state here comes from UserServiceProvider, while most other checks in this class use
     * LoginServiceProvider. For a logged-in user it emits true on loginRefreshFlow from a
     * coroutine, so that emission completes after the visibility changes below.
     */
    fun handleUserInfo() {
        val binding = this@MainFragment.binding ?: return
        if (UserServiceProvider.isLogin()) {
            lifecycleScope.launchSafely {
                appViewModel.loginRefreshFlow().emit(true)
            }
            binding.tvLogin.gone()
            binding.flMessageCenter.show()
        } else {
            binding.tvLogin.show()
            binding.flMessageCenter.gone()
        }
        toggleHistoryVisibility()
    }

    /**
     * Rebuilds the hint text, beautify icon and engine label from AppPreferences, and may also
     * rewrite the stored mode. Priority for the hint: deep modes, then beautify, then the plain
     * search hint. Example: engine "podcast" with mode "research" computes isDeepMode as true
     * first and shows the deep-research hint, and then the switch stores "detail". The hint
     * updates on the next call.
     */
    fun updateSearchUi() {
        val appPreferences = AppPreferences.instance
        val mode = appPreferences.mode
        val isResearch = mode == "strong-research" || mode == "research"
        val isDeepMode = mode == "think-research" || isResearch
        val binding = this@MainFragment.binding ?: return
        if (appPreferences.beautifyOutput) {
            ResourceUtils2.getDrawable(R.drawable.ic_beautify).setTint(ResourceUtils2.getColor(ThemeR.color.color_beautify_on))
            binding.ivBeauty.background = ResourceUtils2.getDrawable(R.drawable.ic_beautify)
        } else {
            ResourceUtils2.getDrawable(R.drawable.ic_beautify).setTint(ResourceUtils2.getColor(ThemeR.color.color_beautify_off))
            binding.ivBeauty.background = ResourceUtils2.getDrawable(R.drawable.ic_beautify)
        }
        if (isDeepMode) {
            binding.editText.text = ResourceUtils2.getString(ThemeR.string.hint_deep_research)
        } else if (appPreferences.beautifyOutput) {
            binding.editText.text = ResourceUtils2.getString(ThemeR.string.hint_beautify)
        } else {
            binding.editText.text = ResourceUtils2.getString(R.string.hint_search)
        }
        // The mode button is hidden while beautify output is on, so deep modes cannot be switched
        // on from here at the same time.
        binding.llMode.setVisibleOrGone(!appPreferences.beautifyOutput)
        val engineType = appPreferences.engineType
        // The beautify button is hidden in any deep mode and for the knowledge_base engine.
        binding.ivSearchBeautify.setVisibleOrGone(!isDeepMode && engineType != "knowledge_base")
        when (engineType) {
            "knowledge_base" -> {
                binding.atvSetting.text = "我的"
                binding.ivDot.setBackgroundResource(R.drawable.ic_dot_knowledge)
            }

            "podcast" -> {
                binding.atvSetting.text = "播客"
                binding.ivDot.background = ResourceUtils2.getDrawable(R.drawable.ic_dot_podcast)
                if (appPreferences.mode == "research" || appPreferences.mode == "strong-research") {
                    appPreferences.mode = "detail"
                }
            }

            "pdf" -> {
                binding.atvSetting.text = "文库"
                binding.ivDot.background = ResourceUtils2.getDrawable(R.drawable.ic_dot_pdf)
            }

            "image" -> {
                binding.atvSetting.text = "图片"
                binding.ivDot.background = ResourceUtils2.getDrawable(R.drawable.ic_dot_image)
                // The image engine forces "detail" for every mode, while podcast only replaces the
                // two research modes.
                appPreferences.mode = "detail"
            }

            "video" -> {
                binding.atvSetting.text = "视频"
                binding.ivDot.background = ResourceUtils2.getDrawable(R.drawable.ic_dot_video)
            }

            "scholar" -> {
                binding.atvSetting.text = "学术"
                binding.ivDot.background = ResourceUtils2.getDrawable(R.drawable.ic_dot_scholar)
            }

            else -> {
                binding.atvSetting.text = "全网"
                binding.ivDot.background = ResourceUtils2.getDrawable(R.drawable.ic_dot_all)
            }
        }
    }

    fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http://", true) || url.startsWith("https://", true)
    }

    /**
     * A host counts as the app's own only when it equals the domain or ends with a dot plus the
     * domain. A host that merely ends in the same letters without the dot goes to the external
     * branch. A URL that fails to parse yields a null uri and an empty host, so it also takes the
     * external branch. There, a toast appears when no installed app resolves the intent.
     */
    fun openUrl(url: String) {
        val uri = runCatching { Uri.parse(url) }.getOrNull()
        val host = uri?.host?.lowercase(Locale.ROOT) ?: ""
        // Only the app's own hosts open in the in-app web view
        if (host != "search.example" && !host.endsWith(".search.example")) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val packageManager = activity?.packageManager
            if (packageManager != null && intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                showToast("暂时无法打开该链接")
            }
            return
        }
        CommonWebViewActivity.startActivity2(
            requireActivity(),
            url = url,
            headerTitle = "",
        )
    }

    /**
     * Logged-in users get the dialog at once. Otherwise the dialog appears only after a successful
     * login, inside a coroutine and only while the fragment still has an activity.
     */
    fun showGeneratePptDialog() {
        if (LoginServiceProvider.isLogin()) {
            activity?.let {
                GeneratePptChooseDialog(it).show()
            }
        } else {
            LoginCheckHandler.checkLogin(requireActivity()) { isLogin: Boolean, user: User? ->
                if (isLogin) {
                    lifecycleScope.launchSafely {
                        activity?.let {
                            GeneratePptChooseDialog(it).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The second constructor argument is 0 in both paths, so a login detour opens the same dialog
     * as a direct tap.
     */
    fun showUploadFileDialog() {
        if (LoginServiceProvider.isLogin()) {
            val activity = activity ?: return
            UploadFileDialog(activity, 0).show()
        } else {
            LoginCheckHandler.checkLogin(requireActivity()) { isLogin: Boolean, user: User? ->
                if (isLogin) {
                    UploadFileDialog(requireActivity(), 0).show()
                }
            }
        }
    }

    /**
     * Has three outcomes. Null or empty input returns "". A key found in valid JSON returns its
     * string. Malformed JSON or a missing key, which makes getString throw, returns null.
     * Examples: {"appDarkMessage":"x"} gives "x", and {} gives null.
     */
    fun parseDarkMessage(extraInfo: String?): String? {
        if (extraInfo.isNullOrEmpty()) {
            return ""
        }
        var darkMessage: String? = null
        try {
            darkMessage = JSONObject(extraInfo).getString("appDarkMessage")
        } catch (e: Exception) {
            // Malformed extra info leaves the dark message unset
        }
        return darkMessage
    }

    /**
     * Parses a CSS padding value like "4px 8px" into (horizontal, vertical).
     */
    fun parsePadding(padding: String): Pair<Int, Int> {
        // Splitting on a single space means a doubled space produces an empty middle part. "4px
        // 8px" then has three parts and falls to (0, 0), as does a single value such as "4px".
        val parts = padding.split(" ").map { it.trim() }
        return if (parts.size == 2) {
            // CSS gives vertical first and horizontal second, so "4px 8px" yields (8, 4). If a
            // part is not a number once "px" is removed, it counts as 0. Fractions are truncated.
            val horizontal = parts[1].replace("px", "").toFloatOrNull()?.toInt() ?: 0
            val vertical = parts[0].replace("px", "").toFloatOrNull()?.toInt() ?: 0
            Pair(horizontal, vertical)
        } else {
            Pair(0, 0)
        }
    }

    /**
     * Known aliases are matched after lowercasing. Any other name is looked up as a drawable
     * resource using its original casing, and getIdentifier returning 0 becomes null. Used for
     * both the action type and the icon field.
     */
    fun resolveIconRes(name: String): Int? {
        return when (name.lowercase(Locale.ROOT)) {
            "generate_video", "minimax-h3", "minimax_h3", "video" -> R.drawable.ic_action_video
            "factcheck", "fact", "fact_check" -> R.drawable.ic_action_fact_check
            "admaster", "ad_master" -> R.drawable.ic_action_ad_master
            "upload", "upload_file" -> R.drawable.ic_action_upload
            "ppt", "generate_ppt" -> R.drawable.ic_action_ppt
            else -> {
                val resId = resources.getIdentifier(name, "drawable", requireContext().packageName)
                if (resId != 0) resId else null
            }
        }
    }

    /**
     * Clears and rebuilds the grid on every call. initView calls it first with the default actions
     * and again when the server config arrives. Filler views keep the weighted columns of a
     * partial last row at one third of the width each.
     */
    fun renderQuickActions(actions: List<HomeQuickAction>) {
        val grid = this@MainFragment.binding?.glQuickActions ?: return
        grid.clipChildren = false
        grid.clipToPadding = false
        grid.removeAllViews()
        actions.forEachIndexed { index, action ->
            grid.addView(createQuickActionView(action), createGridLayoutParams(index))
        }
        // Fill the last row up to three cells
        val fillerCount = (3 - actions.size % 3) % 3
        for (i in 0 until fillerCount) {
            grid.addView(View(requireContext()), createGridLayoutParams(actions.size + i))
        }
        grid.setVisibleOrGone(actions.isNotEmpty())
    }

    /**
     * Parses the HTML twice: Jsoup reads the link attributes, and HtmlCompat produces the
     * displayed text. Each link sets the banner background, bannerUrl and the text padding, so
     * with several links the last one wins. Without links, the background and bannerUrl keep their
     * earlier values.
     */
    fun setBannerText(view: TextView, html: String) {
        val links = Jsoup.parse(html).select("a[href]")
        val spannable = SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        for (link in links) {
            val linkText = link.text()
            val href = link.attr("href")
            // Looks for a declaration whose property is exactly "color", so "background-color"
            // does not match. Example: "background-color:#000;color:#F00" picks "#F00". A result
            // of 0 skips the span below.
            val textColor = link.attr("style").split(";")
                .firstOrNull { it.substringBefore(":").trim().equals("color", true) }
                ?.substringAfter(":")?.trim().orEmpty().parseColorOr(0)
            // With no background-color declaration this yields "", and the banner falls back to
            // the theme's banner background color.
            val backgroundColor = link.attr("style").substringAfter("background-color:", "").substringBefore(";").trim()
            val (horizontalPadding, verticalPadding) = parsePadding(
                link.attr("style").substringAfter("padding:", "").substringBefore(";").trim()
            )
            this@MainFragment.binding?.clBanner?.setBackgroundColor(
                backgroundColor.parseColorOr(ResourceUtils2.getColor(ThemeR.color.color_banner_bg))
            )
            bannerUrl = href
            // The CSS px numbers are converted as dp values. Example: "4px 8px" becomes 8dp left
            // and right and 4dp top and bottom.
            ResourceUtils2.post {
                this@MainFragment.binding?.tvBanner?.setPadding(
                    DensityUtils.dp2px(horizontalPadding),
                    DensityUtils.dp2px(verticalPadding),
                    DensityUtils.dp2px(horizontalPadding),
                    DensityUtils.dp2px(verticalPadding)
                )
            }
            // Colors the first occurrence of the link text anywhere in the rendered banner. Text
            // that is not found gets no span.
            val start = spannable.toString().indexOf(linkText)
            if (start >= 0 && textColor != 0) {
                spannable.setSpan(
                    ForegroundColorSpan(textColor),
                    start,
                    start + linkText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        view.text = spannable
    }

    /**
     * All collectors except the search-dialog LiveData run in the fragment's lifecycleScope rather
     * than the view's, so they keep collecting between view recreations. Each UI update inside
     * them reads the nullable binding or calls helpers that check it.
     */
    override fun initData() {
        lifecycleScope.launchSafely {
            mainViewModel.textFlow().collect {
                updateSearchUi()
            }
        }
        lifecycleScope.launchSafely {
            // History visibility is re-evaluated on each topic list update before the list is
            // passed on.
            appViewModel.topicListFlow.collect {
                toggleHistoryVisibility()
                TopicCollector(this@MainFragment).emit(it)
            }
        }

        lifecycleScope.launchSafely {
            appViewModel.messageCenterVisitedFlow.collect {
                handleUserInfo()
                MessageRedDotCollector(this@MainFragment).emit(it)
            }
        }

        lifecycleScope.launchSafely {
            mainViewModel.thinkResearchFlow().collect {
                // After the collector handles the result, the deep-model label's visibility is
                // re-evaluated from the stored mode, and both UI refreshes run.
                ThinkResearchCollector(this@MainFragment).emit(it)
                this@MainFragment.binding?.tvDpMode?.setVisibleOrGone(
                    AppPreferences.instance.mode == "think-research"
                )
                refreshModeUi()
                updateSearchUi()
            }
        }

        lifecycleScope.launchSafely {
            mainViewModel.rewriteQuestionFlow().collect(RewriteQuestionCollector(this@MainFragment))
        }
        lifecycleScope.launchSafely { mainViewModel.micFlow.collect(MicrophoneStateCollector(this@MainFragment)) }
        // a skill sent from 设置 → 自定义技能 (CustomSkillSettingDialog) is searched with the engine it picked; the value the
        // state still holds (the activity's view model outlives a recreated home) was searched already
        lifecycleScope.launchSafely { mainViewModel.skillTemplateState.asFlow().drop(1).collect { if (it.isNotEmpty()) toSearchActivity(it, mainViewModel.getEngineType(), mainViewModel.currentSearchMode()) } }

        // The 200ms debounce collapses a burst of login-needed signals into one prompt for the
        // last of them. A successful login refreshes the login and message-center views.
        lifecycleScope.launchSafely {
            mainViewModel.loginNeededFlow()
                .debounce(200)
                .collect {
                    LoginCheckHandler.checkLogin(requireActivity()) { isLogin: Boolean, user: User? ->
                        if (isLogin) {
                            handleUserInfo()
                        }
                    }
                }
        }
        // Null or empty text is ignored. Any other text opens the search dialog prefilled with it.
        mainViewModel.searchDialogTextLive().observe(viewLifecycleOwner) {
            if (it?.isNotEmpty() == true) {
                showSearchDialog(it)
            }
        }
    }

    /**
     * Does nothing while the view binding is gone.
     */
    fun setPlayTodayVisible(show: Boolean) {
        this@MainFragment.binding?.llPlayToday?.setVisibleOrGone(show)
    }

    /**
     * Forces "detail" for the podcast and image engines, pushes the mode into the view model, and
     * updates icon, label, deep-model name and the mode button's click behavior. The button has
     * three states. Research modes get no listener. think-research toggles back to detail. Every
     * other mode turns think-research on. Click handlers call this method again, so each click
     * redraws the control.
     */
    fun refreshModeUi() {
        val binding = this@MainFragment.binding ?: return
        val appPreferences = AppPreferences.instance
        if (appPreferences.engineType == "podcast" || appPreferences.engineType == "image") {
            appPreferences.mode = "detail"
        }
        val mode = appPreferences.mode
        mainViewModel.updateMode(mode)
        mainViewModel.updateResearchMode(mode)
        val isResearch = mode == "strong-research" || mode == "research"
        val isDeepMode = mode == "think-research" || isResearch
        if (isDeepMode) {
            updateSearchUi()
        }
        binding.ivModeClose.setVisibleOrGone(isResearch)
        binding.tvDpMode.setVisibleOrGone(mode == "think-research")
        val deepModels = appViewModel.upgradeConfig?.extraParam?.deepModels ?: DEFAULT_DEEP_MODELS
        // Falls back to index 0 when the stored deepSearchMode matches no model value, so the
        // first model's name is shown.
        val selectedIndex = deepModels.indexOfFirst {
            it.value == AppPreferences.instance.deepSearchMode
        }.takeIf { it != -1 } ?: 0
        binding.tvDpMode.text = deepModels[selectedIndex].name
        binding.ivMode.setImageTintRes(if (isDeepMode) ThemeR.color.color_accent else R.color.color_mode_icon)
        binding.tvMode.setTextColor(
            ResourceUtils2.getColor(if (isDeepMode) ThemeR.color.color_accent else R.color.color_mode_text)
        )
        // Every mode other than the two research modes, including think-research and detail, gets
        // the third icon and label.
        when (mode) {
            "strong-research" -> {
                binding.ivMode.setImageResource(R.drawable.ic_mode_strong_research)
                binding.tvMode.text = "先想后搜"
            }

            "research" -> {
                binding.ivMode.setImageResource(R.drawable.ic_mode_research)
                binding.tvMode.text = "先搜后扩"
            }

            else -> {
                binding.ivMode.setImageResource(R.drawable.ic_mode_deep_research)
                binding.tvMode.text = "深度研究"
            }
        }
        if (isDeepMode) {
            if (isResearch) {
                // Research modes leave the mode button inert. Leaving them goes through
                // ivModeClose, which is visible only in these modes.
                binding.llMode.setOnClickListener(null)
                return
            }
            // Deep research is on: clicking toggles it off again
            binding.llMode.setOnThrottledClick {
                val preferences = AppPreferences.instance
                if (preferences.engineType != "image" && preferences.engineType != "podcast") {
                    if (preferences.mode == "think-research") {
                        preferences.mode = "detail"
                    } else {
                        preferences.mode = "think-research"
                    }
                } else {
                    // The engine has to be cleared first, because this method forces "detail"
                    // while the engine is image or podcast and would undo the switch.
                    preferences.engineType = ""
                    preferences.mode = "think-research"
                }
                updateSearchUi()
                refreshModeUi()
            }
            return
        }
        // Outside deep modes a click always turns think-research on, clearing an image or podcast
        // engine for the same reason as above.
        binding.llMode.setOnThrottledClick {
            val preferences = AppPreferences.instance
            if (preferences.engineType != "image" && preferences.engineType != "podcast") {
                preferences.mode = "think-research"
            } else {
                preferences.engineType = ""
                preferences.mode = "think-research"
            }
            updateSearchUi()
            refreshModeUi()
        }
    }

    /**
     * MMKV is initialized before the stored-value reads that follow. The default quick actions are
     * drawn synchronously, and the coroutine replaces them once the server config arrives, also
     * possibly showing the upgrade dialog. Most observers here use viewLifecycleOwner, so they
     * stop with the view.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        activity?.let { hostActivity ->
            MMKV.initialize(hostActivity)
            lifecycleScope.launchSafely {
                val config = appViewModel.getUpgradeConfig()
                config?.let {
                    setPlayTodayVisible(it.extraParam?.showAndroidGameEntrance == true)
                    val quickActions = QuickActionMapper.buildQuickActions(it.extraParam?.homeBottomButtons)
                    renderQuickActions(quickActions)
                    if (it.hasNewVersion) {
                        UpgradeDialog(hostActivity).show()
                    }
                }
            }
            lifecycleScope.launchSafely {
                appViewModel.getPptSettingData()
            }
        }

        val appPreferences = AppPreferences.instance
        // The alpha flag is cleared together with firstUseKeyboardSend, so this reset runs once
        // for each time the flag is set.
        if (appPreferences.alphaMode) {
            appPreferences.alphaMode = false
            appPreferences.firstUseKeyboardSend = false
        }

        val orientation = resources.configuration.orientation
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        this@MainFragment.binding?.apply {
            ivSearchSetting.setOnThrottledClick {
                // Opened with mode 1 and the current engine. Closing it refreshes the search UI,
                // and a chosen item goes to PersistValueHandler.
                HomeSettingDialog(
                    requireActivity(),
                    mode = 1,
                    engineType = AppPreferences.instance.engineType,
                    dismissCallback = {
                        updateSearchUi()
                    },
                    resultCallback = { customItem ->
                        PersistValueHandler.persistValue(customItem)
                    },
                ).show()
            }

            ivSearchBeautify.background = roundDrawable(ResourceUtils2.getColor(R.color.color_button_bg), dp(3))
            llMode.background = roundDrawable(ResourceUtils2.getColor(R.color.color_button_bg), dp(3))

            refreshModeUi()

            // Visible only in the two research modes, per refreshModeUi. It returns to "detail"
            // and redraws the controls.
            ivModeClose.setOnThrottledClick {
                AppPreferences.instance.mode = "detail"
                refreshModeUi()
            }

            ViewCompat.setOnApplyWindowInsetsListener(root) { insetView, windowInsets ->
                applyStatusBarInsets(insetView, windowInsets)
            }

            // Defaults are drawn first so the grid is filled before the network config arrives.
            renderQuickActions(QuickActionMapper.defaultActions)

            llPlayToday?.setOnThrottledClick {
                activity?.let {
                    CommonWebViewActivity.startActivity2(
                        it,
                        url = "https://game.search.example/",
                        headerTitle = "今天玩点啥",
                    )
                }
            }

            // Links with the app's own scheme are read by their "type" query parameter. Only 0
            // opens DataFlowDialog, whose login-required handler refreshes the user views. A
            // missing type gives null and does nothing. Any other link goes through openUrl.
            clBanner.setOnThrottledClick {
                if (bannerUrl.isNotEmpty()) {
                    if (bannerUrl.startsWith("searchapp://")) {
                        val type = Uri.parse(bannerUrl).getQueryParameter("type")?.toInt()
                        if (type == 0) {
                            ResourceUtils2.showFragmentDialog(
                                activity!!,
                                DataFlowDialog::class.java,
                                "DataFlowDialog",
                                Bundle(),
                            ) { dialog ->
                                dialog.setLoginRequiredHandler {
                                    handleUserInfo()
                                }
                            }
                        }
                    } else {
                        openUrl(bannerUrl)
                    }
                }
            }
            ivCloseBanner.setOnThrottledClick(block = BannerHideClickHandler(this))
            // Runs the two view-model calls one after the other inside a single coroutine, in this
            // order.
            lifecycleScope.launch {
                mainViewModel.updateStateOnStart()
                mainViewModel.refreshPendingState()
            }
            mainViewModel.workflowListLive().observe(viewLifecycleOwner) { workflowStamps ->
                WorkflowSaver.saveWorkflow(workflowStamps)
            }
            mainViewModel.recentWorkflowLive().observe(viewLifecycleOwner) { workflowStamps ->
                RecentWorkflowSaver.saveRecentWorkflow(workflowStamps)
            }
            mainViewModel.loginStatusLive().observe(viewLifecycleOwner) { loginStatus ->
                LoginStatusObserver(this, this@MainFragment).onLoginStatusChanged(loginStatus)
            }
            // Null values are skipped. When the usage is used up, research is marked unavailable
            // in the view model.
            mainViewModel.researchUseLive().observe(viewLifecycleOwner) { value ->
                value?.let {
                    mainViewModel.setResearchAvailable(!it.useUp)
                }
            }
            // A null emission replays the DemoData cached by applyDemoData. An empty cache, or a
            // cache that Gson reads as null, leaves the screen unchanged.
            mainViewModel.demoDataLive().observe(viewLifecycleOwner) { demoData ->
                val demostr = MmkvStore.get("demostr", "") as String
                if (demoData == null) {
                    if (demostr.isEmpty()) return@observe
                    val cachedDemoData = Gson().fromJson(demostr, DemoData::class.java) ?: return@observe
                    applyDemoData(cachedDemoData)
                } else {
                    applyDemoData(demoData)
                }
            }

            // An active think-research mode is swapped back to lastMode before history opens, so
            // the home screen is not left in that mode.
            tvHistory.setOnThrottledClick {
                val appPreferencesInstance = AppPreferences.instance
                if (appPreferencesInstance.mode == "think-research") {
                    appPreferencesInstance.mode = appPreferencesInstance.lastMode
                    updateSearchUi()
                    refreshModeUi()
                }
                trackEvent("HomePage-clickCurrentSearch")

                val intent = Intent(activity, HistoryActivity::class.java)
                startActivity(intent)
            }
            tvLogin.setOnThrottledClick {
                LoginCheckHandler.checkLogin(requireActivity(), UserUpdateHandler(this@MainFragment))
                trackEvent("HomePage-clickLogin")
            }

            flMessageCenter.setVisibleOrGone(LoginServiceProvider.isLogin())

            // Logged-in users go to the message center through its ARouter path. Others get the
            // same login prompt as the login button.
            flMessageCenter?.setOnThrottledClick {
                if (LoginServiceProvider.isLogin()) {
                    ARouter.getInstance().build("/main/activity/messageCenter")
                        .navigation()
                } else {
                    LoginCheckHandler.checkLogin(requireActivity(), UserUpdateHandler(this@MainFragment))
                }
            }

            // The toast appears only when beautify is switched on. Both refreshes follow, because
            // the mode button and the hint depend on the flag.
            ivSearchBeautify.setOnThrottledClick {
                val appPreferencesInstance = AppPreferences.instance
                appPreferencesInstance.beautifyOutput = !appPreferencesInstance.beautifyOutput
                if (appPreferencesInstance.beautifyOutput) {
                    ToastUtils.showToast("已开启「互动网页」", marginBottom = dp(30))
                }
                refreshModeUi()
                updateSearchUi()
            }

            ivPhoto.setOnThrottledClick {
                CameraClickHandler.invoke(it)
            }

            // The entry field and the send button pass "", so showSearchDialog falls back to the
            // saved search text.
            editText.setOnThrottledClick {
                showSearchDialog("")
            }
            ivSend.setOnThrottledClick {
                showSearchDialog("")
            }

            // After a selection, refreshModeUi re-reads AppPreferences.deepSearchMode to redraw
            // the model name.
            tvDpMode.setOnThrottledClick {
                trackEvent("HomePage-clickDeepModeSetting")

                activity?.let {
                    DeepResearchModelDialog(
                        it, selectedModel = AppPreferences.instance.deepSearchMode,
                        onModelSelected = { _ ->
                            refreshModeUi()
                        }
                    ).show()
                }
            }

            // Opens the engine settings with mode 0 and without the dismiss callback used by the
            // other settings button.
            llSetting.setOnThrottledClick {
                trackEvent("HomePage-clickEngine")

                activity?.let {
                    HomeSettingDialog(
                        it,
                        mode = 0,
                        resultCallback = TextSubmitHandler(this@MainFragment),
                    ).show()
                }
            }

            // Collects in the view's lifecycle scope, so this collection stops when the view is
            // destroyed, unlike the collectors started in initData.
            viewLifecycleOwner.lifecycleScope.launchSafely {
                mainViewModel.modeStateFlow().collect {
                    refreshModeUi()
                }
            }
        }
    }

    /**
     * Opens the search, research or knowledge base page for the given query.
     * @param valueText text to search for
     * @param type engine type chosen in the settings
     * @param mode search mode chosen in the settings
     */
    fun toSearchActivity(
        valueText: String,
        type: String = AppPreferences.instance.engineType,
        mode: String = AppPreferences.instance.mode,
        from3: Boolean = false,
        sessionId: String? = null,
    ) {
        // Flow: force a login when required, else block guests over quota, else encode the query
        // and branch. knowledge_base opens a topic chat, think-research (when not from3) sends a
        // request and shows loading, and everything else starts a search and navigates with
        // loginLauncher.
        val channel = ThemeManager.getChannel()
        val isLogin = LoginServiceProvider.isLogin()
        val isExamining = appViewModel.upgradeConfig?.isExamining == true
        val appMode = AppPreferences.instance
        // Login is forced only for guests: in think-research mode, or when the server marks the
        // app as under review and the channel equals the value compared here.
        val shouldForceLogin =
            (appMode.mode == "think-research" || (isExamining && channel == "huaWei")) && !isLogin

        AppLogger.logInfo(
            "toSearchActivity " +
                "forceLoginCheck " +
                "channel=$channel " +
                "isExamining=$isExamining " +
                "hasUpgradeConfig=${appViewModel.upgradeConfig != null} " +
                "isLogin=$isLogin " +
                "appMode=${appMode.mode} " +
                "paramMode=$mode " +
                "engineType=$type " +
                "shouldForceLogin=$shouldForceLogin " +
                "queryLength=${valueText.length}",
            tag = "HuaweiSearchLogin"
        )

        // After a login that yields a user, the topic list is refreshed and the search is retried
        // with the same text, engine, mode and session id. from3 is reset to false on the retry. A
        // failed login ends the attempt.
        if (shouldForceLogin) {
            LoginCheckHandler.checkLogin(requireActivity()) { loginSuccess: Boolean, user: User? ->
                if (loginSuccess && user != null) {
                    appViewModel.queryTopicSimple()
                    lifecycleScope.launchSafely {
                        toSearchActivity(valueText, type, mode, sessionId = sessionId)
                    }
                }
            }
            return
        }

        // A successful login retries with the same text, engine and mode. Once logged in,
        // isSearchLimitReached returns false, so the retry goes ahead.
        if (isSearchLimitReached()) {
            LoginCheckHandler.checkLogin(requireActivity()) { loginSuccess: Boolean, user: User? ->
                if (loginSuccess) {
                    toSearchActivity(valueText, type, mode)
                }
            }
        } else {
            val startTime = System.currentTimeMillis()
            // Without a server config the caps are 3500 for the raw text and 31500 for the encoded
            // text, and both are passed to encodeSafely.
            val queryMaxLength = appViewModel.upgradeConfig?.extraParam?.questionMaxLength ?: 3500
            val queryEncodeMaxLength = appViewModel.upgradeConfig?.extraParam?.questionEncodeMaxLength ?: 31500
            val encodedText = UrlEncodeUtils.encodeSafely(valueText, queryMaxLength, queryEncodeMaxLength)
            val duration = System.currentTimeMillis() - startTime
            AppLogger.logInfo("URL encoding took $duration ms for a string of origalLength ${valueText.length} crrentLength ${encodedText.length}")
            // The knowledge-base chat receives the raw text, not the encoded one, and the stored
            // mode rather than the mode argument. It returns before any tracking or search
            // request.
            if (type == "knowledge_base") {
                TopicChatActivity.start4(
                    requireActivity(),
                    sessionId = appMode.keyTopicId,
                    q = valueText,
                    mode = appMode.mode,
                )
                return
            }
            // scholarSearchDomain carries the stored language only for the scholar engine.
            // Example: engine "video" sends "all".
            val parameters = hashMapOf<String, Any?>(
                "question" to encodedText,
                "mode" to mode,
                "newEngine" to true,
                "engineType" to type,
                "enableMix" to true,
                "enableImage" to true,
                "scholarSearchDomain" to if (type == "scholar") appMode.language else "all",
                "lang" to appMode.lang,
                "outputStyle" to appMode.languageStyle,
                "expectedCurrentSessionSearchCount" to "1",
            )
            // Added only when a think model has been stored, for example the server default seeded
            // in applyDemoData.
            if (appMode.thinkMode != "") {
                parameters["model"] = appMode.thinkMode
            }

            if (mode == "think-research") {
                parameters["deepResearchModel"] = appMode.deepSearchMode
            }

            // The first pass of a think-research search only sends the request and shows loading.
            // A later call with from3 true skips this branch and continues to a normal search.
            if (mode == "think-research" && !from3) {
                lifecycleScope.launchSafely {
                    showLoading("正在搜索信息，请稍后", false)
                    mainViewModel.requestThinkResearch(valueText)
                }
                return
            }

            // searchId stays "" unless the v2 search path is enabled for this engine and mode. The
            // casts to non-null maps rely on every value put above being non-null.
            var searchId = ""
            if (SearchSession.isV2Enabled(type, "", mode)) {
                TimerLogUtils.logStep("请求searchv2接口")
                mainViewModel.startSearchV2(parameters.mapValues { it.value as Any }, valueText)
                searchId = commonViewModel.startSearch(parameters as Map<String, Any>)
            }

            // The video-ad flag is cleared before every navigation to results.
            SearchAiVideoAdState.adEnabled = false

            // Tracks the stored mode, not the mode argument, with success true and
            // researchExceededTimes false.
            trackEvent("HomePage-attemptToSearch", buildSearchParams(valueText, appMode.mode, true, false))

            activity?.let {
                // The stored mode leaves think-research before navigating, so the home screen
                // shows lastMode when the user comes back.
                if (appMode.mode == "think-research") {
                    appMode.mode = appMode.lastMode
                    updateSearchUi()
                    refreshModeUi()
                }
                shouldFinish = false
                MainServiceProvider.toSearchInfo(
                    it, loginLauncher, Search.Base(
                        title = valueText,
                        engineType = type,
                        mode = mode,
                        searchId = searchId,
                        beautifyOutput = appMode.beautifyOutput,
                        sessionId = sessionId
                    )
                )
            }
        }
    }

    /** toSearchActivity with the stored engine and mode; a think-research result comes back as from3. */
    fun searchWithDefaults(
        valueText: String,
        type: String = AppPreferences.instance.engineType,
        mode: String = AppPreferences.instance.mode,
        thinkResearch: Boolean = false,
        originText: String = valueText,
    ) = toSearchActivity(valueText, type, mode, thinkResearch)

    fun callInitUser() = handleUserInfo()

    /**
     * Empty or null text falls back to the saved search text. onSubmit only saves the text and
     * item and refreshes the UI without searching. onSearch uses the selected engine or the view
     * model's default, plus the view model's current mode.
     */
    fun showSearchDialog(s: String?) {
        val searchText = if (!s.isNullOrEmpty()) s else mainViewModel.savedSearchText()
        val activity = requireActivity()
        val engineType = AppPreferences.instance.engineType
        val customItem = mainViewModel.savedCustomItem()
        SendSearchDialog(
            activity,
            searchText,
            6,
            engineType,
            autoSearch = false,
            initialCustomItem = customItem,
            onSubmit = { text, item ->
                mainViewModel.saveSearchText(text)
                mainViewModel.saveCustomItem(item)
                handleUserInfo()
                refreshModeUi()
                updateSearchUi()
            },
            onSearch = { value, selectedEngineType ->
                toSearchActivity(
                    value,
                    selectedEngineType ?: mainViewModel.defaultEngineType(),
                    mainViewModel.currentSearchMode(),
                    false
                )
                if (selectedEngineType != "knowledge_base") {
                    // Runs after toSearchActivity has returned, so a think-research request it
                    // started keeps its mode while the home screen goes back to "detail". A
                    // knowledge-base search keeps the mode untouched.
                    if (AppPreferences.instance.mode == "think-research" || mainViewModel.currentSearchMode() == "think-research") {
                        AppPreferences.instance.mode = "detail"
                        updateSearchUi()
                        refreshModeUi()
                    }
                }
            },
        ).show()
    }

    /**
     * Re-syncs the login views, hint and mode controls with preferences that other screens may
     * have changed. The topic list and unread-count requests report back through the flows
     * collected in initData.
     */
    override fun onResume() {
        super.onResume()
        handleUserInfo()
        updateSearchUi()
        refreshModeUi()
        appViewModel.queryTopicSimple()
        appViewModel.refreshUnreadMessageCount()
        AppLogger.logInfo("MainFragment onResume")
    }

    /**
     * Only portrait and landscape change the flag. Any other orientation value leaves it as it
     * was.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                isLandscape = true
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                isLandscape = false
            }
        }
    }
}
