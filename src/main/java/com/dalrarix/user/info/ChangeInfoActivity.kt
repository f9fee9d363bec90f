/*
 * Runs a multi-step flow for changing the account's phone number, email or password, with the
 * variant chosen by the "type" intent extra. The step LiveData in ChangeInfoViewModel drives both
 * the screen and the actions. Its observer swaps titles, info texts and the visible inputs. The
 * tvNext click handler reads the same step to decide which request to launch. Steps 0 and 1 verify
 * a code for the current account, step 2 takes the new value, and step 3 verifies a code for the
 * new phone or email. The requests run on lifecycleScope through ChangeInfoViewModel's companion
 * functions, which receive this activity. trackPage reports page entry, exit, code sending and
 * each Next tap.
 */
package com.dalrarix.user.info

import analytics.Analytics
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.clickWithDelay
import com.dalrarix.framework.ext.hide
import com.dalrarix.framework.ext.setVisible
import com.dalrarix.framework.ext.show
import com.dalrarix.main.ui.fragment.ConfirmFocusListener
import com.dalrarix.user.R
import com.dalrarix.user.databinding.ActivityChangeInfoBinding
import com.dalrarix.user.viewmodel.ChangeInfoViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger as Logger
import toast.ToastUtils as AppContextHolder

class ChangeInfoActivity : BaseDataBindActivity<ActivityChangeInfoBinding>() {
    
    /**
     * Resolved lazily on first access, so trackPage("pageIn") at the start of initView is the
     * first use that obtains the activity-scoped ViewModel.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[ChangeInfoViewModel::class.java]
    }
    
    /**
     * togglePasswordVisibility decides the current state by comparing a field's inputType to
     * visibleInputType, so any other input type on the field is treated as hidden.
     */
    private val hiddenInputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_PASSWORD
    private val visibleInputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

    /**
     * Defaults to TYPE_PHONE and is overwritten from the intent in initView; most branches on it
     * treat any value other than TYPE_EMAIL or TYPE_PASSWORD as the phone case.
     */
    var type = TYPE_PHONE

    /**
     * Returns the step-2 input container for the current type; the step observer hides it in steps
     * 0 and 3, where the code entry is shown, and shows it in step 2.
     */
    private fun middleView() = when (type) {
        TYPE_EMAIL -> mBinding.etEmail
        TYPE_PASSWORD -> mBinding.clPassword
        else -> mBinding.etPhone
    }
    
    // region StateInfoTextProvider
    private fun stateInfoText0(): SpannableString {
        // Step-0 description: highlight bolds only the first occurrence of the quoted send-code
        // label, and leaves the text unstyled if the resource does not contain it.
        val text = getString(
            when (type) {
                TYPE_EMAIL -> R.string.user_email_change_step_desc
                TYPE_PASSWORD -> R.string.user_password_change_step_desc
                else -> R.string.user_phone_change_step_desc
            }
        )
        return text.highlight("“发送验证码”", false)
    }

    private fun stateInfoText1(): SpannableString {
        // Formats the type's resource with the current phone after Analytics.maskPhone; with no
        // user info or phone, an empty string is masked instead.
        val text = getString(
            when (type) {
                TYPE_EMAIL -> R.string.user_email_change_step1_desc
                TYPE_PASSWORD -> R.string.user_password_verify_desc
                else -> R.string.user_phone_verify_desc
            }
        ).format(
            Analytics.maskPhone(UserServiceProvider.getUserInfo()?.phone ?: "")
        )
        // toEnd is true, so the bold runs from the first "+86" to the end of the text. For
        // example, a 30-character text with "+86" at index 10 gets a span over 10..30.
        return text.highlight("+86", true)
    }

    /**
     * Returns CharSequence because the password branch yields a plain String while the other
     * branches yield SpannableStrings.
     */
    private fun stateInfoText2(): CharSequence {
        return when (type) {
            TYPE_EMAIL -> {
                // Both a null and an empty stored email become the same fallback text, and that
                // fallback is what gets bolded.
                val email = UserServiceProvider.getUserInfo()?.email?.ifEmpty { "无" } ?: "无"
                "当前登录邮箱：%s。请输入新邮箱完成修改"
                    .format(email)
                    .highlight(email, false)
            }
            TYPE_PASSWORD -> {
                "请输入新密码完成修改"
            }
            else -> {
                // The whole "+86"-prefixed masked phone is bolded, not just the prefix.
                val phone = "+86" + Analytics.maskPhone(UserServiceProvider.getUserInfo()?.phone)
                "当前登录手机号：%s。请输入新手机号完成修改"
                    .format(phone)
                    .highlight(phone, false)
            }
        }
    }

