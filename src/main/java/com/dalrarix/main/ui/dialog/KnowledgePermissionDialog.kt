/*
 * Shows a bottom-aligned dialog for a topic's subscription settings, built from the
 * SubscriptionSetting in viewModel.subjectFlow. It has permission switches, a publish button and a
 * payment entry. The single `setting` field is shared state: the flow collector, the two API calls
 * and the payment result callback each write to it and then call the update method that redraws
 * their part of the layout. The binding initializer runs before `init`, so `setting` is already
 * loaded when `init` decides between building the view and dismissing. `launcher` is assigned only
 * in registerResultLauncher, so that must run before either payment entry is tapped.
 */
package com.dalrarix.main.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.extractResponse
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.DialogKnowledgePermissionBinding
import com.dalrarix.main.ui.activity.TopicPaymentActivity
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.SubscriptionSetting
import com.dalrarix.network.params.TopicSubscribeSettingReq
import toast.ToastUtils.EventBusHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job
import res.StringRes
import drawable.createShapeDrawable
import coroutine.launchTask

/**
 * onCloseCallback runs only from ivClose. ivBack and tvView close or leave without calling it.
 */
class KnowledgePermissionDialog(
    activity: FragmentActivity,
    private val viewModel : TopicViewModel,
    private val onCloseCallback: (() -> Unit)?
) :
    BaseDialogBuilder.Builder<KnowledgePermissionDialog>(activity) {

    /**
     * This is the local copy of the settings. publishTopic and the payment result change its
     * fields in place, while flow emissions and successful updates replace it.
     */
    private lateinit var setting: SubscriptionSetting

    private lateinit var launcher : ActivityResultLauncher<Intent>

    /**
     * This is the collector started when the root view is attached. Keeping a reference lets a
     * second attach cancel the old collector instead of running two.
     */
    private var subjectJob: Job? = null

    /**
     * Property initializers run in order before `init`, so this block fills `setting` from the
     * subject's current data. If there is no subscriptionSetting, `setting` stays uninitialized.
     */
    private val binding = DialogKnowledgePermissionBinding.inflate(LayoutInflater.from(activity)).apply {
        setContentView(root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setBackgroundDrawable(BaseDialog.Style.defaultBackground)
    }.apply {
        val subjectData = viewModel.subjectFlow.extractResponse()?.data
        subjectData?.subscriptionSetting?.let {
            setting = it
        }
    }

    init {
        if (::setting.isInitialized) {
            initView()
        } else {
            this.dismiss()
        }
    }

    /**
     * The returned binding is not used by `init`. Calling this only wires listeners and draws the
     * first state.
     */
    private fun initView() : DialogKnowledgePermissionBinding {
        return binding.apply {
            llPayment.background = createShapeDrawable(
                0,
                10.dp,
                ResourceUtils2.getColor(ColorIds.accent),
                1.dp
            )
            ivBack.setOnThrottledClick {
                this@KnowledgePermissionDialog.dismiss()
            }
            // Unlike ivBack, closing here also notifies the caller through onCloseCallback.
            ivClose.setOnThrottledClick {
                this@KnowledgePermissionDialog.dismiss()
                onCloseCallback?.invoke()
            }
            // Publishing needs confirmation in a MessageDialog. publishTopic is called only from
            // its confirm action.
            tvPublish.setOnThrottledClick {
                MessageDialog(activity)
                    .setMessage("发布后，您的信息将会被搜索和订阅\n该操作不可撤销")
                    .setOnConfirm { dialog ->
                        dialog?.dismiss()
                        publishTopic()
                    }
                    .setOnCancel { dialog ->
                        dialog?.dismiss()
                    }
                    .build()
                    .show()
            }
            tvView.setOnThrottledClick {
                // Finishes this activity and the ones below it in the task with the same affinity,
                // then opens the main screen on the knowledge tab.
                ActivityCompat.finishAffinity(activity)
                MainServiceProvider.toMain(context, page = 1, selectedTab = "knowledge_island")
            }
            // llPayment and tvModify open the same screen. updatePaymentUi makes llPayment
            // unclickable once chargeable, so tvModify is then the only way in.
            llPayment.setOnThrottledClick {
                TopicPaymentActivity.start(activity, launcher)
            }
            tvModify.setOnThrottledClick {
                TopicPaymentActivity.start(activity, launcher)
            }

            // Draws the snapshot taken in the initializer, before the flow emits anything.
            updatePermissionSwitches()
            updatePublishUi()
            updatePaymentUi()

            // Runs in viewModelScope while the dialog's view is attached to a window, and stops
            // when it is detached. Subjects without a subscriptionSetting are ignored.
            root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    subjectJob?.cancel()
                    subjectJob = viewModel.subjectFlow.onEach { result ->
                result?.data?.let {
                    it.subscriptionSetting?.let { subscriptionSetting ->
                        this@KnowledgePermissionDialog.setting = subscriptionSetting
                        updatePermissionSwitches()
                        updatePublishUi()
                        updatePaymentUi()
                    }
                }
            }.launchIn(viewModel.viewModelScope)
                }

                // viewModelScope outlives the dialog. Cancelling here stops emissions from
                // touching a detached binding.
                override fun onViewDetachedFromWindow(v: View) {
                    subjectJob?.cancel()
                    subjectJob = null
                }
            })
        }
    }

    private fun updatePaymentUi() {
        binding.apply {
            // For example, chargeable = true shows the paymentOn text and groupModify, and turns
            // off clicks on llPayment.
            tvPayment.setText(if(setting.chargeable) StringRes.paymentOn else StringRes.paymentOff)
            groupModify.setVisibleOrGone(setting.chargeable)
            // 有付费，则点击不响应（只能点修改）
            llPayment.isClickable = !setting.chargeable
        }
    }

    private fun updatePermissionSwitches() {
        binding.apply {
            // When chargeable, the whole permission section is hidden.
            clContainer.setVisibleOrGone(!setting.chargeable)
            scViewList.apply {
                // The listener is removed before `isChecked` is set. Otherwise every redraw would
                // count as a user toggle and send a modifyTopicSetting request.
                setOnCheckedChangeListener(null)
                isChecked = setting.canViewKnowledgeList
                // Each request names only the flag for this switch.
                setOnCheckedChangeListener { _, isChecked ->
                    modifyTopicSetting(TopicSubscribeSettingReq(canViewKnowledgeList = isChecked))
                }
            }
            scViewFile.apply {
                setOnCheckedChangeListener(null)
                isChecked = setting.canViewFile
                setOnCheckedChangeListener { _, isChecked ->
                    modifyTopicSetting(TopicSubscribeSettingReq(canViewFile = isChecked))
                }
            }
            scDownloadFile.apply {
                setOnCheckedChangeListener(null)
                isChecked = setting.canDownloadFile
                setOnCheckedChangeListener { _, isChecked ->
                    modifyTopicSetting(TopicSubscribeSettingReq(canDownloadFile = isChecked))
                }
            }
        }
    }

    private fun updatePublishUi() {
        binding.apply {
            tvPublish.background = createShapeDrawable(
                ResourceUtils2.getColor(if(setting.published) ColorIds.inactive else ColorIds.accent),
                10.dp
            )

            tvPublish.setText(if(setting.published) StringRes.publishedLabel else StringRes.publishLabel)
            groupView.setVisibleOrGone(setting.published)
            // Once published, the button stays unclickable and groupView appears.
            tvPublish.isClickable = !setting.published
        }
    }

    /**
     * On success, the returned setting replaces the local one and is also written into the subject
     * held by subjectFlow. On failure, the server message is posted, or defaultError if that
     * message is empty. Either way, the switches are redrawn from `setting`, so a failed toggle
     * goes back to its last confirmed value.
     */
    private fun modifyTopicSetting(req: TopicSubscribeSettingReq) = viewModel.viewModelScope.launchTask {
        val apiService = ApiClient.getService()
        val result = apiService.updateTopicSubscriptionSetting(viewModel.getCurrentTopicId(), req)
        // If the scope was cancelled during the call, no state or UI is updated.
        if (!isActive) return@launchTask
        val data = result.data
        if (result.isSuc() && data != null) {
            setting = data
            viewModel.subjectFlow.extractResponse()?.data?.subscriptionSetting = data
        } else {
            val errMsg = result.errMsg
            EventBusHelper.postMessage(if (errMsg.isEmpty()) ResourceUtils2.getString(StringRes.defaultError) else errMsg)
        }
        // 强制恢复UI，避免UI不同步
        updatePermissionSwitches()
    }


    private fun publishTopic() = viewModel.viewModelScope.launchTask {
        // Clicks are blocked while the request runs so it cannot be sent twice. They are restored
        // only on failure, because updatePublishUi keeps the button unclickable once published.
        binding.tvPublish.isClickable = false
        val apiService = ApiClient.getService()
        val result = apiService.publishKnowledge(viewModel.getCurrentTopicId())
        if (!isActive) return@launchTask
        // Success is judged by isCodeSuc and no response data is read. The published flag is set
        // locally and the topic is refreshed through the view model.
        if (result.isCodeSuc()) {
            viewModel.refreshTopic()
            setting.published = true
            updatePublishUi()
        } else {
            EventBusHelper.postMessage(result.errMsg)
            binding.tvPublish.isClickable = true
        }
    }

    override fun registerResultLauncher(): BaseDialogBuilder {
        // The launcher is registered on the dialog that the superclass returns, and that same
        // dialog is returned.
        val dialog = super.registerResultLauncher()
        launcher = dialog.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // 返回码 1：已开通付费
            if(it.resultCode == 1) {
                // Only the payment row is redrawn here. It shows paymentOn and the modify group.
                setting.chargeable = true
                updatePaymentUi()
            }
        }
        return dialog
    }



}
