/*
 * Drives the sign-in screens. It sends password, SMS, one-tap and third-party sign-in,
 * registration, verification-code and captcha requests through a lazily built LoginRepository, and
 * hands each result to the UI through LiveData or SharedFlow. Each request runs inside launchUI,
 * whose error block either toasts through showError or puts null or an error response into the
 * same holder the screen observes. After a sign-in, fetchUserInfo loads the profile only when a
 * token is stored, switches DownloadTaskManager to that uid, starts the usage load and both
 * history merges, then emits the user. Form fields feed three MediatorLiveData flags that enable
 * the buttons, and channel logging falls back to a per-channel report when the first report
 * returns a non-zero errCode.
 */
package com.dalrarix.login.loginview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import session.RequestInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.utils.DurationFormatter
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginStringIds
import com.dalrarix.login.thirdparty.dx.DxLogin
import com.dalrarix.network.download.DownloadTaskManager
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.CaptchaCheckResult
import com.dalrarix.network.model.CaptchaGetResult
import com.dalrarix.network.model.LoginResponse
import com.dalrarix.network.model.User
import com.dalrarix.network.params.CaptchaCheckParams
import com.dalrarix.network.params.CaptchaGetParams
import com.dalrarix.network.params.CaptchaVerifyParams
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.RegisterParams
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.VerifyCodeType
import com.dalrarix.network.params.VerifyParams
import com.dalrarix.network.params.VerifyParamsType
import theme.ThemeManager
import coroutine.launchTask
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import logging.AppLogger
import res.ColorRes as AppColors
import res.StringRes as StringResources
import toast.ToastUtils

class LoginViewModel : BaseViewModel() {
    
    /**
     * Kept only in memory and starts empty; setVerifyToken and getVerifyToken are its only reader
     * and writer in this class.
     */
    private var verifyToken: String = ""
    /**
     * Cached by getOrCreateDxLogin so that repeated calls share one DxLogin.
     */
    private var dxLogin: DxLogin? = null

    fun setVerifyToken(token: String) {
        verifyToken = token
    }

    /**
     * Returns the cached instance when one exists, so the Context passed on the first call is the
     * one kept and later contexts are ignored; the next line stores a new instance only on first
     * use.
     */
    fun getOrCreateDxLogin(context: Context): DxLogin {
        val inst = dxLogin ?: DxLogin(context)
        dxLogin = inst
        return inst
    }

    /**
     * Delegates entirely to DurationFormatter.encrypt and does not alter the input first.
     */
    fun encryptPassword(pwd: String): String {
        return DurationFormatter.encrypt(pwd)
    }
    
    @JvmName("repository") fun getApiService(): LoginRepository {
        return apiService
    }

    fun getVerifyToken(): String {
        return verifyToken
    }

    /**
     * Created on first access and reused for the life of the view model; every request method
     * below goes through it.
     */
    private val apiService: LoginRepository by lazy {
        LoginRepository()
    }

    /**
     * These getters return the mutable holders themselves, so callers can also write to them.
     * Every call of the matching request method overwrites the same holder, so observers see only
     * the latest result.
     */
    fun getRegisterResult() = _registerResult
    fun getVerifyResult() = _verifyResult
    fun getVerifyBindResult() = _verifyBindResult
    fun getVerifyCodeResult() = _verifyCodeResult
    fun getCaptchaGetResult() = _captchaGetResult
    fun getCaptchaCheckResult() = _captchaCheckResult
    fun getCaptchaVerifyResult() = _captchaVerifyResult

    /**
     * Set to null after a failed load, so observers cannot tell a failure from an empty payload.
     */
    private val _researchUseData = androidx.lifecycle.MutableLiveData<SearchParams.ResearchUseData?>()
    fun getResearchUseData() = _researchUseData
    
    // UserInfo观察流
    val _userInfoEvents = MutableSharedFlow<User?>()
    /**
     * Read-only view of _userInfoEvents, which is itself public. A MutableSharedFlow built with no
     * arguments has no replay or buffer, so only collectors that are active when fetchUserInfo or
     * onLoginCancelled emits receive the value.
     */
    val userInfoFlow: SharedFlow<User?> = _userInfoEvents

