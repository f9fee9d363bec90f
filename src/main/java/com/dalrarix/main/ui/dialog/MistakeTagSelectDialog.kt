/*
 * A bottom sheet half the screen high that lists mistake tags in a three-column grid, headed by an
 * added "全部" entry whose count is the sum of every tag's count. Tapping a tag stores it in
 * selectedTag. Apply runs onConfirm, opens MistakePracticeActivity for topicId with the chosen
 * tag, and then dismisses the sheet. Back and cancel only dismiss it.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import decoration.GridSpacingDecoration
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnDelayedClick
import com.dalrarix.framework.utils.getColor
import com.dalrarix.main.adapter.MistakeTagAdapter
import com.dalrarix.main.databinding.DialogMistakeTagSelectBinding
import com.dalrarix.main.ui.activity.MistakePracticeActivity
import com.dalrarix.network.params.KnowledgeMistakesTagData
import drawable.DrawableBuilder
import res.ColorRes
import theme.ThemeManager

/**
 *  知识点错题标签选择弹窗
 */
class MistakeTagSelectDialog(
    activity: FragmentActivity,
    private val topicId: String,
    private val mistakesTagData: List<KnowledgeMistakesTagData>,
    private val onConfirm: (() -> Unit)? = null
) :
    BaseDialogBuilder.Builder<MistakeTagSelectDialog>(activity) {

    /**
     * Null until a tap and "" for the "全部" entry; onApply turns null into "", so both start
     * practice without a tag filter.
     */
    private var selectedTag: String? = null

    private val binding = DialogMistakeTagSelectBinding.inflate(LayoutInflater.from(activity))

    private val tagAdapter = MistakeTagAdapter().apply {
        setOnTagSelected {
            this@MistakeTagSelectDialog.selectedTag = if (it.tag == "全部") "" else it.tag
        }
    }

    init {
        binding.also {
            setContentView(it.root)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            // For example, a 1920 px screen gives a 960 px sheet.
            setHeight((ThemeManager.getScreenHeight() * 0.5).toInt())
            setAnimStyle(BaseDialog.AnimStyles.bottom())
            setGravity(Gravity.BOTTOM)

            it.ivBack.setOnDelayedClick {
                dismiss()
            }

            // One 10 dp value serves both the button corner radius and the grid spacing.
            val r = 10.dp
            // Colour 0 is fully transparent, so cancel shows only its 1 dp border, rounded on the
            // right corners.
            it.tvCancel.background = DrawableBuilder.createRoundDrawable(
                solidColor = 0,
                rightTopCorner = r,
                rightBottomCorner = r,
                borderSize = 1.dp,
                borderColor = ColorRes.borderColor.getColor(),
            )

            it.tvCancel.setOnDelayedClick {
                dismiss()
            }

            it.tvApply.background = DrawableBuilder.createRoundDrawable(
                leftTopCorner = r, leftBottomCorner = r, solidColor = ColorRes.primaryColor.getColor()
            )
            // onConfirm runs first, before the activity starts and the sheet closes.
            it.tvApply.setOnDelayedClick {
                onConfirm?.invoke()
                onApply()
            }


            it.rvTags.apply {
                layoutManager = GridLayoutManager(activity, 3)
                val space = r
                addItemDecoration(GridSpacingDecoration(3, space, space))
                adapter = tagAdapter
            }

            // The "全部" entry is selected before any items are added.
            tagAdapter.setSelectedTag("全部")
            // Added before the real tags so it fills the first cell; counts of 3 and 5 give it 8.
            tagAdapter.addItem(KnowledgeMistakesTagData("全部", mistakesTagData.sumOf { data -> data.count }))
            tagAdapter.addAll(mistakesTagData)
        }
    }

    private fun onApply() {//开始练习
        MistakePracticeActivity.start(getHostActivity(), topicId, selectedTag ?: "")
        dismiss()
    }
}