    private fun stateInfoText3(): SpannableString {
        // Built from what the user typed in step 2, not from stored user info. Every type other
        // than email, password included, takes the phone branch.
        return if (type == TYPE_EMAIL) {
            // The email is trimmed before display; an empty field shows the fallback text, which
            // is then bolded.
            val email = mBinding.etEmail.text?.trim().toString().ifEmpty { "无" }
            getString(R.string.user_email_verify_step1_desc)
                .format(email)
                .highlight(email, false)
        } else {
            getString(R.string.user_phone_verify_desc)
                .format(Analytics.maskPhone(mBinding.etPhone.text?.toString()))
                .highlight("+86", true)
        }
    }
    
    /**
     * The observer uses this as the step-0 title; step 1 keeps that title because it only replaces
     * the info text.
     */
    private fun stateTitleText1() = getString(R.string.user_info_send_verify_code)
    private fun stateTitleText2() = when (type) {
        TYPE_EMAIL -> "修改登录邮箱"
        TYPE_PASSWORD -> "修改登录密码"
        else -> "修改登录手机号"
    }
    private fun stateTitleText3() = if (type == TYPE_EMAIL) {
        "验证新邮箱"
    } else {
        "验证新手机号"
    }
    // endregion StateInfoTextProvider
    
    // region type
    private fun isEmail() = type == TYPE_EMAIL
    private fun isPassword() = type == TYPE_PASSWORD
    // endregion type
    
