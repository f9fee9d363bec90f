/*
 * Runs the home search screen: a text box with three search-mode tabs, an engine picker, demo
 * questions and banners from the server, and buttons for login, history and settings. Guests get a
 * daily quota of searches and research searches. researchLimitTips and doSearch both read these
 * counts from SpStore under "searchCount", "researchCount" and "lastRecordedTime", and reset them
 * when the calendar day changes. initView builds the tabs and attaches LiveData observers from
 * MainViewModel and LoginViewModel, which feed initDemoData, refreshUserUi and showLoginTips.
 * onResume reloads engineType, useExtension and mode from SpStore and redraws, and login goes
 * through a one-tap helper, a routed login page, or WeChat authorization whose reply reaches
 * onResp.
 */
package com.dalrarix.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import analytics.Analytics as AnalyticsClient
import theme.ThemeManager as ChannelUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.model.Search
import com.dalrarix.framework.base.BaseFragment
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.utils.ExitHelper
import com.dalrarix.framework.utils.ResUtils
import com.dalrarix.framework.utils.SpStore
import com.dalrarix.main.databinding.ActivityMainBinding
import com.dalrarix.main.ui.activity.HistoryActivity
import com.dalrarix.network.model.Demo
import com.dalrarix.network.model.DemoData
import com.dalrarix.network.model.UpgradeConfig
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.RegisterParams
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import permission.PermissionInterceptor
import com.dalrarix.common.dialog.UpgradeDialog
import com.dalrarix.main.ui.dialog.HomeSettingDialog as EngineDialog
import com.dalrarix.framework.ext.dp
import imageload.loadImage
import coroutine.launchSafely
import com.dalrarix.framework.utils.ViewModelLocator as serviceLocator
import com.dalrarix.framework.ext.textChanges
import com.dalrarix.network.event.trackEvent
import com.dalrarix.main.viewmodel.MainViewModel
import java.util.ArrayList
import java.util.Calendar
import com.dalrarix.framework.ext.GsonExt as GsonFactory
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.onClick
import com.dalrarix.framework.ext.visible
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger as AppLog
import com.dalrarix.login.loginview.LoginViewModel
import com.dalrarix.login.thirdparty.dx.LoginType
import org.json.JSONException
import org.json.JSONObject
import permission.PermissionRequest
import playback.PlaybackManager
import search.searchSource
import toast.ToastUtils
import com.dalrarix.common.viewmodel.AppViewModel as UpgradeManager
import com.dalrarix.login.thirdparty.wx.WxHelper.Companion.instance as WxApi

/**
 * The route path lets ARouter open this activity by string; implementing IWXAPIEventHandler gives
 * it onReq and onResp for WeChat SDK callbacks, and onResp drives WeChat login.
 */
