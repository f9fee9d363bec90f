/*
 * Shows a full-screen settings dialog for one chapter's slide generation, where the user picks a
 * level, an image style, a scene and voice and slide languages, seeded from the incoming
 * ChapterSetting and the options held in the app view model. Style choices flow through a short
 * horizontal strip built by buildStyleList. The strip is rebuilt when selectedStyle changes from
 * the full style picker or the custom-style dialog, and the custom-style dialog is backed by
 * ApiClient calls. Confirming reads the current selections and falls back to the global default
 * setting for any missing value. It hands the dialog and either a new setting or null to
 * onConfirm, while close and back call onCancel and dismiss.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import decoration.GridSpacingDecoration
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.asBaseResponse
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnClickWithSound
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setupRecycler
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.PptOptionAdapter
import com.dalrarix.main.adapter.PptStyleAdapter
import com.dalrarix.main.databinding.DialogPptSettingFullBinding
import com.dalrarix.main.utils.SilentFontLoader
import com.dalrarix.network.model.Option
import com.dalrarix.network.model.OptionUiState
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.ImageStyleReq
import scroller.SmoothTopScroller
import kotlinx.coroutines.isActive
import drawable.DrawableBuilder
import coroutine.launchIO
import api.ApiClient

class PptSettingFullDialog(
    private val setting: ChapterSetting? = null,
    private val onCancel: () -> Unit = {},
    private val onConfirm: ((DialogFragment, ChapterSetting?) -> Unit)? = null,
) : DialogFragment() {

    private lateinit var binding: DialogPptSettingFullBinding
    private val appViewModel = ViewModelLocator.get(AppViewModel::class.java)
    // Resolved once at construction with whichever share id is current then, so a later change to
    // currentShareId does not affect this dialog.
    private val pptViewModel =
        ViewModelLocator.keyed.get(PptGlobalState.instance.currentShareId, PptViewModel::class.java)
    private val styleAdapter = PptStyleAdapter(1)
    // Styles copied from appViewModel.pptSettingData.imgStyle in onViewCreated; buildStyleList
    // shows a window over this list.
    private val styleOptions = mutableListOf<Option>()
    // Value of the chosen style; empty means the first, original entry, and a value absent from
    // styleOptions is shown as a custom entry.
    private var selectedStyle: String = ""

    // Builds the strip shown in rvStyle: the fixed original entry, a custom entry when
    // selectedStyle is set but not listed, then a window of styles filling up to six entries that
    // tries to include the selected one. Example with 10 styles and no custom entry: selected
    // index 7 meets 7 >= 10 - 4, so the window starts at 10 - 5 = 5 and covers 5..9; selected
    // index 3 gives window 3..7; no match (-1) starts at 0.
    private fun buildStyleList(): List<OptionUiState> {
        val list = mutableListOf<OptionUiState>()
        list.add(OptionUiState(Option(false, "网页幻灯片", ""), hint = "原版", detailHint = "适用于多文字和公式场景", isSelect = true))
        if (selectedStyle.isNotEmpty() && styleOptions.none { it.value == selectedStyle }) {
            list.add(OptionUiState(Option(false, "自定义", selectedStyle)))
        }
        var fromIndex = styleOptions.indexOfFirst { it.value == selectedStyle }
        val onceMoreCount = 5
        // Free slots out of six: 5 with only the original entry, 4 once a custom entry is present.
        val currentListSurplusCount = onceMoreCount + 1 - list.size
        if (fromIndex <= 0) {
            fromIndex = 0
        } else if (fromIndex >= styleOptions.size - (onceMoreCount - list.size)) {
            fromIndex = styleOptions.size - currentListSurplusCount
        }
        // Keep the window inside the list when there are fewer styles than free slots
        fromIndex = fromIndex.coerceAtLeast(0)
        // Example: 3 styles and selected index 2 give fromIndex 3 - 5 = -2, clamped to 0 above,
        // and toIndex min(5, 3) = 3, so all three styles show.
        val toIndex = (fromIndex + currentListSurplusCount).coerceAtMost(styleOptions.size)
        val windowedStyles = styleOptions.subList(fromIndex, toIndex)
        list.addAll(windowedStyles.map { OptionUiState(it) })
        // The entry at index 1 gets the new-version hints; this is the custom entry if present,
        // otherwise the first windowed style. The selection flag set on the original entry is
        // overwritten here, so that entry stays selected only while selectedStyle is empty.
        list.forEachIndexed { index, uiEntity ->
            if (index == 1) {
                uiEntity.hint = "新版·图片幻灯片"
                uiEntity.detailHint = "图片幻灯片处于测试阶段，可能包含文字或公式错误"
            }
            uiEntity.isSelect = uiEntity.option.value == selectedStyle
        }
        return list
    }

    // Prefills the custom style dialog with the description fetched for the current style only
    // when that style is set and not in the listed styles; otherwise the dialog starts empty. The
    // isActive check skips showing it if the scope was cancelled during the request.
    private fun showCustomPptStyleDialog() = lifecycleScope.launchIO {
        val imgStyle = appViewModel.pptSettingData?.imgStyle
        val resultDesc: String = if (selectedStyle.isNotEmpty() && imgStyle != null && imgStyle.none { it.value == selectedStyle }) {
            ApiClient.apiService.getCustomImageStyle(selectedStyle).data ?: ""
        } else ""
        if (!isActive) return@launchIO
        PptCustomStyleDialog(requireActivity(), resultDesc, true, ::onStyleSelected).show()
    }

    // Callback from the custom style dialog with the typed description; the server creates the
    // style, and its returned id becomes selectedStyle, which makes buildStyleList add the custom
    // entry.
    private fun onStyleSelected(style: String) {
        lifecycleScope.launchIO {
            val resp = ApiClient.apiService.createCustomImageStyle(
                ImageStyleReq(style),
            )
            if (!isActive) return@launchIO
            if (resp.isSuc && resp.data != null) {
                selectedStyle = resp.data?.id ?: ""
                // post queues the adapter update on the view's UI thread rather than touching the
                // adapter from this coroutine.
                binding.rvStyle.post { styleAdapter.setData(buildStyleList()) }
            } else {
                // On failure selectedStyle is left unchanged.
                ToastUtils.show(resp.errMsg)
            }
        }
    }

    // Callback from the full PptStyleDialog: rebuilds the strip around the chosen value and
    // smooth-scrolls rvStyle to the selected entry's position; nothing scrolls when no entry
    // matches.
    private fun onStyleOptionSelected(option: Option) {
        selectedStyle = option.value
        val list = buildStyleList()
        styleAdapter.setData(list)
        val index = list.indexOfFirst { uiState -> uiState.isSelect }
        if (index != -1) {
            val smoothScroller = SmoothTopScroller(binding.rvStyle.context).apply { this.targetPosition = index }
            binding.rvStyle.layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    // Listeners are attached at construction, before any view exists. A plain option click only
    // updates selectedStyle without rebuilding the list, while the entry labelled as custom opens
    // the custom style flow instead.
    init {
        styleAdapter.setOnOptionClick {
            if (it.option.label == "自定义") {
                showCustomPptStyleDialog()
            } else {
                selectedStyle = it.option.value
            }
        }
        styleAdapter.setOnAllClick {
            // The full picker is shown through childFragmentManager, so it belongs to this
            // fragment.
            PptStyleDialog(selectedStyle, ::onStyleOptionSelected).show(childFragmentManager)
        }
    }

    // Consumes only the back key's release, running onCancel then dismiss; the press and every
    // other key return false and keep their default handling.
    private fun handleBackKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onCancel()
            dismiss()
            return true
        }
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnKeyListener(::handleBackKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set here in onCreate, before the dialog is created, to replace the
        // default floating dialog look with a full-screen one.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogPptSettingFullBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart because the dialog window exists only after onCreateDialog; matching
        // the parent in both axes makes it fill the screen.
        dialog?.window?.apply {
            // 适配 edge to edge
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    // Pads the root's bottom by the navigation bar height so content stays above it; the insets
    // are returned unconsumed so child views still receive them.
    private fun applyBottomInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(0, 0, 0, navigationBarInsets.bottom)
        return insets
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without option data or an incoming setting nothing can be seeded, so the dialog reports
        // an error and closes before any wiring.
        if (appViewModel.pptSettingData == null || setting == null) {
            ToastUtils.show("数据错误，请稍后再试")
            dismiss()
            return
        }
        /**非第一次发问时生成的是 随后所有章节都是横排还是竖排 */
        val isHorizontalDocument =
            asBaseResponse(pptViewModel.chapterRespFlow)?.data?.chapters?.getOrNull(
                0
            )?.horizontalDocument == true

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyBottomInsets)
        // getTypeface may return null, in which case the titles keep the layout's font.
        val typeface = SilentFontLoader.Companion.instance.getTypeface(
            binding.root.context,
            "https://cdn.fonts.example/fonts/SourceHanSerifCN-Bold.otf"
        )
        if (typeface != null) {
            binding.tvLevel.typeface = typeface
            binding.tvStyle.typeface = typeface
            binding.tvScene.typeface = typeface
            binding.tvVoiceLanguage.typeface = typeface
            binding.tvPptLanguage.typeface = typeface
        }
        binding.ivClose.setOnThrottledClick {
            onCancel()
            dismiss()
        }
        // The level buttons only get the click sound here; which one is checked is read back on
        // confirm.
        binding.rbLevel1.setOnClickWithSound { }
        binding.rbLevel2.setOnClickWithSound { }
        binding.rbLevel3.setOnClickWithSound { }
        /**
         * 渲染可选级别 levels
         * checked = option.value == setting.level
         */
        appViewModel.pptSettingData?.userLevel?.forEachIndexed { index, option ->
            val rb: RadioButton? = when (index) {
                0 -> binding.rbLevel1
                1 -> binding.rbLevel2
                2 -> binding.rbLevel3
                else -> null
            }
            // Only the first three userLevel entries map to buttons, and later ones are skipped. A
            // button is checked when the setting's level, as a string, equals the option value;
            // for example, level 2 matches value "2".
            rb?.text = option.label
            if (setting?.level?.toString() == option.value) {
                rb?.isChecked = true
            }
        }
        //判断是否显示风格模块。（1.非首次生成单章节，2.无风格可选）即隐藏模块
        val imgStyle = appViewModel.pptSettingData?.imgStyle
        if (imgStyle != null && imgStyle.isNotEmpty()) {
            styleOptions.addAll(imgStyle)
        }
        // Hidden when no generation is in progress and the document is horizontal or pptData is a
        // version-two question, and also when there are no styles at all.
        val styleNotDisplay = pptViewModel.isSending.not() && (isHorizontalDocument || pptViewModel.pptData.isQuestionV2())
        binding.groupStyle.setVisibleOrGone(styleNotDisplay.not().and(styleOptions.isEmpty().not()))
        binding.rvStyle.adapter = styleAdapter
        binding.rvStyle.layoutManager = LinearLayoutManager(binding.rvStyle.context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvStyle.setupRecycler()
        // Set from the incoming setting before the first buildStyleList call, so the strip opens
        // on the saved style.
        selectedStyle = setting?.imgStyle ?: ""
        styleAdapter.setData(buildStyleList())

        val scenes = appViewModel.pptSettingData?.scenes ?: listOf()
        // A scene not found gives -1 as the initial position; on confirm getOrNull(-1) returns
        // null and the default scene is used.
        val checkPosition = scenes.indexOfFirst { it.value == setting?.scene }
        val sceneAdapter = PptOptionAdapter(scenes, checkPosition)
        // 底部遮罩
        binding.vShadow.background = DrawableBuilder.gradient(
            intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#000000")),
            GradientDrawable.Orientation.TOP_BOTTOM
        )
        binding.rvScene.adapter = sceneAdapter
        binding.rvScene.layoutManager = GridLayoutManager(activity, 2)
        binding.rvScene.addItemDecoration(GridSpacingDecoration(2, 16.dp, 17.dp))
        // Reveals the voice language group and hides the entry row; nothing in this dialog shows
        // the row again.
        binding.llSeniorSetting.setOnClickWithSound {
            binding.llSeniorSetting.gone()
            binding.groupVoiceLanguage.show()
            binding.groupPptLanguage.setVisibleOrGone(pptViewModel.isSending || !isHorizontalDocument) // 非首次生成，或后续章节为竖排，显示PPT语言
        }
        // 初始化语言选择列表
        val voiceLanguages = listOf(
            Option(false, "中文", "cn"),
            Option(false, "English", "en")
        )
        // Both language lists hold the same two codes; a setting value outside them leaves
        // position -1, and confirm then falls back to the default language.
        val voiceLanguagePosition = voiceLanguages.indexOfFirst { it.value == setting?.voiceLanguage }
        val voiceLanguageAdapter = PptOptionAdapter(voiceLanguages, voiceLanguagePosition)
        binding.rvVoiceLanguage.adapter = voiceLanguageAdapter
        binding.rvVoiceLanguage.layoutManager = GridLayoutManager(activity, 2)
        binding.rvVoiceLanguage.addItemDecoration(GridSpacingDecoration(2, 16.dp, 17.dp))
        // 初始化PPT语言选择列表
        val pptLanguages = listOf(
            Option(false, "中文", "cn"),
            Option(false, "English", "en")
        )
        val pptLanguagePosition = pptLanguages.indexOfFirst { it.value == setting?.pptLanguage }
        val pptLanguageAdapter = PptOptionAdapter(pptLanguages, pptLanguagePosition)
        binding.rvPptLanguage.adapter = pptLanguageAdapter
        binding.rvPptLanguage.layoutManager = GridLayoutManager(activity, 2)
        binding.rvPptLanguage.addItemDecoration(GridSpacingDecoration(2, 16.dp, 17.dp))
        // 点击确定
        binding.tvSure.setOnThrottledClick {
            // -1 when no level button is checked, which getOrNull turns into the default level.
            val position = when {
                binding.rbLevel1.isChecked -> 0
                binding.rbLevel2.isChecked -> 1
                binding.rbLevel3.isChecked -> 2
                else -> -1
            }
            // An option value that does not parse as a number also falls back to the default
            // level.
            val level = appViewModel.pptSettingData?.userLevel?.getOrNull(position)?.value?.toIntOrNull() ?: PptGlobalState.instance.defaultChapterSetting.level
            val newScene = scenes.getOrNull(sceneAdapter.selectedPosition)?.value ?: PptGlobalState.instance.defaultChapterSetting.scene
            val newVoiceLanguage = voiceLanguages.getOrNull(voiceLanguageAdapter.selectedPosition)?.value ?: PptGlobalState.instance.defaultChapterSetting.voiceLanguage
            val newPptLanguage = pptLanguages.getOrNull(pptLanguageAdapter.selectedPosition)?.value ?: PptGlobalState.instance.defaultChapterSetting.pptLanguage
            // With no current global chapter setting, a new setting is always built. Otherwise
            // null is passed to onConfirm when level, scene, style and both languages match the
            // incoming setting.
            val isChanged = PptGlobalState.instance.currentChapterSetting == null || level != setting?.level || newScene != setting?.scene || newVoiceLanguage != setting?.voiceLanguage || newPptLanguage != setting?.pptLanguage || selectedStyle != (setting?.imgStyle ?: "")
            // An empty selectedStyle is stored as null, matching the comparison above that treats
            // a null incoming imgStyle as empty.
            val newSetting = if (isChanged) {
                ChapterSetting().apply {
                    this.level = level
                    this.scene = newScene
                    this.voiceLanguage = newVoiceLanguage
                    this.pptLanguage = newPptLanguage
                    this.imgStyle = selectedStyle.ifEmpty { null }
                }
            } else null
            // The dialog is not dismissed here; onConfirm receives this dialog so the caller can
            // close it.
            onConfirm?.invoke(this, newSetting)
        }
    }
}
