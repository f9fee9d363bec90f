/*
 * Runs one sign-in attempt from a single shared object. checkLogin registers the caller's callback
 * with SearchSession, then either runs the in-place flow or opens LoginActivity. The in-place flow
 * calls setupLoginResultListener before startLogin, so the collectors on the view model's flows
 * exist before any login result arrives. The three job fields are shared by both methods, and
 * cancelJobs clears them so repeated attempts leave no stale collectors.
 */
package com.dalrarix.login

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseActivity
import com.dalrarix.framework.utils.NetworkType
import com.dalrarix.framework.utils.NetworkUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.loginview.LoginActivity
import com.dalrarix.login.loginview.LoginViewModel
import com.dalrarix.login.thirdparty.dx.LoginType
import com.dalrarix.login.thirdparty.wx.WxLogin
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.User
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

object LoginUtil {
    val instance: LoginUtil get() = this

    /**
     * Resolved on first use, so ViewModelLocator must be ready before any login method runs.
     */
    private val viewModel : LoginViewModel by lazy {
        ViewModelLocator.getViewModel(LoginViewModel::class.java)
    }

    /**
     * Network type seen when preLogin last ran. It is read when the object is first initialized,
     * so ViewModelLocator.sContext must be set by then.
     */
    private var cachedKey : NetworkType = NetworkUtils.instance.getNetworkType(ViewModelLocator.sContext)

    // 取消流程
    private var preLoginJob : Job?=null
    private var userJob : Job?=null
    private var signupJob : Job?=null

    /**
     * Cancels and nulls all three collectors. It runs before new ones are launched and after a
     * failed login.
     */
    private fun cancelJobs() {
        preLoginJob?.cancel()
        preLoginJob = null

        userJob?.cancel()
        userJob = null

        signupJob?.cancel()
        signupJob = null
    }

    fun startLogin(activity: FragmentActivity, type : String = "") {
        // An empty type asks for LoginType.LOGIN and any non-empty value selects WX_REGISTER. The
        // same value is passed on to dxLogin.
        viewModel.getOrCreateDxLogin(activity).login(
            if (type.length==0) {
                LoginType.LOGIN
            } else {
                LoginType.WX_REGISTER
            },
            activity,
            {
                when (it) {
                    "wechat" -> {
                        // Only the "wechat" string is handled and any other value is ignored. The
                        // third-party collector is cancelled before WxLogin starts with its own
                        // callback.
                        preLoginJob?.cancel()
                        preLoginJob = null

                        (activity as? BaseActivity)?.showLoading("")
                        WxLogin.login(WxLoginCallback(viewModel))
                    }
                }
            },
            {
                // A non-null result keeps the loading indicator up and passes its codes to
                // dxLogin. A null result counts as failure: listeners get notifyLoginResult(false,
                // null) and every collector is cancelled.
                it?.let {
                    (activity as? BaseActivity)?.showLoading("")
                    viewModel.dxLogin(it.data.accessCode, it.data.authCode, type)
                } ?: run {
                    (activity as? BaseActivity)?.dismissLoading()

                    preLoginJob?.cancel()
                    preLoginJob = null

                    // 登录结果
                    SearchSession.instance.notifyLoginResult(false, null)

                    cancelJobs()
                }
            }
        )
    }

    fun setupLoginResultListener(activity: FragmentActivity) {
        // Clearing old jobs first stops a second call from leaving two collectors on one flow,
        // which would handle each result twice.
        cancelJobs()

        signupJob = activity.lifecycleScope.launch {
            // debounce(500) lets a value through only after 500 ms with no newer one. Two values
            // 200 ms apart yield only the second, handled 500 ms after it arrives.
            viewModel.loginUserFlow.debounce(500).collect {
                it?.let {
                    // When shoudContinueSignup is true, LoginActivity opens in "bind" mode.
                    // Otherwise the login is tracked and user info is fetched.
                    if (it.shoudContinueSignup == true) {
                        (activity as? BaseActivity)?.dismissLoading()
                        LoginActivity.start(activity, "bind")
                    } else {
                        trackEvent(
                            "login-in",
                            mapOf("authWay" to "weChat")
                        )
                        viewModel.fetchUserInfo()
                    }
                }

                // Cancelling its own job ends the collection, so each collector handles at most
                // one value, even a null one.
                signupJob?.cancel()
                signupJob = null
            }
        }

        preLoginJob = activity.lifecycleScope.launch {
            viewModel.thirdPartyLoginFlow.debounce(500).collect {
                // A null second value restarts preLogin and drops the loading indicator. A
                // non-null one is passed with first to loginWithAuthType.
                if (it.second == null) {
                    viewModel.getOrCreateDxLogin(activity).preLogin {}
                    (activity as? BaseActivity)?.dismissLoading()
                }

                // 处理账号登录
                it.second?.let { second ->
                    viewModel.loginWithAuthType(activity, it.first, second)
                }

                preLoginJob?.cancel()
                preLoginJob = null
            }
        }

        userJob = activity.lifecycleScope.launch {
            viewModel.userInfoFlow.debounce(500).collect {
                (activity as? BaseActivity)?.dismissLoading()

                // Only a non-null user is reported as success. A null one just dismisses loading
                // and ends the collector without notifying anyone.
                it?.let {
                    // 登录结果
                    SearchSession.instance.notifyLoginResult(true, it)
                }

                userJob?.cancel()
                userJob = null
            }
        }
    }

    /** Signs in (see checkLogin) and reports whether it worked and who is signed in. */
    fun login(activity: FragmentActivity, callback: (Boolean, User?) -> Unit) = checkLogin(activity, callback)

    /** Forgets the visitor (not signed in) mark once someone has signed in. */
    fun clearIsVisitor() = com.dalrarix.framework.utils.MmkvStore.remove2("isVisitor")

    /** Runs [onLoggedIn] once the user has signed in; nothing happens when sign-in fails. */
    fun login(activity: FragmentActivity, onLoggedIn: () -> Unit) = checkLogin(activity) { ok, _ -> if (ok) onLoggedIn() }

    fun checkLogin(activity: FragmentActivity, callback: (Boolean, User?) -> Unit) {
        // preLogin is repeated when the network type has changed or the login object is not ready.
        // cachedKey is updated so the next call compares against the new type.
        if (cachedKey!=NetworkUtils.instance.getNetworkType(ViewModelLocator.sContext) || !viewModel.getOrCreateDxLogin(activity).isReady()) {
            cachedKey = NetworkUtils.instance.getNetworkType(ViewModelLocator.sContext)
            viewModel.getOrCreateDxLogin(activity).preLogin {  }
        }

        // Forwards each result from SearchSession to the caller's callback unchanged.
        val searchRequest = object : SearchRequest{
            override fun onLoginResult(success: Boolean, user: User?) {
                callback(success,user)
            }
        }

        // 登录回调
        SearchSession.instance.addListener(searchRequest)

        // isReady is checked again after a possible preLogin. If it is still not ready, the
        // LoginActivity screen is used instead.
        if (viewModel.getOrCreateDxLogin(activity).isReady()) {
            // 启动各种监听
            setupLoginResultListener(activity)
            // 登录
            startLogin(activity)
        } else {
            LoginActivity.start(activity, "") {
                if (it == true) {
                    // Only a true result is reported, with the user from UserServiceProvider. Any
                    // other result notifies no listener on this path.
                    SearchSession.instance.notifyLoginResult(true, UserServiceProvider.userInfo)
                }
            }
        }

    }

}
