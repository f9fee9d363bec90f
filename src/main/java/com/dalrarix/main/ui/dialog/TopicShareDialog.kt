/*
 * Builds the bottom share dialog for a topic and keeps it in step with the view model's
 * shareTopicFlow. The init block wires the clicks and, when the flow already holds a cached
 * response, binds it. createDialog then collects the flow for the dialog's lifetime, but it only
 * refreshes the stored response and the URL text. bindShare redraws every switch, label and
 * enabled state from one response. Each switch change calls applyShareChanges, which edits the
 * stored response, rebinds, then sends the request. The switches are always set with their
 * listeners detached, so rendering never triggers a request.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginDrawables
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogTopicShareBinding
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.ShareTopicResp
import toast.ToastUtils
import coroutine.launchMain

class TopicShareDialog(
    val act: FragmentActivity,
    private val viewModel: TopicViewModel,
    private val onDismiss: (() -> Unit)? = null,
    private val onShare: (() -> Unit)? = null,
) :
    BaseDialogBuilder.Builder<TopicShareDialog>(act) {

    /**
     * The binding is inflated at construction so that init can wire the views before the dialog is
     * created.
     */
    private val binding = DialogTopicShareBinding.inflate(LayoutInflater.from(context))
    /**
     * Holds the current share state. It is lateinit, so applyShareChanges and the copy click throw
     * if it was never assigned.
     */
    private lateinit var mShare: ShareTopicResp

    // 宿主 Activity（Builder.hostActivity），供分享开关的监听器创建确认弹窗

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimStyle.defaultStyle())

        binding.ivClose.setOnThrottledClick { dismiss() }

        // This visibility is provisional; bindShare also hides the entry for non-owners.
        binding.tvTopicShareImg.setVisibleOrGone(onShare != null)

        binding.tvShareUrl.movementMethod =
            ScrollingMovementMethod()
        binding.tvSetting.text =
            SpannableString("访问和权限控制").apply {
                setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        binding.flSetting.setOnThrottledClick {
            TopicShareSettingsDialog(
                activity,
                viewModel
            ) {
                // The settings dialog gets a callback that closes this dialog too.
                dismiss()
            }.show()
        }

        binding.tvTopicShareImg.setOnThrottledClick {
            dismiss()
            onShare?.invoke()
        }
        // Only the first replayed value is used. With an empty replay cache nothing is bound here,
        // and the collector in createDialog updates only the URL text, not the switches.
        viewModel.shareTopicFlow.replayCache.getOrNull(0)?.data?.let {
            mShare = it
            viewModel.setShareTopicResp(it)
            bindShare(mShare)
        }
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        onDismiss?.invoke()
    }

    override fun createDialog(): BaseDialogBuilder {
        val dialog = super.createDialog()
        // Forwards the dismissal to the optional onDismiss callback.
        dialog.setOnDismissListener { onDialogDismissed(it) }
        // The collector runs in the dialog's lifecycleScope, so collection is cancelled with it.
        // Values that are not successful are ignored, and the last good mShare stays.
        dialog.lifecycleScope.launchMain {
            viewModel.shareTopicFlow.collect {
                if (it.isSuc()) {
                    mShare = it.data!!
                    viewModel.setShareTopicResp(mShare)
                    binding.tvShareUrl.text = mShare.fullUrl
                }
            }
        }
        return dialog
    }

    private fun onEditableChanged(
        resp: ShareTopicResp,
        sc: CompoundButton,
        checked: Boolean
    ) {
        // Edit and hide-menu changes keep the other fields of the bound response and always send
        // refresh false.
        applyShareChanges(resp.id, resp.active, checked, resp.canDownload, false, resp.hideLeftMenu)
    }

    private fun onHideMenuChanged(
        resp: ShareTopicResp,
        sc: CompoundButton,
        checked: Boolean
    ) {
        applyShareChanges(resp.id, resp.active, resp.canEdit, resp.canDownload, false, checked)
    }

    /**
     * This can be called many times; each call replaces the listeners on all three switches and on
     * the copy button with ones that capture this resp.
     */
    fun bindShare(resp: ShareTopicResp) {
        binding.scActive.setVisibleOrGone(resp.owner)
        binding.tvActive.setVisibleOrGone(resp.owner)
        binding.tvTopicShareImg.setVisibleOrGone(onShare != null && resp.owner)
        binding.flSetting.setVisibleOrGone(resp.owner)

        binding.tvSubtitle.text = SpannableString(
            "通过此链接访问的用户可${
                if (resp.canEdit) "编辑" else "查看"
            }专题、使用专题知识库进行搜索或者进行专题协作搭建"
        ).apply {
            // The prefix is eleven characters, and either inserted verb is two characters, so the
            // bold span from 11 to 13 covers exactly that verb.
            setSpan(
                StyleSpan(Typeface.BOLD),
                11, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        // When the shown URL no longer contains the new resp.url, the copied icon goes back to the
        // plain copy icon before the text is replaced.
        if (!binding.tvShareUrl.text.contains(resp.url ?: "")) {
            binding.ivCopy.setImageResource(LoginDrawables.icCopy)
        }
        binding.tvShareUrl.setText(resp.fullUrl)
        //先移除listener，避免setChecked触发回调
        binding.scActive.setOnCheckedChangeListener(null)
        binding.scActive.isChecked = resp.active
        binding.scActive.isEnabled = resp.owner
        binding.scActive.alpha = if (resp.owner) 1f else 0.5f
        //把listener放回去
        binding.scActive.setOnCheckedChangeListener(
            ActiveSwitchListener(binding, this, resp)
        )
        binding.flCopy.setOnThrottledClick {
            // The active check uses the captured resp, while the URL comes from mShare, which the
            // flow collector may have replaced since binding.
            if (resp.active &&
                mShare.url?.isNotEmpty() == true
            ) {
                ResourceUtils2.copyToClipboard(act, mShare.fullUrl)
                binding.ivCopy.setImageResource(DrawableIds.icCopied)
                ToastUtils.showToast("已复制")
            }
        }

        //owner才能更改编辑和隐藏
        binding.clBottom.setVisibleOrGone(resp.owner)

        binding.scHide.setOnCheckedChangeListener(null)
        binding.scHide.isChecked = resp.hideLeftMenu
        // The hide-menu and editable switches can be changed only while the link is active. Owner
        // status only decides whether their container is visible.
        binding.scHide.isEnabled = resp.active
        binding.scHide.alpha = if (resp.active) 1f else 0.5f
        binding.scHide.setOnCheckedChangeListener { sc, checked ->
            onHideMenuChanged(resp, sc, checked)
        }

        binding.scEditable.setOnCheckedChangeListener(null)
        binding.scEditable.isChecked = resp.canEdit
        binding.scEditable.isEnabled = resp.active
        binding.scEditable.alpha = if (resp.active) 1f else 0.5f
        binding.scEditable.setOnCheckedChangeListener { sc, checked ->
            onEditableChanged(resp, sc, checked)
        }

        binding.tvActive.text = if (resp.active) "链接（已开启）" else "链接（已关闭）"
        binding.tvActive.alpha = if (resp.owner) 1f else 0.5f

        // One shared dimming value for everything that depends on the link being active: 1 when it
        // is active, 0.5 when it is closed.
        val alpha = if (resp.active) 1f else 0.5f
        binding.tvTopicShareImg.isEnabled = resp.active
        binding.tvShareUrl.alpha = alpha


        binding.tvHide.alpha = alpha
        binding.tvTopicShareImg.alpha = alpha
        binding.tvHideSubtitle.alpha = alpha
        binding.tvEditable.alpha = alpha
        binding.tvEditableSubtitle.alpha = alpha


        binding.flSetting.isEnabled = resp.active
        binding.flSetting.alpha = alpha


        binding.llMiddle.setBackgroundResource(if (resp.active) DrawableIds.bgMiddleEnabled else DrawableIds.bgMiddleDisabled)
        // The middle block and the copy button swap between enabled and disabled backgrounds on
        // the same active flag.
        binding.flCopy.setBackgroundResource(if (resp.active) DrawableIds.bgCopyEnabled else DrawableIds.bgCopyDisabled)
    }

    fun applyShareChanges(
        id: String, active: Boolean, canEdit: Boolean,
        canDownload: Boolean, refresh: Boolean, hideLeftMenu: Boolean
    ) {
        //先同步本地状态并刷新界面，再提交到服务端
        mShare.active = active
        // mShare is changed in place before rebinding. Listeners that were bound to this same
        // object therefore read the new values on their next change.
        mShare.canEdit = canEdit
        mShare.canDownload = canDownload
        mShare.hideLeftMenu = hideLeftMenu
        bindShare(mShare)
        // The request goes out only after the view already shows the new state.
        viewModel.shareTopic(id, active, canEdit, canDownload, refresh, hideLeftMenu)
    }
}
