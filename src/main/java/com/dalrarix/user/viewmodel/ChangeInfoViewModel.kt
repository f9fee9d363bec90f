package com.dalrarix.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.network.model.LoginResponse
import com.dalrarix.network.params.VerifyCodeType
import com.dalrarix.network.params.VerifyParams
import com.dalrarix.network.params.VerifyParamsType
import com.dalrarix.user.info.ChangeInfoActivity
import kotlinx.coroutines.delay
import toast.ToastUtils

/**
 * 修改手机号 / 邮箱 / 密码, step by step: 0 before the code to the current phone is sent, 1 that code
 * sent, 2 the current phone verified (enter the new phone, email or password), 3 the code to the
 * new phone or email sent. The requests go through UserViewModel.
 */
class ChangeInfoViewModel : ViewModel() {

    val step = MutableLiveData<Int>()

    companion object {
        private const val CODE_SECONDS = 60

        private fun userViewModel(activity: ChangeInfoActivity) = ViewModelProvider(activity)[UserViewModel::class.java]

        private fun stepOf(activity: ChangeInfoActivity) = ViewModelProvider(activity)[ChangeInfoViewModel::class.java].step

        private fun LoginResponse?.ok() = this != null && code == 0 && errCode == 0

        private fun LoginResponse?.message(fallback: String) =
            this?.errMsg?.takeIf { it.isNotEmpty() } ?: this?.msg?.takeIf { it.isNotEmpty() && it != "null" } ?: fallback

        /** The send-code button counts down a minute, then can be used again. */
        suspend fun countdownTimer(activity: ChangeInfoActivity) {
            val button = activity.mBinding.tvVerifyCode
            button.isEnabled = false
            try {
                for (left in CODE_SECONDS downTo 1) {
                    button.text = "${left}s后重新发送"
                    delay(1000)
                }
            } finally {
                button.isEnabled = true
                button.text = "发送验证码"
            }
        }

        /**
         * Sends a code to [target]: the current phone ([isCurrent]), or the new phone or email.
         * On success the step moves on (1, or 3) and the button counts down.
         */
        suspend fun sendVerifyMsgRequest(activity: ChangeInfoActivity, isCurrent: Boolean, target: String) {
            if (target.isBlank()) {
                ToastUtils.show(if (isCurrent) "当前账号未绑定手机号" else "请输入正确的${if (activity.type == ChangeInfoActivity.TYPE_EMAIL) "邮箱" else "手机号"}")
                return
            }
            val type = if (!isCurrent && activity.type == ChangeInfoActivity.TYPE_EMAIL) VerifyCodeType.new_email else VerifyCodeType.sms
            val response = userViewModel(activity).verifyCode(type, target.trim(), "")
            if (!response.ok()) {
                ToastUtils.show(response.message("验证码发送失败"))
                return
            }
            ToastUtils.show("验证码已发送")
            stepOf(activity).value = if (isCurrent) 1 else 3
            countdownTimer(activity)
        }

        /**
         * Checks [code]: at stage 0 the code sent to the current phone (then step 2), at stage 1
         * the code sent to the new phone or email, after which the account is changed and the
         * screen closes with the outcome.
         */
        suspend fun verifySmsRequest(activity: ChangeInfoActivity, stage: Int, code: String) {
            if (code.isBlank()) {
                activity.dismissLoading()
                ToastUtils.show("请输入验证码")
                return
            }
            val vm = userViewModel(activity)
            val email = activity.type == ChangeInfoActivity.TYPE_EMAIL
            val binding = activity.mBinding
            val newTarget = (if (email) binding.etEmail else binding.etPhone).text.toString().trim()
            val params = when {
                stage == 0 -> VerifyParams(phone = UserServiceProvider.getUserInfo()?.phone)
                email -> VerifyParams(email = newTarget)
                else -> VerifyParams(phone = newTarget)
            }
            val type = if (stage == 1 && email) VerifyParamsType.new_email else VerifyParamsType.sms
            val response = vm.verify(params, type, code.trim())
            if (!response.ok()) {
                activity.dismissLoading()
                ToastUtils.show(response.message("验证码错误"))
                return
            }
            if (stage == 0) {
                activity.dismissLoading()
                stepOf(activity).value = 2
                return
            }
            val changed = if (email) vm.modifyUserEmail(newTarget) else vm.modifyUserPhone(newTarget)
            if (changed) UserServiceProvider.updateUserInfo()
            activity.dismissLoading()
            activity.finishWithResult(if (changed) "" else response.message(""), changed)
        }
    }
}
