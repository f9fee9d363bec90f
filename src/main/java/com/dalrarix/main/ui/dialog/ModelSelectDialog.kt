/*
 * Shows a bottom-sheet list of models with the current one preselected, and reports how the sheet
 * closes through two callbacks. Clicking a row records it as selectedModel and passes it to
 * onItemSelected along with a closing lambda, so the caller decides whether to close. The back
 * button, the hardware back key and that lambda all report result code 1 before dismissing. build
 * attaches a dismiss listener that reports code 2.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import decoration.ListSpacingDecoration
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.adapter.ModelAdapter
import com.dalrarix.main.databinding.DialogLanguageStyleBinding
import com.dalrarix.network.model.Model
import theme.ThemeManager

/**
 * **模型选择对话框**
 * * **功能**:
 * - 展示可选的模型列表，并选中当前模型。
 * - 单击列表项切换模型。
 * * @param activity 宿主活动
 * @param models 模型数据源
 * @param selectedModel 当前选中的模型对象
 * @param onItemSelected 模型切换后的回调(model, dismiss)
 * @param onResult 弹窗关闭结果回调（1 返回键或返回按钮关闭/2 弹窗消失）
 */
class ModelSelectDialog(
    activity: FragmentActivity,
    private val models: List<Model>,
    private var selectedModel: Model?,
    private val onItemSelected: ((Model, dismiss: () -> Unit) -> Unit)?,
    private val onResult: ((resultState: Int) -> Unit)?
) : BaseDialogBuilder.Builder<ModelSelectDialog>(activity) {

    /**
     * Reuses the language-style layout, and its title is overwritten just below.
     */
    private val binding = DialogLanguageStyleBinding.inflate(LayoutInflater.from(activity))

    init {
        // Back-key presses go through onKeyEvent, so a key close reports 1 the same way the back
        // button does.
        setContentView(binding.root)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setHeight((ThemeManager.screenHeight() * 0.5).toInt())
            .setWindowAnimations(BaseDialog.defaultStyle.create())
            .setGravity(Gravity.BOTTOM)
            .setOnKeyListener { di, i, keyEvent -> onKeyEvent(di, i, keyEvent) }

        binding.tvTitle.text = "其他"

        // 监听返回
        binding.ivBack.setOnThrottledClick {
            onResult?.invoke(1)
            dismiss()
        }

        // 初始化 RecyclerView Adapter
        val adapter = ModelAdapter().apply {
            // selectedModel is updated before the callback runs, so it always holds the latest
            // clicked model.
            setOnModelClick { model ->
                selectedModel = model
                // The lambda given to the caller reports 1 and then dismisses. The qualified this
                // makes dismiss resolve to this builder rather than to the adapter that apply has
                // as its receiver.
                onItemSelected?.invoke(model) {
                    onResult?.invoke(1)
                    this@ModelSelectDialog.dismiss()
                }
            }
            setData(models)
        }

        // 列表基础配置
        binding.rvTopic.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(ListSpacingDecoration(10.dp))
            // The adapter is attached before the preselection step below. That step marks the
            // first model whose value equals selectedModel's value; when nothing matches,
            // indexOfFirst gives -1 and no row is selected.
            setAdapter(adapter)
        }

        // 默认选中当前模型
        models.indexOfFirst { it.value == selectedModel?.value }
            .takeIf { it != -1 }
            ?.let { adapter.setSelectedPosition(it) }
    }

    private fun onKeyEvent(di: DialogInterface, i: Int, keyEvent: KeyEvent): Boolean {
        // Only the back key's ACTION_DOWN is consumed and reports 1. Every other key, and the back
        // key's ACTION_UP, returns false and is left to default handling.
        return if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
            onResult?.invoke(1)
            di.dismiss()
            true
        } else {
            false
        }
    }

    /**
     * Reports 2 for any dismissal the listener sees, whichever path closed the dialog.
     */
    private fun onDismissResult(di: DialogInterface) {
        onResult?.invoke(2)
    }

    /**
     * Overridden so the dismiss listener is attached to the BaseDialog that super.build() creates.
     */
    override fun build(): BaseDialog {
        val build = super.build()
        build.setOnDismissListener { di -> onDismissResult(di) }
        return build
    }
}