@Route(path = "/main/activity/home")
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>(), IWXAPIEventHandler {

    /**
     * Lazy, so the ViewModelProvider lookup happens on first use, after the activity is
     * constructed; the ViewModel is scoped to this activity, so every call here shares one
     * instance and its LiveData.
     */
    private val loginViewModel: LoginViewModel by lazy { ViewModelProvider(this@MainActivity).get(LoginViewModel::class.java) }

    /**
     * Set by the first showLoginTips call and never cleared in this class, so the login tip banner
     * appears at most once per activity instance.
     */
    var isLoginTipsShow: Boolean = false
    /**
     * Guards onResp so only one WeChat response is handled; startLogin clears it right before
     * sending a new WeChat auth request.
     */
    var isWxLogin = false

    /**
     * The empty string is the all-web engine; "scholar" and "podcast" are the other handled
     * values, and refreshEngineUi treats anything else like the empty string.
     */
    var engineType: String = ""
    var useExtension: Boolean = true
    /**
     * One of "concise", "detail" or "research", tied to tab positions 0, 1 and 2; persisted under
     * key "mode" and reloaded in onResume.
     */
    var mode = "detail"
    var tabPosition = 1 //0-简洁 1-深入 2-研究

    companion object

    // 未登录时的搜索次数上限：普通搜索，研究搜索
    var searchcount = 40
    /**
     * Both limits start at these defaults and are overwritten by initDemoData with
     * guestSearchCount and guestResearchSearchCount from the server data.
     */
    var researchcount = 1

    /**
     * Fetched once from the locator when the activity is constructed; it supplies getUpgradeConfig
     * for the upgrade check and upgradeConfig.isExamining for doSearch.
     */
    private val upgradeManager: UpgradeManager = serviceLocator.get(UpgradeManager::class.java)

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity is started; it is handed to MainServiceProvider.toSearchInfo and the
     * returned result is ignored.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->

    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab or any position other than 0 and 2 yields "detail".
            mode = when (tab?.position) {
                0 -> "concise"
                2 -> "research"
                else -> "detail"
            }
            // Tracked before the quota check, so the event records the mode the user tapped even
            // when it is then reverted.
            trackEvent(
                "HomePage-clickSearchMode",
                buildSearchParams(mBinding.editText.text.toString(), mode)
            )
            // When a guest has used up research searches, selecting tab 1 fires this listener
            // again for position 1, which tracks and stores "detail"; the outer call then also
            // stores "detail" because mode was reset.
            if (researchLimitTips()) {
                mode = "detail"
                tabPosition = 1
                mBinding.tabLayout.getTabAt(tabPosition)?.select()
            } else {
                SpStore.put(mode, "mode")
            }
            // Gives the research tab its selected colors; onTabUnselected sets the matching
            // unselected colors.
            if (mode == "research") {
                updateResearchTab(true, true)
            }
            SpStore.put(mode, "mode")
        }

        // Only the research tab needs restyling when it is left; with the podcast engine it is
        // shown grey and disabled.
        override fun onTabUnselected(tab: TabLayout.Tab) {
            if (tab.position == 2) {
                val show = engineType != "podcast"
                updateResearchTab(false, show)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * preLogin is started with an empty callback and isReady is read right after it. The branch
     * therefore depends on the state the login helper holds at that moment, such as from the
     * pre-login begun in initView; if the helper is not ready, the routed login page opens
     * instead.
     */
    private fun doLogin() {
        loginViewModel.getOrCreateDxLogin(this).preLogin { }
        if (loginViewModel.getOrCreateDxLogin(this).isReady()) {
            startLogin("")
        } else {
            ARouter.getInstance().build("/login/activity/login").navigation()
        }
    }

    /**
     * The third register argument is null for the "wechat" flow and "phone" otherwise. Once the
     * register LiveData emits, fetchUserInfo runs and its result lands in the userInfo observer in
     * initView, which dismisses the loading shown here.
     */
    private fun dxLoginRegister(thirdType: String) {
        loginViewModel.register(
            RegisterParams(
                arrayOf("其他"), "YOUR_REGISTER_APP_CODE",
                if (thirdType == "wechat") null else "phone"
            )
        )
            .observe(this) {
                showLoading()
                loginViewModel.fetchUserInfo()
            }
    }

    /**
     * Rebuilds the demo chips from scratch, so repeated emissions never stack duplicate views.
     */
    private fun initDemoData(demoData: DemoData) {
        mBinding.flexbox.removeAllViews()
        var demos = arrayListOf<Demo>()
        val dm = DisplayMetrics()
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        // Server values replace the guest quotas used by researchLimitTips and doSearch and are
        // also saved under the "_net" keys.
        searchcount = demoData.guestSearchCount
        researchcount = demoData.guestResearchSearchCount

        SpStore.put(searchcount, "searchCount_net")
        SpStore.put(researchcount, "researchCount_net")
        // The whole DemoData is cached as JSON, so the demoData observer can rebuild the chips
        // from "demostr" when the fresh value is null.
        val demostr = Gson().toJson(demoData)
        SpStore.put(demostr, "demostr")
        val appMassage = demoData.appMessage
        // The banner stays hidden while the message equals the last one the user closed. For
        // example, closing message A stores A, so A stays hidden on later loads, but a new message
        // B shows the banner again.
        if ((SpStore.get("", "appMessage") ?: "") == demoData.appMessage) {
            mBinding.clBanner.gone()
        } else {
            mBinding.clBanner.visible()
            mBinding.tvBanner.text = HtmlCompat.fromHtml(appMassage, HtmlCompat.FROM_HTML_MODE_LEGACY)
            mBinding.ivCloseBanner.onClick {
                SpStore.put(appMassage, "appMessage")
                mBinding.clBanner.gone()
            }
        }
        val gson = GsonFactory.create(true)
        val demoList = demoData.appDemos
        // appDemos is parsed with Gson inside runCatching, so malformed JSON only prints a stack
        // trace and leaves an empty list with no chips.
        val parsed = runCatching {
            gson.fromJson<ArrayList<Demo>>(demoList, object : TypeToken<ArrayList<Demo>>() {}.type)
        }
        parsed.exceptionOrNull()?.printStackTrace()
        demos = parsed.getOrNull() ?: arrayListOf()
        // At most the first four demos become chips, each a single-line, end-ellipsized TextView
        // added to the flexbox.
        demos.take(4).forEach { demo ->
            val tvDemo = TextView(applicationContext).apply {
                setTextColor(ResUtils.getColor(R.color.text_thirdly))
                background = ResUtils.getDrawable(R.drawable.bg_18_corner_input_bg)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
                gravity = Gravity.CENTER_VERTICAL
                text = demo.title
                maxLines = 1
                setSingleLine()
                setSingleLine(true)
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                ellipsize = TextUtils.TruncateAt.END
                setPadding(8.dp, 0, 8.dp, 0)
            }
            val lp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 36.dp)
            lp.setMargins(0, 10.dp, 10.dp, 0)
            // "quanwang" maps to the empty all-web engine and scholar and podcast keep their
            // value; any other value falls back to the engineType that was selected when the chips
            // were built.
            val demoEngineType = when (demo.engineType) {
                "quanwang" -> "" // 全网
                "scholar" -> "scholar" // 学术
                "podcast" -> "podcast" // 播客
                else -> engineType
            }
            // Icon precedence: scholar, then podcast, then the search icon when title1 is null or
            // empty, otherwise the idea icon.
            val imageId = if (demoEngineType == "scholar") R.drawable.ic_academic_demo_tag
            else if (demoEngineType == "podcast") R.drawable.ic_podcast_demo_tag
            else if (demo.title1.isNullOrEmpty()) R.drawable.ic_search_demo_tag else R.drawable.ic_idea_demo_tag
            tvDemo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ResUtils.getDrawable(imageId), null,
                ResUtils.getDrawable(R.drawable.ic_chat_go_2), null
            )
            tvDemo.compoundDrawablePadding = resources.getDimensionPixelSize(com.dalrarix.R.dimen.dp_5)
            // The click searches with the chip's own engine and the current mode; the lookup takes
            // the first demo whose title equals the chip text and falls back to the text itself.
            tvDemo.setOnClickListener {
                // 点击示例问题直接搜索
                val clicked = demos.firstOrNull { item -> item.title == tvDemo.text.toString() }
                doSearch(clicked?.title ?: tvDemo.text.toString(), demoEngineType)
            }
            mBinding.flexbox.addView(tvDemo, lp)

        }
    }

    /**
     * Returns true only for a guest in research mode whose stored research count has reached
     * researchcount, after showing login tip type 1. On a new day it also resets both stored
     * counters and the record time. Example: with researchcount 1, a stored count of 1 from today
     * and mode research, it returns true; if the stored time is from yesterday, the count resets
     * to 0 and it returns false.
     */
    private fun researchLimitTips(): Boolean {
        // 上次记录的研究搜索数量
        var lastResearchCount = SpStore.get(0, "researchCount") as Int
        val currTimeStamp = System.currentTimeMillis()
        // 上次记录的时间
        val lastRecordedTime = SpStore.get(0L, "lastRecordedTime") as Long
        // 使用 Calendar 提取日期字段
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = currTimeStamp
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = lastRecordedTime
        // Calendar.getInstance uses the device's default time zone, so "same day" follows the
        // local date; a stored time of 0 (never recorded) always counts as a different day.
        val isSameDay =
            calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] && calendar1[Calendar.MONTH] == calendar2[Calendar.MONTH] && calendar1[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH]

        // Logged-in users skip both the daily reset and the limit.
        if (!LoginServiceProvider.isLogin()) {
            // 判断是否在同一天
            if (!isSameDay) {
                // 更新记录时间和数量
                SpStore.put(currTimeStamp, "lastRecordedTime")
                SpStore.put(0, "researchCount")
                SpStore.put(0, "searchCount")
                lastResearchCount = 0
            }
            if (lastResearchCount >= researchcount && mode == "research") {
                // 未登录： 研究消耗大于?次
                showLoginTips(1)
                return true
            }
        }
        return false
    }

    /**
     * Asks for the microphone permission through PermissionRequest with PermissionInterceptor
     * attached; when it is granted, the only action is focusing the text box.
     */
    private fun showNeedRecordAudioDialog() {
        val permissionRequest = PermissionRequest(this)
        permissionRequest.permission(Manifest.permission.RECORD_AUDIO)
        permissionRequest.interceptor = PermissionInterceptor()
        permissionRequest.request { granted ->
            if (granted) {
                mBinding.editText.requestFocus()
            }
        }
    }

    /**
     * Runs from the debounced textChanges flow; whitespace-only input counts as empty, so the send
     * button is disabled and shows its disabled image.
     */
    private fun updateSearchState() {
        val str = mBinding.editText.text.toString().trim()
        mBinding.ivSend.isEnabled = str.isNotEmpty()
        launchSafely(lifecycleScope) {
            mBinding.ivSend.setImageResource(if (str.isNotEmpty()) R.drawable.btn_send_m_black else R.drawable.btn_send_m_black_disable)
        }
        mBinding.ivSend.setImageResource(if (str.isNotEmpty()) R.drawable.btn_send_m_black else R.drawable.btn_send_m_black_disable)
    }

    override fun onReq(req: BaseReq?) {
        TODO("Not yet implemented")
    }

    /**
     * Only a SendAuth.Resp with ERR_OK starts a login. Any other reply still sets isWxLogin, so
     * further replies are ignored until startLogin's WeChat path clears it.
     */
    override fun onResp(resp: BaseResp?) {
        if (isWxLogin) return
        isWxLogin = true
        AppLog.log("wx p0:$resp isWxLogin :$isWxLogin")
        if (resp is SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Clearing first means the observer's dispatch of null, which only dismisses
                // loading, comes before the spinner is shown for the new login.
                loginViewModel.wxLoginResult.value = null
                showLoading()
                loginViewModel.wxLogin(LoginParams(LoginBy.dalrarix_app, code = resp.code))
            }
        }
    }

    /**
     * 构建搜索埋点参数
     */
    fun buildSearchParams(
        question: String, searchMode: String,
        success: Boolean? = null,
        isResearchExceeded: Boolean? = null
    ): HashMap<String, Any?> {

        // The engine recorded is the field, not a search's own engine. The value stored under
        // "language" (default "all") goes in as scholarSearchDomain, and the value under "lang"
        // (default "zh") goes in as language.
        val searchParams = hashMapOf<String, Any?>(
            "question" to question,
            "searchMode" to searchMode,
            "engine" to engineType,
            "scholarSearchDomain" to (SpStore.get("all", "language")),
            "language" to SpStore.get("zh", "lang"),
            "isExtensionReadingOpen" to SpStore.get(true, "useExtension")
        )

        // 如果 success 有值，则添加
        if (success != null) {
            searchParams["success"] = success
        }

        // 如果 isResearchExceeded 有值，则添加
        if (isResearchExceeded != null) {
            // Optional entries are added only when non-null; isResearchExceeded is stored under
            // the key "researchExceededTimes".
            searchParams["researchExceededTimes"] = isResearchExceeded
        }

        return searchParams
    }

    /**
     * 更新头像
     */
    fun refreshUserUi() {
        // When logged in, the history, login and more buttons hide, the avatar shows with a
        // fallback drawable, and user status and research use are fetched. For a guest, history
        // shows only when "history_list" is non-empty, the login and more buttons show, and the
        // avatar hides.
        mBinding.apply {
            // 是否登录成功
            if (UserServiceProvider.isLogin()) {
                // 隐藏历史记录按钮
                tvHistory.gone()
                tvLogin.gone()
                // 隐藏我的
                ivHeadSetting.gone()
                // 头像显示
                ivHead.visible()
                ivHead.loadImage(
                    UserServiceProvider.getUserInfo()?.headImgUrl,
                    ResUtils.getDrawable(R.drawable.ic_profile_m_black)
                )
                if (UserServiceProvider.isLogin()) {
                    mViewModel.fetchUserStatus()
                    mViewModel.fetchResearchUse()
                }


            } else {

                val historyList = SpStore.get("", "history_list") as String
                //历史记录按钮
                if (historyList.isNotEmpty()) {
                    tvHistory.visible()
                } else {
                    tvHistory.gone()
                }
                // 显示登录按钮
                tvLogin.visible()
                ivHeadSetting.visible()
                // 头像隐藏
                ivHead.gone()
            }
        }
    }

    /**
     * 更新搜索引擎
     */
    fun refreshEngineUi() {
        // tabPosition is derived from mode first, then the engine may override it. The final
        // select() of a different tab fires tabSelectedListener, which tracks a mode click and can
        // apply the research quota.
        tabPosition = when (mode) {
            "concise" -> 0
            "research" -> 2
            else -> {
                1
            }
        }
        // Read before any new selection, so it reflects the tab selected right now.
        val isSelectTab = mBinding.tabLayout.selectedTabPosition == 2
        when (engineType) {
            "" -> {
                mBinding.atvSetting.text = "全网"
                mBinding.ivDot.background = ResUtils.getDrawable(R.drawable.bg_dot_auto)
                updateResearchTab(isSelectTab, true)
            }

            "scholar" -> { // 学术
                mBinding.atvSetting.text = "学术"
                mBinding.ivDot.background = ResUtils.getDrawable(R.drawable.bg_dot_academic)
                updateResearchTab(isSelectTab, true)
            }

            "podcast" -> { // 播客
                // Research is unavailable with the podcast engine, so its tab is greyed and
                // disabled and research mode is downgraded to detail in memory. The new mode
                // reaches SpStore only if selecting tab 1 fires the listener.
                mBinding.atvSetting.text = "播客"
                mBinding.ivDot.background = ResUtils.getDrawable(R.drawable.bg_dot_podcast)
                updateResearchTab(isSelectTab, false)
                if (mode == "research") {
                    mode = "detail"
                    tabPosition = 1
                }
            }

            else -> {
                mBinding.atvSetting.text = "全网"
                mBinding.ivDot.background = ResUtils.getDrawable(R.drawable.bg_dot_auto)
                updateResearchTab(isSelectTab, true)
            }
        }

        mBinding.tabLayout.getTabAt(tabPosition)?.select()
    }

    /**
     * Colors follow a precedence: a hidden tab gets gray_100 and a disabled tab view, otherwise
     * selected gets text_quaternary and unselected gets white. The views are looked up inside the
     * custom tab layout built in initView, and missing views are skipped.
     */
    fun updateResearchTab(isSelectTab: Boolean, show: Boolean) {
        val tab = mBinding.tabLayout.getTabAt(2)
        val tabView = tab?.view
        val tabText = tabView?.findViewById<TextView>(com.dalrarix.R.id.tabtext)
        val tabIcon = tabView?.findViewById<ImageView>(com.dalrarix.R.id.tabicon)

        val color = if (!show) {
            R.color.gray_100
        } else if (isSelectTab) {
            R.color.text_quaternary
        } else {
            R.color.white
        }
        tabText?.setTextColor(getColor(color))
        tabIcon?.backgroundTintList = ContextCompat.getColorStateList(this, color)
        tabView?.isEnabled = show

    }

    /**
     * 开始登录弹框
     */
    fun startLogin(thirdType: String) {
        // Nothing happens when mActivity is null. An empty thirdType opens the plain login and any
        // other value the WeChat-register variant. Choosing "wechat" clears isWxLogin and sends a
        // WeChat auth request, whose reply arrives in onResp.
        mActivity?.let { activity ->
            loginViewModel.getOrCreateDxLogin(activity).login(
                type = if (thirdType.isEmpty()) LoginType.LOGIN else LoginType.WX_REGISTER,
                activity = this@MainActivity,
                onOtherWay = {
                    if (it == "wechat") {
                        isWxLogin = false
                        WxApi.sendLogin(this@MainActivity)
                    }
                },
                onResult = {
                    it?.let {
                        // A null result does nothing; otherwise the access and auth codes go to
                        // loginByDx, and once that LiveData emits, dxLoginRegister finishes the
                        // flow with the same thirdType.
                        showLoading()
                        loginViewModel.loginByDx(it.data.accessCode, it.data.authCode)
                            .observe(this@MainActivity) {
                                dismissLoading()
                                dxLoginRegister(thirdType)
                            }
                    }
                })
        }
    }


    ///==============================登录提示==================================

    fun showLoginTips(type: Int) {
        // The banner slides up 100 px with a bounce over one second. A coroutine on lifecycleScope
        // fades it out three seconds later, so the fade is dropped if the activity is destroyed
        // first.
        if (isLoginTipsShow) return
        mBinding.clBannerLogin.run {
            visible()
            alpha = 0f
            translationY = 100f
            animate().translationY(0f)
                .alpha(1f)
                .setDuration(1000)
                .setInterpolator(BounceInterpolator())
                .start()
        }
        isLoginTipsShow = true
        lifecycleScope.launch {
            if (!isLoginTipsShow) return@launch

            delay(3000)
            mBinding.clBannerLogin.animate()
                .alpha(0f)
                .setDuration(100)
                .withEndAction {
                    mBinding.clBannerLogin.gone()
                }
                .start()
        }
        // Type 0 shows the general invitation and type 1 the research-mode one; any other type
        // throws IllegalArgumentException.
        mBinding.tvBannerLogin.text = when (type) {
            0 -> HtmlCompat.fromHtml("登录后，获得更多<b>免费</b>次数和功能", HtmlCompat.FROM_HTML_MODE_LEGACY)
            1 -> HtmlCompat.fromHtml("登录后，可继续<b>免费</b>使用研究模式", HtmlCompat.FROM_HTML_MODE_LEGACY)
            else -> throw IllegalArgumentException("Invalid type: $type")
        }
        mBinding.ivToLogin.onClick {
            doLogin()
        }
        // A manual close fades the banner over 500 ms and then removes it from the layout.
        mBinding.ivCloseBannerLogin.onClick {
            mBinding.clBannerLogin.animate()
                .alpha(0f)
                .setDuration(500)
                .withEndAction {
                    mBinding.clBannerLogin.gone()

                }
                .start()
        }
    }

    /**
     * Creates the WeChat API and stores it in WxApi for later sendLogin calls, then starts the
     * home data fetch, pre-login and upgrade check. After that it attaches the LiveData observers
     * and finally wires the views and tabs.
     */
    override fun initView(savedInstanceState: Bundle?) {
        MMKV.initialize(this)
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        WxApi.api = api
        api.registerApp("YOUR_WECHAT_APP_ID")

        lifecycleScope.launch {
            // Launched before the observers below are attached; LiveData delivers its latest value
            // when an observer becomes active, so values posted in between are not missed.
            mViewModel.fetchHomeData()
        }
        //预登录
        loginViewModel.getOrCreateDxLogin(this@MainActivity)
            .preLogin { }
        //请求升级接口
        launchSafely(lifecycleScope) {
            val upgradeConfig: UpgradeConfig? = upgradeManager.getUpgradeConfig()
            // The upgrade dialog shows only when a config came back and reports hasNewVersion.
            upgradeConfig?.let { config ->
                if (config.hasNewVersion) {
                    //显示更新弹窗
                    UpgradeDialog(this@MainActivity).show()
                }
            }

        }

        // Every emission dismisses loading, but only a non-null user gets the success toast and a
        // redraw.
        loginViewModel.userInfo.observe(this@MainActivity) { user ->
            dismissLoading()
            user?.let {
                ToastUtils.showRes(R.string.login_success)
                launchSafely(lifecycleScope) {
                    refreshUserUi()
                }
            }
        }
        // Shows the same guest layout as the logged-out branch of refreshUserUi, without checking
        // login state.
        mViewModel.loginExpired.observe(this@MainActivity) {
            mBinding.run {

                val historyList = SpStore.get("", "history_list") as String
                //历史记录按钮
                if (historyList.isNotEmpty()) {
                    tvHistory.visible()
                } else {
                    tvHistory.gone()
                }
                // 显示登录按钮
                tvLogin.visible()
                ivHeadSetting.visible()
                // 头像隐藏
                ivHead.gone()
            }
        }
        // Null and -1 mean no tip; values other than 0 and 1 would make showLoginTips throw.
        mViewModel.loginTipsType.observe(this@MainActivity) { data ->
            if (null != data) {
                if (data != -1) {
                    showLoginTips(data)
                }
            }
        }
        mViewModel.researchUseData.observe(this@MainActivity) { data ->
            if (null != data) {
                data.useUp
            }
        }
        // Cleared before observing, so the observer starts from null rather than a value held in
        // the ViewModel; a null emission only dismisses loading.
        loginViewModel.wxLoginResult.value = null
        loginViewModel.wxLoginResult.observe(this@MainActivity) { user ->
            dismissLoading()
            user?.let {
                // A true shoudContinueSignup sends the user through startLogin("wechat"), the
                // WeChat-register variant, whose dxLoginRegister call passes null as the third
                // register argument.
                if (user.shoudContinueSignup == true) {
                    startLogin("wechat")
                } else {
                    trackEvent(
                        "login-in",
                        hashMapOf(
                            "authWay" to "weChat",
                        )
                    )
                    showLoading()
                    loginViewModel.fetchUserInfo()
                }
            }
        }
        // A null value falls back to the cached "demostr" JSON, which re-runs initDemoData and
        // re-saves the cached quotas; with no cache, nothing is drawn.
        mViewModel.demoData.observe(this@MainActivity) { demoData ->
            val demoStr = SpStore.get("", "demostr") as String
            if (null == demoData) {
                if (demoStr.isNotEmpty()) {
                    Gson().fromJson(demoStr, DemoData::class.java)?.let { initDemoData(it) }
                }
            } else {
                initDemoData(demoData)
            }
        }
        // The block hides when the value is null; tapping it opens the url with ACTION_VIEW only
        // when the url is non-null.
        mViewModel.officialWebsite.observe(this@MainActivity) { officialWebsite ->
            if (null == officialWebsite) {
                mBinding.llOfficial.gone()
            } else {
                mBinding.run {
                    llOfficial.visible()
                    tvOfficialTitle.text = officialWebsite.name
                    tvOfficialLink.text = officialWebsite.url

                    ivOfficialIcon.loadImage(
                        officialWebsite.icon,
                        ResUtils.getDrawable(R.drawable.illus_chapter)
                    )

                    llOfficial.onClick {
                        officialWebsite.url?.let { url ->
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                }
            }
        }

        mBinding.run {
            // Lets multi-line input scroll inside the edit text.
            this.editText.isVerticalScrollBarEnabled = true
            this.editText.movementMethod = ScrollingMovementMethod.getInstance()
            tvHistory.onClick {
                trackEvent(
                    "HomePage-clickCurrentSearch",
                    emptyMap()
                )
                startActivity(
                    Intent(
                        mActivity,
                        HistoryActivity::class.java
                    )
                )
            }
            tvLogin.onClick {
                doLogin()
                trackEvent(
                    "HomePage-clickLogin",
                    emptyMap()
                )
            }
            // 语音
            ivMic.onClick {
                trackEvent(
                    "HomePage-clickMicrophone",
                    emptyMap()
                )
                showNeedRecordAudioDialog()
            }
            ivHead.onClick {
                trackEvent(
                    "HomePage-clickAvatar",
                    emptyMap()
                )
                // 跳转到设置页面
                ARouter.getInstance()
                    .build("/user/activity/setting")
                    .navigation()
            }
            ivHeadSetting.onClick {
                trackEvent(
                    "HomePage-clickMore",
                    emptyMap()
                )
                // 跳转到设置页面
                ARouter.getInstance()
                    .build("/user/activity/setting")
                    .navigation()

            }
            //  发送按钮
            ivSend.onClick {
                // Tracked before the emptiness check, so empty taps are tracked too. Non-empty
                // text is also sent to AnalyticsClient under "searchInfo" and marked with
                // searchSource "homeInput". It is then searched with the selected engine and
                // cleared, and the clearing disables the send button through textChanges.
                val text = mBinding.editText.text.trim().toString()
                trackEvent(
                    "HomePage-clickSearch",
                    buildSearchParams(text, mode)
                )
                if (text.isNotEmpty()) {
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("searchInfo", buildSearchParams(text, mode))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    AnalyticsClient.instance.track("HomePage-clickSearch", jsonObject, 0)

                    searchSource = "homeInput"
                    doSearch(text, engineType)
                    mBinding.editText.setText("")

                }
            }

            //搜索类别
            llSetting.onClick {
                trackEvent(
                    "HomePage-clickEngine",
                    emptyMap()
                )

                // The dialog callback re-reads engineType from SpStore and redraws the engine
                // label and tabs.
                mActivity?.let {
                    EngineDialog(it, 0) {
                        engineType = SpStore.get("", "engineType").toString()
                        refreshEngineUi()
                    }.show()
                }
            }

            // 编辑搜索内容
            this.editText.textChanges()
                .debounce(100) // 设置延迟时间为 100 毫秒
                .flowOn(Dispatchers.IO)
                .onEach { updateSearchState() }
                .launchIn(lifecycleScope)

            /// tab 切换
            this.tabLayout.addTab(this.tabLayout.newTab().setText("简洁"))
            // Tabs are added in position order 0, 1, 2 to match the mode mapping; the third uses a
            // custom view with tabtext and tabicon, which updateResearchTab restyles.
            this.tabLayout.addTab(this.tabLayout.newTab().setText("深入"))
            val researchTab = this.tabLayout.newTab()
            researchTab.setCustomView(com.dalrarix.R.layout.tab_icon_view)

            researchTab.customView?.run {
                val tab = this.findViewById<TextView>(com.dalrarix.R.id.tabtext)
                tab?.run {
                    this.text = "研究"
                }
            }

            // The initial selection happens before the listener is attached, so building the tabs
            // neither tracks nor persists a mode.
            this.tabLayout.addTab(researchTab)
            // 设置默认选项卡
            tabLayout.getTabAt(tabPosition)?.select()
            // 监听选项卡切换
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    /**
     * The engineType parameter shadows the field, so demo chips can search with their own engine.
     * While the upgrade config reports examining, guests on one channel are sent to login instead.
     * Otherwise the daily counters reset on a new day. A guest is blocked with tip 1 when research
     * use has reached researchcount in research mode, or with tip 0 when searchCount exceeds
     * searchcount outside research mode; logged-in users are never blocked here.
     */
    fun doSearch(
        text: String, engineType: String
    ) {
        if (!LoginServiceProvider.isLogin()) {
            val isExaming = upgradeManager.upgradeConfig?.isExamining == true
            if (isExaming && ChannelUtils.getChannel() == "huaWei") {
                LoginServiceProvider.login(this, "")
                return
            }
        }
        var searchCount = SpStore.get(0, "searchCount") as Int
        var researchCount = SpStore.get(0, "researchCount") as Int
        // 当前时间戳（毫秒）
        val currTimeStamp = System.currentTimeMillis()
        // 上次记录时间
        val lastRecordedTime = SpStore.get(0L, "lastRecordedTime") as Long
        val calendar1 = Calendar.getInstance().apply { timeInMillis = currTimeStamp }
        val calendar2 = Calendar.getInstance().apply { timeInMillis = lastRecordedTime }
        // 判断是否同一天
        val isSameDay =
            calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] &&
                    calendar1[Calendar.MONTH] == calendar2[Calendar.MONTH] &&
                    calendar1[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH]
        var limitCount = false
        if (LoginServiceProvider.isLogin().not()) {
            if (isSameDay.not()) {
                // 不同一天： 更新记录和时间
                SpStore.put(currTimeStamp, "lastRecordedTime")
                SpStore.put(0, "searchCount")
                SpStore.put(0, "researchCount")
                searchCount = 0
                researchCount = 0
            }
            // 未登录： 研究消耗大于?次
            if (researchCount >= this.researchcount && mode == "research") {
                showLoginTips(1)
                limitCount = true
            } else if (searchCount <= this.searchcount || mode == "research") {
                // The comparison is <=, so with searchcount 40 a stored count of 40 still searches
                // and 41 is blocked; research mode within its quota always passes this branch.
                limitCount = false
            } else {
                // 未登录： 普通搜索超过上限
                showLoginTips(0)
                limitCount = true
            }
        }
        if (!limitCount) {
            // Both outcomes are tracked under the same event, with the success and exceeded flags
            // flipped.
            trackEvent(
                "HomePage-attemptToSearch",
                buildSearchParams(text, mode, true, false)
            )
            // The search opens only when mActivity is non-null, using the current mode and the
            // stored "language" value, which defaults to "all".
            mActivity?.let {
                MainServiceProvider.toSearchInfo(
                    it,
                    launcher,
                    Search.Base(
                        title = text,
                        engineType = engineType,
                        mode = mode,
                        language = (SpStore.get("all", "language")).toString()
                    )
                )
            }

        } else {
            trackEvent(
                "HomePage-attemptToSearch",
                buildSearchParams(text, mode, false, true)
            )
        }

    }

    /**
     * The first press arms ExitHelper.waitingExit, shows a toast and posts an empty message to
     * ExitHelper.resetHandler two seconds later. A press while it is armed finishes the activity,
     * and exitProcess ends the whole process.
     */
    override fun onBackPressed() {
        val exitCallback: () -> Unit = {}
        // 2 秒内再次按返回键才退出应用
        if (!ExitHelper.waitingExit) {
            ExitHelper.waitingExit = true
            ToastUtils.showText(0, getString(R.string.main_click_again_to_exit_app))
            ExitHelper.resetHandler.sendEmptyMessageDelayed(0, 2000L)
            return
        }
        exitCallback()
        finish()
        exitProcess(0)
    }

    /**
     * On recreation, restored BaseFragment instances are removed with commitNow, so they are gone
     * synchronously before onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            for (fragment in manager.fragments) {
                if (fragment is BaseFragment<*>) {
                    transaction.remove(fragment)
                }
            }
            transaction.commitNow()
        }
    }

    /**
     * Reloads engineType, useExtension and mode from SpStore (defaults "", true, "detail") so that
     * changes made on other screens apply. It also stops any playback, redraws the engine and user
     * UI, and opens the keyboard after 200 ms.
     */
    override fun onResume() {
        super.onResume()
        AppLog.log("MainActivity onResume---")
        trackEvent(
            "HomePage-pageIn",
            emptyMap()
        )
        PlaybackManager.get().stop()
        mBinding.run {
            engineType = SpStore.get("", "engineType").toString()
            useExtension = SpStore.get(true, "useExtension") as Boolean
            mode = (SpStore.get("detail", "mode")).toString()
            refreshEngineUi()
            refreshUserUi()
            lifecycleScope.launch {
                delay(200)
                ResUtils.showKeyboard(editText)
            }
        }
    }

    /**
     * Stops playback when the screen is destroyed, matching the stop in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        PlaybackManager.get().stop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Pairs with the page-in event tracked in onResume.
     */
    override fun onPause() {
        super.onPause()
        trackEvent(
            "HomePage-pageOut",
            emptyMap()
        )
    }

}
