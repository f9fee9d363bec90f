/*
 * A bottom-sheet settings dialog where the user picks a search scope (engineType), an answer
 * length (researchMode), a model and a language style. Its starting values come from the
 * activity-scoped SearchResultViewModel when mode is 2, and from AppPreferences otherwise.
 * Construction runs setupViews, which sets which rows are visible for each mode and wires the
 * click handlers. Each handler changes a local field and calls refreshSelectionUi to repaint. Save
 * writes the fields to preferences (except in mode 2) and to the view model, then reports
 * engineType through resultCallback. Back and the back arrow only report engineType. Sub-dialogs
 * hide this one and later call showHidden or dismiss.
 */
package com.dalrarix.main.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.truncate
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.R
import com.dalrarix.main.adapter.ModelAdapter
import com.dalrarix.main.databinding.LayoutHomeSettingNewBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.model.DEFAULT_DEEP_MODELS
import com.dalrarix.network.model.DEFAULT_LANGUE_STYLES_MODELS
import com.dalrarix.network.model.DEFAULT_NEW_MODELS
import com.dalrarix.network.model.Model
import decoration.GridSpacingDecoration
import theme.ThemeManager as DeviceUtils
import drawable.DrawableBuilder
import coroutine.launchSafely
import kotlinx.coroutines.delay
import config.AppUrls
import theme.R as ThemeR
import toast.ToastUtils

/**
 * The engineType default is worked out from mode, so mode 5 starts from
 * AppPreferences.pptEngineType and every other mode starts from AppPreferences.engineType.
 */
