/*
 * Wraps the login module's network calls as suspend functions that each call
 * ApiClient.getService() once. It covers captcha, login, registration, verification, history
 * merging and analytics reporting. Login, register and dxLogin pass their call through
 * requestResponse from BaseRepository, which is why they return nullable values. The other methods
 * return the service's response object as is. The three report methods build the same UpLoadLog
 * shape, with an encrypted payload token, the device id, the user agent and the IP address, and
 * differ mainly in the platform value.
 */
package com.dalrarix.login.loginview

import com.dalrarix.framework.utils.DeviceInfo
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.CaptchaCheckResult
import com.dalrarix.network.model.CaptchaGetResult
import com.dalrarix.network.model.LoginResponse
import com.dalrarix.network.model.UpLoadLog
import com.dalrarix.network.model.User
import com.dalrarix.network.model.UserDataInfo
import com.dalrarix.network.params.CaptchaCheckParams
import com.dalrarix.network.params.CaptchaGetParams
import com.dalrarix.network.params.CaptchaVerifyParams
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.RegisterParams
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.VerifyCodeType
import com.dalrarix.network.params.VerifyParams
import com.dalrarix.network.params.VerifyParamsType
import com.dalrarix.network.repository.BaseRepository
import com.dalrarix.network.response.BaseResponse
import api.ApiClient
import theme.ThemeManager

/**
 * 登录repository
 */
class LoginRepository : BaseRepository() {

  /**
   * Reports an event with platform fixed to "bili"; content is sent in the oaid field, and the
   * device id fills both androidId and tid.
   */
  suspend fun reportBiliLog(event:String,content:String): BaseFlatResponse {
    return ApiClient.getService().uploadBiliAnalytics(
      token = ClientInfoUtils.buildEncryptedPayload(),
      req = UpLoadLog(
        eventType = event,
        oaid = content,
        platform = "bili",
        androidId = DeviceInfo.getDeviceId(),
        ua = ClientInfoUtils.getUserAgent(),
        ip = ClientInfoUtils.getIpAddress(true),
        tid = DeviceInfo.getDeviceId(),
      )
    )
  }
  /**
   * 校验验证码
   */
  suspend fun checkCaptcha(captchaCheckParams: CaptchaCheckParams): CaptchaCheckResult {
    return ApiClient.getService().checkCaptcha(captchaCheckParams)
  }

  /**
   * 获取验证码
   */
  suspend fun getCaptcha(captchaGetParams: CaptchaGetParams): CaptchaGetResult {
    return ApiClient.getService().getCaptcha(captchaGetParams)
  }

  /**
   * 验证验证码
   */
  suspend fun verifyCaptcha(captchaVerifyParams: CaptchaVerifyParams): LoginResponse {
    return ApiClient.getService().verifyCaptcha(captchaVerifyParams)
  }

  /**
   * 电信登录
   */
  suspend fun dxLogin(accessCode:String,authCode:String): Boolean? {
    // Goes through requestResponse, so callers receive a nullable Boolean instead of the raw
    // service response.
    return requestResponse { ApiClient.getService().dxLogin(accessCode,authCode) }
  }

  /**
   * 上传渠道下载转化日志
   */
  suspend fun reportChannelLog(event:String,content:String,extra:String?): BaseFlatResponse {
    // Same payload as reportBiliLog, except platform comes from ThemeManager.getChannel() and
    // extra is forwarded as extra_info even when it is null.
    return ApiClient.getService().uploadAnalyticsConversion(
      token = ClientInfoUtils.buildEncryptedPayload(),
      req = UpLoadLog(
        eventType = event,
        oaid = content,
        platform = ThemeManager.getChannel(),
        androidId = DeviceInfo.getDeviceId(),
        ua = ClientInfoUtils.getUserAgent(),
        ip = ClientInfoUtils.getIpAddress(true),
        tid = DeviceInfo.getDeviceId(),
        extra_info = extra
      )
    )
  }

  suspend fun getUserDataInfo(): UserDataInfo {
    return ApiClient.getService().getMyInfo()
  }

  /**
   * 登录
   */
  suspend fun login(params: LoginParams): User? {
    // Unwrapped through requestResponse, hence the nullable User; callers must handle null.
    return requestResponse { ApiClient.getService().login(params) }
  }


  /**
   * merge History
   */
  suspend fun mergeHistory(params: SearchParams.MergeHistory): LoginResponse {
    // Sends the encrypted client payload as the token alongside the merge params and returns the
    // raw LoginResponse.
    return ApiClient.getService().copySession(
      token = ClientInfoUtils.buildEncryptedPayload(),
      params = params,
    )
  }


  /**
   * merge History
   */
  suspend fun mergeFlowHistory(params: SearchParams.MergeFlowHistory): LoginResponse {
    // Mirrors mergeHistory but targets the workflow-history sync endpoint with MergeFlowHistory
    // params.
    return ApiClient.getService().syncWorkflowHistory(
      token = ClientInfoUtils.buildEncryptedPayload(),
      params = params,
    )
  }


  /**
   * 注册
   */
  suspend fun register(registerParams: RegisterParams): User? {
    // Like login, unwrapped through requestResponse, so a null User must be handled.
    return requestResponse { ApiClient.getService().registerUser(registerParams) }
  }


  /**
   * Same payload as reportBiliLog but with platform fixed to "tx" and sent to the Tencent
   * analytics endpoint.
   */
  suspend fun reportTxLog(event:String, content:String): BaseFlatResponse {
    return ApiClient.getService().uploadTencentAnalytics(
      token = ClientInfoUtils.buildEncryptedPayload(),
      req = UpLoadLog(
        eventType = event,
        oaid = content,
        platform = "tx",
        androidId = DeviceInfo.getDeviceId(),
        ua = ClientInfoUtils.getUserAgent(),
        ip = ClientInfoUtils.getIpAddress(true),
        tid = DeviceInfo.getDeviceId(),
      )
    )
  }

  /**
   * Only the encrypted payload token is sent; the wrapped BaseResponse is returned without
   * unwrapping.
   */
  suspend fun getResearchUseData(): BaseResponse<SearchParams.ResearchUseData> {
    return ApiClient.getService().getUsage(
      token = ClientInfoUtils.buildEncryptedPayload()
    )
  }

  suspend fun verify(params: VerifyParams,
                     type: VerifyParamsType): LoginResponse {
    // The third service argument is always passed as null here.
    return ApiClient.getService().submitVerification(params, type, null)
  }

  suspend fun sendVerifyCode(type: VerifyCodeType, account: String): LoginResponse{
    // As with verify, the trailing argument is passed as null.
    return ApiClient.getService().verifyCode(type,account, null)
  }

}