    /** Bolds [spanText], either alone or up to the end of the text when [toEnd] is set. */
    private fun SpannableString.setSpan(spanText: String, toEnd: Boolean) {
        // Only the first match is styled, and an index of -1 adds no span. For "abc+86xyz" with
        // spanText "+86", toEnd true spans 3..9 and false spans 3..6. The inner setSpan call
        // resolves to the platform overload by its argument types, not to this extension.
        indexOf(spanText).takeIf { it >= 0 }?.let {
            setSpan(
                StyleSpan(Typeface.BOLD),
                it,
                if (toEnd) length else it + spanText.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }
    
    /**
     * Wraps the receiver in a new SpannableString on each call and bolds the match through the
     * setSpan extension above.
     */
    fun String.highlight(spanText: String, toEnd: Boolean): SpannableString =
        SpannableString(this).apply { setSpan(spanText, toEnd) }
    
    override fun initView(savedInstanceState: Bundle?) {
        // Runs before type is read from the intent, so this event is built with type still at its
        // initial value.
        trackPage("pageIn")
        // A missing intent or extra falls back to TYPE_PHONE.
        type = intent?.getIntExtra("type", TYPE_PHONE) ?: TYPE_PHONE
        
        val binding = mBinding
        when (type) {
            // 手机号
            TYPE_PHONE -> {
                binding.titleBar.setMiddleText(R.string.user_phone_verify_viewing)
                binding.etPhone.apply {
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {}
                        override fun onTextChanged(s: CharSequence?,start: Int,before: Int,count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // Next is enabled only at exactly 11 characters; only the length is
                            // checked, not digits or format.
                            binding.tvNext.isEnabled = s != null && s.length == 11
                        }
                    })
                }
            }
            // 邮箱
            TYPE_EMAIL -> {
                binding.titleBar.setMiddleText(R.string.user_email_verify_viewing)
                binding.etEmail.apply {
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // Any non-empty text enables Next; no email format check is made here.
                            binding.tvNext.isEnabled = s != null && s.isNotEmpty()
                        }
                    })
                }
            }
            // 密码
            TYPE_PASSWORD -> {
                binding.titleBar.setMiddleText(R.string.user_password_modify_title)
                binding.vPasswordInput.apply {
                    etInput.apply {
                        inputType = hiddenInputType
                        hint = getString(R.string.user_info_password_hint)

                        addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                            }

                            override fun afterTextChanged(s: Editable?) {
                                (s?.toString() ?: "").let {
                                    binding.vPasswordInput.groupClear.setVisible(it.isNotEmpty())
                                    // Each password watcher checks its own text and the other
                                    // field's, so isActivated reflects both fields being filled
                                    // whichever field changes. isEnabled for step 2 is set by the
                                    // step observer instead.
                                    binding.tvNext.isActivated =
                                        it.isNotEmpty() && binding.vPasswordConfirm.etInput.text.let { text ->
                                            !text.isNullOrEmpty()
                                        }
                                }
                            }

                        })
                        onFocusChangeListener = PasswordFocusListener(activity = this@ChangeInfoActivity, binding = binding)
                    }

                    ivClear.clickWithDelay(500L) {
                        // Setting empty text fires the watcher above, which hides the clear group
                        // and updates Next.
                        etInput.setText("")
                    }

                    ivVisibility.clickWithDelay(500L) {
                        togglePasswordVisibility(etInput, ivVisibility)
                    }
                }

                binding.vPasswordConfirm.apply {
                    etInput.apply {
                        inputType = hiddenInputType
                        hint = getString(R.string.user_password_confirm)

                        addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                            }

                            override fun afterTextChanged(s: Editable?) {
                                (s?.toString() ?: "").let {
                                    // Mirrors the first field's watcher with the roles swapped.
                                    binding.vPasswordConfirm.groupClear.setVisible(it.isNotEmpty())
                                    binding.tvNext.isActivated =
                                        it.isNotEmpty() && binding.vPasswordInput.etInput.text.let { text ->
                                            !text.isNullOrEmpty()
                                        }
                                }
                            }

                        })

                        onFocusChangeListener = ConfirmFocusListener(step = 1, binding = binding, activity = this@ChangeInfoActivity)
                    }

                    ivClear.clickWithDelay(500L) {
                        etInput.setText("")
                    }

                    ivVisibility.clickWithDelay(500L) {
                        togglePasswordVisibility(etInput, ivVisibility)
                    }
                }
            }
        }
        
        // Any code length other than 4 disables Next. This listener and the field watchers all
        // write tvNext.isEnabled, so the latest edit decides the state.
        binding.etCode.setAfterTextChanged { s: String ->
            binding.tvNext.apply {
                isEnabled = s.length == 4
            }

            Logger.log("VerifyEditText Input completed")
        }

        // VerifyEditText setting: make every code cell square
        binding.etCode.apply {
            (0 until childCount).map { getChildAt(it) }.forEach { child ->
                val params = child.layoutParams as LinearLayout.LayoutParams
                // Copies each cell's width param into its height. Every child must use
                // LinearLayout.LayoutParams or the cast throws, and a MATCH_PARENT or WRAP_CONTENT
                // width is copied as that constant rather than as a pixel size.
                params.height = params.width
                child.layoutParams = params
            }
        }
        
        binding.tvVerifyCode.clickWithDelay(500L) {
            trackPage("sendSms")
            // Always targets the stored current phone with isCurrent true, whatever the type; with
            // no user info an empty target is sent.
            sendVerifyMsg(UserServiceProvider.getUserInfo()?.phone ?: "", true)
        }
        
        binding.tvNext.clickWithDelay(500L) {
            trackPage("nextStep")
            // Steps 0 and 1 verify the typed code with argument 0. Step 2 submits the new value,
            // and step 3 verifies the code for it with argument 1. A null step does nothing, and
            // this handler itself never changes step.
            when (viewModel.step.value) {
                0, 1 -> {
                    verifySmsCode(binding.etCode.getContent(), 0)
                }
                2 -> {
                    if (isPassword()) {
                        modifyPassword()
                    } else {
                        // For email or phone, a code is sent to the newly typed value with
                        // isCurrent false.
                        sendVerifyMsg(
                            (if (isEmail()) mBinding.etEmail
                            else mBinding.etPhone).text.toString(),
                            false
                        )
                    }
                }
                3 -> {
                    verifySmsCode(binding.etCode.getContent(), 1)
                }
            }
        }
        
        // Assigned before observe so that the first value the observer receives is 0, putting the
        // screen into code-entry state.
        viewModel.step.value = 0
        
        // Each step sets only what it changes. Step 1 keeps step 0's title and visibility, and
        // step 3 also relabels Next.
        viewModel.step.observe(this) { step ->
            when (step) {
                0 -> {
                    mBinding.tvStateTitle.text = stateTitleText1()
                    mBinding.tvStateInfo.text = stateInfoText0()
                    mBinding.clVerifyCode.show()
                    middleView().hide()
                }
                
                1 -> {
                    mBinding.tvStateInfo.text = stateInfoText1()
                }
                
                2 -> {
                    mBinding.tvStateTitle.text = stateTitleText2()
                    mBinding.tvStateInfo.text = stateInfoText2()
                    mBinding.clVerifyCode.hide()
                    middleView().show()

                    // For passwords, Next is forced on with a new background because the code
                    // listener may have left it disabled; the real checks happen in
                    // modifyPassword.
                    if (isPassword()) {
                        mBinding.tvNext.setBackgroundResource(R.drawable.bg_round_primary10)
                        mBinding.tvNext.isEnabled = true
                    }
                }
                
                3 -> {
                    mBinding.tvStateTitle.text = stateTitleText3()
                    mBinding.tvStateInfo.text = stateInfoText3()
                    mBinding.clVerifyCode.show()
                    middleView().hide()
                    mBinding.tvNext.text = getString(R.string.user_login_success)
                }
            }
        }
    }
    
    private fun startTimer() {
        // The guard prevents a second countdown while one runs. The countdown coroutine runs in
        // lifecycleScope, so it is cancelled with the activity's lifecycle.
        if (!isCountingDown) {
            timerJob?.cancel()
            timerJob = lifecycleScope.launch {
                ChangeInfoViewModel.countdownTimer(this@ChangeInfoActivity)
            }
        }
    }
    
    private fun stopTimer() {
        // Cancels the job and restores the send button through setCountingDown(false).
        if (isCountingDown) {
            timerJob?.cancel()
            setCountingDown(false)
        }
    }
    
    /**
     * Written only by setCountingDown; startTimer and stopTimer read it.
     */
    private var isCountingDown = false
    
    private var timerJob: Job? = null

    override fun onDestroy() {
        // The exit event carries the step current at the time the activity is destroyed.
        trackPage("pageOut")
        super.onDestroy()
    }

    /** 切换密码可见性 */
    private fun togglePasswordVisibility(etPassword: AppCompatEditText, ivEye: AppCompatImageView) {
        // isVisible holds the state before toggling, so the icon set below is ic_password_hide
        // when the field becomes hidden.
        val isVisible = etPassword.inputType == visibleInputType

        etPassword.inputType = if (isVisible) {
            hiddenInputType
        } else {
            visibleInputType
        }

        // Moves the cursor back to the end after the input type change; an empty field uses 0.
        etPassword.setSelection(etPassword.text?.length ?: 0)
        ivEye.setImageResource(if (isVisible) R.drawable.ic_password_hide else R.drawable.ic_password_show)
    }

    companion object {
        /**
         * Values sent as the "type" extra by start and read back in initView.
         */
        const val TYPE_PHONE = 0
        const val TYPE_EMAIL = 1
        const val TYPE_PASSWORD = 2

        /**
         * Launches through the caller's launcher, so any result set in finishWithResult is
         * delivered to UserInfoActivity.
         */
        fun start(context: UserInfoActivity, launcher: ActivityResultLauncher<Intent>, type: Int) {
            val intent = Intent(context, ChangeInfoActivity::class.java).apply {
                putExtra("type", type)
            }

            launcher.launch(intent)
        }
    }

    // region viewModel
    private fun sendVerifyMsg(target: String, isCurrent: Boolean) {
        // Fire-and-forget; unlike verifySmsCode, no loading indicator is shown here.
        lifecycleScope.launch {
            ChangeInfoViewModel.sendVerifyMsgRequest(
                this@ChangeInfoActivity,
                isCurrent,
                target
            )
        }
    }

    private fun verifySmsCode(code: String, step: Int) {
        // The loading indicator is shown before the request coroutine starts.
        showLoading()
        lifecycleScope.launch {
            ChangeInfoViewModel.verifySmsRequest(this@ChangeInfoActivity, step, code)
        }
    }

    private fun modifyPassword() {
        val password = mBinding.vPasswordInput.etInput.text?.toString() ?: ""
        val confirmPassword = mBinding.vPasswordConfirm.etInput.text?.toString() ?: ""
        val isSuccess = password == confirmPassword
        var toastText = ""
        // Checks run in order: mismatch, empty, shorter than 8, longer than 40, then character
        // classes. Only the first failing check sets the message. Lengths 8 and 40 are accepted.
        val isPasswordValid = when {
            !isSuccess -> {
                toastText = "两次输入的密码不一致"
                false
            }
            password.isEmpty() -> {
                toastText = "密码不能为空"
                false
            }
            password.length < 8 -> {
                toastText = "密码最少不能低于8位"
                false
            }
            password.length > 40 -> {
                toastText = "密码最多不能超过40位"
                false
            }
            else -> {
                val typesOk = run {
                    var count = 0
                    // Each class counts once however often it appears. For example, "abcdefg1" has
                    // lowercase and digit (2) and is rejected, while "Abcdefg1" reaches 3 and
                    // passes. The last pattern counts any other character, including spaces and
                    // non-ASCII letters.
                    if (password.contains(Regex("[A-Z]"))) count++
                    if (password.contains(Regex("[a-z]"))) count++
                    if (password.contains(Regex("\\d"))) count++
                    if (password.contains(Regex("[^a-zA-Z0-9]"))) count++
                    count >= 3
                }
                if (!typesOk) {
                    toastText = "密码必须包含大写字母、小写字母、数字、符号中三种以上字符"
                    false
                } else true
            }
        }
        // toastText stays empty when validation passes and is still passed to
        // AppContextHolder.show.
        AppContextHolder.show(0, 0, toastText)
        val pair = Pair(isPasswordValid, password)
        // Only a valid password is handed on, paired with its validity flag.
        if (pair.first) {
            lifecycleScope.launch {
                checkAndChangePassword(this@ChangeInfoActivity, pair)
            }
        }
    }
    // endregion viewModel

    // region setState
    private fun setCountingDown(isCountingDown: Boolean) {
        // The send button is disabled and dimmed while counting down. When counting stops, its
        // label goes back to the send text; during a countdown the label comes from
        // updateCountdownText.
        this.isCountingDown = isCountingDown
        mBinding.tvVerifyCode.apply {
            isEnabled = !isCountingDown
            setTextColor(getColor(if (isCountingDown) R.color.primary40 else R.color.primary90))
            if (!isCountingDown) text = getString(R.string.setup_encryption_password_send_code)
        }
    }
    
    private fun updateCountdownText(timeLeft: Int) {
        // Fills the retry resource with the remaining count.
        mBinding.tvVerifyCode.text = getString(R.string.setup_encryption_password_retry).format(timeLeft)
    }

    private fun onAllStepsEnd(isSuccess: Boolean, msg: String) {
        // Forwards with the arguments in finishWithResult's order, message first.
        finishWithResult(msg, isSuccess)
    }

    fun finishWithResult(msg: String, isSuccess: Boolean) {
        // The password flow sets no result. The other types return an intent carrying "success"
        // with result code RESULT_CANCELED.
        if (type != TYPE_PASSWORD) {
            val intent = Intent().apply {
                putExtra("success", isSuccess)
            }
            setResult(android.app.Activity.RESULT_CANCELED, intent)
        }
        // On success, or without a message, show the generic result text
        val text = if (isSuccess || msg.isEmpty()) {
            "${when (type) {
                TYPE_EMAIL -> "邮箱修改"
                TYPE_PASSWORD -> "密码修改"
                else -> "手机号码修改"
            }}${if (isSuccess) "成功" else "失败"}"
        } else {
            // A non-empty message replaces the generic text only on failure. For example, email
            // with isSuccess false and msg "" shows the generic email-failure text.
            msg
        }
        AppContextHolder.show(0, 0, text)
        finish()
    }
    // endregion setState

    // region analytics
    fun trackPage(action: String) {
        // A null step and step 0 are both reported as step 1.
        var step = viewModel.step.value ?: 1
        if (step < 1) {
            step = 1
        }
        val page = when (type) {
            TYPE_EMAIL -> {
                "modify_email"
            }
            TYPE_PASSWORD -> {
                "modify_password"
            }
            else -> {
                "modify_phone"
            }
        }
        // Every event carries action, page and step; the account fields below are added per type.
        val params = hashMapOf<String, Any>(
            "action" to action,
            "page" to page,
            "step" to step
        )
        when (type) {
            TYPE_PHONE -> {
                params["current_phone"] = UserServiceProvider.getUserInfo()?.phone ?: ""
                // New values are sent only for steps 2 and 3, read from the input field at the
                // moment of the event. The password type adds no account fields.
                if (step > 1) {
                    params["new_phone"] = mBinding.etPhone.text.toString()
                }
            }
            TYPE_EMAIL -> {
                params["current_email"] = UserServiceProvider.getUserInfo()?.email ?: ""
                if (step > 1) {
                    params["new_email"] = mBinding.etEmail.text.toString()
                }
            }
        }
        Analytics.trackEvent("AccountPage-modify", params)
    }
    // endregion analytics
}
