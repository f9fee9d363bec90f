/*
 * Runs the user settings screen: it shows account, points and version info, switches feature
 * preferences and opens linked pages. initView binds every listener once, while onResume re-reads
 * login state, preferences and the cached usage numbers each time the screen comes back, and
 * starts background refreshes through the two view models. The usage figures are read from
 * MmkvStore, so refreshUsage runs both on resume and whenever userViewModel.usageEvents emits a
 * non-null value. The lifecycle and refresh methods reach views through bindingOrNull and skip
 * their work when it is null. Switch changes write AppPreferences, and switch clicks only report
 * analytics events.
 */
package com.dalrarix.user.setting

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import theme.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dalrarix.common.dialog.UpgradeDialog
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.glide.loadRoundedUrlWithError
import com.dalrarix.login.LoginUtil
import com.dalrarix.network.event.reportEvent
import com.dalrarix.network.event.trackEvent
import com.dalrarix.user.about.FeedBackActivity
import com.dalrarix.user.about.JbActivity
import com.dalrarix.user.adapter.getFontSizeOption
import com.dalrarix.user.adapter.getLanguageOption
import com.dalrarix.user.adapter.getThemeOption
import com.dalrarix.user.databinding.FragmentSettingBinding
import com.dalrarix.user.info.UserInfoActivity
import com.dalrarix.user.viewmodel.UserViewModel
import coroutine.CoroutineLauncher
import res.Drawables as ImageRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import res.ColorRes
import res.StringRes
import files.FileUtils
import toast.ToastUtils
import res.StringRes as VersionStrings
import config.AppUrls

/**
 * Registers the fragment with ARouter under this path, so other modules can build it by path
 * without a compile-time reference.
 */
@Route(path = "/user/home/settingFragment")
class SettingFragment : BaseBindingFragment<FragmentSettingBinding>() {
    /**
     * Obtained from ViewModelLocator rather than this fragment's ViewModelProvider; it supplies
     * the upgrade config, the message flow and the interview visibility state used below.
     */
    private val appViewModel by lazy { ViewModelLocator.get(AppViewModel::class.java) }
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lasts as long as the fragment
     * does.
     */
    val userViewModel by lazy { ViewModelProvider(this)[UserViewModel::class.java] }

    override fun initData() {
        // The emitted value is only a trigger: refreshUsage reads its numbers from MmkvStore, and
        // null emissions are ignored.
        CoroutineLauncher.launch(lifecycleScope) {
            userViewModel.usageEvents.collect {
                if (it != null) {
                    refreshUsage()
                }
            }
        }

        CoroutineLauncher.launch(lifecycleScope) {
            appViewModel.messageCenterVisitedFlow.collect {
                // The flow can emit while no view exists, so the binding is looked up on each
                // emission instead of being captured.
                bindingOrNull?.vMessageRedDot?.setVisibleOrGone(it)
            }
        }
    }

    var cachePaths: Array<String?> = arrayOfNulls(2)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        reportEvent("SettingPage-pageIn")

