/*
 * Builds a bottom-anchored dialog that shows and edits the sharing options of one topic, taking
 * the data from the first replayed value of the view model's shareTopicFlow when it is built.
 * bindShareTopic fills the switches and the password field, and it registers every listener. The
 * password area has two states. llOptions1 shows the password, and llOptions2 shows it for editing
 * with validation. The modify and confirm buttons swap between these two states. Confirm sends
 * only the password through shareTopicExtra, while complete sends every switch, dismisses the
 * dialog and then calls onComplete.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.throttleClick
import com.dalrarix.framework.ext.visibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.showKeyboardDelayed
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginDrawables
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogTopicShareExtraBinding
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.ShareTopicResp
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class TopicShareSettingsDialog(
    act: FragmentActivity,
    private val viewModel: TopicViewModel,
    private val onComplete: () -> Unit
) : BaseDialogBuilder.Builder<TopicShareSettingsDialog>(act) {

    val shareActivity: FragmentActivity = act
    private val binding = DialogTopicShareExtraBinding.inflate(LayoutInflater.from(context))

    /**
     * Checks the password in this order: empty, shorter than 4, not matching passwordRegex. The
     * first check that fails gives the message. An empty message means the password is valid,
     * which shows the check icon and enables confirm. For example, "ab1" has length 3, so it shows
     * the length message and confirm stays disabled.
     */
    private fun validatePassword(): DialogTopicShareExtraBinding {
        val password = binding.etPassword.text?.toString() ?: ""
        val errorStr = when {
            password.isEmpty() -> "密码不能为空"
            password.length < 4 -> "请设置4-16位密码"
            !password.matches(passwordRegex) -> "密码仅支持数字或者英文字母"
            else -> ""
        }
        binding.tvErrorHint.text = errorStr
        binding.llErrorHint.visibleOrGone(errorStr.isNotEmpty())
        binding.ivCheckPass.visibleOrGone(errorStr.isEmpty())
        binding.tvConfirm.isEnabled = errorStr.isEmpty()
        return binding
    }

    private fun bindShareTopic(shareTopic: ShareTopicResp): DialogTopicShareExtraBinding {
        binding.ivBack.throttleClick { dismiss() }

        // When canEdit is true, the hide-list and download switches are locked and dimmed to 0.5
        // along with their labels.
        val alpha = if (shareTopic.canEdit) 0.5f else 1f

        binding.scHideList.run {
            isChecked = shareTopic.closeFilePermission
            isEnabled = !shareTopic.canEdit
            this.alpha = alpha
        }
        binding.tvHideList.alpha = alpha
        binding.tvHideListSubtitle.alpha = alpha

        binding.scDownload.run {
            // Shown as checked whenever canEdit is true, even if canDownload is false.
            isChecked = shareTopic.canDownload || shareTopic.canEdit
            isEnabled = !shareTopic.canEdit
            this.alpha = alpha
        }
        binding.tvDownload.alpha = alpha
        binding.tvDownloadSubtitle.alpha = alpha

        binding.scAnonymous.run {
            isChecked = shareTopic.noLoginCanVisit
        }

        binding.scPassword.run {
            isChecked = shareTopic.needVerifyPassword
            // Turning the switch on or off hides the keyboard, shows or hides the password area,
            // and writes a new random password into the field, which also triggers the text
            // watcher.
            setOnCheckedChangeListener { buttonView, isChecked ->
                ResourceUtils2.hideKeyboard(binding.etPassword)
                binding.clPassword.visibleOrGone(isChecked)
                binding.etPassword.setText(getRandomPassword())
            }
        }
        binding.clPassword.visibleOrGone(shareTopic.needVerifyPassword)
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Text size is 10 when the field is empty and 14 otherwise. Validation runs only while
            // llOptions2, the edit state, is visible.
            override fun afterTextChanged(s: Editable?) {
                binding.etPassword.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (s.isNullOrEmpty()) 10f else 14f
                )
                if (binding.llOptions2.isVisible) {
                    validatePassword()
                }
            }
        })
        // Set after the watcher is added, so the watcher also runs for the initial password.
        binding.etPassword.setText(shareTopic.password)

        // Enters the edit state: resets the copy icon, makes the field editable, opens the
        // keyboard and swaps the option rows.
        binding.tvModify.throttleClick {
           binding.ivCopy.setImageResource(LoginDrawables.copyIcon)
            binding.etPassword.setFocusable(true)
            binding.etPassword.isFocusableInTouchMode = true
            binding.etPassword.showKeyboardDelayed()

            binding.llOptions1.gone()
            binding.llOptions2.show()
        }

        // Copies only a non-empty password, putting mShare.fullUrl on one line and the password on
        // the next. The copied icon stays until modify resets it.
        binding.flCopy.throttleClick {
            val text = binding.etPassword.text?.toString()
            if (!text.isNullOrEmpty()) {
                val topicAddr = mShare.fullUrl
                ResourceUtils2.copyToClipboard(activity, "$topicAddr\n访问密码：$text")
                binding.ivCopy.setImageResource(DrawableIds.copiedIcon)
                ToastUtils.show("已复制")
            }
        }

        // Leaves the edit state and saves just the password for mShare.id.
        binding.tvConfirm.throttleClick {
            binding.etPassword.setFocusable(false)
            binding.etPassword.isFocusableInTouchMode = false
            ResourceUtils2.hideKeyboard(binding.etPassword)

            binding.llOptions2.gone()
            binding.llOptions1.show()

            viewModel.shareTopicExtra(mShare.id, password = binding.etPassword.text?.toString())
        }

        // Sends the state of all four switches. The password is sent only when the password switch
        // is on and is null otherwise. The dialog is dismissed before onComplete is called.
        binding.tvComplete.throttleClick {
            viewModel.shareTopicExtra(mShare.id,
                closeFilePermission = binding.scHideList.isChecked,
                canDownload = binding.scDownload.isChecked,
                noLoginCanVisit = binding.scAnonymous.isChecked,
                needVerifyPassword = binding.scPassword.isChecked,
                password = if (binding.scPassword.isChecked) binding.etPassword.text?.toString() else null
            )
            dismiss()
            onComplete()
        }
        return binding
    }

    /**
     * Holds 62 single-character strings: 10 digits, then 26 lowercase and 26 uppercase letters.
     */
    private val charPool: List<String> by lazy {
        ('0'..'9').map { it.toString() } + ('a'..'z').map { it.toString() } + ('A'..'Z').map { it.toString() }
    }

    private val passwordRegex by lazy {
        Regex("^[0-9a-zA-Z]+$")
    }

    /**
     * Assigned in init just before bindShareTopic. The listeners that read it are registered only
     * there.
     */
    private lateinit var mShare: ShareTopicResp

    init {
        contentView = binding.root
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimations(BaseDialog.defaultAnimations())

        // Takes the first cached value's data. If the cache is empty or data is null, the dialog
        // keeps its default views and no listeners are attached.
        val shareTopic = viewModel.shareTopicFlow.replayCache.getOrNull(0)?.data
        if (shareTopic != null) {
            mShare = shareTopic
            bindShareTopic(shareTopic)
        }
    }

    // Six characters drawn from digits and latin letters
    private fun getRandomPassword(): String {
        // Each of the six picks draws from the whole charPool through SecureRandom, so a character
        // can repeat.
        val random = SecureRandom().asKotlinRandom()
        return (0 until 6)
            .map { charPool.random(random) }
            .joinToString("")
    }

}
