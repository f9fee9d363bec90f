/*
 * Lets the user pick or type a question about a photo and starts an image search with it. The
 * image arrives through the intent's "uri", "url" and "imgId" extras. getImgMenuList fetches
 * preset categories for imgId into categories and the adapter. A tapped option, typed text or
 * speech through voiceInput all end in startImageSearch. That method checks the channel, the daily
 * logged-out quota and the advanced-search usage held in advanceUsage, then opens the search
 * screen through resultLauncher, whose result decides whether this screen closes. Cropping goes
 * out with request code 696 and returns in onActivityResult, which uploads the crop, replaces
 * imgId and reloads the categories.
 */
package com.dalrarix.main.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import appstate.ActivityTracker as ActivityStack
import theme.ThemeManager as AppInfo
import com.lib.picture_editor.PictureEditor
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.AppHolder
import com.dalrarix.framework.utils.DeviceInfo
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.UiUtils
import com.dalrarix.login.LoginUtil
import com.dalrarix.login.loginview.LoginViewModel
import res.Drawables
import com.dalrarix.main.adapter.ImageOptionAdapter
import com.dalrarix.main.databinding.ActivityImageOptionsBinding
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.dialog.UpgradeAccountDialog
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.VibrationHelper
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.main.xunfei.PressToTalkTouchListener
import com.dalrarix.network.event.track
import com.dalrarix.network.params.CategoryReq
import com.dalrarix.network.params.ImageCategory
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.SearchParams
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import decoration.ListSpacingDecoration
import api.ApiClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import config.AppUrls
import logging.AppLogger
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import res.StringRes as Strings
import coroutine.CoroutineLauncher
import files.FileUtils
import toast.ToastUtils

class ImageOptionsActivity : BaseDataBindActivity<ActivityImageOptionsBinding>(), IWXAPIEventHandler {

    /**
     * Source image shown in ivPhoto and handed to the cropper; the crop button is visible only
     * when this is non-null.
     */
    private var imageUri: Uri? = null
    private var url: String = ""
    /**
     * Server id of the image; it keys the category request and the search, and uploadImg replaces
     * it after a successful crop upload.
     */
    private var imgId: String = ""
    /**
     * Categories shown in the option list; getImgMenuList replaces the whole list and may insert
     * or remove entries, and updateSendButton enables sending whenever it is non-empty.
     */
    private var categories = arrayListOf<ImageCategory>()
    /**
     * Returned by isImmersiveMode; nothing here changes it from false.
     */
    private var immersiveMode: Boolean = false
    var isLoginTipsShow: Boolean = false

