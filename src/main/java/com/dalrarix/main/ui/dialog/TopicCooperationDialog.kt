/*
 * Shows a bottom-anchored dialog where the current topic's cooperators are managed. Users can add
 * a cooperator by typing an 11-character entry, delete one from the list, page through the list
 * with pull-to-refresh and load-more, and toggle whether only cooperators may use the topic. Every
 * request runs in the view model's scope and checks isActive before touching views. The page
 * counter and querySuccess flag tie the refresh, load-more, add and delete paths together: each
 * add or delete resets page to 0 so the list is rebuilt. subscriptionSetting, read from the view
 * model at construction, must be non-null before initView or bindLimitSwitch run, since both
 * dereference it with !!.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.applyDefaults
import com.dalrarix.framework.ext.asBaseResponse
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.ColorIds
import com.dalrarix.main.adapter.TopicCooperatorAdapter
import com.dalrarix.main.databinding.DialogTopicCooperationBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.SubscriptionSetting
import com.dalrarix.network.params.TopicCooperator
import com.dalrarix.network.params.TopicSubscribeSettingReq
import config.AppUrls
import decoration.ListSpacingDecoration
import theme.ThemeManager as ScreenUtils
import drawable.DrawableBuilder
import coroutine.launchTask
import api.ApiClient
import res.StringRes
import toast.ToastUtils
import kotlinx.coroutines.isActive
import kotlin.math.min

/**
 * Builder that reads the topic's settings, sizes and positions the dialog, and wires the views
 * only when those settings exist.
 */
