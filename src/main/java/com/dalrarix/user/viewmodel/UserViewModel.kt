/*
 * Drives the account screens: it loads and caches the user profile, handles login verification,
 * captchas, logout and account cancellation, profile edits, usage quota, source preferences and
 * feedback. Most network work goes through launchUI, which takes an error handler receiving a code
 * and a message, followed by the work block. Results are published into the LiveData fields or the
 * usage SharedFlow, or are returned from suspend functions. Each profile edit reads the user id
 * from RequestInfo, calls the server, then refreshes the cached user info. submitEnabled is tied
 * to inputText in init, so the button state follows each text change.
 */
package com.dalrarix.user.viewmodel

import toast.ToastUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dalrarix.UserApi
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.CaptchaCheckResult
import com.dalrarix.network.model.CaptchaGetResult
import com.dalrarix.network.model.Feedback
import com.dalrarix.network.model.LoginResponse
import com.dalrarix.network.model.ModifyUserInfoReq
import com.dalrarix.network.model.User
import com.dalrarix.network.params.CaptchaCheckParams
import com.dalrarix.network.params.CaptchaGetParams
import com.dalrarix.network.params.CaptchaVerifyParams
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SourceLikeItem
import com.dalrarix.network.params.VerifyCodeType
import com.dalrarix.network.params.VerifyParams
import com.dalrarix.network.params.VerifyParamsType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import coroutine.launchCo
import files.FileUtils
import api.ApiClient
import session.RequestInfo
import java.io.File

class UserViewModel : BaseViewModel() {

    /**
     * Created on first use and shared by every request in this ViewModel.
     */
    private val apiService by lazy { UserApi() }

    val logoutResult = MutableLiveData<Boolean>()

    val apiLogoffResult = MutableLiveData<Boolean>()

    val feedbackResult = MutableLiveData<Boolean>()

    /**
     * 输入框内容
     */
    val inputText = MutableLiveData("")
    val lastInputText = MutableLiveData("")
    
    /**
     * 提交按钮是否可点击
     */
    val submitEnabled = MediatorLiveData<Boolean>()
    val researchUseData = MutableLiveData<SearchParams.ResearchUseData>()
    /** 使用量数据，失败时发送 null */
    private val usageFlow = MutableSharedFlow<SearchParams.ResearchUseData?>()
    /**
     * Read-only view of usageFlow; with the default zero replay, collectors see only emissions
     * made after they start collecting.
     */
    val usageEvents: SharedFlow<SearchParams.ResearchUseData?> = usageFlow

    val usageCount = MediatorLiveData<Int>()

    val loginResponse = MutableLiveData<LoginResponse>()
    val registerResponse = MutableLiveData<LoginResponse>()
    val captchaGetResult = MutableLiveData<CaptchaGetResult>()
    val captchaCheckResult = MutableLiveData<CaptchaCheckResult>()
    val captchaVerifyResult = MutableLiveData<LoginResponse>()
    val userInfoLoaded = MutableLiveData<Boolean>()
    //资料来源偏好，LiveData 变量
    val allSourceLikes = MutableLiveData<List<SourceLikeItem>>()
    var likedSources = MutableLiveData<List<SourceLikeItem>>()
    var dislikedSources = MutableLiveData<List<SourceLikeItem>>()
    val resultCode = MutableLiveData<Int>()

    init {
        // 初始化提交按钮启用状态
        submitEnabled.addSource(inputText) {
            // MediatorLiveData only listens to its sources while it is observed, so submitEnabled
            // has no value until a UI observer attaches.
            validateInput()
        }
    }
    
    private fun validateInput() {
        val text = inputText.value ?: ""
        // 当前内容非空，并且去除首尾空白后长度超过10个字符
        val isEnabled = !text.isBlank() && text.trim().length > 10
        
        submitEnabled.value = isEnabled
    }
    /**
     * Writes LiveData with value, so it must be called from the main thread; the encrypted client
     * payload is sent as the request argument.
     */
    suspend fun getSourcePreference() {
        val encryptedPayload = ClientInfoUtils.buildEncryptedPayload()
        val response = ApiClient.create().getSourcePreferences(encryptedPayload)
        if (response.isSuc()) {
            val allList = response.data ?: ArrayList()
            // Items with type 0 go to liked and all other types go to disliked, keeping the server
            // order within each list.
            val (liked, disliked) = allList.partition { it.type == 0 } // 0=喜欢，其余=不喜欢
            likedSources.value = liked as ArrayList<SourceLikeItem>
            dislikedSources.value = disliked as ArrayList<SourceLikeItem>
            // Falls back to an empty list when the response carries no data, matching the split
            // above.
            allSourceLikes.value = response.data ?: ArrayList() // 设置总列表
        }
    }
    /**
     * Reads the locally cached profile without a network request.
     */
    fun getCachedUser(): User? = UserServiceProvider.getUserInfo()

