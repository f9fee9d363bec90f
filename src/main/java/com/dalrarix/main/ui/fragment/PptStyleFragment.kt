/*
 * Lets the user pick one presentation style from two lists: web themes and image styles, where the
 * image list has a leading "自定义" (custom) entry. selectedStyle holds the chosen option value.
 * updateSelection stores it, scrolls to the selected item and clears the selection in the other
 * list, so one style is active across both lists. initData builds the lists and restores the style
 * saved in AppPreferences, and initView wires up the views. generatePpt sends the choice in the
 * theme slot or the image slot of the request, saves it, and on success replaces the host activity
 * with GeneratePptActivity.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setupRecyclerView
import com.dalrarix.framework.ext.toDp
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.R
import com.dalrarix.main.adapter.PptStyleAdapter
import com.dalrarix.main.databinding.FragmentPptStyleBinding
import com.dalrarix.main.ui.activity.GeneratePptActivity
import com.dalrarix.main.ui.dialog.PptCustomStyleDialog
import com.dalrarix.main.viewmodel.GenerateOutlineViewModel
import com.dalrarix.network.model.Option
import com.dalrarix.network.model.OptionUiState
import com.dalrarix.network.params.ImageStyleReq
import com.dalrarix.network.params.PptPrepareReq
import decoration.GridSpacingDecoration as GridSpaceItemDecoration
import coroutine.launch
import drawable.toRoundedDrawable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import scroller.SmoothTopScroller
import toast.ToastUtils as ToastHelper

class PptStyleFragment : BaseBindingFragment<FragmentPptStyleBinding>() {
    /**
     * Supplies pptSettingData, the source of both lists, and the messageReadState flow.
     */
    private val appViewModel = ViewModelLocator.get(AppViewModel::class.java)

    /**
     * Lazy because requireActivity only works once the fragment is attached. The activity-scoped
     * model supplies presentationId, outlines and isSpecialType.
     */
    private val mainViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GenerateOutlineViewModel::class.java)
    }

    private val webStyleAdapter = PptStyleAdapter(2).apply {
        // A theme click passes yes = true. updateSelection then reads isSelect from this adapter's
        // items to decide where to scroll.
        setOnOptionClick {
            updateSelection(it.option.value, true)
        }
    }

    private val imageStyleAdapter: PptStyleAdapter = PptStyleAdapter(2).apply {
        setOnOptionClick {
            // The custom entry opens the dialog instead of becoming the selection directly.
            if (it.option.label == "自定义") {
                showCustomPptStyleDialog(it.option)
            } else {
                updateSelection(it.option.value, false)
            }
        }
    }

    /**
     * One instance, added to both lists when the screen is not the special type.
     */
    private val gridSpacingDecoration = GridSpacingDecoration()

    private var selectedStyle = ""

    private fun generatePpt() = lifecycleScope.launch {
        showLoading("")

        // Membership in the theme list decides the slot. If selectedStyle equals a theme value,
        // the third argument carries it and the fourth is null; otherwise the reverse.
        val isWebStyle = webStyleAdapter.data.any { it.option.value == selectedStyle }

        val response = ApiClient.ApiService.preparePresentation(
            PptPrepareReq(
                mainViewModel.presentationId,
                mainViewModel.outlines.map { it.markdown },
                if (isWebStyle) selectedStyle else null,
                if (isWebStyle) null else selectedStyle
            )
        )
        // Skips hiding the loading view and navigating if the job was cancelled during the
        // request.
        if (!isActive) return@launch
        dismissLoading()

        val pptxId = response.data?.id
        // Success needs both isSuc() and a non-empty id; anything else shows an error.
        if (response.isSuc() && !pptxId.isNullOrEmpty()) {
            // Launched separately so a suspending emit does not delay finishing the activity.
            lifecycleScope.launch { appViewModel.messageReadState.emit(true) }
            // Saved so the next initData restores this choice.
            AppPreferences.generatePptStyle = selectedStyle
            activity?.apply {
                finish()
                GeneratePptActivity.start(this, pptxId)
            }
        } else {
            // Falls back to the generic failure string when the server message is empty.
            showToast(response.errMsg.ifEmpty { ResourceUtils2.getString(R.string.generate_ppt_failed) })
        }
    }

    private fun showCustomPptStyleDialog(option: Option) = lifecycleScope.launch {
        // Stays empty for a new custom entry, so the dialog opens blank.
        var defaultValue = ""
        val imgStyleValue = appViewModel.pptSettingData?.imgStyle

        // 仅当自定义值不属于预置风格时才拉取其描述
        if (option.value.isNotEmpty() &&
            imgStyleValue?.none { it.value == option.value } == true
        ) {
            updateSelection(option.value, false)
            showLoading("")
            val response = ApiClient.ApiService.getCustomImageStyle(option.value)
            defaultValue = response.data ?: ""
        }

        // The dialog is not shown if the job was cancelled during the fetch.
        if (!isActive) return@launch

        dismissLoading()

        PptCustomStyleDialog(
            activity = requireActivity(),
            content = defaultValue,
            onSend = { style ->
                lifecycleScope.launch {
                    showLoading("")
                    val response = ApiClient.ApiService.createCustomImageStyle(
                        ImageStyleReq(style)
                    )

                    if (!isActive) return@launch
                    dismissLoading()

                    if (response.isSuc() && response.data != null) {
                        val customOption = response.data
                        // Writes the created id into the custom entry's option, so later
                        // selections and saves use it.
                        option.value = customOption?.id ?: ""
                        imageStyleAdapter.selectByValue(option.value)
                        updateSelection(option.value, false)
                    } else {
                        ToastHelper.show(response.errMsg)
                    }
                }
            }
        ).show()
    }

    /**
     * 更新选中状态并滚动到选中项
     * @param yes true = 操作 WebStyle，false = 操作 ImageStyle
     */
    private fun updateSelection(value: String, yes: Boolean) {
        // Assigned before the binding check, so the choice is kept even when there is no view.
        selectedStyle = value
        val binding = bindingOrNull ?: return

        val targetAdapter = if (yes) webStyleAdapter else imageStyleAdapter
        val otherAdapter = if (yes) imageStyleAdapter else webStyleAdapter

        val targetRv = if (yes) binding.rvWebStyle else binding.rvImageStyle

        // Scrolls to the first item flagged as selected. -1 means nothing is flagged, so no scroll
        // happens.
        val newSelectedIndex = targetAdapter.data.indexOfFirst { it.isSelect }

        if (newSelectedIndex != -1) {
            targetRv.layoutManager?.startSmoothScroll(
                SmoothTopScroller(binding.root.context).apply {
                    targetPosition = newSelectedIndex
                }
            )
        }

        // Only the first selected item of the other list is cleared, and only that row is redrawn.
        val clearSelectedIndex = otherAdapter.data.indexOfFirst { it.isSelect }

        if (clearSelectedIndex != -1) {
            otherAdapter.data[clearSelectedIndex].isSelect = false
            otherAdapter.notifyItemChanged(clearSelectedIndex)
        }
    }

    override fun initData() {
        val presentationTheme = appViewModel.pptSettingData?.presentationTheme?.map {
            OptionUiState(it)
        } ?: emptyList()
        val imgStyle = appViewModel.pptSettingData?.imgStyle ?: emptyList()

        // Index 0 is the custom entry with an empty value; presets start at index 1.
        val mutableImgStyle = mutableListOf(
            OptionUiState(
                Option(false, "自定义", "")
            )
        ).apply {
            addAll(imgStyle.map { OptionUiState(it) })
        }

        val generatePptStyle = AppPreferences.generatePptStyle
        if (generatePptStyle.isEmpty()) {
            // Fallback order: image default, theme default, first preset image (index 1, skipping
            // custom), then first theme. With no defaults, a non-empty image list gives index 1.
            val defaultStyle = mutableImgStyle.firstOrNull { it.option.default }
                ?: presentationTheme.firstOrNull { it.option.default }
                ?: mutableImgStyle.getOrNull(1)
                ?: presentationTheme.getOrNull(0)

            // If both lists are empty, nothing is selected and selectedStyle stays empty.
            defaultStyle?.isSelect = true
            if (defaultStyle != null) {
                selectedStyle = defaultStyle.option.value
            }
        } else {
            val matched = mutableImgStyle.firstOrNull { it.option.value == generatePptStyle }
                ?: presentationTheme.firstOrNull { it.option.value == generatePptStyle }

            if (matched != null) {
                matched.isSelect = true
            } else {
                (mutableImgStyle[0]).option.value = generatePptStyle
                mutableImgStyle[0].isSelect = true
            }
            selectedStyle = generatePptStyle
        }

        webStyleAdapter.setData(presentationTheme)
        imageStyleAdapter.setData(mutableImgStyle)

        // The special type hides the image list, so a selection outside the themes falls back to
        // the first theme.
        if (mainViewModel.isSpecialType()) {
            val isValid = presentationTheme.any { it.option.value == selectedStyle }
            if (!isValid) {
                val default = presentationTheme.getOrNull(0)
                if (default != null) {
                    selectedStyle = default.option.value
                    webStyleAdapter.selectByValue(selectedStyle)
                }
            }
        }

        // Computed before the delay so the delayed call uses the list membership decided here.
        val isWeb = webStyleAdapter.data.any { it.option.value == selectedStyle }
        lifecycleScope.launch {
            // The selection and scroll are applied 500 ms after the adapters receive their data.
            delay(500)
            if (!isActive) return@launch
            updateSelection(selectedStyle, isWeb)
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The callback is bound to this fragment's lifecycle. When the fragment is hidden, it
        // disables itself and re-dispatches, so the next handler or the default back action runs.
        // Without disabling, the re-dispatch would call this callback again.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isVisible) {
                    popFragment(parentFragmentManager)
                } else {
                    isEnabled = false
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    isEnabled = true
                }
            }
        })

        val binding = bindingOrNull ?: return
        val backgroundColor = ResourceUtils2.getColor(R.color.accent)
        binding.llGenerate.background = backgroundColor.toRoundedDrawable(10.dp)

        binding.ivBack.setOnThrottledClick {
            popFragment(parentFragmentManager)
        }

        // The special type uses a vertical 3-column grid with the imported decoration and extra
        // bottom padding. Otherwise it uses a horizontal 2-row grid with the shared local
        // decoration.
        with(binding.rvWebStyle) {
            adapter = webStyleAdapter
            if (mainViewModel.isSpecialType()) {
                webStyleAdapter.setItemWidth(-1)
            }

            layoutManager = if (mainViewModel.isSpecialType()) {
                // 特殊类型：3列
                setPadding(paddingLeft, paddingTop, paddingRight, 18.dp)
                GridLayoutManager(context, 3)
            } else {
                GridLayoutManager(context, 2).apply {
                    orientation = RecyclerView.HORIZONTAL
                }
            }

            addItemDecoration(
                if (mainViewModel.isSpecialType()) {
                    GridSpaceItemDecoration(3, 6.toDp(), 8.toDp())
                } else {
                    gridSpacingDecoration
                }
            )
            setupRecyclerView(this)
        }

        with(binding.rvImageStyle) {
            adapter = imageStyleAdapter
            layoutManager = GridLayoutManager(context, 2).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            addItemDecoration(gridSpacingDecoration)
            setupRecyclerView(this)
        }

        // Shown only when image styles exist and the screen is not the special type.
        binding.groupImageStyle.setVisibleOrGone(
            !appViewModel.pptSettingData?.imgStyle.isNullOrEmpty() &&
                !mainViewModel.isSpecialType()
        )

        // Shows the outline count.
        binding.tvPoints.text = mainViewModel.outlines.size.toString()

        binding.llGenerate.setOnThrottledClick {
            generatePpt()
        }
    }

    companion object {
        fun showFragment(
            fragmentManager: FragmentManager,
            containerViewId: Int
        ) {
            // Reuses a fragment found by tag by showing it; otherwise adds a new one. Only an
            // enter animation is set.
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_from_right_drawer,
                    0
                ).apply {
                    val fragment = fragmentManager.findFragmentByTag(tagName)
                    if (fragment != null)
                        show(fragment)
                    else
                        add(containerViewId, PptStyleFragment(), tagName)
                }.commit()
        }

        fun popFragment(fragmentManager: FragmentManager) {
            // Does nothing if no fragment carries the tag; otherwise removes it with an exit
            // animation.
            val fragment = fragmentManager.findFragmentByTag(tagName) ?: return
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    0,
                    R.anim.fade_out_slide_out_to_right
                )
                .remove(fragment)
                .commit()
        }

        /**
         * The same tag is used to add, find and remove the fragment.
         */
        private const val tagName = "PptStyleFragment"
    }

}
