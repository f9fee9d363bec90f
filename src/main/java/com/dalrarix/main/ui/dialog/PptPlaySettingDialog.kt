/*
 * Shows a bottom-sheet dialog for editing a chapter's playback settings. It keeps the setting it
 * was opened with in savedSetting and makes edits on a separate clone. Each row opens a
 * sub-dialog, and the sub-dialog's result writes the label and the matching field of the clone,
 * then calls updateSureButton to show this dialog again and recolour the confirm button. Confirm
 * passes the clone to onSureCallback only when it differs from savedSetting. savedSetting should
 * be assigned before the view is created, because onViewCreated reads it for labels and the
 * switch, and its setter replaces the edit copy. The dialog can also delete the item through two
 * API calls, which finishes the activity when both succeed.
 */
package com.dalrarix.main.ui.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import res.ColorRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.ifNullOrEmpty
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.framework.utils.getResColor
import com.dalrarix.framework.utils.showDialog
import com.dalrarix.framework.utils.showDialogWithBundle
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogPptPlaySettingBinding
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.network.model.labelOf
import com.dalrarix.network.params.ChapterSetting
import app.resources.ids.ViewIds
import kotlinx.coroutines.launch
import logging.AppLogger
import toast.ToastUtils
import unnamed.WindowStyler

class PptPlaySettingDialog : BaseBindingDialog<DialogPptPlaySettingBinding>() {

    /**
     * Called on every toggle of the subtitle switch, so a subtitle change bypasses editedSetting,
     * the confirm button and onSureCallback.
     */
    var onSubtitlesChanged: ((Boolean) -> Unit)? = null

    /** 确认时回调 */
    var onSureCallback: ((ChapterSetting) -> Unit)? = null
    /** 进入时的设置，赋值时同时生成一份编辑副本 */
    var savedSetting: ChapterSetting = PptGlobalState.defaultChapterSetting.clone()
        set(value) {
            // The edit copy is rebuilt from the new value, so edits apply to the clone rather than
            // to the object passed in, and any earlier edits are discarded.
            editedSetting = value.clone()
            field = value
        }
    /** 当前编辑中的设置 */
    private var editedSetting = PptGlobalState.defaultChapterSetting.clone()
    /**
     * Resolved on first access, which is normally onViewCreated, using the share id that
     * PptGlobalState holds at that moment.
     */
    private val pptViewModelLazy by lazy {
        ViewModelLocator.scoped.get(PptGlobalState.currentShareId, PptViewModel::class.java)
    }
    private var pendingType: String = ""
    private val appViewModel: AppViewModel by lazy {
        ViewModelLocator.appScope.get(AppViewModel::class.java)
    }