class TopicCooperationDialog(
    activity: FragmentActivity,
    private val viewModel: TopicViewModel,
    private val onCloseCallback: (() -> Unit)?
) : BaseDialogBuilder.Builder<TopicCooperationDialog>(activity) {

    private val binding = DialogTopicCooperationBinding.inflate(LayoutInflater.from(activity))

    private val adapter = TopicCooperatorAdapter()

    /**
     * Zero-based page index sent with a page size of 10; page 0 makes the next result replace the
     * list, higher pages append.
     */
    private var page = 0

    private var subscriptionSetting: SubscriptionSetting? = null

    /**
     * Outcome of the last query; load-more advances page only when it is true, so a failed page is
     * requested again with the same index.
     */
    private var querySuccess = false

    init {

        // Routes every row's delete action to deleteCooperator.
        adapter.onDeleteClickListener = ::deleteCooperator
        val topicInfoRes = viewModel.subjectFlow.asBaseResponse()
        val topicInfo = topicInfoRes?.data
        val topicSetting = topicInfo?.subscriptionSetting
        subscriptionSetting = topicSetting
        //容器view
        val view = binding.root
        setContentView(view)
        //容器宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // Height is the smaller of 562dp and 0.66 of the screen height; e.g. at density 2 on a
        // 1600px screen, 562dp is 1124px and 0.66×1600 is 1056, so 1056px is used.
        setHeight(min(dp(562), (ScreenUtils.getScreenHeight() * 0.66f).toInt()))

        //uiPosition:底部
        setGravity(Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimStyle.bottom())


        // Without settings the limit switch can't be bound, so the dialog is dismissed instead of
        // initialised.
        if (subscriptionSetting != null) {
            initView()
        } else {
            dismiss()
        }
    }

    private fun addCooperator(receiver: String) {
        viewModel.viewModelScope.launchTask {
            // Disables the button and swaps the icon for the progress bar while the request runs.
            updateCheckButton(false, true)
            val response = ApiClient.getService().addKnowledgeCooperator(
                viewModel.currentTopicId,
                mapOf(
                    "receiver" to receiver
                )
            )
            if (!isActive) return@launchTask
            if (response.isSuc()) {
                // Clearing the input fires the text watcher, which disables the button again and
                // hides the progress bar.
                binding.etPhone.text?.clear()
                page = 0
                queryCooperator()
                viewModel.queryKnowledgeStat()
            } else {
                updateCheckButton(true)
                // A success code with isSuc false gets the generic add-failed text; other failures
                // show the server message, or the request-failed text when that message is empty.
                val msg = if (response.isCodeSuc()) {
                    ResourceUtils.getString(StringRes.addCooperatorFailed)
                } else {
                    response.errMsg.ifEmpty {
                        ResourceUtils.getString(StringRes.requestFailed)
                    }
                }
                ToastUtils.show(msg)
            }
        }
    }

    private fun deleteCooperator(data: TopicCooperator) {
        viewModel.viewModelScope.launchTask {
            val response = ApiClient.getService().deleteKnowledgeCooperator(data.id)
            if (!isActive) return@launchTask
            // Only the response code is checked here, unlike addCooperator, which also requires
            // isSuc.
            if (response.isCodeSuc()) {
                page = 0
                queryCooperator()
                viewModel.queryKnowledgeStat()
            } else {
                ToastUtils.show(
                    response.errMsg.ifEmpty {
                        ResourceUtils.getString(StringRes.deleteCooperatorFailed)
                    }
                )
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() = binding.apply {
        llContainer.background = DrawableBuilder.build(
            solidColor = ResourceUtils.getColor(ColorIds.dialogBackground),
            cornerRadius = dp(10),
            strokeColor = ResourceUtils.getColor(ColorIds.dialogStroke),
            strokeWidth = dp(1)
        )

        ivBack.setOnThrottledClick {
            dismiss()
        }

        ivClose.setOnThrottledClick {
            dismiss()
            onCloseCallback?.invoke()
        }

        // The limit group is shown only for topics that are neither chargeable nor published.
        groupCooperatorLimit.setVisibleOrGone(
            !subscriptionSetting!!.chargeable && !subscriptionSetting!!.published
        )

        // Every touch event is consumed, so the switch never toggles itself. On finger-up a VIP
        // flips it by hand, which fires the listener set in bindLimitSwitch. Anyone else is sent
        // to the membership page instead.
        scCooperatorLimit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (UserServiceProvider.isVip()) {
                    scCooperatorLimit.isChecked = !scCooperatorLimit.isChecked
                } else {
                    CommonWebViewActivity.start(
                        getContext(),
                        AppUrls.vipPageUrl() + "&tab=membership" + "&disableTab=points",
                        ""
                    )
                }
            }
            true
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val phone = etPhone.text?.trim()?.toString()
                // The button is enabled only when the trimmed text is exactly 11 characters, so
                // surrounding spaces don't count toward the length.
                updateCheckButton(phone?.length == 11)
            }
        })

        flCheck.setOnThrottledClick {
            val phone = etPhone.text?.trim()?.toString()
            // The click only guards against empty input; the length rule is kept by leaving the
            // button unclickable.
            if (!phone.isNullOrEmpty()) {
                addCooperator(phone)
            }
        }

        srlContainer.setOnRefreshListener {
            page = 0
            queryCooperator()
        }

        // After a failed query page stays put, so the same page is fetched again.
        srlContainer.setOnLoadMoreListener {
            if (querySuccess) {
                page++
            }
            queryCooperator()
        }

        rvCooperator.adapter = adapter
        rvCooperator.layoutManager = LinearLayoutManager(rvCooperator.context)
        rvCooperator.addItemDecoration(
            ListSpacingDecoration(
                spacing = dp(10)
            )
        )

        rvCooperator.applyDefaults()

        // 初始点击按钮不可用
        updateCheckButton(false)

        bindLimitSwitch()

        // First load of page 0, made after every listener is in place.
        queryCooperator()
    }

    private fun queryCooperator() {
        viewModel.viewModelScope.launchTask {
            val response = ApiClient.getService().getKnowledgeCooperators(
                viewModel.currentTopicId,page,10
            )
            if (!isActive) return@launchTask
            // Stored before the indicators finish, so the next load-more sees this outcome.
            querySuccess = response.isCodeSuc()
            // Finishes whichever indicator started this query; a query triggered by add or delete
            // leaves both alone.
            if (binding.srlContainer.isRefreshing()) {
                binding.srlContainer.finishRefresh()
            } else if (binding.srlContainer.isLoading()) {
                binding.srlContainer.finishLoadMore()
            }
            val list = response.data?.list.orEmpty()
            if (response.isSuc()) {
                // Page 0 replaces the list and later pages append; a failed response leaves the
                // adapter unchanged.
                if (page == 0) {
                    adapter.setData(list)
                } else {
                    adapter.addData(list)
                }
            }

            // Load-more stays enabled only while the server reports another page; with no page
            // info the previous setting is kept.
            response.data?.page?.apply {
                binding.srlContainer.setEnableLoadMore(hasNext)
            }

            // Counts the rows loaded so far, not a server total, so the number grows as pages are
            // appended.
            binding.tvCooperatorCount.text = String.format("（%d）", adapter.itemCount)
        }
    }

    private fun modifyTopicSetting(req: TopicSubscribeSettingReq) = viewModel.viewModelScope.launchTask {
        val response = ApiClient.getService().updateTopicSubscriptionSetting(viewModel.currentTopicId, req)
        if (!isActive) return@launchTask
        val setting = response.data
        if (response.isSuc() && setting != null) {
            // Both the local copy and the view model's cached topic data take the new setting, so
            // a dialog built later starts from it.
            subscriptionSetting = setting

            viewModel.subjectFlow.asBaseResponse()?.data?.apply {
                subscriptionSetting = setting
            }
        } else {
            ToastUtils.show(
                response.errMsg.ifEmpty {
                    ResourceUtils.getString(StringRes.modifySettingFailed)
                }
            )
        }
        // Runs on failure too, where it resets the switch to the stored value and so undoes the
        // user's flip.
        bindLimitSwitch()
    }

    private fun bindLimitSwitch() {
        binding.apply {
            // The listener is detached first so that restoring isChecked doesn't send another
            // update request.
            scCooperatorLimit.setOnCheckedChangeListener(null)
            scCooperatorLimit.isChecked = subscriptionSetting!!.onlyCollaboratorCanUse
            scCooperatorLimit.setOnCheckedChangeListener { buttonView, isChecked ->
                modifyTopicSetting(TopicSubscribeSettingReq(onlyCollaboratorCanUse = isChecked))
            }
        }
    }

    /**
     * A disabled button shows at 40% alpha and is unclickable; while loading, the check icon is
     * hidden and the progress bar takes its place.
     */
    private fun updateCheckButton(enable: Boolean, loading: Boolean = false) = binding.apply {
        (if (enable) 1f else 0.4f).let {
            ivCheck.alpha = it
        }
        flCheck.isClickable = enable
        ivCheck.setVisibleOrGone(!loading)
        pbCheck.setVisibleOrGone(loading)
    }

}