        activity?.let {
            bindingOrNull?.tvCurrentVersion?.let { tvCurrentVersion ->

                tvCurrentVersion.text = String.format(
                    getString(VersionStrings.currentVersion),
                    ThemeManager.getVersionName(it)
                )
            }
            // Replaced only when an activity is attached; otherwise the array keeps its two null
            // slots.
            cachePaths = arrayOf<String?>(
                FileUtils.cachePath(), FileUtils.externalFilesDir(it).absolutePath
            )
        }
        // The root view receives status-bar padding from applyWindowInsets each time insets are
        // dispatched.
        bindingOrNull?.let { ViewCompat.setOnApplyWindowInsetsListener(it.root, ::applyWindowInsets) }
        // Runs after the version text is set; every listener it installs depends on an attached
        // activity.
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        if (LoginServiceProvider.isLogin()) {
            // The three refreshes run in order on the IO dispatcher, and the UI updates below do
            // not wait for them, so the screen first shows cached state.
            lifecycleScope.launch(Dispatchers.IO) {
                userViewModel.getUserInfo()
                userViewModel.usage()
                appViewModel.refreshUnreadMessageCount()
            }
        }
        // Shows or hides the account rows from the current login flag without waiting for the
        // user-info refresh above.
        updateLoginState()
        refreshUsage()
        bindingOrNull?.let {
            // Read on every resume, so values changed while another screen was on top appear when
            // this one returns.
            it.tvLanguage.text = getLanguageOption().second.selectedText
            it.tvFontSize.text = getFontSizeOption().second.selectedText

            // A switch whose state changes here fires its checked-change listener, which writes
            // the same preference back.
            it.extensionSwtich.isChecked = AppPreferences.useExtension
            it.exampleSwtich.isChecked = AppPreferences.homeExample
            it.scKeyboardSend.isChecked = AppPreferences.useKeyboardSend
            it.shockSwtich.isChecked = AppPreferences.homeShock
            it.historySwtich.isChecked = AppPreferences.homeHistory
            // The report row is visible only when the config, its extraParam and showReportItem
            // are all present and true; any null hides it.
            it.clJb.setVisibleOrGone(appViewModel.upgradeConfig?.extraParam?.showReportItem == true)
        }
    }

    private fun refreshUsage() {
        bindingOrNull?.let {
            // Missing keys give 0 points, 0 extra points and 100 per day.
            val usage = MmkvStore.get("usage", 0) as Int
            val usageRest = MmkvStore.get("rest", 0) as Int
            val usageDay = MmkvStore.get("usage_day", 100)

            // Example: usage 42, rest 0 and day 100 produce "积分 42 (100/天)"; with rest 5 the tail
            // becomes " (100/天+5)".
            val spannableStringBuilder = SpannableStringBuilder()
            // Negative stored values are shown as 0, and the span below measures the same coerced
            // string, so the colored range always matches the printed digits.
            spannableStringBuilder.append("积分 ${usage.coerceAtLeast(0)}")
            val order = if (usageRest == 0) " (${usageDay}/天)" else " (${usageDay}/天+${usageRest})"
            val colorOnSurfaceVariant = ResourceUtils2.getColor(ColorRes.colorOnSurfaceVariant)
            val colorPrimary = ResourceUtils2.getColor(ColorRes.colorPrimary)

            // 设置"积分"文本颜色
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(colorPrimary),
                0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 设置积分值颜色
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(colorPrimary),
                3, 3 + usage.coerceAtLeast(0).toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 设置每日额度文本颜色
            val start = spannableStringBuilder.length
            // Spans over the first two characters and over the number are primary-colored; the
            // appended daily-quota tail gets the variant color from its start offset to the end.
            spannableStringBuilder.append(order)
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(colorOnSurfaceVariant),
                start, spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.tvCombinedText.text = spannableStringBuilder
        }
    }

    private fun updateLoginState() {
        bindingOrNull?.let { binding ->
            if (LoginServiceProvider.isLogin()) {
                CoroutineLauncher.launch(lifecycleScope) {
                    appViewModel.interviewVisibleState.emit(true)
                }
                binding.clCredit.show()
                binding.llUserinfo.show()
                binding.clSourceLike.show()
                binding.tvLogin.gone()
                binding.clSearchHistory.show()
                binding.clMessage.show()
                binding.vFeedbackDivider.show()

                // let is inline, so this return leaves updateLoginState itself. clHistory is
                // therefore shown before it, so a logged-in user without user info still sees it.
                binding.clHistory.show()
                // With no cached user info, the name, avatar and VIP label keep whatever they
                // showed before.
                val user = UserServiceProvider.userInfo ?: return

                binding.tvUserName.text = user.userName
                binding.ivHeader.loadRoundedUrlWithError(
                    user.headImgUrl ?: "",
                    ResourceUtils2.getDrawable(ImageRes.ic_default_avatar)
                )
                // The label switches between the member text and the upgrade prompt; the click
                // handler picks its tab with the same isVip check.
                binding.tvUpgradeVip.text =
                    ResourceUtils2.getString(if (UserServiceProvider.isVip()) StringRes.vipMemberText else StringRes.upgradeVipText)
            } else {
                // Logged-out users get an empty URL plus the default avatar drawable as the error
                // image.
                binding.ivHeader.loadRoundedUrlWithError(
                    "",
                    ResourceUtils2.getDrawable(ImageRes.ic_default_avatar)
                )
                binding.clCredit.gone()
                binding.clSourceLike.gone()
                binding.clMessage.gone()
                binding.clSearchHistory.gone()
                binding.vFeedbackDivider.gone()
                binding.llUserinfo.gone()
                binding.tvLogin.show()
            }
            // Reached only when logged out or when user info exists, so here it hides history for
            // logged-out users and re-shows it for logged-in ones.
            binding.clHistory.setVisibleOrGone(LoginServiceProvider.isLogin())
        }
    }


    private fun bindListeners() {
        // Without a binding nothing is bound, and the version tip is not refreshed either.
        val binding = bindingOrNull ?: return
        val activity = activity
        // Listeners and the theme label are set up only with an attached activity, and most
        // handlers capture that activity instance.
        if (activity != null) {
            binding.clCredit.setOnThrottledClick {
                trackClick("Credit")
                MainServiceProvider.toWebView(
                    activity, "https://searchapp.example/top-up/manage?client=android", "管理"
                )
            }
            binding.clMessage.setOnThrottledClick {
                if (UserServiceProvider.isLogin()) {
                    ARouter.getInstance().build("/main/activity/messageCenter").navigation()
                } else {
                    doLogin()
                }
            }
            binding.llHeader.setOnThrottledClick {
                if (UserServiceProvider.isLogin()) {
                    UserInfoActivity.start(activity)
                    trackClick("AccountInfo")
                } else {
                    trackClick("Login")
                    doLogin()
                }
            }
            binding.tvUpgradeVip.setOnThrottledClick {
                // Looks the activity up again at click time instead of using the captured one, and
                // does nothing if it is gone.
                this@SettingFragment.activity?.let {
                    val url = if (UserServiceProvider.isVip()) {
                        AppUrls.baseWebUrl() + "&tab=points"
                    } else {
                        AppUrls.baseWebUrl() + "&tab=membership"
                    }
                    MainServiceProvider.toWebView(it, url, "")
                }
            }
            binding.clSourceLike.setOnThrottledClick {
                ARouter.getInstance().build("/user/setting/sourceLikeActivity").navigation()
            }
            // The thumbnail bitmap is decoded from resources anew on every click.
            binding.clShare.setOnThrottledClick { it ->
                val imageBitmap = BitmapFactory.decodeResource(it.context.resources, ImageRes.shareThumbnail)
                ShareHelper.sendWeChatMessage(
                    it.context,
                    0,
                    "邀请你来体验${ResourceUtils2.getString(StringRes.appName)}",
                    "${ResourceUtils2.getString(StringRes.appName)}是由示例公司推出的一款AI搜索引擎，示例公司致力于用算力换人力，为你的工作、学习赋能",
                    "https://searchapp.example/open-app",
                    imageBitmap,
                )
            }
            binding.clSearchHistory.setOnThrottledClick {
                trackClick("SearchHistory")
                MainServiceProvider.toHistoryList(activity)
            }
            binding.clCurrentVersion.setOnThrottledClick {
                trackClick("CurrentVersion")
                CoroutineLauncher.launch(lifecycleScope) {
                    // The config request is awaited before the tip is refreshed;
                    // refreshNewVersionTip reads appViewModel.upgradeConfig, not this returned
                    // value.
                    val upgradeConfig = ViewModelLocator.get(AppViewModel::class.java).getUpgradeConfig()

                    refreshNewVersionTip()
                    // A null config counts as no new version and shows the latest-version toast.
                    if (upgradeConfig?.hasNewVersion == true) {
                        UpgradeDialog(activity).show()
                    } else {
                        // 已是最新版本
                        ToastUtils.show(VersionStrings.latestVersion)
                    }
                }
            }
            binding.clPrivacyPolicy.setOnThrottledClick {
                trackClick("PrivacyPolicy")
                MainServiceProvider.toWebView(
                    activity,
                    "https://searchapp.example/meta-private-policy?noheader=1",
                    "隐私政策"
                )
            }
            binding.clPrivacyPolicy2.setOnThrottledClick {
                trackClick("UserProtocol")
                MainServiceProvider.toWebView(
                    activity,
                    "https://searchapp.example/meta-user-policy?noheader=1",
                    "用户协议"
                )
            }
            binding.clAboutUs.setOnThrottledClick {
                trackClick("About")
                MainServiceProvider.toWebView(
                    activity, "https://searchapp.example/about-us?noheader=1", "关于我们"
                )
            }
            binding.clSetDefault.setOnThrottledClick {
                trackClick("SetDefault")
                MainServiceProvider.toWebView(
                    activity,
                    "https://searchapp.example/browser-setting?noheader=1",
                    "设为默认"
                )
            }
            binding.clLanguage.setOnThrottledClick {
                // The option key comes from the pair's first element and is cast to String, which
                // throws if the getter ever returns another type.
                OptionsActivity.start(activity, getLanguageOption().first as String)
            }
            binding.clFontSize.setOnThrottledClick {
                OptionsActivity.start(activity, getFontSizeOption().first as String)
            }
            // 开关的监听
            binding.extensionSwtich.setOnCheckedChangeListener { buttonView, isChecked -> onExtensionChanged(buttonView, isChecked) }
            binding.exampleSwtich.setOnCheckedChangeListener { buttonView, isChecked -> onExampleChanged(buttonView, isChecked) }
            binding.historySwtich.setOnCheckedChangeListener { buttonView, isChecked -> onHistoryChanged(buttonView, isChecked) }
            binding.scKeyboardSend.setOnCheckedChangeListener { buttonView, isChecked -> onKeyboardSendChanged(buttonView, isChecked) }
            binding.shockSwtich.setOnCheckedChangeListener { buttonView, isChecked -> onShockChanged(buttonView, isChecked) }
            // Click listeners only send analytics with the switch's checked state; the preference
            // itself is written by the checked-change handlers above.
            binding.extensionSwtich.setOnThrottledClick {
                trackEvent(
                    "SettingPage-clickExtension",
                    mapOf("isOpen" to binding.extensionSwtich.isChecked)
                )
            }
            binding.exampleSwtich.setOnThrottledClick {
                // Records that the example switch was clicked at all, whichever state it ends in.
                MmkvStore.put("homeExampleClick", true)
                trackEvent(
                    "SettingPage-clickExample",
                    mapOf("isOpen" to binding.exampleSwtich.isChecked)
                )
            }
            binding.historySwtich.setOnThrottledClick {
                trackEvent(
                    "SettingPage-clickHistory",
                    mapOf("isOpen" to binding.historySwtich.isChecked)
                )
            }
            binding.shockSwtich.setOnThrottledClick {
                trackEvent("SettingPage-clickShock", mapOf("isOpen" to binding.shockSwtich.isChecked))
            }
            binding.scKeyboardSend.setOnThrottledClick {
                trackEvent("SettingPage-clickKeyboardSend", mapOf("isOpen" to binding.scKeyboardSend.isChecked))
            }
            binding.clFeedback.setOnThrottledClick {
                if (UserServiceProvider.isLogin()) {
                    trackClick("UserReply")
                    FeedBackActivity.start(activity)
                } else {
                    doLogin()
                }
            }

            // 举报
            binding.clJb.setOnThrottledClick {
                JbActivity.start(activity)
            }

            // The theme label is set once when the view is built; unlike language and font size,
            // onResume does not refresh it.
            binding.tvTheme.text = getThemeOption().second.selectedText
            binding.clTheme.setOnThrottledClick {
                OptionsActivity.start(activity, getThemeOption().first as String)
            }
        }
        // Runs after listener setup even when no activity is attached, as long as the binding
        // exists.
        refreshNewVersionTip()
    }

    /**
     * Each of these handlers copies the new checked state into one AppPreferences property;
     * buttonView is not used.
     */
    private fun onShockChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        AppPreferences.homeShock = isChecked
    }

    private fun onExtensionChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        AppPreferences.useExtension = isChecked
    }

    private fun onExampleChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        AppPreferences.homeExample = isChecked
    }

    private fun onHistoryChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        AppPreferences.homeHistory = isChecked
    }

    /**
     * Like the other switches, keyboard send is reported from its click listener, so
     * programmatic changes only write the preference.
     */
    private fun onKeyboardSendChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        AppPreferences.useKeyboardSend = isChecked
    }

    /**
     * Pads only the top by the status-bar height and sets left, right and bottom padding to 0,
     * then returns the insets unchanged so child views still receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        view.setPadding(0, statusBarInsets.top, 0, 0)
        return insets
    }


    /**
     * Every row click is reported as the same event name, with the row identified by the action
     * value.
     */
    private fun trackClick(action: String) {
        trackEvent("SettingPage-click", mapOf("action" to action))
    }

    private fun doLogin() {
        // requireActivity throws if the fragment is no longer attached when login is requested.
        LoginUtil.checkLogin(requireActivity()) { success, user ->
            if (success && user != null) {
                // Only a successful login that returns a user refreshes the account rows and
                // requests the usage numbers; other results change nothing.
                updateLoginState()
                CoroutineLauncher.launch(lifecycleScope) {
                    userViewModel.usage()
                }
            }
        }
    }


    /**
     * Does nothing when the config is null or reports no new version, so once set, the tip text
     * and color are never reverted here.
     */
    fun refreshNewVersionTip() {
        // update new version tip
        appViewModel.upgradeConfig?.let {
            if (it.hasNewVersion) {
                bindingOrNull?.tvNewVersion?.text = "发现新版本"
                bindingOrNull?.tvNewVersion?.setTextColor(ResourceUtils2.getColor(ColorRes.colorPrimary))
            }
        }
    }
}
