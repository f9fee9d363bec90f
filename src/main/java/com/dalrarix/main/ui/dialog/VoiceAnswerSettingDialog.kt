/*
 * Shows a bottom sheet for choosing the voice-answer mode, style and language. The three fields
 * start from AppPreferences, and each click changes only the local copy and restyles its option
 * group. Confirm writes all three values back, dismisses, then calls onConfirm. Cancel, back, or
 * any other dismissal discards the choices. bindViews runs from init after the layout is inflated,
 * so the option groups come up already highlighted.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.R
import com.dalrarix.main.databinding.DialogVoiceAnswerSettingBinding
import drawable.DrawableBuilder

/**
 * @Description: 语音对语音问答设置
 */
class VoiceAnswerSettingDialog(
    activity: FragmentActivity,
    private val onConfirm: () -> Unit
) : BaseDialogBuilder.Builder<VoiceAnswerSettingDialog>(activity) {
    private val binding: DialogVoiceAnswerSettingBinding =
        DialogVoiceAnswerSettingBinding.inflate(LayoutInflater.from(context))
    /**
     * Local working copies; nothing is persisted until confirm is tapped.
     */
    private var mode =  AppPreferences.instance.autoQa
    private var style = AppPreferences.instance.voiceAnswerStyle
    private var language = AppPreferences.instance.voiceAnswerLang

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setStyle(BaseDialog.DialogStyle.defaultStyle())
        bindViews()
    }

    fun showDialog() = show()

    fun bindViews() = binding.apply {
        tvCancel.background = DrawableBuilder.cornerRect(
            0, 10.dp, 0, 0, 10.dp, 1.dp,
            com.dalrarix.framework.utils.ResourceUtils2.getColor(R.color.borderColor)
        )

        tvConfirm.background = DrawableBuilder.cornerRect(
            com.dalrarix.framework.utils.ResourceUtils2.getColor(R.color.primary), 0, 10.dp, 10.dp
        )

        ivBack.setOnThrottledClick { dismiss() }

        val modeItems = listOf(tvModeAuto, tvModeManual, tvModeQa)
        modeItems.forEach { item ->
            item.setOnThrottledClick {
                // Mode codes are manual 0, auto 1 and tvModeQa 2, matching the mapping used for
                // the initial highlight.
                mode = when (it) {
                    tvModeManual -> 0
                    tvModeAuto -> 1
                    else -> 2
                }
                updateSelection(it, modeItems)
            }
        }
        val styleItems = listOf(tvStyleNormal, tvStyleTeleprompter, tvStyleInterview)
        styleItems.forEach { item ->
            item.setOnThrottledClick {
                // Style codes are teleprompter 1 and interview 2, with tvStyleNormal as the
                // fallback 0.
                style = when (it) {
                    tvStyleTeleprompter -> 1
                    tvStyleInterview -> 2
                    else -> 0
                }
                updateSelection(it, styleItems)
            }
        }
        val langItems = listOf(tvLanguageZh, tvLanguageEn)
        langItems.forEach { item ->
            item.setOnThrottledClick {
                // Language is stored only as "zh" or "en".
                language = if (it == tvLanguageZh) "zh" else "en"
                updateSelection(it, langItems)
            }
        }
        tvCancel.setOnThrottledClick { dismiss() }
        tvConfirm.setOnThrottledClick {
            // Preferences are written before onConfirm runs, so the callback already sees the new
            // values.
            AppPreferences.instance.autoQa = mode
            AppPreferences.instance.voiceAnswerStyle = style
            AppPreferences.instance.voiceAnswerLang = language
            dismiss()
            onConfirm.invoke()
        }

        // Restores the highlight from stored values; any mode other than 0 or 1 (for example 5)
        // highlights tvModeQa, yet the field keeps 5 until an option is clicked.
        updateSelection(
            when (mode) {
                0 -> tvModeManual; 1 -> tvModeAuto; else -> tvModeQa
            }, modeItems
        )
        updateSelection(
            when (style) {
                1 -> tvStyleTeleprompter; 2 -> tvStyleInterview; else -> tvStyleNormal
            }, styleItems
        )
        // Any stored language other than "zh" shows the English option as selected.
        updateSelection(
            if (language == "zh") tvLanguageZh else tvLanguageEn, langItems
        )
    }

    private fun updateSelection(view: View, items: List<TextView>) = binding.apply {
        items.forEach {
            // Each item is compared with the clicked view, so exactly one item in the group is
            // styled as selected whenever the view belongs to that list.
            val isSelected = view == it
            it.setTextColor(com.dalrarix.framework.utils.ResourceUtils2.getColor(if (isSelected) R.color.primary else R.color.option_text_unselected))
            it.setBackgroundResource(if (isSelected) R.drawable.bg_option_selected else R.drawable.bg_option_unselected)
        }
    }
}
