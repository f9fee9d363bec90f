/*
 * Builds a bottom sheet dialog, half the screen tall, that lists language style models in a
 * two-column grid, taken from the app view model's upgrade config or else from a default list.
 * Picking an item or tapping the back arrow reports the current style and then code 1 to onDismiss
 * before dismissing. The hardware back key reports 1 without a style. Those paths set
 * endedNormally, which the dismiss listener installed in build() reads, so any other dismissal
 * reports 2. The listener then resets the flag so the next dismissal starts clean.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import decoration.GridSpacingDecoration
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.LanguageStyleAdapter
import com.dalrarix.main.databinding.DialogLanguageStyleBinding
import com.dalrarix.network.model.DEFAULT_LANGUE_STYLES_MODELS
import com.dalrarix.network.model.Model
import theme.ThemeManager

/**
 * 语言风格选择对话框
 * 支持选择回调和隐藏回调
 */
class LanguageStyleDialog(
    activity: FragmentActivity,
    selectedStyle: Model?,
    private val onStyleSelect: ((Model?) -> Unit)?,
    private val onDismiss: ((action: Int) -> Unit)?
) : BaseDialogBuilder.Builder<LanguageStyleDialog>(activity) {

    /**
     * Starts as the constructor value and is what the back arrow reports, so closing without
     * picking returns the original selection, which may be null.
     */
    private var selectedStyle: Model? = selectedStyle
    private var endedNormally = false
    private val appViewModel = ViewModelLocator.get(AppViewModel::class.java)
    private val binding = DialogLanguageStyleBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        // Height is half the screen height truncated to Int, e.g. 1921 px gives 960.
        setHeight((ThemeManager.getScreenHeight() * 0.5).toInt())
        setThemeRes(BaseDialog.AnimStyle.defaultStyle())
        setGravity(Gravity.BOTTOM)

        setOnKeyListener { dialog, keyCode, event -> handleKeyEvent(dialog, keyCode, event) }

        // 初始化视图
        binding.tvTitle.text = "语言风格"
        binding.ivBack.setOnThrottledClick {
            endedNormally = true
            onStyleSelect?.invoke(this.selectedStyle) // 回调公共信息
            onDismiss?.invoke(1) // 正常结束
            dismiss()
        }
        // A null config, extraParam or languageStyles each fall through to the default list.
        val list= appViewModel.upgradeConfig?.extraParam?.languageStyles
            ?: DEFAULT_LANGUE_STYLES_MODELS
        // 设置适配器
        val languageStyleAdapter = LanguageStyleAdapter(
            list,
            false
        ) { style ->
            this.selectedStyle = style
            endedNormally = true
            onStyleSelect?.invoke(this.selectedStyle) // 回调公共信息
            onDismiss?.invoke(1) // 正常结束
            dismiss()
        }
        binding.rvTopic.apply {
            layoutManager = GridLayoutManager(activity, 2)
            addItemDecoration(
                GridSpacingDecoration(
                    2,
                    10.dp,
                    10.dp
                )
            )
            adapter = languageStyleAdapter
        }
        //设置选中位置
        selectedStyle?.let { selected ->
            val pos = list.indexOf(selected)
            // indexOf relies on Model equality; a selected style that is not in the list gives -1,
            // and then no position is set.
            if (pos != -1) languageStyleAdapter.setSelectedPosition(pos)
        }
    }

    /**
     * 自定义事件
     */
    private fun handleKeyEvent(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down event is acted on and consumed, so one back press reports and
        // dismisses once; the key-up event returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            endedNormally = true
            onDismiss?.invoke(1) // 正常结束
            dialog.dismiss()
            return true
        }
        return false
    }

    /**
     * Reports 2 (interrupted end) on dismissal unless a normal path already reported 1 before
     * calling dismiss().
     */
    private fun handleDismiss(dialog: DialogInterface?) {
        if (!endedNormally) onDismiss?.invoke(2) // 中断结束
        endedNormally = false
    }

    override fun build(): BaseDialog {
        return super.build().apply {
            // The dismiss listener is attached to the built dialog here, so the interrupted-end
            // report depends on the dialog being created through this override.
            setOnDismissListener { handleDismiss(it) }
        }
    }
}
