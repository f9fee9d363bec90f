/*
 * Builds a bottom-anchored form for creating or editing a topic's name and description. An empty
 * originName means create mode: it sets the title and loosens the rule for enabling confirm. Each
 * field's watcher trims its text, updates its counter and calls updateConfirmEnabled with the
 * other field's current trimmed text. After wiring, initialFocus decides which field gets the
 * keyboard. The highLevel flag drives the collapsible advanced group.
 */
package com.dalrarix.main.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.formatCount
import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.showKeyboardDelayed
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ResourceIdsLate
import com.dalrarix.main.databinding.DialogTopicManageBinding

class TopicManageDialog(
    activity: FragmentActivity,
    private val originName: String = "",
    private val originDescription: String = "",
    private val initialFocus: Int = 0,
    private val onConfirm: ((name: String, description: String) -> Unit)? = null,
) : BaseDialogBuilder.Builder<TopicManageDialog>(activity) {

    private val binding = DialogTopicManageBinding.inflate(LayoutInflater.from(context))
    /**
     * Starts collapsed and flips on each tvHighLevel click, which also swaps the end icon.
     */
    private var highLevel = false

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(binding.root)
        // -1 is MATCH_PARENT, so the sheet spans the full width.
        setWidth(-1)
        setHeight(-2)
        setAnimStyle(BaseDialog.AnimStyle.bottom())
        setGravity(Gravity.BOTTOM)

        binding.tvTitle.text = if (originName.isEmpty()) "创建专题" else "编辑专题"
        binding.tvNameCount.text = formatCount(ResourceIdsLate.topicNameCount, originName.length)
        binding.tvDescriptionCount.text = formatCount(ResourceIdsLate.topicDescriptionCount, originDescription.length)

        binding.tvHighLevel.setOnThrottledClick {
            highLevel = !highLevel
            binding.highGroup.setVisibleOrGone(highLevel)
            val iconRes = if (highLevel) DrawableIds.iconExpanded else DrawableIds.iconCollapsed
            binding.tvHighLevel.setDrawables(null, null, ResourceUtils2.getDrawable(iconRes), null)
        }

        binding.ivClose.setOnThrottledClick { dismiss() }

        // The text is set before the watcher is attached, so prefilling does not call
        // updateConfirmEnabled.
        binding.etName.setText(originName)
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val value = s?.trim()?.toString() ?: ""
                val desc = binding.etDescription.text?.trim()?.toString() ?: ""
                updateConfirmEnabled(value, desc)
                binding.tvNameCount.text = formatCount(ResourceIdsLate.topicNameCount, value.length)
            }
        })

        binding.etDescription.setText(originDescription)
        binding.etDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val value = s?.trim()?.toString() ?: ""
                val name = binding.etName.text?.trim()?.toString() ?: ""
                updateConfirmEnabled(name, value)
                binding.tvDescriptionCount.text = formatCount(ResourceIdsLate.topicDescriptionCount, value.length)
            }
        })

        binding.tvConfirm.setOnThrottledClick {
            val name = binding.etName.text?.trim()?.toString() ?: ""
            val desc = binding.etDescription.text?.trim()?.toString() ?: ""
            // An empty trimmed name skips the callback but still closes the dialog.
            if (name.isNotEmpty()) {
                onConfirm?.invoke(name, desc)
            }
            dismiss()
        }

        // A value of 1 opens the keyboard on the name field. A value of 2 first expands the
        // advanced group with a simulated click, then opens the keyboard on the description. Any
        // other value leaves focus unchanged.
        when (initialFocus) {
            1 -> binding.etName.showKeyboardDelayed()
            2 -> {
                binding.tvHighLevel.performClick()
                binding.etDescription.showKeyboardDelayed()
            }
        }
    }

    /**
     * In create mode, any non-empty trimmed name enables confirm. In edit mode, the name must also
     * be non-empty, and the name or the description must differ from the original. For example,
     * editing "A"/"x" and typing "A " trims back to "A"/"x", so confirm stays disabled.
     */
    private fun updateConfirmEnabled(name: String, description: String) {
        val enabled = if (originName.isEmpty()) {
            name.isNotEmpty()
        } else {
            name.isNotEmpty() && (name != originName || description != originDescription)
        }
        binding.tvConfirm.isEnabled = enabled
    }
}
