/*
 * Builds a bottom-anchored input dialog for typing a follow-up question or switching to voice
 * input. Construction inflates the layout and wires every view in initViews. A debounced text flow
 * keeps the send button enabled only while the trimmed text is non-empty. A typed send calls
 * onSubmit with isVoice false and sets isSubmit before dismissing, so the dismiss listener skips
 * onTextConfirmed; any other close hands the trimmed text to onTextConfirmed. The mic button
 * requests RECORD_AUDIO, and only when it is granted does it open VoiceInputDialog, whose result
 * goes to onSubmit with isVoice true.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.dialog.PermissionDialogCallback
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.textChanges
import com.dalrarix.main.R
import com.dalrarix.main.databinding.LayoutNextQuestionBinding
import com.dalrarix.main.utils.VibrationHelper
import permission.PermissionRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import theme.ThemeManager

/**
 * @Description: 继续提问弹窗
 *
 * 此弹窗统一管理输入框 UI 和语音录制功能
 */
class NextQuestionDialog(
    activity: FragmentActivity,
    private var searchKey: String = "",
    private val hintText: String = "",
    private val micVisible: Boolean = true,
    private val clearVisible: Boolean = true,
    private val onDismiss: (() -> Unit)? = null,
    private var onSubmit: ((text: String, isVoice: Boolean) -> Unit)? = null,
    /**
     * 弹窗关闭且未提交时，回调输入框内容
     */
    private var onTextConfirmed: ((String) -> Unit)? = null
) : BaseDialogBuilder.Builder<NextQuestionDialog>(activity) {

    private val binding = LayoutNextQuestionBinding.inflate(LayoutInflater.from(context))
    /**
     * Set only by the typed send path, and read by the dismiss listener to decide whether leftover
     * text is reported.
     */
    private var isSubmit: Boolean = false
    /**
     * Holds the running collector so that reattaching cancels the previous one instead of leaving
     * two collectors updating the button.
     */
    private var textChangesJob: Job? = null

    init {
        initViews()
    }

    private fun initViews() = binding.run {
        setContentView(root)
        setWidth(ThemeManager.screenWidth())
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        setStyle(BaseDialog.DialogStyle.defaultStyle())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // 监听输入框内容变化，更新发送按钮状态
        observeTextChanges(editText)
        // With the keyboard-send preference on, every editor action clicks the send button, so the
        // same empty-text check and submit path apply; with it off, the listener is cleared.
        editText.setOnEditorActionListener(
            if (AppPreferences.instance.useKeyboardSend) {
                TextView.OnEditorActionListener { v, actionId, event ->
                    ivSend.performClick()
                    true
                }
            } else null
        )
        // 预填充搜索关键字
        if (searchKey.isNotEmpty()) {
            editText.setText(searchKey)
            editText.setSelection(searchKey.length)
            // Sets the button state at once for the prefilled text rather than waiting for the
            // debounced flow.
            updateSendState()
        }
        // 清除按钮点击事件
        tvClear.setOnThrottledClick {
            editText.setText("")
        }
        // 设置麦克风图标的可见度
        ivMicIcon.setVisibleOrGone(micVisible)
        // 设置输入框内容的底下清除按钮的可见度
        tvClear.setVisibleOrGone(clearVisible)
        // 输入框获取焦点
        editText.requestFocusDelayed()
        // 设置发送按钮点击事件
        ivSend.setOnThrottledClick {
            // Trimmed first, so whitespace-only input such as "   " does nothing and the dialog
            // stays open.
            val questionText = editText.text.toString().trim()
            if (questionText.isNotEmpty()) {
                VibrationHelper.vibrate()
                onSubmit?.invoke(questionText, false)
                // Must be set before dismiss(), because dismissing runs the dismiss listener,
                // which reads this flag.
                isSubmit = true
                dismiss()
            }
        }
        // 设置麦克风图标的点击事件
        ivMicIcon.setOnThrottledClick {
            requestRecordPermission()
        }
        if (hintText.isNotEmpty()) {
            binding.editText.hint = hintText
        }
        // Passes the trimmed and possibly empty text on every close that is not a typed send; the
        // voice path in showNextQuestionPanel never sets isSubmit, so it reaches onTextConfirmed
        // too.
        setOnDismissListener {
            if (isSubmit) return@setOnDismissListener
            val inputText = binding.editText.text.toString().trim()
            onTextConfirmed?.invoke(inputText)
        }
    }

    /**
     * 显示语音问答输入面板
     */
    fun showNextQuestionPanel() {
        // This callback fires as the voice panel opens, before VoiceInputDialog is shown.
        onDismiss?.invoke()
        // Closing the voice dialog puts focus back in the edit box; a voice result is submitted
        // with isVoice true, and then this dialog is dismissed.
        VoiceInputDialog.show(
            fm = activity.supportFragmentManager,
            onDismiss = { binding.editText.requestFocusDelayed() },
            onResult = { editingText ->
                onSubmit?.invoke(editingText, true)
                dismiss()
            }
        )
    }

    /**
     * 请求录制音频权限
     */
    @SuppressLint("CheckResult")
    fun requestRecordPermission() {
        PermissionRequest.with(activity)
            .permission(android.Manifest.permission.RECORD_AUDIO)
            .interceptor(PermissionDialogCallback())
            .request { permissions, allGranted ->
                if (!allGranted) return@request
                // Reached only when every requested permission was granted; a denial ends the
                // request with no callback here.
                showNextQuestionPanel()
            }
    }

    /**
     * 观察编辑框的文本变化
     */
    @OptIn(FlowPreview::class) fun observeTextChanges(editText: EditText) {
        // Collection runs in the activity's lifecycleScope only while the edit box is attached to
        // a window. The button updates only after typing pauses for 300 ms.
        editText.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                textChangesJob?.cancel()
                textChangesJob = editText.textChanges().debounce(300) .flowOn(Dispatchers.Main)
                    .onEach { text -> updateSendState() } .launchIn(activity.lifecycleScope)
            }

            override fun onViewDetachedFromWindow(v: View) {
                textChangesJob?.cancel()
                textChangesJob = null
            }
        })
    }

    /**
     * 更新发送按钮的状态
     */
    private fun updateSendState() {
        // The enabled flag and the icon use the same trimmed test, so " a " enables sending and "
        // " disables it.
        val text = binding.editText.text.toString().trim()
        binding.ivSend.isEnabled = text.isNotEmpty()
        binding.ivSend.setImageResource(
            if (text.isNotEmpty()) R.drawable.ic_send_enabled
            else R.drawable.ic_send_disabled
        )
    }
}
