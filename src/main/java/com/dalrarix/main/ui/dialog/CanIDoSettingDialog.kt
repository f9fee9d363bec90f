/*
 * Shows a bottom-sheet dialog that lists templates in a two-column grid and reports how it was
 * closed through the callback. Picking a template hides this dialog and opens TemplateInputDialog,
 * which either finishes the flow or brings this dialog back. Closing by the back key or the back
 * icon sets endedNormally before dismissing, so the dismiss listener added in build() can tell
 * those exits from any other dismissal. The template list comes from a view-model flow that
 * build() starts collecting, scoped to the built dialog's lifecycle.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import decoration.GridSpacingDecoration
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.toPx
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.CanIDoAdapter
import com.dalrarix.main.databinding.DialogCanIDoBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import theme.ThemeManager

/**
 * Reports to callback: 0 after a template input finishes with action 0, 1 when the user backs out,
 * and 2 from the dismiss listener set in build() when back did not report 1.
 */
class CanIDoSettingDialog(activity: FragmentActivity, private val callback: ((action: Int) -> Unit)?) :
    BaseDialogBuilder.Builder<CanIDoSettingDialog>(activity) {

    /**
     * Its searchTemplateFlow is collected in build() and feeds the adapter.
     */
    private val viewModel = ViewModelLocator.get(AppViewModel::class.java)

    private val binding = DialogCanIDoBinding.inflate(LayoutInflater.from(activity))

    private val adapter = CanIDoAdapter()
    /**
     * Set just before a user exit so the dismiss listener skips reporting 2; the listener resets
     * it, so a later dismissal is judged afresh.
     */
    private var endedNormally = false

    init {
        // The template dialog's result decides the outcome: action 0 closes this dialog and
        // reports 0, and any other action shows this dialog again.
        adapter.onItemClick = { item ->
            dismissFromItem()
            TemplateInputDialog.show(activity.supportFragmentManager, item) { action ->
                if (action == 0) {
                    dismiss()
                    callback?.invoke(0)
                } else {
                    showAgain()
                }
            }
        }
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        // Seventy percent of screen height, so a 2000 px screen gives 1400 px.
        setHeight((ThemeManager.getScreenHeight() * 0.7).toInt())
        setWindowAnimations(BaseDialog.getAnimationStyle())
        setGravity(Gravity.BOTTOM)
        setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                // Must be set before dismiss, which triggers the dismiss listener that reads it.
                endedNormally = true
                callback?.invoke(1)
                dialog.dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        binding.tvTitle.text = "我能干点啥"
        binding.ivBack.setOnThrottledClick {
            endedNormally = true
            callback?.invoke(1)
            dismiss()
        }
        binding.rvTopic.apply {
            layoutManager = GridLayoutManager(activity, 2)
            // Two columns with 10 units of spacing each way, converted to pixels to match the
            // two-span layout.
            addItemDecoration(GridSpacingDecoration(2, 10.toPx(), 10.toPx()))
            adapter = this@CanIDoSettingDialog.adapter
        }
    }

    override fun build(): BaseDialog {
        val dialog = super.build()
        // Reports 2 for any dismissal not flagged by the back key or back icon, then clears the
        // flag.
        dialog.setOnDismissListener {
            if (!endedNormally) callback?.invoke(2)
            endedNormally = false
        }
        // Each emission replaces the adapter's data, and collection stops when the dialog's
        // lifecycleScope ends; a null system list is passed on as null.
        viewModel.searchTemplateFlow.onEach { data ->
            // Keep only items whose display platform is 2 or 3
            adapter.setData(data.system?.filter { it.displayPlatform == 2 || it.displayPlatform == 3 })
        }.launchIn(dialog.lifecycleScope)
        return dialog
    }
}
