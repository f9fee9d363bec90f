/*
 * Lets the owner edit a topic's paid-subscription settings and send them to the server.
 * loadSubjectData takes the settings from the topic's keyed TopicViewModel and keeps two copies: a
 * fixed snapshot and an editable copy. In initView, every switch and text field writes straight
 * into the editable copy and then calls updateConfirmButton, which dims the confirm button while
 * nothing has changed or a required value is missing. Tapping confirm runs checkAndSubmit, which
 * validates the price and free-question count and may ask for confirmation. openPayment then
 * uploads the editable copy and finishes with a result for the caller's launcher.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.unwrapOrNull
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ActivityTopicPaymentBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.TopicSubscribeSettingReq
import drawable.DrawableBuilder
import coroutine.launchTask
import java.text.DecimalFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import res.ColorRes
import res.StringRes
import toast.ToastUtils

class TopicPaymentActivity : BaseDataBindActivity<ActivityTopicPaymentBinding>() {

    companion object {
        /**
         * Starts the screen through the caller's launcher so that the result code set in
         * openPayment reaches the caller's callback.
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(Intent(context, TopicPaymentActivity::class.java))
        }
    }

    /**
     * Looked up by the current topic id in ViewModelLocator.keyed, so this is the instance
     * registered under that id.
     */
    lateinit var viewModel: TopicViewModel

    /**
     * Unchanged snapshot of the server settings; isSameWith against it decides whether there is
     * anything to submit.
     */
    lateinit var originSetting: TopicSubscribeSettingReq
    /**
     * Working copy that every input listener changes in place; openPayment sends this object as it
     * stands.
     */
    lateinit var editedSetting: TopicSubscribeSettingReq

    /**
     * If the subject has no value, no data or no subscriptionSetting, the two settings fields stay
     * uninitialized and the isInitialized guard in initView closes the screen.
     */
    override fun loadSubjectData() {
        val currentTopicId = TopicHelper.currentTopicId
        if (currentTopicId.isNotEmpty()) {
            viewModel =
                ViewModelLocator.keyed.get(currentTopicId, TopicViewModel::class.java)
            viewModel.subjectFlow.unwrapOrNull()?.also { originBean ->
                originBean.data?.subscriptionSetting?.also { subscriptionSetting ->
                    originSetting = subscriptionSetting.asSubscribeSettingReq()
                    // only the first field of the copy is replaced
                    editedSetting = originSetting.copy(true)
                }
            }
        } else {
            // An empty topic id leaves viewModel unset as well, so finishing here matches the
            // guard in initView.
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // finish() does not stop this method, so the return is needed; reading an unset lateinit
        // field below would throw UninitializedPropertyAccessException.
        if (!::viewModel.isInitialized || !::originSetting.isInitialized || !::editedSetting.isInitialized) {
            finish()
            return
        }

        getMBinding().run {
            // Inside run the receiver is the binding, so the activity fields are read into locals
            // for the listeners below.
            val originSetting =
                this@TopicPaymentActivity.originSetting
            val editedSetting =
                this@TopicPaymentActivity.editedSetting

            // The bottom padding uses the larger of the navigation-bar and keyboard insets, so the
            // inputs stay above the keyboard. Example: navigation bar 48px and keyboard 300px
            // gives 300px of padding.
            ViewCompat.setOnApplyWindowInsetsListener(root) { target, insets ->
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                target.setPadding(0, statusBars.top, 0, Math.max(navigationBars.bottom, ime.bottom))
                insets
            }

            // All four cards get the same rounded card background with a 1dp border.
            clContainer1.background = DrawableBuilder.roundRectStroke(
                bgColor = ResourceUtils2.getColor(ColorRes.cardBackground),
                cornerRadius = dp(10),
                strokeColor = ResourceUtils2.getColor(ColorRes.border),
                strokeWidth = dp(1),
            )
            clContainer2.background = DrawableBuilder.roundRectStroke(
                bgColor = ResourceUtils2.getColor(ColorRes.cardBackground),
                cornerRadius = dp(10),
                strokeColor = ResourceUtils2.getColor(ColorRes.border),
                strokeWidth = dp(1),
            )
            clContainer3.background = DrawableBuilder.roundRectStroke(
                bgColor = ResourceUtils2.getColor(ColorRes.cardBackground),
                cornerRadius = dp(10),
                strokeColor = ResourceUtils2.getColor(ColorRes.border),
                strokeWidth = dp(1),
            )
            clContainer4.background = DrawableBuilder.roundRectStroke(
                bgColor = ResourceUtils2.getColor(ColorRes.cardBackground),
                cornerRadius = dp(10),
                strokeColor = ResourceUtils2.getColor(ColorRes.border),
                strokeWidth = dp(1),
            )
            // The price row and the two text fields share the input colours instead of the card
            // colours.
            llPrice.background = DrawableBuilder.roundRectStroke(
                bgColor = ResourceUtils2.getColor(ColorIds.inputBackground),
                cornerRadius = dp(10),
                strokeColor = ResourceUtils2.getColor(ColorIds.inputBorder),
                strokeWidth = dp(1),
            )
            etFreeTimes.background = DrawableBuilder.roundRectStroke(
                bgColor = ResourceUtils2.getColor(ColorIds.inputBackground),
                cornerRadius = dp(10),
                strokeColor = ResourceUtils2.getColor(ColorIds.inputBorder),
                strokeWidth = dp(1),
            )
            etCardNumber.background = DrawableBuilder.roundRectStroke(
                bgColor = ResourceUtils2.getColor(ColorIds.inputBackground),
                cornerRadius = dp(10),
                strokeColor = ResourceUtils2.getColor(ColorIds.inputBorder),
                strokeWidth = dp(1),
            )
            // Cancel and confirm form one joined pill: cancel rounds only its left corners with a
            // transparent fill and a border, and confirm rounds only its right corners with a
            // solid primary fill.
            tvCancel.background = DrawableBuilder.roundRectCorners(
                bgColor = 0,
                topLeft = dp(10),
                bottomLeft = dp(10),
                strokeWidth = dp(1),
                strokeColor = ResourceUtils2.getColor(ColorRes.border),
            )
            tvConfirm.background = DrawableBuilder.roundRectCorners(
                bgColor = ResourceUtils2.getColor(ColorRes.primary),
                topRight = dp(10),
                bottomRight = dp(10),
            )

            ivBack.setOnThrottledClick {
                finish()
            }

            // This text is set before the watcher is attached, so editedSetting.price keeps the
            // original string. "#.##" drops trailing zeros, so "19.90" is shown as "19.9".
            if (originSetting.price != null) {
                etPrice.setText(
                    DecimalFormat("#.##").format(originSetting.price?.toDoubleOrNull()))
            }

            etPrice.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Each setText below runs this method again with the corrected text, and that
                // second pass is the one that stores the price. Example: ".5" becomes "0.5" and is
                // then stored. "12.345" has three digits after the point (6 − 2 − 1), so it is cut
                // to "12.34". Empty text is stored as "", which checkAndSubmit rejects as not a
                // number.
                override fun afterTextChanged(s: Editable?) {
                    var str = s.toString()
                    if (str.startsWith(".")) {
                        str = "0$str"
                        etPrice.setText(str)
                        etPrice.setSelection(str.length)
                    } else {
                        if (str.contains(".") && str.length - str.indexOf(".") - 1 > 2) {
                            str = str.take(str.indexOf(".") + 3)
                            etPrice.setText(str)
                            etPrice.setSelection(str.length)
                        } else {
                            editedSetting.price = str
                            updateConfirmButton()
                        }
                    }
                }
            })

            // The initial state is set before the listener is attached, so setting it does not
            // write back or refresh the button.
            scViewList.isChecked = editedSetting.canViewKnowledgeList == true
            scViewList.setOnCheckedChangeListener { _, isChecked ->
                editedSetting.canViewKnowledgeList = isChecked
                // With list viewing off, a mask covers the trial list-view switch. Clearing that
                // switch fires its own listener, which also sets trialCanViewKnowledgeList to
                // false.
                vViewBaseMask.setVisibleOrGone(!isChecked)
                if (!isChecked) {
                    scViewBase.isChecked = false
                }
                updateConfirmButton()
            }

            scViewFile.isChecked = editedSetting.canViewFile == true
            scViewFile.setOnCheckedChangeListener { _, isChecked ->
                editedSetting.canViewFile = isChecked
                updateConfirmButton()
            }
            scDownloadFile.isChecked = editedSetting.canDownloadFile == true
            scDownloadFile.setOnCheckedChangeListener { _, isChecked ->
                editedSetting.canDownloadFile = isChecked
                updateConfirmButton()
            }

            if (originSetting.trialChatCountLimit != null) {
                // Only an existing count is filled in; a null count leaves the field empty.
                etFreeTimes.setText("${originSetting.trialChatCountLimit ?: ""}")
            }
            etFreeTimes.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Empty or non-numeric text becomes null, which dims the confirm button and
                    // makes checkAndSubmit ask for a count.
                    editedSetting.trialChatCountLimit = s.toString().toIntOrNull()
                    updateConfirmButton()
                }
            })
            val trialTip =
                ViewModelLocator.shared.get(AppViewModel::class.java).upgradeConfig?.extraParam
            // The subtitle keeps its layout text unless the app config provides a non-empty tip.
            if (!trialTip?.trialTip.isNullOrEmpty()) {
                tvViewArticleSubtitle.text = trialTip?.trialTip
            }
            scViewBase.isChecked = editedSetting.trialCanViewKnowledgeList == true
            scViewBase.setOnCheckedChangeListener { _, isChecked ->
                editedSetting.trialCanViewKnowledgeList = isChecked
                updateConfirmButton()
            }
            vViewBaseMask.setOnThrottledClick {
                // Taps on the mask only show a toast asking the user to turn on file-list viewing
                // first; the trial switch under it stays unchanged.
                showToast("请先打开可查看文件列表开关")
            }
            scViewArticle.isChecked = editedSetting.trialCanViewArticleComment == true
            scViewArticle.setOnCheckedChangeListener { _, isChecked ->
                editedSetting.trialCanViewArticleComment = isChecked
                updateConfirmButton()
            }

            // 账号
            if (originSetting.alipayReceiveAccount != null) {
                etCardNumber.setText(originSetting.alipayReceiveAccount ?: "")
            }
            etCardNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // An empty field is stored as null, so clearing the field can match a null
                    // original account.
                    editedSetting.alipayReceiveAccount = s.toString().ifEmpty { null }
                    updateConfirmButton()
                }
            })

            tvCancel.setOnThrottledClick {
                finish()
            }

            tvConfirm.setOnThrottledClick {
                checkAndSubmit()
            }

            // Sets the starting alpha from the state copied in loadSubjectData; after this, only
            // the listeners change it.
            updateConfirmButton()
        }


    }

    /**
     * Checks run in this order: no changes (returns without a message), missing price, unparsable
     * price, price below 9.9, price above 5000, missing free-question count. Both price limits are
     * allowed: "9.9" passes because 9.9f < 9.9f is false, while "9.89" is rejected.
     */
    fun checkAndSubmit() {
        if (editedSetting.isSameWith(originSetting)) {
            return
        } else if (editedSetting.price == null) {
            showToast("请输入加入价格")
            return
        } else {
            val price = editedSetting.price?.toFloatOrNull()
            if (price == null) {
                showToast("请输入正确的加入价格")
                return
            } else if (price < 9.9f) {
                showToast("加入价格不得低于9.9")
                return
            } else if (price > 5000.0f) {
                showToast("加入价格不得高于5000")
                return
            }
        }
        if (editedSetting.trialChatCountLimit == null) {
            showToast("请输入免费提问次数")
            return
        }

        // With no stats loaded the count is 0, so the confirmation dialog is skipped.
        val paidCount =
            viewModel.knowledgeStat.unwrapOrNull()?.subscriptionCount ?: 0
        // The dialog appears only when the topic was not chargeable before and has more than one
        // subscription; with exactly one, the update is sent straight away.
        if (originSetting.chargeable != true && paidCount > 1) {
            MessageDialog(this@TopicPaymentActivity)
                .setTitle("确定变更为付费专题？")
                .setMessage("变更后，已订阅用户将需要重新订阅，但仍可以在订阅列表里看到您的专题。")
                .setOnConfirm { dialog ->
                    dialog?.dismiss()
                    openPayment()
                }
                .setOnCancel { dialog ->
                    dialog?.dismiss()
                }
                .build()
                .show()
        } else {
            openPayment()
        }
    }

    /**
     * Changes only the button's alpha, not whether it can be clicked, so taps on a dimmed button
     * still reach checkAndSubmit, which repeats these checks. The price here is checked for
     * presence only, not for its range.
     */
    fun updateConfirmButton() = getMBinding().apply {
        val editedSetting =
            this@TopicPaymentActivity.editedSetting
        val originSetting =
            this@TopicPaymentActivity.originSetting
        // Example: with unchanged settings, or after clearing the free-question field, enable is
        // false and the alpha is 0.4.
        val enable = !editedSetting.isSameWith(originSetting) &&
                editedSetting.price != null && editedSetting.trialChatCountLimit != null
        tvConfirm.alpha = if (enable) 1.0f else 0.4f
    }

    /**
     * Runs in lifecycleScope, so the request is tied to this activity's lifecycle, and the caller
     * gets the Job back.
     */
    fun openPayment(): Job {
        return lifecycleScope.launchTask {
            showLoading("")
            val resp = ApiClient.apiService.updateTopicSubscriptionSetting(
                viewModel.currentTopicId,
                editedSetting,
            )
            // Stops after the suspending call if the scope was cancelled, so the loading dialog
            // and toasts are not touched on a cancelled run.
            if (!isActive) return@launchTask
            dismissLoading()
            if (resp.isCodeSuc) {
                // Result code 1 is the same value as RESULT_FIRST_USER, not RESULT_OK, so the
                // caller must check for 1.
                setResult(1)
                finish()
            } else {
                // Falls back to the generic unknown-error string when the server sends an empty
                // message; the screen stays open so the user can try again.
                ToastUtils.showToast(resp.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.unknownError) })
            }
        }
    }
}
