/*
 * Lets the user edit their nickname. start puts the current name in the launching intent, initView
 * copies it into the field, and save checks the trimmed text before asking UserViewModel to change
 * it. save reads the intent extra a second time to spot an unchanged name, so both steps compare
 * against the same original value. A result is set only after a successful change; an unchanged
 * name just finishes, and a failed request keeps the screen open.
 */
package com.dalrarix.user.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.user.databinding.ActivityChangeUserNameBinding
import com.dalrarix.user.viewmodel.UserViewModel
import kotlinx.coroutines.launch
import toast.ToastUtils

/**
 * 修改昵称: the current name in a field; saving sends the new one and closes the screen with
 * "success" true.
 */
class ChangeUserNameActivity : BaseMvvmActivity<ActivityChangeUserNameBinding, UserViewModel>() {

    companion object {
        private const val EXTRA_NAME = "name"
        private const val MAX_LENGTH = 20

        fun start(activity: Activity, launcher: ActivityResultLauncher<Intent>, name: String?) {
            // A null name is stored as an empty string, so the extra read back in initView is
            // never missing.
            launcher.launch(Intent(activity, ChangeUserNameActivity::class.java).putExtra(EXTRA_NAME, name.orEmpty()))
        }
    }

    override fun initView(savedInstanceState: Bundle?) = with(mBinding) {
        titleBar.setMiddleText("修改昵称")
        val name = intent?.getStringExtra(EXTRA_NAME).orEmpty()
        etName.setText(name)
        // Moves the cursor to the end of the prefilled name, so typing appends to it.
        etName.setSelection(etName.text.length)
        tvSave.setOnClickListener { save() }
    }

    private fun save() {
        val name = mBinding.etName.text.toString().trim()
        when {
            // Checks run in order: empty text first, then length over 20 (21 characters is
            // rejected, 20 accepted), then an unchanged name, which closes the screen without a
            // request or result.
            name.isEmpty() -> ToastUtils.show("昵称不能为空")
            name.length > MAX_LENGTH -> ToastUtils.show("昵称最多${MAX_LENGTH}个字")
            name == intent?.getStringExtra(EXTRA_NAME) -> finish()
            else -> {
                showLoading("")
                lifecycleScope.launch {
                    // Any exception from the request counts as a failure, so the loading indicator
                    // is still dismissed and the retry message is shown.
                    val ok = try {
                        mViewModel.modifyUserName(name)
                    } catch (e: Exception) {
                        false
                    }
                    dismissLoading()
                    if (ok) {
                        ToastUtils.show("修改成功")
                        setResult(RESULT_OK, Intent().putExtra("success", true))
                        finish()
                    } else {
                        ToastUtils.show("修改失败，请重试")
                    }
                }
            }
        }
    }
}
