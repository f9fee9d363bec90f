/*
 * Sets up the registration screen by turning the agreement checkbox label into text with two
 * clickable spans. It also wires the phone, password, confirm fields and the checkbox to
 * updateRegisterButton. That method marks the register button selected when the phone has 11
 * characters, both passwords are non-empty and the agreement is checked. Tapping the button runs
 * toRegister, which checks the trimmed inputs again and shows a toast for the first rule that
 * fails.
 */
package com.dalrarix.login.register

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.ViewExt
import com.dalrarix.framework.weights.ClearEditText
import com.dalrarix.login.R
import com.dalrarix.login.databinding.ActivityRegisterBinding
import com.dalrarix.login.loginview.RegisterViewModel
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Dispatchers
import logging.AppLogger as LogUtil
import com.dalrarix.framework.ext.textChanges
import toast.ToastUtils as ToastUtil
import com.dalrarix.framework.utils.ResourceUtils as ResUtil

@Route(path = "/login/activity/register")
class RegisterActivity : BaseMvvmActivity<ActivityRegisterBinding, RegisterViewModel>() {

    companion object {}

    override fun initView(savedInstanceState: Bundle?) = with(mBinding) {
        val registerAgreementStr = ResUtil.getString(R.string.register_agreement)
        try {
            // LinkMovementMethod is what lets taps on the spans below reach their click handlers
            // instead of only toggling the checkbox.
            cbAgreement.movementMethod = LinkMovementMethod.getInstance()
            val spannable = SpannableStringBuilder(registerAgreementStr).apply {
                val userAgreement = ResUtil.getString(R.string.user_agreement)
                val privacy = ResUtil.getString(R.string.privacy)
                // Span bounds come from indexOf on the full agreement text; if a phrase is absent,
                // indexOf returns -1, setSpan throws, and the catch below takes over.
                setSpan(
                    UserAgreementSpan(this@RegisterActivity),
                    indexOf(userAgreement),
                    indexOf(userAgreement) + userAgreement.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    PrivacySpan(this@RegisterActivity),
                    indexOf(privacy),
                    indexOf(privacy) + privacy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            cbAgreement.setText(spannable, TextView.BufferType.SPANNABLE)
        } catch (e: Exception) {
            LogUtil.printThrowable(e)
            // Falls back to the plain agreement wording, without links, so the label is never left
            // empty.
            cbAgreement.text = registerAgreementStr
        }


        //注册
        ViewExt.onDebouncedClick(500L, tvRegister) { toRegister() }

        // Each watched field, and the checkbox further down, re-runs updateRegisterButton, so the
        // button state follows every edit.
        observeInput(etPhone)


        observeInput(etPassword)


        observeInput(etRepassword)

        //选中协议
        cbAgreement.setOnCheckedChangeListener { _, _ -> updateRegisterButton() }
    }

    private fun toRegister() {
        with(mBinding) {
            val phone = etPhone.text?.trim()?.toString()
            val password = etPassword.text?.trim()?.toString()
            val rePassword = etRepassword.text?.trim()?.toString()
            // Only the length is checked, so "12345678901" and any other 11 characters after
            // trimming pass this step.
            if (!phone.isNullOrEmpty() && phone.length == 11) {
                if (!password.isNullOrEmpty() && !rePassword.isNullOrEmpty() && password == rePassword) {
                    // All inputs are valid and the agreement is accepted: nothing more happens here
                    if (cbAgreement.isChecked) {
                        return
                    }
                    ToastUtil.showRes(2131952185)
                } else {
                    ToastUtil.showRes(2131951797)
                }
            } else {
                ToastUtil.show(ResUtil.getString(2131951801))
            }
        }
    }

    /**
     * Debouncing by 300 ms turns a burst of keystrokes into one update; flowOn moves only the
     * upstream, so onEach runs in lifecycleScope's context and collection ends when the activity
     * is destroyed.
     */
    fun observeInput(input: ClearEditText) {
        input.textChanges()
            .debounce(300L)
            .flowOn(Dispatchers.IO)
            .onEach { updateRegisterButton() }
            .launchIn(lifecycleScope)
    }


    /**
     * This uses untrimmed text and does not compare the passwords, so "abc" and "abd" select the
     * button while toRegister still rejects them.
     */
    fun updateRegisterButton() = with(mBinding) {
        val phone = etPhone.text.toString()
        val isPhoneValid = phone.isNotEmpty() && phone.length == 11

        val pass = etPassword.text.toString()
        val repass = etRepassword.text.toString()
        val isPasswordValid = pass.isNotEmpty() && repass.isNotEmpty()

        val isAgreementChecked = cbAgreement.isChecked

        tvRegister.isSelected = isPhoneValid && isPasswordValid && isAgreementChecked
    }
}
