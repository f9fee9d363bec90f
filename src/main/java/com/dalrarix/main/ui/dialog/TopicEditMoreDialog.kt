/*
 * Shows a bottom sheet of topic actions in which each row runs one callback from the caller and
 * then dismisses the sheet. Construction inflates the binding, sets the sheet's size, gravity and
 * background, and then wires the rows in initViews, hiding the stats and the layout group
 * according to the flags. When the dialog fragment is created, its lifecycle scope collects the
 * app's user flow through UserInfoCollector, which calls back into updateCreditText. A separate
 * coroutine requests fresh user info, so the credit line is redrawn when new data arrives.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogTopicEditMoreBinding
import coroutine.launchCoroutine

/**
 * The constructor takes visibility flags, the counts to display and one callback per row.
 * onChangeName receives 1 from the name row and 2 from the description row.
 */
class TopicEditMoreDialog(
    activity: FragmentActivity,
    private val ownerId: String,
    private val showGroupLayout: Boolean,
    private val showNameItem: Boolean,
    private val showStats: Boolean,
    private val visitCount: Int,
    private val searchCount: Int,
    private val onChangeName: (type: Int) -> Unit,
    private val onChangeAuthor: () -> Unit,
    private val onClickRecharge: () -> Unit,
    private val onClickApi: () -> Unit,
    private val onChangeLayout: (isNew: Boolean) -> Unit,
) : BaseDialogBuilder.Builder<TopicEditMoreDialog>(activity) {

    /** The topic info page's form: name/description rows for the owner, stats when public (this sheet has no delete row). */
    constructor(
        activity: FragmentActivity, userId: String, isSharedTopic: Boolean, isSameUser: Boolean,
        isPublic: Boolean, visitCount: Int, searchCount: Int, onChangeCountClick: () -> Unit,
        onSetIndexLibraryClick: () -> Unit, onRenameClick: () -> Unit, onShowDescClick: () -> Unit,
        onDeleteClick: () -> Unit, onLayoutSwitch: (Boolean) -> Unit = {},
    ) : this(
        activity, ownerId = userId, showGroupLayout = isSharedTopic, showNameItem = isSameUser,
        showStats = isPublic, visitCount = visitCount, searchCount = searchCount,
        onChangeName = { type -> if (type == 1) onRenameClick() else onShowDescClick() },
        onChangeAuthor = {}, onClickRecharge = onChangeCountClick,
        onClickApi = onSetIndexLibraryClick, onChangeLayout = onLayoutSwitch,
    )

    /**
     * Property initializers run in order before the init block, so the binding exists by the time
     * init sets the content view.
     */
    private val binding = DialogTopicEditMoreBinding.inflate(LayoutInflater.from(activity))
    private val appViewModel = ViewModelLocator.get(AppViewModel::class.java)

    init {
        setContentView(binding.root)
        setWidth(LayoutParams.MATCH_PARENT)
        setHeight(LayoutParams.WRAP_CONTENT)
        setBackground(BaseDialog.Backgrounds.getDrawableTopRounded())
        setGravity(Gravity.BOTTOM)
        initViews()
    }

    private fun initViews() {
        // Hiding stats removes both count rows and their divider, but the count texts below are
        // still filled in.
        if (!showStats) {
            binding.llVisit.gone()
            binding.llSearch.gone()
            binding.vDivider.gone()
        }
        // The API entry is only offered to the topic's owner
        val user = UserServiceProvider.getUserInfo()
        // With no cached user, the comparison is false and the row is hidden.
        binding.llApi.setVisibleOrGone(ownerId == user?.uid)

        binding.tvVisitCount.text = "访问人数 $visitCount"
        binding.tvSearchCount.text = "搜索次数 $searchCount"

        updateCreditText()

        binding.llName.setVisibleOrGone(showNameItem)
        binding.llName.setOnThrottledClick {
            onChangeName(1)
            dismiss()
        }
        binding.llAuthor.setOnThrottledClick {
            onChangeAuthor()
            dismiss()
        }
        binding.llApi.setOnThrottledClick {
            onClickApi()
            dismiss()
        }
        binding.llDesc.setOnThrottledClick {
            onChangeName(2)
            dismiss()
        }
        binding.llAddQuota.setOnThrottledClick {
            onClickRecharge()
            dismiss()
        }
        binding.gLayout.setVisibleOrGone(showGroupLayout)
        // The switch starts checked only for a stored layout type of 1. Because it is set before
        // the listener is attached, this initial state never fires onChangeLayout.
        binding.scLayout.isChecked = AppPreferences.keyTopicLayoutType == 1
        binding.scLayout.setOnCheckedChangeListener { buttonView, isChecked ->
            onLayoutSwitchChanged(buttonView, isChecked)
        }
    }

    private fun onLayoutSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only forwards the new state. The stored layout preference is not written here.
        onChangeLayout(isChecked)
    }

    override fun initDialogFragment(): BaseDialogBuilder {
        // The fragment from super is needed first, because its lifecycleScope bounds both
        // coroutines and ends collection with the fragment.
        val dialogFragment = super.initDialogFragment()
        // Refresh the credit text whenever the user info changes, and request fresh user info
        dialogFragment.lifecycleScope.launchCoroutine {
            appViewModel.userFlow.collect(UserInfoCollector(this@TopicEditMoreDialog))
        }
        // This runs in its own coroutine because collecting the flow above suspends and would
        // never reach this call.
        dialogFragment.lifecycleScope.launchCoroutine {
            UserServiceProvider.updateUserInfo()
        }
        return dialogFragment
    }

    /**
     * The text shows used credit over total, so creditTotal 100 and creditRest 30 gives 70/100.
     * Without cached user info, the previous text stays.
     */
    fun updateCreditText() {
        val userInfo = UserServiceProvider.getUserInfo()
        if (userInfo != null) {
            binding.tvQuota.text =
                String.format("积分（%d/%d）", userInfo.creditTotal - userInfo.creditRest, userInfo.creditTotal)
        }
    }
}
