/*
 * Shows a bottom-anchored dialog that pages through the current user's editable topics and returns
 * the one the user picks. `show` sets the mode and callbacks on a new instance before it is
 * attached. `onViewCreated` then wires the refresh, load-more, create and confirm actions and
 * requests page 0. Every list request goes through `queryEditableKnowledge`, which reads and
 * updates the shared `pageNum` and `loadSuccess`. The picked item is held in `selectedKnowledge`
 * until the confirm button, or in mode 1 the item tap itself, hands it to `onConfirm`.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.common.dialog.SingleLineInputDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.disableDefaultAnimator
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.KnowledgeAdapter
import com.dalrarix.main.databinding.DialogKnowledgeListBinding
import com.dalrarix.network.params.CreateTopicReq
import com.dalrarix.network.params.KnowledgeBase
import decoration.ListSpacingDecoration
import kotlinx.coroutines.isActive
import coroutine.CoroutineLauncher
import drawable.DrawableBuilder
import res.ColorRes
import res.StringRes
import theme.ThemeManager
import toast.ToastUtils

class KnowledgeListDialog : DialogFragment() {
    private lateinit var binding: DialogKnowledgeListBinding

    /**
     * In mode 1 a tap dismisses the dialog and reports the item at once. In other modes it only
     * records the selection and refreshes the confirm button's enabled look.
     */
    private val adapter = KnowledgeAdapter().apply {
        onItemClick = {
            if (mode == 1) {
                selectedKnowledge = it
                selectedKnowledge?.let { knowledge ->
                    dismiss()
                    onConfirm?.invoke(knowledge)
                }
            } else {
                selectedKnowledge = it
                updateConfirmButton()
            }
        }
    }

    /**
     * This is the zero-based page index sent to `getEditableKnowledge`. Refresh and a successful
     * topic creation reset it to 0.
     */
    private var pageNum = 0
    private var mode = 0
    /**
     * Items whose id matches this value are flagged `isSelect` in each loaded page. Picking that
     * same item leaves confirm disabled.
     */
    private var selectedId: String? = null
    private var onBack: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onConfirm: ((KnowledgeBase) -> Unit)? = null
    private var selectedKnowledge: KnowledgeBase? = null

    /**
     * Holds whether the last list response succeeded. Load-more only advances `pageNum` when this
     * is true, so a failed page is requested again with the same number. For example, if page 2
     * fails, the next load-more asks for page 2 again.
     */
    private var loadSuccess = false

    companion object {

        /**
         * 显示专题列表弹框
         * @param fm FragmentManager
         * @param mode UI 模式：1 隐藏底部按钮，点击条目即确认选择
         * @param selectedId 预选的专题 id，选中它时确认按钮不可用
         * @param onBack 点击返回按钮回调
         * @param onCancel 弹框取消回调
         * @param onConfirm 选择回调
         * */
        fun show(
            fm: FragmentManager,
            mode: Int = 0,
            selectedId: String? = null,
            onBack: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null,
            onConfirm: (KnowledgeBase) -> Unit
        ) {
            // The fields are assigned before `show`, so they are already in place when
            // `onViewCreated` reads `mode`.
            KnowledgeListDialog().apply {
                this.mode = mode
                this.selectedId = selectedId
                this.onBack = onBack
                this.onConfirm = onConfirm
                this.onCancel = onCancel
            }.show(fm, "KnowledgeListDialog")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window
        if (window != null) {
            // Anchors the dialog to the bottom edge and dims the content behind it by half.
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(BaseDialog.Animation.style())
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
        }

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `STYLE_NO_FRAME` drops the default dialog frame, so the layout's own backgrounds define
        // the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogKnowledgeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        //设置高
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            (ThemeManager.screenHeight() * 0.6f).toInt()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This fires only on cancellation, such as back or an outside touch. The `dismiss()` calls
        // made by the buttons do not reach `onCancel`.
        dialog?.setOnCancelListener { onCancel?.invoke() }

        // Mode 1 hides the bottom bar because an item tap already confirms the choice.
        if (mode == 1) {
            binding.clBottom.gone()
            binding.tvTitle.setText("我的专题")
        }

        // The create button gets a zero fill color with a 1dp stroke, rounded only at the bottom
        // corners.
        binding.tvCreate.background = DrawableBuilder.createDrawable(
            backgroundColor = 0,
            strokeWidth = dp(1),
            strokeColor = ResourceUtils2.getColor(ColorRes.STROKE),
            bottomLeftRadius = dp(10),
            bottomRightRadius = dp(10)
        )

        binding.tvConfirm.background = DrawableBuilder.createDrawable(
            backgroundColor = ResourceUtils2.getColor(ColorRes.PRIMARY),
            topLeftRadius = dp(10),
            topRightRadius = dp(10)
        )

        // `onBack` runs before the dialog is dismissed.
        binding.ivBack.setOnThrottledClick {
            onBack?.invoke()
            dismiss()
        }

        // Resetting to page 0 makes the response replace the list instead of appending to it.
        binding.srlContainer.setOnRefreshListener {
            pageNum = 0
            queryEditableKnowledge()
        }
        binding.srlContainer.setOnLoadMoreListener {
            if (loadSuccess) pageNum++
            queryEditableKnowledge()
        }

        binding.rvTopic.apply {
            setAdapter(this@KnowledgeListDialog.adapter)
            setLayoutManager(LinearLayoutManager(context))
            addItemDecoration(ListSpacingDecoration(dp(20)))
            disableDefaultAnimator()
        }

        // The input dialog caps names at 50 characters and passes the entered text to
        // `createTopic`.
        binding.tvCreate.setOnThrottledClick {
            activity?.let {
                SingleLineInputDialog(
                    activity = it,
                    title = ResourceUtils2.getString(StringRes.CREATE_TOPIC),
                    hint = "请输入专题名（限50字）" ,
                    maxLength = 50,
                    onConfirm = this@KnowledgeListDialog::createTopic
                ).show()
            }
        }
        // Confirm does nothing without a selection. `updateConfirmButton` also makes the button
        // unclickable in that case.
        binding.tvConfirm.setOnThrottledClick {
            selectedKnowledge?.let {
                dismiss()
                onConfirm?.invoke(it)
            }
        }

        // Nothing is selected yet, so the button starts dimmed at alpha 0.4.
        updateConfirmButton()

        queryEditableKnowledge()
    }

    /**
     * The button is disabled when there is no selection or when the selection is the preselected
     * id, since confirming would change nothing.
     */
    private fun updateConfirmButton() = binding.tvConfirm.apply {
        if (selectedKnowledge == null || selectedKnowledge?.id == selectedId) {
            alpha = 0.4f
            isClickable = false
        } else {
            alpha = 1f
            isClickable = true
        }
    }

    /**
     * 新建专题 -> 重新拉取第一页数据
     * */
    private fun createTopic(name: String) = CoroutineLauncher.launch(lifecycleScope) {
        val resp = ApiClient.api.createTopic(CreateTopicReq(name, "", true, false))
        // Skips the result if the lifecycle scope was cancelled while the request was in flight.
        if (!isActive) return@launch

        // On success the list reloads from page 0, so the new topic is picked up by the fresh
        // first page.
        if (resp.isCodeSuc()) {
            pageNum = 0
            queryEditableKnowledge()
        } else {
            ToastUtils.showToast(
                resp.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.CREATE_TOPIC_FAILED) }
            )
        }
    }

    /**
     * 查询当前用户可编辑知识库（我的专题）列表
     * */
    private fun queryEditableKnowledge() = CoroutineLauncher.launch(lifecycleScope) {
        // The page is captured before awaiting, because refresh or load-more can change `pageNum`
        // while the request is pending.
        val page = pageNum
        val resp = ApiClient.api.getEditableKnowledge(page, 20)
        if (!isActive) return@launch

        // Whichever indicator is running is stopped, whether the request succeeded or failed.
        if (binding.srlContainer.isRefreshing()) {
            binding.srlContainer.finishRefresh()
        } else if (binding.srlContainer.isLoading()) {
            binding.srlContainer.finishLoadMore()
        }

        // A reply for a page beyond the current one belongs to a list that has since been reset.
        if (page > pageNum) return@launch

        val data = resp.data
        // This is recorded even when `data` is null, so the next load-more decides on this
        // outcome.
        loadSuccess = resp.isSuc()
        if (resp.isSuc() && data != null) {
            selectedId?.let { target ->
                data.content.find { it.id == target }?.isSelect = true
            }

            // Page 0 replaces the adapter contents; any later page is appended.
            if (page == 0) {
                adapter.setData(data.content)
            } else {
                adapter.addData(data.content)
            }

            // Load-more is turned off once the server marks this page as the last one.
            binding.srlContainer.setEnableLoadMore(!data.last)
        }
    }
}
