/*
 * Full-screen dialog that offers a choice between keeping the original and regenerating, reporting
 * the choice as onConfirm(false) or onConfirm(true). The back key and the close icon call onCancel
 * and dismiss at once, while both choice buttons schedule a dismiss 500 ms later and then call
 * onConfirm. If appViewModel.pptSettingData is null when the view is created, the dialog dismisses
 * without calling either callback.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.Dialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogPptStyleConfirmBinding
import com.dalrarix.main.utils.SilentFontLoader
import coroutine.launchJob
import drawable.roundedRectDrawable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * PPT 样式确认弹窗：提供「使用原稿」与「重新生成」选项，并回调取消与确认结果。
 */
class PptStyleConfirmDialog(
    private val onCancel: () -> Unit = {},
    private val onConfirm: (Boolean) -> Unit = {}
) : DialogFragment() {

    private lateinit var binding: DialogPptStyleConfirmBinding
    // Looked up when the fragment is constructed, before any lifecycle callback.
    private val appViewModel: AppViewModel = ViewModelLocator.get(AppViewModel::class.java)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    onCancel()
                    dismiss()
                    true
                } else false
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the MATCH_PARENT layout in onStart, this makes the dialog cover the whole
        // screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogPptStyleConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Assignment replaces any earlier system UI flags on the decor view.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closes silently, calling neither onCancel nor onConfirm.
        if(appViewModel.pptSettingData == null) {
            dismiss()
            return
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Only the bottom inset is applied, keeping the buttons above the navigation bar; the
            // insets are returned unconsumed.
            v.setPadding(0, 0, 0, navInsets.bottom)
            insets
        }

        //设置按钮背景
        val defaultButtonColor = Color.parseColor("#191919")
        binding.tvUseOrigin.background = roundedRectDrawable(
            solidColor = defaultButtonColor,
            cornerRadius = 27.dpToPx(),
        )
        binding.tvRegenerate.background = roundedRectDrawable(
            solidColor = defaultButtonColor,
            cornerRadius = 27.dpToPx(),
        )

        //设置标题字体
        SilentFontLoader.instance.getTypeface(binding.root.context,
            "https://cdn.fonts.example/fonts/SourceHanSerifCN-Bold.otf")?.let {
            binding.tvTitle.typeface = it
        }

        binding.ivClose.setOnThrottledClick {
            //点击关闭时回调取消
            onCancel()
            dismiss()
        }

        binding.tvUseOrigin.setOnThrottledClick {
            // Dismiss is scheduled before the callback, so onConfirm runs while the dialog is
            // still showing.
            startDelayDismiss()
            onConfirm(false)
        }

        binding.tvRegenerate.setOnThrottledClick {
            startDelayDismiss()
            onConfirm(true)
        }
    }

    // Returns the launched job, which callers ignore; the isActive check skips dismiss if the job
    // was cancelled during the 500 ms wait.
    private fun startDelayDismiss(): Job {
        return lifecycleScope.launchJob {
            delay(500)
            if(isActive) {
                dismiss()
            }
        }
    }
}