    /** 获取用户信息 */
    fun getUserInfo() {
        launchUI(
            {
                // Shows a toast only when the code is not 1000, the message is non-null, is not
                // the coroutine cancellation text and does not contain the listed domain string.
                code, msg ->
                    if (code != 1000 && !msg.equals("Job was cancelled") && msg != null && !msg.contains("dalrarix.cn")) {
                        ToastUtils.show(msg)
                    }
            }
        ) {
            val userInfo = apiService.getUserInfo().data
            // A null body clears the cached user and reports false, so observers can treat it as
            // signed out.
            if (userInfo != null) {
                UserServiceProvider.saveUserInfo(userInfo.user)
                userInfoLoaded.value = true
            } else {
                UserServiceProvider.clearUserInfo(false, "myInfo")
                userInfoLoaded.value = false
            }
        }
    }

    /** 退出登录 */
    fun logout() {
        launchUI({ code, msg ->
            if (code != 1000 && !msg.equals("Job was cancelled") && msg != null && !msg.contains("dalrarix.cn")) {
                ToastUtils.show(msg)
            }
        }) {
            // Only a code of 0 posts true; any other code leaves logoutResult unchanged.
            if (apiService.logout().code == 0) {
                logoutResult.value = true
            }
        }
    }

    /** 发送验证码 */
    suspend fun sendCode(mobile: String): BaseFlatResponse = apiService.sendCode(mobile)

    /** 更改用户信息 */
    suspend fun modifyUserAvatar(cropFile: File): Boolean {
        val userId = RequestInfo.userId()
        // Without a stored user id, no request is made and the edit reports failure.
        if (userId.isEmpty()) return false
        //上传头像图片，使用base64上传服务器，在进行用户信息更新
        val imageBase64Str = FileUtils.toBase64(cropFile)
        val resultCode = apiService.modifyAvatar(userId, imageBase64Str)
        if (!resultCode.isSuccess()) return false
        // The final result is whether the profile refresh succeeded, so a successful edit with a
        // failed refresh still returns false.
        return apiService.refreshUserInfo()
    }

    /** 更改用户信息 */
    suspend fun modifyUserEmail(email: String): Boolean {
        val userId = RequestInfo.userId()
        if (userId.isEmpty()) return false
        val resultCode = apiService.modifyEmail(userId, email)
        if (!resultCode.isSuccess())  return false
        return apiService.refreshUserInfo()
    }



    /** 更改用户信息 */
    suspend fun modifyUserName(email: String): Boolean {
        val userId = RequestInfo.userId()
        if (userId.isEmpty()) return false
        // The argument is passed to the server as the new name.
        val resultCode = apiService.modifyName(userId, email)
        if (!resultCode.isSuccess())  return false
        return apiService.refreshUserInfo()
    }

    /** 更改用户信息 */
    suspend fun modifyUserPhone(mobile: String): Boolean {
        val userId = RequestInfo.userId()
        if (userId.isEmpty()) return false
        val req = ModifyUserInfoReq(
            uid = userId,
            phone = mobile
        )
        // Phone changes go through ApiClient with a ModifyUserInfoReq body rather than through
        // apiService.
        val resultCode = ApiClient.create().updateUser(userId, req)
        if (!resultCode.isSuccess()) return false
        return apiService.refreshUserInfo()
    }

