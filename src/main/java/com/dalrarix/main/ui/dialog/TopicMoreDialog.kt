/*
 * Bottom sheet of topic actions: an optional share row, a delete-or-quit row whose label the
 * caller supplies, and cancel. Each action dismisses the dialog before running its callback. The
 * secondary constructor wires the delete row to the topic view model, choosing the label and the
 * operation from the subscription's owner flag.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.DialogTopicItemMoreBinding

/**
 * 更多功能
 */
class TopicMoreDialog(
    activity: FragmentActivity,
    deleteText: String,
    onShareClick: (() -> Unit)? = null,
    onClickDelete: () -> Unit
) : BaseDialogBuilder.Builder<TopicMoreDialog>(activity) {

    /**
     * The chat page's panel for the open topic: its owner deletes it, anyone else quits it, through
     * the topic's shared view model (whose result closes the page).
     */
    constructor(activity: FragmentActivity, status: com.dalrarix.network.params.SubscriptionStatusData) : this(
        activity, if (status.owner) "删除" else "退出", null, {
            // The view model is looked up when the row is tapped, so it uses whatever topic
            // TopicTracker holds at that moment, while the owner flag is fixed at construction.
            com.dalrarix.framework.utils.ViewModelLocator.get(
                com.dalrarix.main.utils.TopicTracker.currentTopicId, com.dalrarix.main.viewmodel.TopicViewModel::class.java
            ).manageTopic(
                if (status.owner) com.dalrarix.main.viewmodel.TopicOperation.Delete else com.dalrarix.main.viewmodel.TopicOperation.Quit
            )
        }
    )

    private val binding: DialogTopicItemMoreBinding =
        DialogTopicItemMoreBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setStyle(BaseDialog.Style.defaultStyle())

        // With no share callback, the share row is left as it is, neither shown nor given a click
        // handler.
        onShareClick?.also { onShare ->
            binding.tvShare.show()
            binding.tvShare.setOnThrottledClick{
                dismiss()
                onShare()
            }
        }
        // An empty label hides the row, but the click handler is still attached.
        binding.tvDelete.setVisibleOrGone(deleteText.isNotEmpty())
        binding.tvDelete.text = deleteText
        binding.tvDelete.setOnThrottledClick{
            dismiss()
            onClickDelete()
        }

        binding.tvCancel.setOnThrottledClick{
            dismiss()
        }
    }

}
