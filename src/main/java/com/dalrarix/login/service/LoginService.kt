/*
 * Routed login service that reads login state from UserServiceProvider and performs logout in a
 * coroutine. On a failed logout it shows the error message and stops. Otherwise it resets download
 * tasks to an empty user, notifies the observer and opens LoginActivity.
 */
package com.dalrarix.login.service

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import toast.ToastUtils
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.service.ILoginService
import com.dalrarix.login.loginview.LoginActivity
import com.dalrarix.network.download.DownloadTaskManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import coroutine.CoroutineLauncher
import api.ApiClient
import logging.AppLogger

@Route(path = "/login/service/login")
class LoginService : ILoginService {

  override fun init(context: Context) {
  }

  override fun isLogin(): Boolean {
    return UserServiceProvider.isLogin()
  }

  override fun logout(
    context: Context,
    lifecycleOwner: LifecycleOwner?,
    observer: Observer<Boolean>
  ) {
    // lifecycleScope cancels the logout with its owner; with no owner it falls back to
    // GlobalScope, which outlives every screen.
    val scope: CoroutineScope =
      if (lifecycleOwner != null) lifecycleOwner.lifecycleScope else GlobalScope
    CoroutineLauncher.launch(scope) {
      val response = ApiClient.getService().logoutUser()

      // A null response does not count as failure, so logout continues to clearing downloads and
      // relaunching login.
      if (response?.isFailed() == true) {
        ToastUtils.showToast(response.errMsg)
        return@launch
      }

      AppLogger.info("logout${response?.data}", tag = "smy")

      //清空下载任务
      DownloadTaskManager.switchUser("")
      // Reaching here means the response was null or not failed, so the observer always receives
      // false.
      observer.onChanged(response?.isFailed() == true)

      // Opens the login screen with an empty login type.
      launchLogin(context, "")
    }
  }

  fun launchLogin(context: Context, loginType: String) {
    LoginActivity.start(context, loginType, null)
  }
}
