package com.dalrarix.login.loginview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.login.LoginUtil
import com.dalrarix.login.WxLoginCallback
import com.dalrarix.login.databinding.ActivityLoginBinding
import com.dalrarix.login.thirdparty.wx.WxLogin
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.VerifyCodeType
import com.dalrarix.view.SliderCaptchaDialog
import kotlinx.coroutines.launch
import toast.ToastUtils

/**
 * 登录页: phone number and SMS code (the code is sent after the slider captcha), WeChat, and the
 * carrier's one-tap sign-in when it is ready. [EXTRA_LOGIN_TYPE] "bind" is the second step of a
 * WeChat sign-in whose account still needs a phone. When the user is signed in the screen closes
 * with RESULT_OK and the "login_type" extra; the callback given to [start] hears true, or false when
 * the screen closes without a sign-in.
 */
@Route(path = "/login/activity/login")
class LoginActivity : BaseMvvmActivity<ActivityLoginBinding, LoginViewModel>() {

    companion object {
        const val EXTRA_LOGIN_TYPE = LoginServiceProvider.EXTRA_LOGIN_TYPE
        const val TYPE_BIND = "bind"
        private const val CODE_SECONDS = 60

        /** The callback of the sign-in in progress; one login screen at a time. */
        private var pendingCallback: ((Boolean?) -> Unit)? = null

        fun start(context: Context, loginType: String, callback: ((Boolean?) -> Unit)? = null) {
            pendingCallback?.invoke(false)
            pendingCallback = callback
            val intent = Intent(context, LoginActivity::class.java).putExtra(EXTRA_LOGIN_TYPE, loginType)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var loginType = ""
    private var signedIn = false
    private var byWechat = false
    private var countDown: CountDownTimer? = null

    override fun initParams() {
        loginType = intent?.getStringExtra(EXTRA_LOGIN_TYPE).orEmpty()
    }

    override fun initView(savedInstanceState: Bundle?) = with(mBinding) {
        showMode()
        mViewModel.setupAgreementText(cbAgreement, this@LoginActivity)
        ivClose.setOnClickListener { finish() }
        etPhone.onTextChanged { mViewModel.getPhoneNumber().value = it }
        etCode.onTextChanged { mViewModel.getVerifyCode().value = it }
        mViewModel.getPhoneLoginEnabled().observe(this@LoginActivity) { tvLogin.isEnabled = it == true }
        tvGetCode.setOnClickListener { requestCode() }
        tvLogin.setOnClickListener { loginByCode() }
        tvWechat.setOnClickListener { loginByWechat() }
        tvOneTap.setOnClickListener { loginOneTap() }
        // One-tap is offered only when the carrier has handed out an access code.
        tvOneTap.visibility = if (loginType != TYPE_BIND && mViewModel.getOrCreateDxLogin(this@LoginActivity).isReady()) View.VISIBLE else View.GONE
    }

    override fun initData() {
        lifecycleScope.launch {
            mViewModel.loginUserFlow.collect { user ->
                when {
                    user == null -> dismissLoading()
                    // A WeChat account without a phone: bind one with the same form.
                    user.shoudContinueSignup == true && byWechat -> {
                        dismissLoading()
                        byWechat = false
                        loginType = TYPE_BIND
                        showMode()
                    }
                    // A new phone (or the one just bound) finishes its sign-up (POST /user), then the user's info.
                    user.shoudContinueSignup == true -> mViewModel.loginWithAuthType(this@LoginActivity, "phone", hasAccount = false)
                    else -> mViewModel.fetchUserInfo()
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.userInfoFlow.collect { user ->
                dismissLoading()
                if (user != null) onSignedIn()
            }
        }
    }

    private fun EditText.onTextChanged(action: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = action(s?.toString()?.trim().orEmpty())
    })

    private fun showMode() = with(mBinding) {
        val bind = loginType == TYPE_BIND
        tvTitle.text = if (bind) "绑定手机号" else "手机号登录"
        tvLogin.text = if (bind) "绑定" else "登录"
        tvWechat.visibility = if (bind) View.GONE else View.VISIBLE
        if (bind) tvOneTap.visibility = View.GONE
    }

    private fun phone(): String? {
        val phone = mBinding.etPhone.text?.toString()?.trim().orEmpty()
        if (phone.length != 11 || !phone.all { it.isDigit() }) {
            ToastUtils.show("请输入正确的手机号")
            return null
        }
        return phone
    }

    private fun agreed(): Boolean {
        if (!mBinding.cbAgreement.isChecked) ToastUtils.show("请先阅读并同意用户协议和隐私政策")
        return mBinding.cbAgreement.isChecked
    }

    /** 获取验证码: the slider captcha first, then the SMS is sent and the button counts down. */
    private fun requestCode() {
        val phone = phone() ?: return
        if (countDown != null) return
        SliderCaptchaDialog(this, null) {
            mViewModel.verifyCode(VerifyCodeType.login_sms, phone).observe(this) { result ->
                if (result != null && result.errCode == 0) {
                    ToastUtils.show("验证码已发送")
                    startCountDown()
                    mBinding.etCode.requestFocus()
                }
            }
        }.show()
    }

    private fun startCountDown() {
        mBinding.tvGetCode.isEnabled = false
        countDown = object : CountDownTimer(CODE_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                mBinding.tvGetCode.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
            }

            override fun onFinish() {
                countDown = null
                mBinding.tvGetCode.isEnabled = true
                mBinding.tvGetCode.text = "获取验证码"
            }
        }.start()
    }

    private fun loginByCode() {
        val phone = phone() ?: return
        val code = mBinding.etCode.text?.toString()?.trim().orEmpty()
        val smsCode = code.toIntOrNull()
        if (smsCode == null) {
            ToastUtils.show("请输入验证码")
            return
        }
        if (!agreed()) return
        showLoading("")
        trackEvent("login-in", mapOf("authWay" to if (loginType == TYPE_BIND) "bindPhone" else "sms"))
        mViewModel.login(LoginParams(LoginBy.sms, phone = phone, sms_code = smsCode))
    }

    private fun loginByWechat() {
        if (!agreed()) return
        showLoading("")
        byWechat = true
        WxLogin.login(WxLoginCallback(mViewModel))
    }

    /** 一键登录 goes through LoginUtil, which hands the result to the listeners of checkLogin. */
    private fun loginOneTap() {
        if (!agreed()) return
        LoginUtil.setupLoginResultListener(this)
        LoginUtil.startLogin(this, loginType)
    }

    private fun onSignedIn() {
        if (signedIn) return
        signedIn = true
        ToastUtils.show("登录成功")
        setResult(RESULT_OK, Intent().putExtra("login_type", loginType))
        pendingCallback?.let {
            pendingCallback = null
            it(true)
        }
        finish()
    }

    override fun onDestroy() {
        countDown?.cancel()
        countDown = null
        if (isFinishing && !signedIn) {
            pendingCallback?.let {
                pendingCallback = null
                it(false)
            }
        }
        super.onDestroy()
    }
}