    /**
     * Started from fetchUserInfo once the profile is loaded. A failure is silent and only clears
     * _researchUseData.
     */
    private fun loadResearchUsage() {
        launchUI(
            errorBlock = { code, msg ->
                // 静默失败
                _researchUseData.value = null
            }
        ) {
            val resp = getApiService().getResearchUseData()
            _researchUseData.value = resp.data
            // 把用量与剩余各自落盘
            val usedCount = resp.data?.count ?: 0
            // Missing data or a missing externalPackage counts as zero. Example: count 3 and rest
            // 7 store usage 10 and rest 7, and usage_day gets total, or 0 when total is absent.
            val rest = resp.data?.externalPackage?.rest ?: 0
            MmkvStore.put("usage", usedCount + rest)
            MmkvStore.put("rest", rest)
            MmkvStore.put("usage_day", resp.data?.total ?: 0)
        }
    }

    // Merge/Sync local search history to server after login
    private fun mergeSearchHistory() {
        // Runs after fetchUserInfo. Failures toast through showError unless the request was
        // cancelled.
        launchUI(errorBlock = { code, msg -> showError(code, msg) }) {
            // The stored value is a JSON array of HistoryContent. An empty string means there is
            // no local history, and the cast assumes the store returns a String for this key.
            val historyString = MmkvStore.get("history_list", "") as String
            if (historyString.isEmpty()) return@launchUI

            val gson = Gson()
            val listType = object : TypeToken<ArrayList<SearchParams.HistoryContent>>() {}.type
            // The TypeToken makes Gson build real HistoryContent elements rather than maps; each
            // call builds its own Gson.
            val records: ArrayList<SearchParams.HistoryContent> = gson.fromJson(historyString, listType)

            if (records.isEmpty()) return@launchUI

            // 如果全部都已合并，则跳过
            val allMerged = records.none { it.isMerge == false }
            // none { isMerge == false } treats a null isMerge as merged, so only entries
            // explicitly marked false are ever sent.
            if (allMerged) return@launchUI

            // Sends at most five ids, taking the last five unmerged ones in stored order. Example:
            // with unmerged ids 1 to 8, the request sends 4 to 8; once those are marked, the next
            // run sends 1 to 3.
            val toMergeIds = records.filter { it.isMerge == false }.map { it.id }.takeLast(5)
            val req = SearchParams.MergeHistory(toMergeIds)

            val resp = getApiService().mergeHistory(req)
            // Only errCode 0 counts as success. Any other response leaves the local list
            // unchanged, so the same ids are picked again next time.
            val success = resp != null && resp.errCode == 0

            if (success) {
                // 更新本地：将已合并的标记为 true
                records.forEach { if (it.id in toMergeIds) it.isMerge = true }
                // Rewrites the whole list under the same key, flags included; entries that were
                // not sent keep their flag.
                val newString = gson.toJson(records)
                MmkvStore.put("history_list", newString)
            }
        }
    }

    /**
     * Follows the same steps as mergeSearchHistory for the workflow history key, with three
     * differences: the elements are SubItem, the ids may be null, and it takes the first five
     * unmerged ids rather than the last five.
     */
    private fun mergeWorkflowSearchHistory() {
        launchUI(errorBlock = { code, msg -> showError(code, msg) }) {
            val historyString = MmkvStore.get("recentWorkflowHistory", "") as String
            if (historyString.isEmpty()) return@launchUI

            val gson = Gson()
            val listType = object : TypeToken<ArrayList<SearchParams.SubItem>>() {}.type
            val records: ArrayList<SearchParams.SubItem> = gson.fromJson(historyString, listType)

            if (records.isEmpty()) return@launchUI

            // 如果全部都已合并，则跳过
            val allMerged = records.all { it.isMerge == true }
            // all { isMerge == true } means an entry with a null isMerge stops this early return,
            // yet the filter below never picks that entry.
            if (allMerged) return@launchUI

            // mapNotNull drops unmerged entries that have no id before take(5) applies. Example:
            // unmerged ids a, null, b, c, d, e, f send a, b, c, d, e.
            val toMergeIds = records.filter { it.isMerge == false }.mapNotNull { it.id }.take(5)
            val req = SearchParams.MergeFlowHistory(toMergeIds)

            val resp = getApiService().mergeFlowHistory(req)
            val success = resp != null && resp.errCode == 0

            if (success) {
                // 更新本地：将已合并的标记为 true
                records.forEach { if (it.id in toMergeIds) it.isMerge = true }
                val newString = gson.toJson(records)
                MmkvStore.put("recentWorkflowHistory", newString)
            }
        }
    }