    /** 获取使用信息 */
    fun usage() {
        launchUI({ code, msg ->
            if (code != 1000 && !msg.equals("Job was cancelled") && msg != null && !msg.contains("dalrarix.cn")) {
                ToastUtils.show(msg)
            }
            // 失败时也发个 null
            viewModelScope.launchCo {
                // Emitted from a new coroutine so collectors receive null as the failure signal.
                usageFlow.emit(null)
            }
        }) {
            val response = apiService.getUsage()
            val rules = response.data
            // Example: count 5 and an extra package rest of 3 store usage 8 and rest 3, and
            // usage_day holds total, with 0 for each missing field.
            val usage = rules?.count ?: 0
            // 额外套餐的剩余量
            val rest = rules?.externalPackage?.rest ?: 0
            MmkvStore.put("usage", usage + rest)
            MmkvStore.put("rest", rest)
            MmkvStore.put("usage_day", rules?.total ?: 0)
            // 发射一次数据
            usageFlow.emit(rules)
        }
    }

    /* ---------- 登录 ---------- */
    suspend fun verify(params: VerifyParams, type: VerifyParamsType, sid: String?): LoginResponse? =
        suspendCancellableCoroutine { cont ->
            launchUI({ code, msg ->
                cont.resume(code?.let {
                    // A failure with a code resumes with a LoginResponse carrying that code and
                    // message; a null code resumes with null. A null msg becomes the text "null".
                    LoginResponse(true, code, "$msg")
                })
            }) {
                // The caller receives the server's login response directly.
                cont.resume(apiService.verifyLogin(params, type, sid))
            }
        }

    suspend fun verifyCode(
        type: VerifyCodeType,
        content: String,
        sid: String,
    ): LoginResponse? = suspendCancellableCoroutine { cont ->
        launchUI({ _, _ -> cont.resume(null) }) {
            // Any failure resumes with null, so callers cannot tell the error code.
            cont.resume(apiService.verifyCodeLogin(type, content, sid))
        }
    }

    /*---------------- 退出 ----------------*/
    /** 注销和退出登录 */
    fun apiLogoff() {
        launchUI({ code, msg ->
            if (code != 1000 && !msg.equals("Job was cancelled") && msg != null && !msg.contains("dalrarix.cn")) {
                ToastUtils.show(msg)
            }
        }) {
            // Only errCode 0 posts true to apiLogoffResult.
            if (apiService.apiLogoff().errCode == 0) {
                apiLogoffResult.value = true
            }
        }
    }



    /*---------------- 退出 ----------------*/
    /** 注销和退出登录 */
    fun apiLogout() {
        launchUI({ code, msg ->
            if (code != 1000 && !msg.equals("Job was cancelled") && msg != null && !msg.contains("dalrarix.cn")) {
                ToastUtils.show(msg)
            }
        }) {
            if (apiService.apiLogout().errCode == 0) {
                // After the server logout succeeds, logout() sends a second request whose result
                // drives logoutResult.
                logout()
            }
        }
    }

    /** 校验验证码*/
    fun captchaCheck(params: CaptchaCheckParams): LiveData<CaptchaCheckResult> {
        launchUI({ _, msg ->
            ToastUtils.show(msg)
            // On failure the message is toasted and the shared result is reset to null; every call
            // returns the same LiveData instance.
            captchaCheckResult.value = null
        }) {
            captchaCheckResult.value = apiService.checkCaptcha(params)
        }
        return captchaCheckResult
    }

    /** 获取验证码*/
    fun captchaGet(params: CaptchaGetParams): LiveData<CaptchaGetResult> {
        launchUI({ _, msg ->
            ToastUtils.show(msg)
            // Same pattern as captchaCheck: the failure handler nulls the shared result and the
            // function returns it immediately, before the request finishes.
            captchaGetResult.value = null
        }) {
            captchaGetResult.value = apiService.getCaptcha(params)
        }
        return captchaGetResult
    }

    /** 校验验证码*/
    fun captchaVerify(params: CaptchaVerifyParams): LiveData<LoginResponse> {
        launchUI({ _, msg ->
            ToastUtils.show(msg)
            captchaVerifyResult.value = null
        }) {
            // The verify result is a LoginResponse published into the shared captchaVerifyResult.
            captchaVerifyResult.value = apiService.verifyCaptcha(params)
        }
        return captchaVerifyResult
    }

    /*提交反馈*/
    fun feedBack(feedback: Feedback) {
        launchUI({ code, msg ->
            feedbackResult.value = false
            if (code != 1000 && !msg.equals("Job was cancelled") && msg != null && !msg.contains("dalrarix.cn")) {
                ToastUtils.show(msg)
            }
        }) {
            if (apiService.submitFeedback(feedback).errCode == 0) {
                feedbackResult.value = true
            }
        }
    }
}
