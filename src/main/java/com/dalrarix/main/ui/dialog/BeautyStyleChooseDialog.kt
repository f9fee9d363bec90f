/*
 * Presents the output theme options from the shared AppViewModel's pptSettingData as a two-column
 * grid in a bottom sheet. It stores the picked option's value in AppPreferences.beautyStyleValue
 * and reports outcomes to the caller through onItemSelected as integer codes: 0 after a choice is
 * saved, 1 when closed by the back key or back button, and 2 from the dismiss listener. Options
 * whose description ExpiryChecker.isRestricted flags are dropped before display. Those flagged by
 * isLocked need VIP status, so non-members are sent to login or the membership web page. The
 * grid's data and highlighted item are set in build, not in the constructor.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.adapter.BeautyStyleAdapter
import com.dalrarix.main.databinding.DialogBeautyStyleChooseBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.network.model.User
import decoration.GridSpacingDecoration
import theme.ThemeManager
import config.AppUrls

/**
 * Dialog for choosing the PPT output theme.
 */
class BeautyStyleChooseDialog(
    activity: FragmentActivity,
    private val selectedValue: String?,
    private val onItemSelected: ((Int) -> Unit)?
) : BaseDialogBuilder.Builder<BeautyStyleChooseDialog>(activity) {

    private val viewModel: AppViewModel = ViewModelLocator.getViewModel(AppViewModel::class.java)

    private val binding = DialogBeautyStyleChooseBinding.inflate(LayoutInflater.from(activity))

    private val optionAdapter = BeautyStyleAdapter().apply {
        // Three paths: an unlocked option, or any option for a VIP user, is saved at once. A
        // locked option tapped by a logged-in non-VIP opens the membership page and leaves the
        // dialog open. A logged-out user must log in first, after which VIP status is checked
        // again.
        onItemClick = { option ->
            // 会员专享样式：非会员需登录或开通会员
            if (ExpiryChecker.isLocked(option.description ?: "") && !UserServiceProvider.isVip()) {
                if (LoginServiceProvider.isLogin()) {
                    CommonWebViewActivity.start(
                        activity,
                        "${AppUrls.baseUrl()}&tab=membership&disableTab=points",
                        ""
                    )
                } else {
                    // If login fails or returns no user, requireLogin runs nothing and the dialog
                    // stays open unchanged.
                    requireLogin {
                        if (UserServiceProvider.isVip()) {
                            AppPreferences.beautyStyleValue = option.value
                            this@BeautyStyleChooseDialog.onItemSelected?.invoke(0)
                            this@BeautyStyleChooseDialog.dismiss()
                        } else {
                            CommonWebViewActivity.start(
                                activity,
                                "${AppUrls.baseUrl()}&tab=membership&disableTab=points",
                                ""
                            )
                        }
                    }
                }
            } else {
                AppPreferences.beautyStyleValue = option.value
                this@BeautyStyleChooseDialog.onItemSelected?.invoke(0)
                this@BeautyStyleChooseDialog.dismiss()
            }
        }
    }

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // Seventy percent of screen height, truncated to an int: a 2000 px screen gives a 1400 px
        // sheet.
        setHeight((ThemeManager.screenHeight() * 0.7).toInt())
        setStyle(BaseDialog.Style.defaultStyle())
        setGravity(Gravity.BOTTOM)

        // Consumes only the back key's ACTION_DOWN, so the matching ACTION_UP and all other keys
        // return false; code 1 is sent before the dialog is dismissed.
        setOnKeyListener { dialog, keyCode, event ->
            val consumed = keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN
            if (consumed) {
                this@BeautyStyleChooseDialog.onItemSelected?.invoke(1)
                dialog.dismiss()
            }
            consumed
        }

        binding.ivBack.setOnThrottledClick {
            onItemSelected?.invoke(1)
            dismiss()
        }

        with(binding.rvTopic) {
            layoutManager = GridLayoutManager(activity, 2)
            addItemDecoration(GridSpacingDecoration(2, 10.dpToPx(), 10.dpToPx()))
            adapter = optionAdapter
        }
    }

    // 登录成功且拿到用户信息后执行 onSuccess
    private fun requireLogin(onSuccess: (() -> Unit)?) {
        LoginUtil.login(hostActivity) { success: Boolean, user: User? ->
            if (success && user != null) {
                onSuccess?.invoke()
            }
        }
    }

    override fun build(): BaseDialogBuilder {
        // Code 2 comes from this listener on the built dialog, separate from the 0 and 1 sent by
        // the click and key handlers.
        val dialog = super.buildDialog()
        dialog.setOnDismissListener {
            onItemSelected?.invoke(2)
        }
        val styleList = viewModel.pptSettingData?.outputTheme
        if (styleList != null) {
            // 过滤掉受限的选项
            val filteredList = styleList.filter { option ->
                !ExpiryChecker.isRestricted(option.description ?: "")
            }
            optionAdapter.setData(filteredList)
            // The index is taken in the filtered list so it matches adapter positions. For
            // example, filtered [A, B, C] with selectedValue B gives 1, while an unmatched
            // selectedValue gives -1, which is passed on unchanged.
            val selectedIndex = filteredList.indexOfFirst { it.value == selectedValue }
            optionAdapter.selectedPosition = selectedIndex
        }
        return dialog
    }

}
