/*
 * A bottom-anchored options menu for a topic chat whose entries and labels depend on the caller's
 * SubscriptionStatusData flags. Construction inflates the layout, sets size, animation and
 * gravity, then wires every entry through initView. A TopicViewModel looked up by
 * TopicHelper.currentLink is shared by the history dialog and the delete or quit confirmation.
 * Confirming that dialog calls the view model with its currentTopicId, closes both dialogs and
 * shows loading on the host.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.base.BaseActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogTopicChatMoreBinding
import com.dalrarix.main.ui.activity.ReplyPersonalityActivity
import com.dalrarix.main.ui.activity.TopicManageActivity
import com.dalrarix.main.ui.activity.TopicPersonalActivity
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.SubscriptionStatusData
import res.StringRes

class TopicChatMoreDialog(
    activity: FragmentActivity,
    val permission: SubscriptionStatusData
) :
    BaseDialogBuilder.Builder<TopicChatMoreDialog>(activity) {

    /**
     * Property initializers run before init, so binding exists when setContentView and initView
     * use it.
     */
    private val binding: DialogTopicChatMoreBinding =
        DialogTopicChatMoreBinding.inflate(LayoutInflater.from(activity))
    /**
     * Looked up once at construction, so a later change to currentLink does not change which view
     * model this menu uses.
     */
    private val viewModel = ViewModelLocator.get(
        TopicHelper.currentLink,
        TopicViewModel::class.java
    )

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setWindowAnimations(BaseDialog.AnimStyle.defaultStyle())
        setGravity(Gravity.BOTTOM)
        binding.initView()
    }

    private fun DialogTopicChatMoreBinding.initView() {

        // The stored usage value is shown with negatives clamped, so -3 displays as "0".
        tvPoints.text = (MmkvStore.get("usage", 0) as Int).coerceAtLeast(0).toString()
        clPoints.setOnThrottledClick {}
        clHistory.setOnThrottledClick {
            TopicChatHistoryDialog(activity, viewModel).show()
        }
        tvManage.setText(if (permission.owner || permission.cooperator) {
            StringRes.topicManageOwner
        } else {
            StringRes.topicManageSubscriber
        })
        clManage.setOnThrottledClick {
            // With no current link, the entry closes the menu and finishes the host activity
            // instead of opening the management screen.
            if (TopicHelper.currentLink.isEmpty()) {
                this@TopicChatMoreDialog.dismiss()
                activity.finish()
            } else {
                this@TopicChatMoreDialog.dismiss()
                TopicManageActivity.start(activity)
            }
        }
        // Only owners of chargeable topics see the creator center entry.
        clCreatorCenter.setVisibleOrGone(permission.owner && permission.chargeable)
        clCreatorCenter.setOnThrottledClick {
            this@TopicChatMoreDialog.dismiss()
            TopicHelper.openCreatorCenter(context)
        }
        clSetting.setVisibleOrGone(permission.owner || permission.cooperator)
        clSetting.setOnThrottledClick {
            this@TopicChatMoreDialog.dismiss()
            TopicPersonalActivity.start(activity)
        }
        clPersonality.setVisibleOrGone(permission.owner || permission.cooperator)
        clPersonality.setOnThrottledClick {
            this@TopicChatMoreDialog.dismiss()
            ReplyPersonalityActivity.start(activity)
        }
        // Cooperators always see this entry. Owners see it unless the topic is chargeable and has
        // subscribers. Subscribers see it only for free topics. For example, owner=true,
        // chargeable=true and hasSubscribers=true gives false for the first term, so the entry
        // shows only if cooperator or the subscriber term is true.
        clDelete.setVisibleOrGone(
            (permission.owner && (!permission.chargeable || !permission.hasSubscribers)) ||
                    permission.cooperator ||
                    (permission.subscribed && !permission.chargeable)
        )
        // Owners get the delete label and everyone else the quit label, matching the action chosen
        // on confirm.
        tvDelete.setText(if (permission.owner) StringRes.deleteTopic else StringRes.quitTopic)
        clDelete.setOnThrottledClick {
            showExitDialog()
        }
        tvCancel.setOnThrottledClick {
            dismiss()
        }
    }

    private fun TopicChatMoreDialog.showExitDialog() {
        var title: String
        var message: String
        // Owner is checked before cooperator, so a user with both flags gets the owner texts.
        // Owners are further split by chargeable, and every branch assigns both strings.
        when {
            permission.owner -> {
                if (permission.chargeable) {
                    title = "确定删除"
                    message = "删除后无法恢复"
                } else {
                    title = "删除后无法恢复"
                    message = "已有订阅用户将失去对该专题的访问权限，且无法召回"
                }
            }

            permission.cooperator -> {
                title = "退出后当前协作权益将立即失效，如需再次加入，请联系管理员邀请。"
                message = "该操作无法撤销，请谨慎确认"
            }

            else -> {
                title = "确定要退出这个专题吗？"
                message = "退出后可在知识岛找回再次订阅"
            }
        }
        MessageDialog(activity).apply {
            setTitle(title)
            setMessage(message)
            // Owners delete the topic and all others quit it, both by the view model's
            // currentTopicId. Loading is shown only if the host is a BaseActivity.
            setOnConfirm { d ->
                if (permission.owner) {
                    viewModel.deleteTopicV2(viewModel.currentTopicId)
                } else {
                    viewModel.quitTopic(viewModel.currentTopicId)
                }
                d?.dismiss()
                this@TopicChatMoreDialog.dismiss()
                (this@TopicChatMoreDialog.activity as? BaseActivity)?.showLoading("")
            }
            // Cancel closes only the confirmation, leaving this menu open.
            setOnCancel({ d -> d?.dismiss() })
        }.build().show()
    }
}
