/*
 * Builds a bottom action sheet for a topic moment. Which actions it shows depends on ownership,
 * authorship, deletability and mode. In plain mode, the top, change-title, copy-to and delete
 * buttons follow the flags. Any other mode reduces the sheet to a single delete button, relabelled
 * to the ignore text when the moment is not the user's. The delete button's current label then
 * decides which callback it fires.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.DialogTopicMomentChooseBinding

class TopicMomentChooseDialog(
    activity: FragmentActivity,
    isTop: Boolean,
    isDeletable: Boolean,
    isOwner: Boolean,
    isMine: Boolean,
    isPlainMode: Boolean,
    onClickTop: () -> Unit,
    onClickCopyTo: () -> Unit,
    onClickDelete: () -> Unit,
    onClickChangeTitle: () -> Unit,
    onClickIgnore: () -> Unit,
) : BaseDialogBuilder.Builder<TopicMomentChooseDialog>(activity) {
    private val binding = DialogTopicMomentChooseBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        setHeight(WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setWindowAnimations(BaseDialog.AnimStyle.defaultAnim())

        // The label switches on isTop, but the same onClickTop fires either way.
        binding.tvTop.setText(if (isTop) "取消置顶" else "置顶")
        binding.tvTop.setOnThrottledClick {
            dismiss()
            onClickTop()
        }
        binding.tvCopyTo.setOnThrottledClick {
            dismiss()
            onClickCopyTo()
        }
        binding.tvChangeTitle.setOnThrottledClick {
            dismiss()
            onClickChangeTitle()
        }
        // For example, an owner who is not the author and cannot delete sees only top and
        // change-title.
        binding.tvTop.setVisibleOrGone(isOwner)
        binding.tvCopyTo.setVisibleOrGone(!isOwner && !isMine)
        binding.tvChangeTitle.setVisibleOrGone(isOwner)
        binding.tvDelete.setVisibleOrGone(isDeletable || isMine)

        // This overrides the visibility set above: delete is shown even when isDeletable and
        // isMine are both false.
        if (!isPlainMode) {
            if (!isMine) {
                binding.tvDelete.setText("忽略")
            }
            binding.tvDelete.show()
            binding.tvTop.gone()
            binding.tvChangeTitle.gone()
            binding.tvCopyTo.gone()
        }
        // 删除按钮的文字决定执行忽略还是删除
        binding.tvDelete.setOnThrottledClick {
            // Compared with the same literal set just above, so the two strings must change
            // together.
            if (binding.tvDelete.text == "忽略") {
                onClickIgnore()
            } else {
                onClickDelete()
            }
            // Unlike the other buttons, the callback runs before dismiss.
            dismiss()
        }

        binding.tvCancel.setOnThrottledClick { dismiss() }
    }
}