class HomeSettingDialog(
    activity: FragmentActivity,
    private var mode: Int = 0,
    private var engineType: String = if (mode == 5) AppPreferences.pptEngineType else AppPreferences.engineType,
    private val dismissCallback: (() -> Unit)? = null,
    private var resultCallback: ((String) -> Unit)? = null,
) : BaseDialogBuilder.Builder<HomeSettingDialog>(activity) {
    private val binding = LayoutHomeSettingNewBinding.inflate(LayoutInflater.from(context))
    /**
     * Scoped to the activity, so this dialog reads and writes the same SearchResultViewModel
     * instance as the screen that opened it.
     */
    private val viewModel by lazy { ViewModelProvider(activity)[SearchResultViewModel::class.java] }
    private val appViewModel = ViewModelLocator.getViewModel(AppViewModel::class.java)
    /**
     * This is a one-time snapshot of the latest emitted topic list. It is null if the flow has not
     * emitted yet, and later emissions do not reach this dialog.
     */
    private val topics = appViewModel.topicListFlow.replayCache.getOrNull(0)
    /**
     * These three fields hold the edits until Save. In mode 2 they start from the view model,
     * otherwise from saved preferences.
     */
    private var researchMode =
        if (mode == 2) viewModel.researchMode else AppPreferences.mode
    private var selectedModel =
        if (mode == 2) viewModel.selectedModel else AppPreferences.thinkMode
    private var languageStyle =
        if (mode == 2) viewModel.languageStyle else AppPreferences.languageStyle

    /**
     * This block must stay below the property initializers, because setupViews reads researchMode,
     * selectedModel, languageStyle and topics, which would still be unset if it ran first.
     */
    init {
        setupViews()
    }

    /**
     * onSuccess runs only when the login check reports success with non-null info. A cancelled or
     * failed login does nothing.
     */
    private fun checkLogin(onSuccess: (() -> Unit)?) {
        LoginUtil.checkLogin(activity) { flag, info ->
            if (flag && info != null) onSuccess?.invoke()
        }
    }

    /**
     * Chooses where refreshSelectionUi reads the scholar filter path: from preferences when this
     * is true, from the view model otherwise.
     */
    fun isDefaultMode() = mode == 0 || viewModel.searchMode == "think-research" || mode == 6

    /**
     * Colours each tab label and background. The views in targets get the selected text colour,
     * and tvXs falls back to a subtext colour instead of the normal one. Only the selected layout
     * gets the selected background. For example, scholar highlights clXs together with both
     * tvXsTitle and tvXs.
     */
    fun highlightTab(selected: View, vararg targets: TextView) = binding.apply {
        listOf(tvAll, tvWk, tvXsTitle, tvXs, tvBk, tvImage, tvVideo, tvTopic).forEach { view ->
            view.setTextColor(ResourceUtils2.getColor(if (targets.contains(view)) ThemeR.color.tab_text_selected else if (view == tvXs) ThemeR.color.tab_subtext_normal else ThemeR.color.tab_text_normal))
        }
        listOf(clAll, clWk, clBk, clImage, clVideo, clXs, clTopic).forEach { layout ->
            layout.background = ResourceUtils2.getDrawable(if (layout == selected) R.drawable.bg_option_selected else R.drawable.bg_option_normal)
        }
    }

    /**
     * Repaints the whole dialog from the current fields. Every tab or length click calls it after
     * changing a field.
     */
    fun refreshSelectionUi() = binding.run {
        if (researchMode == "concise") {
            tvConcise.background = ResourceUtils2.getDrawable(R.drawable.bg_length_selected); tvDetail.background = ResourceUtils2.getDrawable(R.drawable.bg_length_normal)
        } else {
            tvDetail.background = ResourceUtils2.getDrawable(R.drawable.bg_length_selected); tvConcise.background = ResourceUtils2.getDrawable(R.drawable.bg_length_normal)
        }
        // The label shown is the last entry in the resolved filter path whose label is not the
        // excluded label. It is empty if every entry matches that label.
        val selectedScholar = appViewModel.findScholarFilterByLabel(if (isDefaultMode()) AppPreferences.scholarConfig else viewModel.scholarFilterPath)
        tvXs.text = selectedScholar.findLast { it.configLabel != "全部" }?.configLabel ?: ""
        // When topics is null or empty, the topic label is left unchanged. Otherwise the stored
        // topic id is repaired and written to preferences right away, not on Save.
        topics?.takeIf { it.isNotEmpty() }?.let { list ->
            // Fall back to the first non-shared topic when the stored one is missing
            if (AppPreferences.keyTopicId.let { key -> key.isEmpty() || list.none { it.topicId == key } }) AppPreferences.keyTopicId = (list.firstOrNull { !it.share } ?: list[0]).topicId
            tvTopic.text = list.find { it.topicId == AppPreferences.keyTopicId }?.name.truncate(10)
        }

        // Unrecognised values, including the empty string set by clAll, highlight the All tab.
        // "workflow" leaves whatever highlight was already painted.
        when (engineType) {
            "pdf" -> highlightTab(clWk, tvWk)
            "video" -> highlightTab(clVideo, tvVideo)
            "image" -> highlightTab(clImage, tvImage)
            "knowledge_base" -> highlightTab(clTopic, tvTopic)
            "scholar" -> highlightTab(clXs, tvXsTitle, tvXs)
            "podcast" -> highlightTab(clBk, tvBk)
            "workflow" -> Unit
            else -> highlightTab(clAll, tvAll)
        }
        // Image search cannot run with the research modes. This step forces "detail" in both the
        // view model and preferences straight away, without waiting for Save.
        if (engineType == "image" && (viewModel.researchMode == "research" || viewModel.researchMode == "strong-research" || viewModel.researchMode == "think-research")) {
            viewModel.researchMode = "detail"; AppPreferences.mode = "detail"
        }
    }

    private fun setupViews() = binding.run {
        setContentView(root)
        // A height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the sheet spans the screen
        // width and sizes to its content.
        setWidth(DeviceUtils.screenWidth()); setHeight(-2); setAnimStyle(BaseDialog.AnimAction.defaultStyle())
        setGravity(Gravity.BOTTOM); setCancelable(true)
        setOnKeyListener { _, keyCode, event -> onBackKey(keyCode, event) }
        // showResearch is true for all three research modes. It hides the length and mode rows,
        // and further down it dims and disables the language-style and clCanIDo rows.
        val thinkResearch = researchMode == "strong-research" || researchMode == "research"
        val showResearch = researchMode == "think-research" || thinkResearch
        llEngine.setVisibleOrGone(mode != 1); tvEngine.setVisibleOrGone(mode != 0 && mode != 5)
        llInputLength.setVisibleOrGone(mode != 0 && mode != 5 && !showResearch)
        llLanguageStyle.setVisibleOrGone(mode != 0 && mode != 5)
        llMode.setVisibleOrGone(mode != 0 && mode != 5 && !showResearch)
        clFlow.setVisibleOrGone(mode == 1 && !showResearch)
        clCustom.setVisibleOrGone(mode == 1)
        clCanIDo.setVisibleOrGone(mode == 1)
        ivBack.show()
        tvTitle.text = if (mode == 0 || mode == 5) "选择范围" else "设置"
        // Mode 7 overrides the visibility rules above. It shows only the mode row and the model
        // grid.
        if (mode == 7) {
            llMode.show()
            llTopic.gone()
            clFlow.gone()
            clCanIDo.gone()
            clCustom.gone()
            llLanguageStyle.gone()
            llEngine.gone()
            llInputLength.gone()
        }
        // The topic row appears only for a logged-in user with at least one topic, in mode 0 or 6.
        if (topics != null) llTopic.setVisibleOrGone(LoginServiceProvider.isLogin() && topics.isNotEmpty() && (mode == 0 || mode == 6)) else llTopic.gone()
        // Server-provided styles take precedence. The bundled defaults are used when the config or
        // its extra params are absent.
        val list = appViewModel.upgradeConfig?.extraParam?.languageStyles ?: DEFAULT_LANGUE_STYLES_MODELS
        list.firstOrNull { it.value == languageStyle }?.let { tvLanguageStyleTitle.text = it.name; tvLanguageStyleContent.text = it.des }
        // Sub-dialogs hide this one; result 1 shows it again, anything else dismisses it
        llLanguageStyle.setOnThrottledClick {
            val currentStyle = list.firstOrNull { it.value == languageStyle }
            // This check stops the style picker from opening in research modes. It does not rely
            // on isClickable being false.
            if (showResearch) return@setOnThrottledClick
            // The chosen style is only kept in languageStyle here, and a null value becomes "". It
            // reaches preferences only on Save.
            hide(); LanguageStyleDialog(activity, currentStyle, { style -> style?.let { languageStyle = it.value ?: ""; tvLanguageStyleTitle.text = it.name; tvLanguageStyleContent.text = it.des } }) { if (it == 1) showHidden() else if (!isShowing()) dismiss() }.show()
        }
        clCanIDo.setOnThrottledClick {
            hide()
            CanIDoSettingDialog(activity, { if (it == 1) showHidden() else dismiss() }).show()
        }
        clCustom.setOnThrottledClick {
            hide()
            CustomSkillSettingDialog(activity, { if (it == 1) showHidden() else dismiss() }).show()
        }
        if (showResearch) {
            llLanguageStyle.alpha = 0.5f
            llLanguageStyle.isClickable = false
            clCanIDo.alpha = 0.5f
            clCanIDo.isClickable = false
        }
        // Mode 7 swaps in the deep-search model list and takes its selection from
        // AppPreferences.deepSearchMode instead of thinkMode.
        var modelList = appViewModel.upgradeConfig?.extraParam?.newModels ?: DEFAULT_NEW_MODELS
        if (mode == 7) {
            selectedModel = AppPreferences.deepSearchMode
            modelList = DEFAULT_DEEP_MODELS
        }
        // Models flagged other are moved out of the grid and shown through clOtherModels. Mode 7
        // has none, so that entry is hidden.
        val selectedModels = if (mode == 7) emptyList() else modelList.filter { it.other == true }
        if (mode != 7) modelList = modelList.filter { it.other != true }
        val newModelAdapter = ModelAdapter()
        newModelAdapter.onModelClick = { selectModel(selectedModels, it) }
        newModelAdapter.setData(modelList)
        // currentModel is null when the saved selection belongs to the "other" list. In that case
        // the grid shows no selection and updateOtherModelsVisibility highlights the clOtherModels
        // tile instead.
        val currentModel = modelList.firstOrNull { it.value == selectedModel }
        rvNewModels.layoutManager = GridLayoutManager(activity, 2)
        rvNewModels.addItemDecoration(GridSpacingDecoration(2, 10.dp, 10.dp))
        rvNewModels.adapter = newModelAdapter
        if (currentModel != null) {
            val position = modelList.indexOf(currentModel)
            newModelAdapter.setSelectedPosition(if (position != -1) position else 1)
        } else {
            newModelAdapter.setSelectedPosition(-1)
        }
        updateOtherModelsVisibility(selectedModels)

        clOtherModels.setOnThrottledClick {
            hide()
            val current = selectedModels.find { it.value == selectedModel }
            // A pick made here clears the grid selection before ModelSelectDialog's onSelected
            // runs, so only one place appears selected.
            ModelSelectDialog(activity, selectedModels, current, { model, onSelected ->
                selectModel(selectedModels, model) { newModelAdapter.setSelectedPosition(-1); onSelected() }
            }) {
                if (it == 1) showHidden() else dismiss()
            }.show()
        }

        // The back arrow reports engineType only in modes 2 and 6, and never writes preferences.
        ivBack.setOnThrottledClick {
            if (mode == 2 || mode == 6) {
                resultCallback?.invoke(engineType)
            }
            dismiss()
        }
        clAll.setOnThrottledClick { engineType = ""; refreshSelectionUi() }; clWk.setOnThrottledClick { engineType = "pdf"; refreshSelectionUi() }; clImage.setOnThrottledClick { engineType = "image"; refreshSelectionUi() }; clVideo.setOnThrottledClick { engineType = "video"; refreshSelectionUi() }
        clTopic.setOnThrottledClick { engineType = "knowledge_base"; refreshSelectionUi() }
        tvTopic.setOnThrottledClick {
            if (!topics.isNullOrEmpty()) {
                // Picking a topic writes keyTopicId at once and switches the scope to
                // knowledge_base. Closing the list without a pick just shows this dialog again.
                hide(); KnowledgeListDialog.show(activity.supportFragmentManager, 1, topics.find { it.topicId == AppPreferences.keyTopicId }?.topicId, { showHidden() }, { dismiss() }) { data ->
                    showHidden(); AppPreferences.keyTopicId = data.id; engineType = "knowledge_base"; refreshSelectionUi()
                }
            }
        }
        // When ScholarFilterDialog calls back with false, the scope switches to scholar. With
        // true, this dialog is only shown again.
        tvXs.setOnThrottledClick { hide(); ScholarFilterDialog.show(activity.supportFragmentManager, mode, { showHidden(); if (!it) { engineType = "scholar"; refreshSelectionUi() } }) }
        clXs.setOnThrottledClick { engineType = "scholar"; refreshSelectionUi() }; clBk.setOnThrottledClick { engineType = "podcast"; refreshSelectionUi() }
        tvConcise.setOnThrottledClick { researchMode = "concise"; refreshSelectionUi() }
        tvDetail.setOnThrottledClick { researchMode = "detail"; refreshSelectionUi() }
        // Opens DataFlowDialog only after a usage check. A guest whose config has isExamining set
        // on the matched channel is sent to the paywall instead.
        clFlow.setOnThrottledClick {
            var canUse = true
            if (!LoginServiceProvider.isLogin()) {
                val config = appViewModel.upgradeConfig
                if (config != null && config.isExamining && DeviceUtils.channel() == "huaWei") {
                    viewModel.openPaywall(); return@setOnThrottledClick
                }
            }
            // Logged-in users are limited by "usage", guests by local versus server search counts
            if (UserServiceProvider.isLogin()) {
                // A logged-in user with a stored usage below 5 is blocked.
                if ((MmkvStore.get("usage", 0) as Int) < 5) canUse = false
            } else {
                val searchCount = MmkvStore.get("searchCount", 0) as Int
                // A guest is blocked when the local count plus 5 exceeds the server count. For
                // example, local 3 and server 7 gives 8 > 7, so blocked; with server 8 it is
                // allowed.
                if (searchCount + 5 > MmkvStore.get("searchCount_net", 0) as Int) canUse = false
            }
            // This dialog is dismissed before the outcome is known, whether the user is blocked or
            // allowed.
            dismiss()
            if (!canUse) {
                if (LoginServiceProvider.isLogin()) {
                    ToastUtils.show(ResourceUtils2.getString(ThemeR.string.usage_limit_reached))
                    return@setOnThrottledClick
                }
                // A blocked guest is asked to log in, and then the click is replayed so the usage
                // check runs again with the new login state.
                checkLogin { clFlow.performClick() }

                return@setOnThrottledClick
            }
            val bundle = Bundle()
            ResourceUtils2.showDialog(activity, DataFlowDialog::class.java, "DataFlowDialog", bundle) {
                it.setOnLoginComplete { success ->
                    if (success) {
                        // The 300 ms delay gives the login flow time to finish before this dialog
                        // is shown again.
                        activity.lifecycleScope.launchSafely { delay(300); showHidden() }
                    }
                }

            }
        }
        // Cancel discards the edits, because only Save writes the fields anywhere.
        tvCancel.background = DrawableBuilder.create(0, 10.dp, bottomLeftRadius = 10.dp, strokeWidth = 1.dp, strokeColor = ResourceUtils2.getColor(ThemeR.color.cancel_border)); tvCancel.setOnThrottledClick { dismiss() }
        tvSave.background = DrawableBuilder.create(ResourceUtils2.getColor(ThemeR.color.save_background), topRightRadius = 10.dp, bottomRightRadius = 10.dp); tvSave.setOnThrottledClick {
            // Mode 7 saves only the research mode and the deep-search model, and leaves the engine
            // type and language style untouched.
            if (mode == 7) {
                AppPreferences.mode = researchMode; AppPreferences.deepSearchMode = selectedModel; dismiss(); return@setOnThrottledClick
            }
            // Saving with image scope always forces "detail" and tells the view model about image
            // detail.
            if (engineType == "image") {
                researchMode = "detail"; viewModel.setImageDetail(true)
            }
            // Mode 2 keeps its changes in the view model only. Other modes also persist them, with
            // mode 5 writing the separate PPT engine type.
            if (mode != 2) {
                if (mode == 5) {
                    AppPreferences.pptEngineType = engineType
                } else {
                    AppPreferences.engineType = engineType
                }
                AppPreferences.mode = researchMode; AppPreferences.thinkMode = selectedModel; AppPreferences.languageStyle = languageStyle
            }
            viewModel.setEngineType(engineType); viewModel.researchMode = researchMode; viewModel.selectedModel = selectedModel; viewModel.languageStyle = languageStyle
            resultCallback?.invoke(engineType); dismiss()
        }; refreshSelectionUi()
    }

    /**
     * Hides clOtherModels when there are no "other" models, and highlights it only when the
     * current selection is one of them.
     */
    private fun updateOtherModelsVisibility(selectedModels: List<Model>) {
        val isHighlighted = selectedModels.any { it.value == selectedModel }
        binding.clOtherModels.setVisibleOrGone(selectedModels.isNotEmpty())
        binding.clOtherModels.background =
            ResourceUtils2.getDrawable(if (isHighlighted) R.drawable.bg_option_selected else R.drawable.bg_option_normal)
        binding.tvOtherModels.setTextColor(
            ResourceUtils2.getColor(
                if (isHighlighted) ThemeR.color.model_text_selected else R.color.model_text_normal
            )
        )
    }

    /**
     * A pro model needs VIP. A logged-in non-VIP user is sent to the membership page and the
     * selection stays as it was. A guest is asked to log in first, and the model is applied only
     * if the user is VIP after logging in.
     */
    private fun selectModel(
        selectedModels: List<Model>,
        it: Model,
        onSelected: (() -> Unit)? = null
    ) {
        if (it.isPro == true && !UserServiceProvider.isVip()) {
            if (LoginServiceProvider.isLogin()) {
                CommonWebViewActivity.startActivity2(activity, AppUrls.getUrl() + "&tab=membership&disableTab=points", "")
            } else {
                checkLogin {
                    if (UserServiceProvider.isVip()) {
                        selectedModel = it.value ?: ""
                        updateOtherModelsVisibility(selectedModels)
                        onSelected?.invoke()
                    } else {
                        CommonWebViewActivity.startActivity2(
                            activity,
                            AppUrls.getUrl() + "&tab=membership&disableTab=points",
                            ""
                        )
                    }
                }
            }
        } else {
            selectedModel = it.value ?: ""
            updateOtherModelsVisibility(selectedModels)
            onSelected?.invoke()
        }
    }

    /**
     * Acting only on ACTION_UP fires the callback once per back press. Returning true stops the
     * dialog's default back handling.
     */
    private fun onBackKey(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            resultCallback?.invoke(engineType)
            dismiss()
            return true
        }
        return false
    }
}