    /** 根据横屏/竖屏切换 UI：横屏时列表高度为屏幕高度的 80%，竖屏时列表高 450dp */
    private fun applyOrientationLayout() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val bgRes = if (isLandscape) DrawableIds.bgLandscape else DrawableIds.bgPortrait
        binding.viewTop.setVisibleOrGone(!isLandscape)     // 横屏隐藏
        binding.clSubtitles.setVisibleOrGone(!isLandscape)   // 横屏隐藏
        binding.viewLine.setVisibleOrGone(!isLandscape)     // 横屏隐藏
        val lp = binding.llItems.layoutParams
        // In landscape the list takes 80% of the screen height, so a 1080 px tall screen gives
        // int(864.0) = 864 px; in portrait it is a fixed 450.dp.
        lp.height = if (isLandscape) (resources.displayMetrics.heightPixels * 0.8).toInt() else 450.dp
        binding.llItems.layoutParams = lp
        binding.root.background = ContextCompat.getDrawable(requireContext(), bgRes)
    }

    private fun isPortrait(): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    private fun postBottomSheetSetup() {
        // Posting to the decor view runs the setup after the window has been attached and laid
        // out, so the bottom-sheet container can be found and resized.
        dialog?.window?.decorView?.post { configureBottomSheet() }
    }

    /** 横屏：靠右上角，宽度为屏幕一半、高度铺满并保持展开；竖屏不做修改 */
    private fun configureBottomSheet() {
        // If the dialog or its sheet container is absent, the sheet keeps its default behaviour.
        val bottomSheet = dialog?.findViewById<FrameLayout>(ViewIds.bottomSheet) ?: return
        val screenW = resources.displayMetrics.widthPixels
        val behavior = BottomSheetBehavior.from(bottomSheet)
        val lp = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        if (!isPortrait()) {
            // 横屏 50% 宽度，高度铺满
            lp.width = (screenW * 0.5).toInt()
            lp.height = CoordinatorLayout.LayoutParams.MATCH_PARENT // 全屏
            lp.gravity = Gravity.TOP or Gravity.END
            // Disabling fit-to-contents, zero peek and not hideable together keep the sheet at the
            // expanded, full-height state, so it cannot be swiped to a collapsed or hidden
            // position.
            behavior.setFitToContents(false)
            behavior.setPeekHeight(0)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.setHideable(false)
            bottomSheet.layoutParams = lp
            // The expanded state is set again on the next frame, after the new layout params have
            // been applied to the resized sheet.
            bottomSheet.post { behavior.setState(BottomSheetBehavior.STATE_EXPANDED) }
        }
    }

    /** 重新显示弹窗，并根据 editedSetting 与 savedSetting 是否相等设置确认按钮背景色和字体色 */
    private fun updateSureButton() {
        // Row handlers hide this dialog before opening a sub-dialog, and this call makes it
        // visible again after each result.
        dialog?.show()
        // For example, with a saved level of 2, picking level 3 makes changed true and the button
        // uses the changed colours; picking 2 again restores the unchanged look.
        val changed = !savedSetting.equalsTo(editedSetting)
        binding.tvSure.setBackgroundColor(Color.parseColor(if (changed) "#25262B" else "#15161A"))
        binding.tvSure.setTextColor(Color.parseColor(if (changed) "#FFFFFF" else "#80FFFFFF"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.info("PptPlaySettingDialog onDestroyView")
    }

    /** 每次显示时重新设置窗口样式 */
    override fun onStart() {
        super.onStart()
        // The style is reapplied on every start, including when the dialog returns to the
        // foreground.
        dialog?.window?.let { window ->
            WindowStyler.applyWindowStyle(window, requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyOrientationLayout()
        postBottomSheetSetup()

        // True only when the first chapter exists and its horizontalDocument is true; missing
        // chapter data counts as false.
        val chapterIsOK = pptViewModelLazy.chapterRespFlow.valueOrNull()?.data?.chapters?.getOrNull(0)?.let { it.horizontalDocument } ?: false
        // The language row shows while sending, or when the chapter is not horizontal.
        binding.clPptLanguage.setVisibleOrGone(pptViewModelLazy.isSending || !chapterIsOK)
        // Outside sending, the style row also requires that pptData is not a question of the V2
        // kind.
        binding.clPptStyle.setVisibleOrGone(pptViewModelLazy.isSending || (!chapterIsOK && !pptViewModelLazy.pptData.isQuestionV2()))

        // Bind
        val pptSettingData = appViewModel.pptSettingData

        binding.tvLevel.text = pptSettingData?.userLevel.labelOf(savedSetting.level.toString())
        // A null or empty style shows the fixed web text, and a style without a matching label
        // falls back to the custom text.
        if (editedSetting.imgStyle.isNullOrEmpty()) binding.tvPptStyle.text = "网页"
        else binding.tvPptStyle.text = pptSettingData?.imgStyle.labelOf(savedSetting.imgStyle).ifNullOrEmpty { "自定义" }
        binding.tvForm.text = pptSettingData?.scenes.labelOf(savedSetting.scene)
        // The voice label is looked up in the female timbres first, and in the male list only when
        // the female lookup yields null.
        binding.tvVoice.text = pptSettingData?.femaleTimbres.labelOf(savedSetting.ttsTimbre) ?: pptSettingData?.maleTimbres.labelOf(savedSetting.ttsTimbre)
        binding.tvPptLanguage.text = pptSettingData?.pptLanguage.labelOf(savedSetting.pptLanguage)
        binding.tvVoiceLanguage.text = pptSettingData?.ttsLanguage.labelOf(savedSetting.voiceLanguage)

        //确认
        binding.tvSure.setOnThrottledClick {
            // An unchanged setting just closes the dialog, without calling the callback.
            if (!savedSetting.equalsTo(editedSetting)) {
                onSureCallback?.invoke(editedSetting)
            }
            dismiss()
        }

        //删除标签：用户处于登录状态，最后一条消息存在且 message 为 "[DONE]" 时显示
        val showDelete = UserServiceProvider.isLogin() && pptViewModelLazy.messagesFlow.valueOrNull()?.lastOrNull()?.message == "[DONE]"
        binding.clDelete.setVisibleOrGone(showDelete)
        binding.clDelete.setOnThrottledClick {
            MessageDialog(requireActivity())
                .setTitle("温馨提醒")
                .setMessage(
                    if (pptViewModelLazy.documentInfoFlow.valueOrNull()?.ownerBook == true) "删除后，该讲解的相关分享链接会一并失效" else "删除后，该讲解将移出书架"
                )
                .setConfirmTextColor(getResColor(ColorRes.confirmText))
                .setOnConfirm { dialog ->
                    lifecycleScope.launch {
                        // The coroutine runs in this dialog's lifecycleScope, while the
                        // confirmation dialog is dismissed at once after it is launched.
                        showLoading("")
                        // With no chapter loaded, an empty id is sent.
                        val pptId = pptViewModelLazy.chapterFlow.valueOrNull()?.pptId.orEmpty()
                        val resp = ApiClient.service.deletePpt(pptId)
                        // The second request is made regardless of the first one's result.
                        val lastResp = ApiClient.service.clearLastReadPpt()
                        dismissLoading()
                        // Both responses must report success; otherwise the toast shows the delete
                        // response's errMsg, or a default text when that is empty.
                        if (resp.isCodeSuc && lastResp.isCodeSuc) {
                            // The player service is stopped before the activity is finished.
                            activity?.let { PptPlayerService.stop(it) }
                            activity?.finish()
                        } else {
                            ToastUtils.show(resp.errMsg.ifEmpty { "删除失败，请稍后再试" })
                        }
                    }
                    dialog?.dismiss()
                }
                .setOnCancel { dialog -> dialog?.dismiss() }
                .shownow()
        }

        //讲解水平
        binding.clLevel.setOnThrottledClick {
            // Hiding rather than dismissing keeps this fragment and editedSetting alive until
            // updateSureButton shows it again.
            dialog?.hide()
            showDialog(requireActivity(), PptLevelSettingDialog::class.java, "PptLevelSettingDialog") {
                setChapterSetting(editedSetting)
                setOnOptionSelect { data ->
                    if (data == null) {
                        // A null selection closes this whole dialog and applies nothing.
                        this@PptPlaySettingDialog.dismiss()
                        return@setOnOptionSelect
                    }
                    this@PptPlaySettingDialog.binding.tvLevel.text = data.label
                    // A non-numeric value still updates the label but leaves level unchanged.
                    data.value.toIntOrNull()?.let { editedSetting.level = it }
                    updateSureButton()
                }
            }
        }

        // PPT 风格
        binding.clPptStyle.setOnThrottledClick {
            // This dialog stays visible while the style picker is open; an empty result value maps
            // to a null imgStyle and the web label.
            val dialog = PptStyleDialog(editedSetting.imgStyle.orEmpty()) { data ->
                binding.tvPptStyle.text = if (data.value.isEmpty()) "网页" else data.label
                editedSetting.imgStyle = data.value.ifEmpty { null }
                updateSureButton()
            }
            dialog.show(requireActivity().supportFragmentManager)
        }

        // 声音
        binding.clVoice.setOnThrottledClick {
            dialog?.hide()
            openSettingDialog("voice")
        }
        // PPT Language
        binding.clPptLanguage.setOnThrottledClick {
            dialog?.hide()
            openSettingDialog("ppt_language")
        }
        // 声音语种
        binding.clVoiceLanguage.setOnThrottledClick {
            dialog?.hide()
            openSettingDialog("voice_language")
        }
        // 讲解形式
        binding.clForm.setOnThrottledClick {
            dialog?.hide()
            openSettingDialog("scenes")
        }

        // A null showCaptions starts the switch as off.
        binding.scSubtitles.isChecked = savedSetting.showCaptions == true
        binding.scSubtitles.setOnCheckedChangeListener { _, isChecked ->
            onSubtitlesChanged?.invoke(isChecked)
        }
    }

    /**
     * 打开 PPT 设置子弹窗，选中后更新对应项的显示文字与 editedSetting。
     */
    private fun openSettingDialog(
        type: String,
    ) {
        val activity = requireActivity()
        // The type is passed under "type", and the sub-dialog's result is matched on the
        // resultType it reports back.
        val bundle = Bundle().apply { putString("type", type) }
        showDialogWithBundle(activity, PptSettingInfoDialog::class.java, "PptSettingInfoDialog", bundle) {
            setChapterSetting(editedSetting)
            setOnResult { resultType, option ->
                when (resultType) {
                    "voice" -> {
                        // A null option clears both the label and the field.
                        this@PptPlaySettingDialog.binding.tvVoice.text = option?.label
                        editedSetting.ttsTimbre = option?.value
                    }
                    "ppt_language" -> {
                        this@PptPlaySettingDialog.binding.tvPptLanguage.text = option?.label
                        editedSetting.pptLanguage = option?.value
                    }
                    "voice_language" -> {
                        this@PptPlaySettingDialog.binding.tvVoiceLanguage.text = option?.label
                        editedSetting.voiceLanguage = option?.value
                    }
                    "scenes" -> {
                        this@PptPlaySettingDialog.binding.tvForm.text = option?.label
                        editedSetting.scene = option?.value
                    }
                    "close" -> {
                        // "close" dismisses this dialog and skips updateSureButton, so the hidden
                        // dialog is not shown again.
                        this@PptPlaySettingDialog.dismiss()
                        return@setOnResult
                    }
                }
                // This runs for every result except "close", including any type not listed.
                updateSureButton()
            }
        }

    }
}
