/*
 * Builds a bottom dialog for choosing video captions, with an "off" entry and one row per language
 * in the languages list. The selected choice is shown in the highlight color, where -1 stands for
 * captions off and any other value is an index into languages. Tapping an entry passes that value
 * to onOptionSelected and then dismisses the dialog. The option rows are created in code rather
 * than in the layout.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.DialogTopicVideoCaptionBinding
import drawable.DrawableBuilder
import res.ColorRes
import res.StyleRes

class TopicVideoCaptionDialog(
    act: FragmentActivity,
    private val languages: List<String>,
    private val selectedIndex: Int,
    private val onOptionSelected: ((Int) -> Unit)?
) : BaseDialogBuilder.Builder<TopicVideoCaptionDialog>(act) {

    private val binding = DialogTopicVideoCaptionBinding.inflate(LayoutInflater.from(act))
    /**
     * Filled with the created rows in the same order as languages.
     */
    private val optionViews = mutableListOf<AppCompatTextView>()

    init {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimations(BaseDialog.Animations.slideUp())

        setupViews()
    }

    private fun setupViews() = binding.apply {
        // Rounded background with a 10 dp radius in the theme's dialog color.
        root.background = DrawableBuilder.createRoundRect(
            ResourceUtils2.getColor(ColorRes.dialogBackground),
            10.dp, 10.dp
        )
        // -1 means captions are off
        if (selectedIndex == -1) {
            tvCaptionOff.setTextColor(ResourceUtils2.getColor(ColorRes.highlight))
        }
        tvCaptionOff.setOnClick {
            // Reports -1, the same value selectedIndex uses for captions off.
            onOptionSelected?.invoke(-1)
            dismiss()
        }

        populateOptions()
    }

    private fun populateOptions() = binding.apply {
        // Clears the container and the list first, so running this again does not duplicate rows.
        llCaptionOptions.removeAllViews()
        optionViews.clear()
        languages.forEachIndexed { index, text ->
            val optionView = createOptionView(index, text)
            optionViews.add(optionView)
            llCaptionOptions.addView(optionView)
        }
    }

    /**
     * Builds one 56 dp, full-width, centered row. The index passed to the callback is the
     * language's position in languages.
     */
    private fun createOptionView(index: Int, text: String): AppCompatTextView {
        return AppCompatTextView(binding.root.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 56.dp
            )
            gravity = Gravity.CENTER
            this.text = text
            // Applied before setTextColor so the selection color set next is not overwritten by
            // the style's color.
            setTextAppearance(StyleRes.optionText)
            val isSelected = index == selectedIndex
            setTextColor(ResourceUtils2.getColor(if (isSelected) ColorRes.highlight else ColorRes.textPrimary))
            setOnClick {
                onOptionSelected?.invoke(index)
                dismiss()
            }
        }
    }
}