    /**
     * Folder for cropped output files; it is assigned in initView, which must run before ivCut's
     * handler reads it.
     */
    private lateinit var outputDirectory: File

    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }

    private val appViewModel: AppViewModel by lazy {
        AppHolder.appViewModelProvider.get(AppViewModel::class.java)
    }

    /**
     * 语音输入
     */
    val voiceInput by lazy {
        // Built on first use by the touch listener set in initView. The callback either switches
        // to the keyboard and fills the text box with the recognised text, or searches with the
        // text directly; empty text without a keyboard switch does nothing.
        PressToTalkTouchListener(
            false,
            supportFragmentManager,
            onResult = { cancel, toKeyboard, text ->
                if (cancel) {
                    // A cancelled press (or a refused microphone) enters nothing.
                } else if (toKeyboard) {
                    mBinding.ivKeyboard.performClick()
                    mBinding.etInput.setText(text)
                } else if (text.isNotEmpty()) {
                    startImageSearch(input = text)
                }
            }
        )
    }

    /**
     * Latest advanced-search usage, set only through updateAdvanceUsage; startImageSearch reads
     * its count and treats null as 0.
     */
    private var advanceUsage: SearchParams.AdvanceUsage? = null
    /**
     * Category waiting for login; set when a logged-out user picks the advanced category with a
     * usage count of 0, and consumed by updateAdvanceUsage.
     */
    var searchCategory: ImageCategory? = null

    /**
     * Tapping an option scrolls it into view and searches with that category and no typed text.
     */
    private val optionsAdapter = ImageOptionAdapter().apply {
        onItemClick = { position, item ->
            mBinding.rvOptions.smoothScrollToPosition(position)
            startImageSearch(item)
        }
    }

    /**
     * Set by the first call to onResp, so later auth responses are ignored while it stays true.
     */
    var isWxLogin = false
    /**
     * Receives the result of the search screen opened in startImageSearch. A "login_type" extra
     * only has an effect while the main screen is in the activity stack: "recharge" opens the
     * upgrade dialog, whose action opens the membership page on the points tab, and any other
     * value closes this screen. With no such extra this screen is closed.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val type = result.data?.getStringExtra("login_type")
        if (type != null) {
            if (ActivityStack.findActivity(MainNewActivity::class.java) != null) {
                when (type) {
                    "recharge" -> UpgradeAccountDialog(this, true, {
                        CommonWebViewActivity.start(
                            this,
                            AppUrls.getMembershipUrl() + "&tab=points&disableTab=membership",
                            ""
                        )
                    }).show()

                    else -> {
                        mBinding.ivClose.performClick()
                    }
                }
            }
        } else {
            mBinding.ivClose.performClick()
        }
    }

    /**
     * 判断是否达到搜索限制
     */
    fun isSearchLimitReached(): Boolean {
        // Counts and limits come from the key-value store with defaults of 0; one pair covers the
        // "research" and "strong-research" modes and the other pair covers every other mode.
        val count = MmkvStore.get("searchCount", 0) as Int
        val count2 = MmkvStore.get("researchCount", 0) as Int
        val searchCountLimit = MmkvStore.get("searchCount_net", 0) as Int
        val searchCount2Limit = MmkvStore.get("researchCount_net", 0) as Int
        val nowTime = System.currentTimeMillis()
        val lastTime = MmkvStore.get("lastRecordedTime", 0L) as Long
        var searchAdvanceCount = count
        var searchAdvanceCount2 = count2
        val isSameDay = TimeUtils.isSameDay(nowTime, lastTime)
        // 已登录不限制
        if (!LoginServiceProvider.isLogin()) {
            // On a new day the stored counts are zeroed and the time stamp moves to now before
            // comparing, so a logged-out user starts each day from 0.
            if (!isSameDay) {
                // 不是同一天，需要清空记录
                MmkvStore.put("lastRecordedTime", nowTime)
                MmkvStore.put("searchCount", 0)
                MmkvStore.put("researchCount", 0)
                searchAdvanceCount = 0
                searchAdvanceCount2 = 0
            }
            // 判断搜索次数
            if (searchAdvanceCount2 >= searchCount2Limit &&
                (searchViewModel.getSearchMode() == "research" || searchViewModel.getSearchMode() == "strong-research")) {
                return true
            }
            // Example: a limit of 3 with a count of 3 in a non-research mode returns true; with
            // the default limit of 0, any count returns true for that mode. Logged-in users skip
            // every check and get false.
            if (searchAdvanceCount >= searchCountLimit &&
                searchViewModel.getSearchMode() != "research" && searchViewModel.getSearchMode() != "strong-research") {
                return true
            }
        }
        return false
    }

    private fun createOutputDirectory(): File {
        return FileUtils.getOutputDirectory(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras fall back to empty strings and a null uri, and a null uri hides the crop
        // button.
        url = intent?.getStringExtra("url") ?: ""
        imgId = intent?.getStringExtra("imgId") ?: ""
        imageUri = intent?.getParcelableExtra("uri")
        mBinding.ivCut.setVisibleOrGone(imageUri != null)
        outputDirectory = createOutputDirectory()
        // System back is routed through ivBack, so both paths set the same "back" result before
        // finishing.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    mBinding.ivBack.performClick()
                }
            }
        )
        // Each usage emitted by the view model goes through updateAdvanceUsage, which can resume a
        // search that was waiting for login.
        CoroutineLauncher.launch(lifecycleScope) {
            searchViewModel.advanceUsageFlow.collect { usage ->
                updateAdvanceUsage(usage)
            }
        }
        mBinding.apply {
            ivPhoto.setImageURI(imageUri)
            // Back and close both finish with RESULT_OK and differ only in the "action" extra,
            // "back" or "close", which the caller reads.
            ivBack.setOnThrottledClick {
                val intent = Intent()
                intent.putExtra("action", "back")
                setResult(RESULT_OK, intent)
                finish()
            }
            // Opens the editor on the current image with a new time-stamped file in
            // outputDirectory as the target; the request code 696 must match the check in
            // onActivityResult. If no activity is available, the editor is not started.
            ivCut.setOnThrottledClick {
                track("CameraOptions-cutClick")
                imageUri?.let {
                    PictureEditor.of(
                        it,
                        Uri.fromFile(
                            File(
                                outputDirectory,
                                "${System.currentTimeMillis()}_cropped.jpg"
                            )
                        )
                    ).start(AppHolder.sContext, getActivity() ?: return@let, 696)
                }
            }
            ivClose.setOnThrottledClick {
                val intent = Intent()
                intent.putExtra("action", "close")
                setResult(RESULT_OK, intent)
                finish()
            }
            // Mic and keyboard buttons swap between the text panel and the press-to-talk panel;
            // the mic path also hides the soft keyboard.
            ivMic.setOnThrottledClick {
                track("CameraOptions-micClick")
                UiUtils.hideKeyboard(etInput)
                clTextInput.gone()
                clMicInput.show()
            }
            ivKeyboard.setOnThrottledClick {
                track("CameraOptions-keyboardClick")
                clTextInput.show()
                clMicInput.gone()
            }
            // 按住说话
            clMicInput.setOnTouchListener { view, event ->
                voiceInput.onTouch(view, event)
            }
            // 输入框
            etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // The trimmed text drives the send button, so whitespace alone counts as empty.
                override fun afterTextChanged(s: Editable?) {
                    val value = s?.trim()?.toString() ?: ""
                    updateSendButton(value)
                }
            })
            // 预设问题追问
            rvOptions.adapter = optionsAdapter
            rvOptions.layoutManager = LinearLayoutManager(rvOptions.context, LinearLayoutManager.HORIZONTAL, false)
            rvOptions.addItemDecoration(ListSpacingDecoration(10.dp, 0))
            // Any editor action, whatever its id, triggers a send, and returning true consumes the
            // action.
            etInput.setOnEditorActionListener { _, _, _ ->
                ivSend.performClick()
                true
            }

            // 发送
            ivSend.setOnThrottledClick {
                // With an empty box the selected preset category is sent. getOrNull yields null
                // when the list is empty or the position is out of range, and startImageSearch
                // then runs with no category and empty text.
                val value = mBinding.etInput.text?.trim()?.toString() ?: ""
                if (value.isEmpty()) {
                    // 发送预设问题
                    startImageSearch(categories.getOrNull(optionsAdapter.selectedPosition))
                } else {
                    // 发送输入问题
                    startImageSearch(null, value)
                }
            }
        }
        // Initial state: disabled until categories load or text is typed.
        updateSendButton("")
    }

    override fun isImmersiveMode(): Boolean {
        return immersiveMode
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the cropper's result with request code 696 is handled. Its "output" Uri is uploaded
        // under a loading dialog that uploadImg dismisses.
        if (resultCode == RESULT_OK && requestCode == 696 && data != null) {
            val resultUri = data.getParcelableExtra<Uri>("output")
            if (resultUri != null) {
                showLoading(UiUtils.getString(Strings.uploadingTip))
                uploadImg(resultUri)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tablets keep an unspecified orientation while phones are locked to portrait; the
        // orientation is set before super.onCreate runs.
        requestedOrientation = if (DeviceInfo.isPad(AppHolder.sContext)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onCreate(savedInstanceState)
    }

    override fun onReq(req: BaseReq?) {}

    /**
     * Only the first response is processed. An auth response with ERR_OK starts a login with its
     * code under a loading dialog; any other code or response type leaves isWxLogin set and does
     * nothing more.
     */
    override fun onResp(resp: BaseResp?) {
        if (isWxLogin) {
            return
        }
        isWxLogin = true
        AppLogger.log("wx p0:$resp isWxLogin :true")

        if (resp is SendAuth.Resp) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    showLoading()
                    loginViewModel.login(LoginParams(
                        login_by = LoginBy.dalrarix_app,
                        code = resp.code))
                }
            }
        }
    }

    /**
     * App-wide instance from the app view model provider, used by onResp to log in.
     */
    val loginViewModel: LoginViewModel by lazy { AppHolder.appViewModelProvider.get(LoginViewModel::class.java) }

    /**
     * Each resume refreshes usage and categories. Logged-in users poll the audit state through
     * querySolveProblem, while logged-out users get a local usage with total 0 and the stored
     * "searchAdvanceCount".
     */
    override fun onResume() {
        super.onResume()
        if (LoginServiceProvider.isLogin()) {
            querySolveProblem()
        } else {
            val advanceUsage = SearchParams.AdvanceUsage()
            advanceUsage.total = 0
            advanceUsage.count = MmkvStore.get("searchAdvanceCount", 0) as Int
            updateAdvanceUsage(advanceUsage)
        }
        getImgMenuList()
    }

    fun updateSendButton(content: String) {
        // Example: with no categories and trimmed text "", sending is disabled; one category or
        // one typed character enables it.
        val canClick = categories.isNotEmpty() || content.length > 0
        mBinding.ivSend.apply {
            setImageResource(if (canClick) Drawables.sendEnabled else Drawables.sendDisabled)
            isEnabled = canClick
        }
    }

    /**
     * Polls the audit state every 3 seconds while it is 0, with the coroutine calling this method
     * again. State 1 or any other state stops the polling and dismisses the loading dialog; toasts
     * and events are reported only when isUpload is true. Returns at once when logged out.
     */
    fun querySolveProblem(isUpload: Boolean = false) {
        if (!LoginServiceProvider.isLogin()) return
        CoroutineLauncher.launch(lifecycleScope) {
            val res = ApiClient.getService().getSolveProblemActivity()
            // The interrupt count takes the audit state even when the response code fails, and 0
            // when data is missing.
            searchViewModel.setInterruptCount(res.data?.auditState ?: 0)
            if (res.isCodeSuc()) {
                when (res.data?.auditState) {
                    0 -> {
                        // 审核中
                        delay(3000L)
                        querySolveProblem(isUpload)
                    }

                    1 -> {
                        // 审核通过
                        if (isUpload) {
                            searchViewModel.reportEvent("SearchDetail-advanceSharePollingGetPass")
                            showToast(UiUtils.getString(Strings.auditPassTip, searchViewModel.getMaxResults()))
                        }
                        dismissLoading()
                    }

                    else -> {
                        // 审核未通过
                        if (isUpload) {
                            searchViewModel.reportEvent("SearchDetail-advanceSharePollingGetFail")
                            ToastUtils.show(res.errMsg)
                        }
                        dismissLoading()
                    }
                }
            } else {
                searchViewModel.reportEvent(
                    "SearchDetail-advanceSharePollingGetError",
                    mapOf("code" to res.errCode, "msg" to res.errMsg)
                )
                dismissLoading()
            }

            // Runs after every poll, including the one that schedules the next, so usage is
            // fetched once per round; the flag is true unless the state is 1.
            searchViewModel.fetchAdvanceUsage(res.data?.auditState != 1)
        }
    }

    /**
     * Replaces categories with the server list for imgId, then adjusts it on the main thread and
     * pushes it to the adapter. A failed response leaves the old list and the adapter untouched; a
     * success with null categories keeps the old list but still reruns the adjustments.
     */
    fun getImgMenuList() {
        CoroutineLauncher.launch(lifecycleScope) {
            val res = ApiClient.getService().getImageCategories(CategoryReq(imgId))
            if (res.isSuc()) {
                res.data?.categories?.let {
                    categories = it as ArrayList<ImageCategory>
                }
                withContext(Dispatchers.Main) {
                    // 存在基础分类时，在第二位插入高级搜索分类
                    val baseCategories = categories.filter { category ->
                        category.name.contains(UiUtils.getString(Strings.baseCategoryName))
                    }
                    // Example: [Photo, Base X, Text] becomes [Photo, advanced entry, Base X,
                    // Text], with category, engine type and icon copied from the first base match.
                    // Index 1 is valid because a match means the list has at least one item. Base
                    // entries match by contains, the advanced entry by exact name, and nothing is
                    // inserted if one already exists.
                    if (baseCategories.isNotEmpty() &&
                        categories.none { category -> category.name == UiUtils.getString(Strings.advanceCategoryName) }) {
                        val advanceCategory = ImageCategory()
                        advanceCategory.category = baseCategories[0].category
                        advanceCategory.name = UiUtils.getString(Strings.advanceCategoryName)
                        advanceCategory.engineType = baseCategories[0].engineType
                        advanceCategory.iconUrl = baseCategories[0].iconUrl
                        categories.add(1, advanceCategory)
                    }
                    // For one distribution channel, while the upgrade config reports examining and
                    // the installed version code is at or above its androidBuildNumber, entries
                    // named exactly the advanced name or the base name are removed again.
                    if (AppInfo.getChannel().equals("oppo", true)) {
                        val config = appViewModel.upgradeConfig
                        if (config != null && config.isExamining() &&
                            AppInfo.getVersionCode() >= (appViewModel.upgradeConfig?.androidBuildNumber ?: 0)) {
                            // oppo 审核中且版本号不低于审核版本时，移除这两个分类
                            categories.removeIf { category -> category.name == UiUtils.getString(Strings.advanceCategoryName) }
                            categories.removeIf { category -> category.name == UiUtils.getString(Strings.baseCategoryName) }
                        }
                    }
                    // The button is refreshed here because its state depends on whether categories
                    // is empty.
                    optionsAdapter.setData(categories)

                    // 刷新发送按钮状态
                    val content = mBinding.etInput.text?.trim()?.toString() ?: ""
                    updateSendButton(content)
                }
            }
        }
    }

    fun startImageSearch(category: ImageCategory? = null, input: String = "") {
        // Three checks run in order, and each one sends the user to login and retries this same
        // call on success: a logged-out user on one channel, a reached daily limit, and a
        // logged-out advanced search with a usage count of 0.
        if (!LoginServiceProvider.isLogin() && AppInfo.getChannel() == "huaWei") {
            LoginUtil.login(this) { isLogin, _ ->
                if (isLogin) {
                    // 登录后重新执行
                    startImageSearch(category, input)
                }
            }
            return
        }
        if (isSearchLimitReached()) {
            LoginUtil.login(this) { isLogin, _ ->
                if (isLogin) {
                    // 登录后重新执行
                    startImageSearch(category, input)
                }
            }
            return
        }
        // Typed input wins over the category name. Example: input "" with category name "Text"
        // gives the query "Text"; with no category, both the query and the engine type are empty.
        val realQuestion = if (input.isNotEmpty()) input else category?.name ?: ""
        val engineType = category?.engineType ?: ""

        VibrationHelper.vibrateIfEnabled()
        track(
            "CameraOptions-imageSearch", mutableMapOf(
                "imgId" to imgId,
                "imgCategory" to category?.category,
                "query" to realQuestion,
                "engineType" to engineType
            )
        )
        // The advanced case is detected by display name, so it matches the entry inserted in
        // getImgMenuList.
        val isAdvance = category?.name == UiUtils.getString(Strings.advanceCategoryName)
        // 判断高级搜索次数和登录状态
        val searchAdvanceCount = advanceUsage?.count ?: 0
        if (isAdvance) {
            if (!LoginServiceProvider.isLogin()) {
                if (searchAdvanceCount == 0) {
                    track("CameraOptions-showAdvanceTips", mutableMapOf("type" to "login"))
                    // The category is also kept in searchCategory, so a usage update after login
                    // can restart the search through updateAdvanceUsage.
                    searchCategory = category
                    LoginUtil.login(this) { isLogin, _ ->
                        if (isLogin) {
                            // 登录后重新执行
                            startImageSearch(category, input)
                        }
                    }
                    return
                } else {
                    // A logged-out user with a non-zero count has the stored count reset to 0 and
                    // proceeds, so after the next resume the advanced option goes through login.
                    MmkvStore.put("searchAdvanceCount", 0)
                }
            }
        }
        // Advanced searches send a fixed title string instead of the query; the result comes back
        // through resultLauncher.
        MainServiceProvider.toSearchInfo(
            this,
            resultLauncher,
            Search.Base(
                title = if (isAdvance) UiUtils.getString(Strings.advanceSearchQuery) else realQuestion,
                advanceMath = isAdvance,
                engineType = engineType,
                mode = "detail"
            ),
            search = Search.ImageSearch(imgIdList = listOf(imgId), imgCategory = category?.category)
        )
    }

    /**
     * While searchCategory is set, the first usage update after login starts a search with it once
     * and clears it. This includes updates from the flow collected in initView and from onResume.
     */
    fun updateAdvanceUsage(advanceUsage: SearchParams.AdvanceUsage) {
        // The new usage is stored before a pending search runs, so the restarted startImageSearch
        // reads this count.
        this.advanceUsage = advanceUsage
        searchCategory?.apply {
            if (LoginServiceProvider.isLogin()) {
                searchCategory = null
                startImageSearch(this)
            }
        }
    }

    /**
     * Uploads the cropped file on the IO dispatcher as the multipart part "file". On success the
     * returned id becomes imgId, url takes the local path, the preview switches to the crop and
     * the categories reload for the new id. On failure the server message is shown, or a fallback
     * string when that message is empty.
     */
    fun uploadImg(imageUri: Uri) {
        val file = imageUri.path?.let { File(it) }
        if (file != null) {
            CoroutineLauncher.launch(lifecycleScope, Dispatchers.IO) {
                // 创建 RequestBody，设置 MediaType 为 image/*
                val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())

                // 创建 MultipartBody.Part，将 RequestBody 添加到其中
                val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                val response = ApiClient.getService().uploadImage(body)

                if (response.isSuc() && !response.data.isNullOrEmpty()) {
                    dismissLoading()
                    // 判断成功
                    imgId = response.data ?: ""
                    url = file.path
                    withContext(Dispatchers.Main) {
                        mBinding.ivPhoto.setImageURI(imageUri)
                    }
                    getImgMenuList()
                } else {
                    dismissLoading()
                    // 判断失败
                    showToast(response.errMsg.ifEmpty { UiUtils.getString(Strings.uploadFailTip) })
                }
            }
        }
    }

    companion object
}
