/*
 * Shows a full-screen summary of a chapter's PPT settings (level, scene, voice language, PPT
 * language, style) and lets the user cancel, change or confirm them. Label lists come from the
 * shared AppViewModel, while chapter layout and sending state come from a PptViewModel scoped by
 * share id. If either the settings data or the setting is missing, the dialog dismisses itself as
 * soon as its view is created. Cancelling runs onCancel and then dismisses at once, while change
 * and confirm run their callback and dismiss 500 ms later.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.toBaseResponse
import com.dalrarix.framework.ext.truncate
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogPptSettingConfirmBinding
import com.dalrarix.main.utils.SilentFontLoader
import com.dalrarix.network.model.labelOf
import com.dalrarix.network.params.ChapterSetting
import coroutine.launchSafely
import drawable.roundedDrawable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PptSettingConfirmDialog(
    private val setting: ChapterSetting? = null,
    private val onCancel: () -> Unit = {},
    private val onChangeClick: () -> Unit = {},
    private val onConfirmClick: () -> Unit = {},
) : DialogFragment() {

    private lateinit var binding: DialogPptSettingConfirmBinding

    private val appViewModel = ViewModelLocator.get(AppViewModel::class.java)
    // The scope key is read once, when the dialog object is built, so this view model belongs to
    // whichever share id was current at that moment.
    private val pptViewModel = ViewModelLocator.scoped.get(PptGlobalState.currentShareId, PptViewModel::class.java)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only the back key's ACTION_UP is consumed, so the dialog's default back handling never
        // cancels it and onCancel runs once per press.
        return super.onCreateDialog(savedInstanceState).apply {
            // 设置返回键拦截（重点！）
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // 返回键：取消并关闭弹窗
                    onCancel()
                    this@PptSettingConfirmDialog.dismiss()
                    true  // 拦截按键事件，表示你自己处理了
                } else {
                    false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This theme has no action bar, and together with the MATCH_PARENT layout in onStart it
        // makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogPptSettingConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // With no dialog, as when showsDialog is false, there is no window to size.
        dialog?:return

        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The stable layout flag leaves room at the bottom for the navigation-bar padding that
            // the insets listener in onViewCreated applies.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Elvis operator returns the Unit result of dismiss(), so nothing below runs without
        // both values.
        val pptSettingData = appViewModel.pptSettingData ?:return dismiss()
        setting?:let{return@onViewCreated dismiss()}

        // A null anywhere in the chain, or an empty chapter list, counts as not horizontal.
        val isHorizontal = pptViewModel.chapterRespFlow.toBaseResponse()?.data?.chapters?.getOrNull(0)?.horizontalDocument==true

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val bottomBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(0, 0, 0, bottomBar.bottom)
            insets
        }
        binding.flContainer.background = roundedDrawable(Color.parseColor("#1AFFFFFF"), 20.dp)
        binding.tvChange.background = roundedDrawable(Color.parseColor("#35363B"), 27.dp)
        binding.tvConfirm.background = roundedDrawable(Color.parseColor("#35363B"), 27.dp)

        // 加载字体
        SilentFontLoader.getInstance().getTypeface(binding.root.context, "https://cdn.example/fonts/SourceHanSerifCN-Bold.otf")?.let { t ->
            binding.tvTitle.typeface = t

            binding.tvLevelTitle.typeface = t
            binding.tvLevelColon.typeface = t
            binding.tvLevel.typeface = t
            binding.tvSceneTitle.typeface = t
            binding.tvSceneColon.typeface = t
            binding.tvScene.typeface = t

            binding.tvVoiceLanguageTitle.typeface = t
            binding.tvVoiceLanguageColon.typeface = t
            binding.tvVoiceLanguage.typeface = t
            binding.tvPptLanguageTitle.typeface = t
            binding.tvPptLanguageColon.typeface = t
            binding.tvPptLanguage.typeface = t
            binding.tvPptStyleTitle.typeface = t
            binding.tvPptStyleColon.typeface = t
            binding.tvPptStyle.typeface = t
        }

        // The PPT language row is hidden only when the document is horizontal and nothing is
        // sending.
        setVisibleOrGone(binding.groupPptLanguage,pptViewModel.isSending || !isHorizontal)

        // 填充数据
        binding.tvLevel.text = pptSettingData.userLevel?.labelOf(setting.level.toString())
        binding.tvScene.text = pptSettingData.scenes?.labelOf(setting.scene)

        // Any value other than "cn", null included, shows English.
        binding.tvVoiceLanguage.text = if(setting.voiceLanguage=="cn") "中文" else "English"
        binding.tvPptLanguage.text = if(setting.pptLanguage=="cn") "中文" else "English"

        // 隐藏规则
        val imgStyle = appViewModel.pptSettingData?.imgStyle
        // The style row stays visible while sending. Otherwise it is hidden if the document is
        // horizontal or the PPT data is question v2.
        setVisibleOrGone(binding.groupPptStyle,
            pptViewModel.isSending || (isHorizontal || pptViewModel.pptData.isQuestionV2()).not())
        // A null or empty style shows "网页". A value found in imgStyle shows its label, and an
        // unmatched value or a null list shows "自定义".
        val str: String = if (setting.imgStyle.isNullOrEmpty()) "网页"
        else imgStyle?.find { it.value == setting.imgStyle }?.label ?: "自定义"
        binding.tvPptStyle.text = str.truncate(5)

        // The close icon acts like the back key: cancel callback first, then an immediate dismiss.
        binding.ivClose.setOnThrottledClick {
            onCancel()
            dismiss()

        }
        binding.tvChange.setOnThrottledClick {
            onChangeClick()
            delayDismiss()
        }
        binding.tvConfirm.setOnThrottledClick {
            onConfirmClick()

            delayDismiss()
        }
    }

    // Runs in lifecycleScope, so the pending dismiss is cancelled if the fragment is destroyed
    // during the 500 ms wait. Callers ignore the returned Job.
    private fun delayDismiss(): Job {
        return lifecycleScope.launchSafely {
            delay(500)
            if(isActive) dismiss()
        }
    }

}