    /**
     * The result goes out on loginUserFlow: the user on success, or null on any failure once the
     * failure has been reported.
     */
    fun login(loginParams: LoginParams) {
        launchUI(
            errorBlock = { code, msg ->
                if (code == 1003) {
                    // For code 1003, an SMS sign-in gets one fixed message. Other sign-ins get the
                    // localized code-error string when the message contains that text, and
                    // otherwise a fixed wrong-account-or-password message. Every other code goes
                    // through showError.
                    if (loginParams.login_by == LoginBy.sms) {
                        ToastUtils.showToast("验证失败，请重试")
                    } else {
                        // 微信
                        if (msg?.contains("微信code参数错误") == true) {
                            ToastUtils.showToast(ResourceUtils2.getString(StringResources.wechatCodeError))
                        }else{
                            // 账号或密码错误
                            ToastUtils.showToast("账号或密码错误")
                        }
                    }
                } else {
                    showError(code, msg)
                }

                emitScoped {
                    // emitScoped launches a new coroutine in viewModelScope, so the null can be
                    // emitted even though the error block itself does not suspend.
                    _loginUserFlow.emit(null)
                }
            }
        ) {
            // A null result is emitted as it is, just like a failure.
            val result = getApiService().login(loginParams)
            emitScoped {
                _loginUserFlow.emit(result)
            }
        }
    }
    
    /**
     * Registers through the register endpoint and reacts to the outcome in an observer bound to
     * owner. Each call creates its own holder and observer, which lives as long as owner's
     * lifecycle, and _registerResult also receives the result.
     */
    fun loginWithAuthType(
        owner: LifecycleOwner,
        type: String = "",
        hasAccount: Boolean = true,
        beforeRequest:(() -> Unit) = {},
    ) {
        val res = MutableLiveData<User?>()
        launchUI(
            errorBlock = { code, msg ->
                showError(code, msg)
                _registerResult.value = null
                res.value = null
            }
        ) {
            // The type "wechat" sends null as the third argument and any other type sends "phone";
            // the first argument is always a one-element array.
            val result = getApiService().register(RegisterParams(arrayOf("其他"), "YOUR_APP_ID", if (type == "wechat") null else "phone"))
            _registerResult.value = result
            res.value = result
        }

        // The observer fires only after res is set, once, with either the result or null when the
        // request failed.
        res.observe(owner) {
            // Both branches track a login-in event first, even when the request failed; only the
            // "wechat" branch shows a toast for a null result.
            if (type == "wechat") {
                trackEvent("login-in", mapOf("authWay" to "weChatDianXin"))
                if (it == null) {
                    ToastUtils.showToast("登录失败，请重试")
                } else {
                    // A false hasAccount means a new account: a channel log carrying the stored
                    // oaid and a register event are started before the profile is fetched.
                    if (!hasAccount) {
                        // Only the channel field is filled and the other six are empty strings;
                        // Gson serializes it as the extra info passed to uploadDyLog.
                        val params = SearchParams.SearchIDParams("", "", "", "", "", "", ThemeManager.getChannel())
                        uploadDyLog("active_register", MmkvStore.get("oaid", "") as String, Gson().toJson(params))
                        trackEvent(
                            "register",
                            mapOf("authWay" to "weChatDianXin")
                        )
                    }
                    // 登录响应后请求 userinfo
                    beforeRequest()
                    // beforeRequest runs before fetchUserInfo starts, so the caller can show
                    // loading or save state first.
                    fetchUserInfo()
                }
            } else {
                trackEvent("login-in", mapOf("authWay" to "dianXin"))
                if (it != null) {
                    if (!hasAccount) {
                        val params = SearchParams.SearchIDParams("", "", "", "", "", "", ThemeManager.getChannel())
                        uploadDyLog("active_register", MmkvStore.get("oaid", "") as String, Gson().toJson(params))
                        trackEvent(
                            "register",
                            mapOf("authWay" to "dianxin")
                        )
                    }
                    // 登录响应后请求 userinfo
                    beforeRequest()
                    fetchUserInfo()
                }
            }
        }
    }

