/*
 * Shows the deep-research model options in a bottom-sheet list and records the tapped one. Models
 * come from the view model's upgrade config extra params, falling back to DEFAULT_DEEP_MODELS when
 * any link in that chain is null. A tap updates selectedModel, writes it to
 * AppPreferences.deepSearchMode, passes it to onModelSelected and dismisses. The back key only
 * dismisses, without calling back. All setup runs once from init.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.ModelListAdapter
import com.dalrarix.main.databinding.LayoutDeepSearchModeSettingBinding
import com.dalrarix.network.model.DEFAULT_DEEP_MODELS
import theme.ThemeManager

class DeepResearchModelDialog(
    activity: FragmentActivity,
    private var selectedModel: String,
    private var onModelSelected: ((String) -> Unit)?
) : BaseDialogBuilder.Builder<DeepResearchModelDialog>(activity) {

    private val viewModel: AppViewModel by lazy { ViewModelLocator.getViewModel(AppViewModel::class.java) }

    private val binding = LayoutDeepSearchModeSettingBinding.inflate(LayoutInflater.from(context))

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(binding.root)
        setWidth(ThemeManager.screenWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT) // 设置为自适应高度
        setStyle(BaseDialog.Style.defaultStyle())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)

        setOnKeyListener { _, keyCode, event ->
            onKeyDown(keyCode, event)
        }

        val upgradeConfig = viewModel.upgradeConfig
        val deepModels = upgradeConfig?.extraParam?.deepModels ?: DEFAULT_DEEP_MODELS

        // A model whose value is null is stored as "fast", so the preference and the callback
        // never receive null. The highlighted row matches the incoming selectedModel: values
        // [fast, deep] with "deep" highlight index 1, and an unknown value falls back to index 0.
        val adapter = ModelListAdapter(deepModels) { model ->
            selectedModel = model.value ?: "fast"
            AppPreferences.deepSearchMode = selectedModel
            onModelSelected?.invoke(selectedModel)
            dismiss()
        }

        // 根据 selectedModel 查找选中项的索引
        val selectedIndex = deepModels.indexOfFirst { it.value == selectedModel }
        // 设置选中项，如果没有匹配的就默认选中第一项
        adapter.selectPosition(if (selectedIndex != -1) selectedIndex else 0)

        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = adapter
    }

    // KEYCODE_BACK
    private fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Dismisses on the back key's ACTION_UP and reports it consumed; ACTION_DOWN and every
        // other key return false, and onModelSelected is not called on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dismiss()
            return true
        }
        return false
    }
}
