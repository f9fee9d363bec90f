/*
 * Wraps ApiService calls for the user screens as suspend functions. Most return the service's
 * result unchanged; refreshUserInfo also writes the fetched user into UserServiceProvider, and
 * sendCode reshapes its reply. Each call looks the service up afresh through ApiClient, so a
 * changed base URL or a reset takes effect on the next request.
 */
package com.dalrarix

import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.CaptchaCheckResult
import com.dalrarix.network.model.CaptchaGetResult
import com.dalrarix.network.model.Feedback
import com.dalrarix.network.model.LoginResponse
import com.dalrarix.network.model.ModifyUserInfoReq
import com.dalrarix.network.model.UserDataInfo
import com.dalrarix.network.params.CaptchaCheckParams
import com.dalrarix.network.params.CaptchaGetParams
import com.dalrarix.network.params.CaptchaVerifyParams
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.VerifyCodeType
import com.dalrarix.network.params.VerifyParams
import com.dalrarix.network.params.VerifyParamsType
import com.dalrarix.network.response.BaseResponse

/**
 * The user module's requests (profile, usage, sign-in checks, logout/logoff, feedback), all through
 * the app's one ApiService.
 */
class UserApi {

    /**
     * A getter, not a stored value: every access goes to ApiClient.current(), which rebuilds the
     * Retrofit service when baseUrl differs from the one it was last built for.
     */
    private val service get() = ApiClient.getService()

    suspend fun getUserInfo(): UserDataInfo = service.getMyInfo()

    /** Reloads the profile into the stored user; false when the server sends none. */
    suspend fun refreshUserInfo(): Boolean {
        // If either data or user is missing, this returns false and leaves the stored user as it
        // was.
        val user = service.getMyInfo().data?.user ?: return false
        UserServiceProvider.saveUserInfo(user)
        return true
    }

    /** Root-level /logout. */
    suspend fun logout(): BaseResponse<LoginResponse> = service.logoutUser()

    /** /api/logout, the server side of signing out. */
    suspend fun apiLogout(): BaseResponse<LoginResponse> = service.logout()

    /** Removes the account. */
    suspend fun apiLogoff(): BaseResponse<LoginResponse> = service.deleteUserAccount()

    /** Sends an SMS code to [mobile]. */
    suspend fun sendCode(mobile: String): BaseFlatResponse {
        val resp = service.verifyCode(VerifyCodeType.sms, mobile, null)
        // Only the four status fields of the verifyCode reply are copied into a fresh
        // BaseFlatResponse; verifyCodeLogin is the call that returns the whole LoginResponse.
        return BaseFlatResponse().apply { errCode = resp.errCode; errMsg = resp.errMsg; code = resp.code; msg = resp.msg }
    }

    /**
     * The uid goes both as the first argument and inside ModifyUserInfoReq, and the Base64 image
     * text travels in the headimgurl field.
     */
    suspend fun modifyAvatar(uid: String, imageBase64: String): BaseFlatResponse =
        service.updateUser(uid, ModifyUserInfoReq(uid, headimgurl = imageBase64))

    /**
     * The same request as modifyAvatar, with only the email field filled in.
     */
    suspend fun modifyEmail(uid: String, email: String): BaseFlatResponse =
        service.updateUser(uid, ModifyUserInfoReq(uid, email = email))

    suspend fun modifyName(uid: String, name: String): BaseFlatResponse =
        service.updateUser(uid, ModifyUserInfoReq(uid, nickname = name))

    /**
     * The encrypted client-info payload is built anew on each call.
     */
    suspend fun getUsage(): BaseResponse<SearchParams.ResearchUseData> =
        service.getUsage(ClientInfoUtils.buildEncryptedPayload())

    suspend fun verifyLogin(params: VerifyParams, type: VerifyParamsType, sid: String?): LoginResponse =
        service.submitVerification(params, type, sid)

    suspend fun verifyCodeLogin(type: VerifyCodeType, content: String, sid: String?): LoginResponse =
        service.verifyCode(type, content, sid)

    suspend fun checkCaptcha(params: CaptchaCheckParams): CaptchaCheckResult = service.checkCaptcha(params)

    suspend fun getCaptcha(params: CaptchaGetParams): CaptchaGetResult = service.getCaptcha(params)

    suspend fun verifyCaptcha(params: CaptchaVerifyParams): LoginResponse = service.verifyCaptcha(params)

    suspend fun submitFeedback(feedback: Feedback): BaseResponse<LoginResponse> = service.submitFeedback(feedback)
}