    /**
     * Returns _registerResult itself, so the caller observes the latest result of any register
     * call, including the one made by loginWithAuthType.
     */
    fun register(registerParams: RegisterParams): LiveData<User?> {
        launchUI(
            errorBlock = { code, msg ->
                showError(code, msg)
                _registerResult.value = null
            }
        ) {
            _registerResult.value = getApiService().register(registerParams)
        }
        return _registerResult
    }
    
    fun verify(params: VerifyParams, type: VerifyParamsType): LiveData<LoginResponse?> {
        launchUI(
            errorBlock = { code, msg ->
                _verifyResult.value = if (code != null) {
                    // When a code is present, the error becomes a LoginResponse with isError set,
                    // so the screen reads errCode and errMsg itself. msg.toString() yields the
                    // text "null" when msg is null. A null code stores null, and no toast is shown
                    // here.
                    LoginResponse(
                        isError = true,
                        errCode = code,
                        errMsg = msg.toString()
                    )
                } else null
            }
        ) {
            _verifyResult.value = getApiService().verify(params, type)
        }
        return _verifyResult
    }

    // 绑定手机号专用
    fun verifyBind(params: VerifyParams, type: VerifyParamsType): LiveData<LoginResponse?> {
        // Works like verify but writes _verifyBindResult, so the phone-binding screen does not
        // receive the results of ordinary verifications.
        launchUI(
            errorBlock = { code, msg ->
                _verifyBindResult.value = if (code != null) {
                    LoginResponse(
                        isError = true,
                        errCode = code,
                        errMsg = msg.toString()
                    )
                } else null
            }
        ) {
            _verifyBindResult.value = getApiService().verify(params, type)
        }
        return _verifyBindResult
    }
    
    /**
     * Requests a code of the given type for content. On failure it toasts and stores null.
     */
    fun verifyCode(type: VerifyCodeType, content: String): LiveData<LoginResponse?> {
        launchUI(
            errorBlock = { code, msg ->
                showError(code, msg)
                _verifyCodeResult.value = null
            }
        ) {
            _verifyCodeResult.value = getApiService().sendVerifyCode(type, content)
        }
        return _verifyCodeResult
    }
    
    /**
     * The three captcha calls share one pattern: toast on error, null into their own holder, and
     * that holder returned to the caller.
     */
    fun captchaCheck(params: CaptchaCheckParams): LiveData<CaptchaCheckResult?> {
        launchUI(
            errorBlock = { code, msg ->
                showError(code, msg)
                _captchaCheckResult.value = null
            }
        ) {
            _captchaCheckResult.value = getApiService().checkCaptcha(params)
        }
        return _captchaCheckResult
    }

    fun captchaGet(params: CaptchaGetParams): LiveData<CaptchaGetResult?> {
        launchUI(
            errorBlock = { code, msg ->
                showError(code, msg)
                _captchaGetResult.value = null
            }
        ) {
            _captchaGetResult.value = getApiService().getCaptcha(params)
        }
        return _captchaGetResult  
    }

    fun captchaVerify(params: CaptchaVerifyParams): LiveData<LoginResponse?> {
        launchUI(
            errorBlock = { code, msg ->
                showError(code, msg)
                _captchaVerifyResult.value = null
            }
        ) {
            _captchaVerifyResult.value = getApiService().verifyCaptcha(params)
        }
        return _captchaVerifyResult
    }
    
