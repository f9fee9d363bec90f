/*
 * Shows a full-width bottom sheet that lists think modes, saves the chosen one to
 * AppPreferences.thinkMode and reports it through onSelected. The list comes from the newModels of
 * the upgrade config held by AppViewModel and is filtered by topicEnabled. If any link of that
 * chain is null, DEFAULT_NEW_MODELS is used instead. A Pro item tapped by a non-VIP user goes
 * through login, and if the user is still not VIP, the membership web page opens in place of a
 * selection. The dialog from buildDialog reports 1 to onDismissCallback whenever it is dismissed.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import decoration.ListSpacingDecoration
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.adapter.ModelAdapter
import com.dalrarix.main.databinding.LayoutHomeModeSettingBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.network.model.DEFAULT_NEW_MODELS
import config.AppUrls
import theme.ThemeManager

class ThinkModeDialog(
    activity: FragmentActivity,
    private var thinkMode: String = AppPreferences.instance.thinkMode,
    private val onSelected: ((String) -> Unit)? = null,
    private val onOtherSelected: ((String) -> Unit)? = null,
    private val topicEnabled: Boolean? = false,
    private val onDismissCallback: ((Int) -> Unit)? = null,
) : BaseDialogBuilder.Builder<ThinkModeDialog>(activity) {
    /**
     * Lazy, so the lookup first happens in setupContent during construction.
     */
    private val viewModel: AppViewModel by lazy {
        ViewModelLocator.instance.get(AppViewModel::class.java)
    }

    private val binding = LayoutHomeModeSettingBinding.inflate(LayoutInflater.from(context))

    init {
        setupContent()
    }

    private fun setupContent() {
        setContentView(binding.root)

        setWidth(ThemeManager.screenWidth())

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setAnimStyle(BaseDialog.AnimAction.defaultAnim)
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // Closes on the release of Back and consumes that event. The press itself and all other
        // keys return false and fall through.
        setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else {
                false
            }
        }

        val config = viewModel.upgradeConfig
        val extraParam = config?.extraParam
        val newModels = extraParam?.newModels
        // With topicEnabled true, only models whose canTopicUse is true are kept. With false or
        // null, both true and false pass, but models with a null canTopicUse are dropped. An empty
        // filtered list stays empty, because the fallback applies only when newModels is null.
        val models =
            newModels?.filter { model ->
                when (topicEnabled) {
                    true -> model.canTopicUse == true
                    else -> model.canTopicUse == false || model.canTopicUse == true
                }
            } ?: DEFAULT_NEW_MODELS

        val itemAdapter = ModelAdapter()
        itemAdapter.setOnModelClick { item ->

            // 判断当前是否是vip
            if (item.isPro == true && UserServiceProvider.isVip() == false) {
                // 判断是否登录
                if (LoginServiceProvider.isLogin().not()) {
                    // The login path calls back only after a successful login. VIP status is read
                    // again there, since the user was unknown before.
                    requireLogin {
                        // 检查当前是否已经是vip
                        val userIsVip = UserServiceProvider.isVip()

                        if (userIsVip) {
                            // A null item value falls back to "fast".
                            thinkMode = item.value ?: "fast"
                            AppPreferences.instance.thinkMode = thinkMode
                            onSelected?.invoke(thinkMode)
                            dismiss()
                        } else {
                            CommonWebViewActivity.startActivity2(
                                getActivity(),
                                AppUrls.webUrl() + "&tab=membership&disableTab=points",
                                "",
                            )
                        }
                    }
                } else {
                    // The user is logged in but not VIP: the membership page opens, and the dialog
                    // and the stored mode stay unchanged.
                    CommonWebViewActivity.startActivity2(
                        getActivity(),
                        AppUrls.webUrl() + "&tab=membership&disableTab=points",
                        "",
                    )
                }
            } else {
                // For free items or VIP users, the mode is saved, reported and the dialog closed,
                // the same steps as the post-login path.
                thinkMode = item.value ?: "fast"
                AppPreferences.instance.thinkMode = thinkMode
                onSelected?.invoke(thinkMode)
                dismiss()
            }
        }

        itemAdapter.setData(models)

        // The highlight is matched against the stored preference, not the thinkMode argument, so a
        // value passed by the caller does not change which row is selected.
        val model =
            models.firstOrNull { it.value == AppPreferences.instance.thinkMode }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(getActivity())
            addItemDecoration(ListSpacingDecoration(10.dp))
            adapter = itemAdapter
            if (model != null) {
                val currentIndex = models.indexOf(model)
                if (currentIndex != -1) {
                    itemAdapter.setSelectedPosition(currentIndex)
                } else {
                    itemAdapter.setSelectedPosition(1)
                }
            } else {
                // With no matching value, the second row (index 1) is highlighted by default.
                itemAdapter.setSelectedPosition(1)
            }
        }
    }

    /**
     * 请求登录
     */
    private fun requireLogin(onLoggedIn: (() -> Unit)?) {
        // onLoggedIn runs only when checkLogin reports a login together with non-null user info.
        // Otherwise nothing happens and the dialog stays open.
        LoginUtil.instance.checkLogin(getActivity()) { isLogin, userInfo ->
            if (isLogin && userInfo != null) {
                onLoggedIn?.invoke()
            }
        }
    }

    override fun buildDialog(): BaseDialogBuilder {
        // Extends the dialog built by the parent with a dismiss listener that always passes 1,
        // however the dialog was closed.
        return super.buildDialog().apply {
            setOnDismissListener { dialog: DialogInterface? ->
                onDismissCallback?.invoke(1)
            }
        }
    }
}
