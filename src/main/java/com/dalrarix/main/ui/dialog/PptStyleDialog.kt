/*
 * Shows a three-column grid of slide styles: two fixed options first, then the image styles held
 * in the shared AppViewModel. The entry matching curStyle is preselected and scrolled into view.
 * Tapping an ordinary option hands it to onConfirm and closes the dialog. Tapping the "自定义" entry
 * instead opens PptCustomStyleDialog, sends the text entered there to the server to create a
 * style, and stores the returned id in that option before calling onConfirm. Size and background
 * change with orientation.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import toast.ToastUtils
import decoration.GridSpacingDecoration
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.disableItemAnimator
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.PptStyleAdapter
import com.dalrarix.main.databinding.DialogPptStyleBinding
import com.dalrarix.network.model.Option
import com.dalrarix.network.model.OptionUiState
import com.dalrarix.network.params.ImageStyleReq
import scroller.SmoothTopScroller
import kotlinx.coroutines.isActive
import drawable.DrawableBuilder
import coroutine.launchTask
import api.ApiClient
import unnamed.WindowStyler
import theme.ThemeManager

class PptStyleDialog(
    val curStyle: String,
    private val onConfirm: (Option) -> Unit
) :
    BaseBindingDialog<DialogPptStyleBinding>() {

    private val appViewModel = ViewModelLocator.get(AppViewModel::class.java)


    private val styleAdapter: PptStyleAdapter = PptStyleAdapter(0)
        .apply {
            setOnOptionClick {
                // Compared against the exact label text, so it must stay identical to the label of
                // the second fixed entry built in onViewCreated.
                if (it.option.label == "自定义") {
                    showCustomPptStyleDialog(it.option)
                } else {
                    onConfirm.invoke(it.option)
                    dismiss()
                }

            }
        }

    /**
     * The editor is prefilled only when curStyle is non-empty and matches none of the server
     * styles, which treats it as a custom style id whose text is fetched. If pptSettingData or
     * imgStyle is null, or curStyle is a known style, the editor opens with an empty theme.
     */
    private fun showCustomPptStyleDialog(option: Option) = lifecycleScope.launchTask {
        var theme = ""
        appViewModel.pptSettingData?.imgStyle?.let {
            if (curStyle.isNotEmpty()&& !it.any {style->style.value == curStyle}) {
                ApiClient.getApiService().getCustomImageStyle(curStyle).data?.let{
                    theme = it
                }
            }
        }
        // Checked after the network call so the editor does not open once this dialog's lifecycle
        // scope has been cancelled during the request.
        if (!isActive) return@launchTask
        PptCustomStyleDialog(requireActivity(), theme,true) { theme ->
            lifecycleScope.launchTask {
                val result = ApiClient.getApiService().createCustomImageStyle(
                    ImageStyleReq(theme)
                )
                if (!isActive) return@launchTask
                if (result.isSuc && result.data!=null) {
                    // Writes the new id into the Option object held by the adapter's list item, so
                    // the same object passed to onConfirm carries it; a missing id becomes "".
                    option.value = result.data?.id?:""
                    onConfirm(option)
                    dismiss()
                } else {
                    // On failure the server message is shown and this dialog stays open, so the
                    // user can pick again.
                    ToastUtils.show(result.errMsg)
                }
            }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In landscape the width is 53% of the screen height, e.g. 1080 px gives 572. In portrait
        // the height is 70% of the screen height, e.g. 2400 px gives 1680. The other dimension is
        // passed as -1.
        setDialogWidth(if (isLandscape()) (ThemeManager.screenHeight * 0.53).toInt() else -1)
        setDialogHeight(if (!isLandscape()) (ThemeManager.screenHeight * 0.7).toInt() else -1)
    }

    override fun onStart() {
        super.onStart()
        // 获取对话框的窗口并应用样式
        dialog?.window?.let { window ->
            WindowStyler.style(window, requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.background = if (isLandscape()) {
            DrawableBuilder.solid(Color.parseColor("#E5000000"))
        } else {
            DrawableBuilder.rounded(Color.parseColor("#15161A"), 12.dp, 12.dp)
        }
        // The indicator strip is shown only in portrait, alongside the rounded sheet background.
        binding.clIndicator.root.setVisibleOrGone(!isLandscape())

        binding.rvStyle.run {
            adapter = styleAdapter
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(GridSpacingDecoration(3, 0, 18.dp))
            disableItemAnimator()
        }
        // Order matters: the first fixed entry sits at index 0, the custom entry at index 1, and
        // server styles follow. The fallback selection below depends on this.
        val list: MutableList<OptionUiState> = arrayListOf()
        list.add(
            OptionUiState(
                Option(false, "网页幻灯片", ""),
                "原版",
                "适用于多文字和公式场景",
                true,
            )
        )

        list.add(
            OptionUiState(
                Option(false, "自定义", ""),
                "新版·图片幻灯片",
                "图片幻灯片处于测试阶段，可能包含文字或公式错误"
            )
        )


        appViewModel.pptSettingData?.let {
            it.imgStyle?.let { styleList ->
                if (styleList.isNotEmpty()) {
                    list.addAll(styleList.filterNotNull().map { item -> OptionUiState(item) })
                }
            }
        }

        val curType = curStyle
        // An empty curStyle selects the first entry. Otherwise the entry whose value equals
        // curStyle is selected. Both fixed entries have value "", so a non-empty curStyle that no
        // server style matches falls back to list[1], the custom entry.
        val selectOptionUiState = if (curType.isEmpty()) {
            list.first()
        } else {
            list.find { it.option.value == curType } ?: list[1]
        }
        selectOptionUiState.isSelect = true
        styleAdapter.setDataWithDefaults(list)
        // The scroll target is the first item flagged as selected, not necessarily the one chosen
        // just above.
        val index = list.indexOfFirst { it.isSelect }
        if (index != -1) {
            val smoothScroller = SmoothTopScroller(requireContext())
            smoothScroller.targetPosition = index
            binding.rvStyle.layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

}