    /**
     * A null loginType becomes "", so every event carries a non-null type string; results go to
     * thirdPartyLoginFlow as (type, result) pairs.
     */
    fun dxLogin(accessCode: String, authCode: String, loginType: String? = "") {
        val type = loginType ?: ""
        launchUI(
            errorBlock = { code, msg ->
                showError(code, msg)
                // 失败也 emit 一个 null 结果
                emitScoped {
                    _thirdPartyLoginEvents.emit(Pair(type, null))
                }
            }
        ) {
            val result = getApiService().dxLogin(accessCode, authCode)
            // Emitted from inside the request coroutine; if no collector is active at that moment,
            // the pair is dropped, as with every emit on these flows.
            _thirdPartyLoginEvents.emit(Pair(type, result))
        }
    }

    // 表单有效性
    private val _accountName = MutableLiveData<String>("")
    fun getAccountName() = _accountName
    private val _accountPassword = MutableLiveData<String>("")
    fun getAccountPassword() = _accountPassword
    /**
     * The Enabled flags are set only by updateFormValidity. MediatorLiveData observes its sources
     * only while it has active observers, so the flags update only while the screen observes them.
     */
    private val _accountLoginEnabled = androidx.lifecycle.MediatorLiveData<Boolean>()
    fun getAccountLoginEnabled() = _accountLoginEnabled
    private val _phoneNumber = MutableLiveData<String>()
    fun getPhoneNumber() = _phoneNumber
    private val _verifyCode = MutableLiveData<String>()
    fun getVerifyCode() = _verifyCode
    private val _phoneLoginEnabled = androidx.lifecycle.MediatorLiveData<Boolean>()
    fun getPhoneLoginEnabled() = _phoneLoginEnabled
    private val _bindPhone = MutableLiveData<String>()
    fun getBindPhone() = _bindPhone
    private val _bindCode = MutableLiveData<String>()
    fun getBindCode() = _bindCode
    private val _bindEnabled = androidx.lifecycle.MediatorLiveData<Boolean>()
    fun getBindEnabled() = _bindEnabled

    /**
     * Property initializers and init blocks run in declaration order, so the form holders above
     * must stay declared before this block. A change to any source recomputes all three flags, not
     * only the one it feeds.
     */
    init {
        _accountLoginEnabled.addSource(_accountName) { updateFormValidity() }
        _accountLoginEnabled.addSource(_accountPassword) { updateFormValidity() }
        _phoneLoginEnabled.addSource(_phoneNumber) { updateFormValidity() }
        _phoneLoginEnabled.addSource(_verifyCode) { updateFormValidity() }
        _bindEnabled.addSource(_bindPhone) { updateFormValidity() }
        _bindEnabled.addSource(_bindCode) { updateFormValidity() }
    }

    /**
     * 设置隐私政策文本
     *
     * @param cbAgreement TextView
     * @param context 上下文变量
     */
    fun setupAgreementText(cbAgreement: androidx.appcompat.widget.AppCompatCheckBox, context: Context) {
        // Read before the try so that the catch can fall back to this plain text.
        val textLinkPrivatePolicyPre =ResourceUtils.getString2( LoginStringIds.agreementText)

        try {
            // Without LinkMovementMethod, the checkbox would not pass taps to the ClickableSpans.
            cbAgreement.movementMethod = LinkMovementMethod.getInstance()

            val spannable = SpannableStringBuilder(textLinkPrivatePolicyPre)

            // 《隐私政策》
            val privacyPolicyUrl =
                "https://site.example/private-policy?noheader=1"
            // The link text is found by indexOf in the full text. If it is absent, indexOf gives
            // -1, setSpan throws, and the catch leaves plain text in place.
            val privatePolicyStr = ResourceUtils.getString2(LoginStringIds.privacyPolicy)
            spannable.apply {
                // A tap sets the highlight color, then opens the page through
                // MainServiceProvider.toWebView with the given title.
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        (widget as TextView).highlightColor =
                            ResourceUtils.getColor(AppColors.linkHighlight)
                        MainServiceProvider.toWebView(context, privacyPolicyUrl, "隐私政策")
                    }

                    // super applies the default link look first; the lines after it replace the
                    // color and remove the underline and shadow.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResourceUtils.getColor(AppColors.linkText)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }
                }, spannable.indexOf(privatePolicyStr), spannable.indexOf(privatePolicyStr) + privatePolicyStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // 《用户协议》
            val userPolicyUrl =
                "https://site.example/user-policy?noheader=1"
            // Gets the same span setup as the privacy link, applied to the user-agreement text.
            val userPolicyStr = ResourceUtils.getString2(LoginStringIds.userPolicy)
            spannable.apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        (widget as TextView).highlightColor =
                            ResourceUtils.getColor(AppColors.linkHighlight)
                        MainServiceProvider.toWebView(context, userPolicyUrl, "用户协议")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResourceUtils.getColor(AppColors.linkText)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }
                }, spannable.indexOf(userPolicyStr), spannable.indexOf(userPolicyStr) + userPolicyStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // BufferType.SPANNABLE keeps the spans attached, so the links stay clickable.
            cbAgreement.setText(spannable, TextView.BufferType.SPANNABLE)
        } catch (e: Exception) {
            AppLogger.logError(e)
            cbAgreement.text = textLinkPrivatePolicyPre // 发生错误时设置原始纯文本
        }
    }
    
    /**
     * Recomputes all three flags from the current values, and null fields count as empty. Example:
     * account "a" with password " " gives false, because whitespace is blank.
     */
    private fun updateFormValidity() {
        val acc = _accountName.value.orEmpty()
        val pwd = _accountPassword.value.orEmpty()
        val phone = _phoneNumber.value.orEmpty()
        val code = _verifyCode.value.orEmpty()
        val bindPhoneValue = _bindPhone.value.orEmpty()
        val bindCodeValue = _bindCode.value.orEmpty()
        _accountLoginEnabled.value = acc.isNotBlank() && pwd.isNotBlank()
        _phoneLoginEnabled.value = phone.isNotBlank() && code.isNotBlank()
        _bindEnabled.value = bindPhoneValue.isNotBlank() && bindCodeValue.isNotBlank()
    }

    /**
     * Called after a successful sign-in. It returns without emitting when no token is stored, and
     * a failed request only toasts.
     */
    fun fetchUserInfo() {
        launchUI(
            errorBlock = { code, msg ->
                showError(code, msg)
            }
        ) {
            // 先判断是否登录
            val isLogin: Boolean = RequestInfo.getToken(ViewModelLocator.sContext).isNotEmpty()

            if (!isLogin) {
                return@launchUI
            }

            // A missing data or user gives a null uid, which skips the download switch; null is
            // then saved and emitted.
            val info = getApiService().getUserDataInfo()
            val uid = info.data?.user?.uid
            // 登录成功后切换下载库到当前用户
            if (uid != null) DownloadTaskManager.switchUser(uid)

            // 看登录时间
            val now = System.currentTimeMillis()
            // Records only the first login time; once it is non-zero, this code never overwrites
            // it.
            val oldLoginTime = MmkvStore.get("login_time", 0L)
            if (oldLoginTime == 0L) {
                MmkvStore.put("login_time", now)
            }

            // 在用户态准备就绪后，加载研究用量数据
            loadResearchUsage()
            // 登录后立即合并本地搜索历史到服务端
            mergeSearchHistory()
            // The usage load and both merges start their own coroutines and are not awaited, so
            // the user is saved and emitted before they finish.
            mergeWorkflowSearchHistory()
            UserServiceProvider.saveUserInfo(info.data?.user)
            // 将用户信息发射到事件流
            _userInfoEvents.emit(info.data?.user)
        }
    }

    /**
     * A third-party sign-in that gave no credentials (refused or cancelled): the login and user
     * flows get null, so waiting screens drop their loading state.
     */
    fun onLoginCancelled() {
        // Both emits run in one coroutine, with the login flow first and the user flow second.
        emitScoped {
            _loginUserFlow.emit(null)
            _userInfoEvents.emit(null)
        }
    }

    // 统一 Scope 发射助手
    private fun emitScoped(block: suspend () -> Unit) = launchTask(viewModelScope) { block() }

    /**
     * Reports only when ThemeManager.isDyChannel() is true, and failures are only logged. A
     * non-zero errCode triggers the "tx" or "bili" report when the channel matches, and msg is
     * logged whenever the report returns.
     */
    fun uploadDyLog(eventType: String, oaid: String, extroInfo: String?) {
        launchUI(
            errorBlock = { code, msg ->
                AppLogger.log(msg ?: "")
            },

            ) {

            if (!ThemeManager.isDyChannel()) return@launchUI
            val result = getApiService().reportChannelLog(eventType, oaid, extroInfo)
            if (result.errCode != 0) {
                if (ThemeManager.getChannel() == "tx") {
                    postTxLog(eventType, oaid)
                } else if (ThemeManager.getChannel() == "bili") {
                    postBiliUpLog(eventType, oaid)
                }
                AppLogger.log(result.errMsg)
            }
            AppLogger.log(result.msg)
        }
    }

    /**
     * Checks the channel again itself, so a call made on any other channel does nothing.
     */
    private fun postTxLog(eventType: String, oaid: String) {
        launchUI(
            errorBlock = { code, msg ->
                AppLogger.log(msg ?: "")
            },

            ) {
            if (ThemeManager.getChannel() != "tx") return@launchUI
            val result = getApiService().reportTxLog(eventType, oaid)
            AppLogger.log(result.msg)
        }
    }

    /**
     * Works like postTxLog, but for the "bili" channel.
     */
    private fun postBiliUpLog(eventType: String, oaid: String) {
        launchUI(
            errorBlock = { code, msg ->
                AppLogger.log(msg ?: "")
            },

            ) {
            if (ThemeManager.getChannel() != "bili") return@launchUI
            val result = getApiService().reportBiliLog(eventType, oaid)
            AppLogger.log(result.msg)
        }
    }

    /**
     * Receives the result from login, and null from login's error path and from onLoginCancelled.
     */
    private val _loginUserFlow = MutableSharedFlow<User?>()
    val loginUserFlow: SharedFlow<User?> = _loginUserFlow

    // the old home screen's (MainActivity) LiveData forms of these sign-ins
    val userInfo: LiveData<User?> = userInfoFlow.asLiveData()
    /**
     * Holds the result of wxLogin. Unlike login, a failure here only goes through showError and
     * gets no special handling for code 1003.
     */
    val wxLoginResult = MutableLiveData<User?>()
    fun wxLogin(params: LoginParams) = launchUI(errorBlock = { code, msg -> showError(code, msg); wxLoginResult.value = null }) {
        wxLoginResult.value = getApiService().login(params)
    }
    /** One-tap sign-in's codes exchanged ([dxLogin]); the (type, result) it ends with. */
    fun loginByDx(accessCode: String, authCode: String): LiveData<Pair<String, Boolean?>> =
        thirdPartyLoginFlow.asLiveData().also { dxLogin(accessCode, authCode) }

    private val _registerResult = MutableLiveData<User?>()

    private val _verifyResult = MutableLiveData<LoginResponse?>()
    private val _verifyBindResult = MutableLiveData<LoginResponse?>()
    private val _verifyCodeResult = MutableLiveData<LoginResponse?>()
    private val _captchaGetResult = MutableLiveData<CaptchaGetResult?>()
    private val _captchaCheckResult = MutableLiveData<CaptchaCheckResult?>()
    private val _captchaVerifyResult = MutableLiveData<LoginResponse?>()

    // 第三方登录完成事件流（loginType, 登录结果）
    private val _thirdPartyLoginEvents = MutableSharedFlow<Pair<String, Boolean?>>()
    /**
     * Read-only view for collectors of the (loginType, result) pairs that dxLogin sends.
     */
    val thirdPartyLoginFlow: SharedFlow<Pair<String, Boolean?>> = _thirdPartyLoginEvents

    /**
     * Matches the coroutine cancellation message, so cancelled requests produce no toast.
     */
    private fun isCancelled(msg: String?) = msg?.contains("Job was cancelled") == true

    /**
     * Suppresses the toast for code 1000 and for cancellation messages. Everything else, including
     * a null code, shows msg, or an empty text when msg is null. Example: code 500 with "timeout"
     * toasts "timeout".
     */
    private fun showError(code: Int?, msg: String?) {
        // 用户主动取消时不提示 Toast
        if (code != 1000 && !isCancelled(msg)) {
            ToastUtils.showToast(msg.orEmpty())
        }
    }
}
