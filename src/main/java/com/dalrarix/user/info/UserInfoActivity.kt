/*
 * Shows the signed-in user's account page. It fills the phone, name, plan, avatar and email fields
 * from the cached user record, and opens an editor for each field, the logoff flow, the membership
 * web page and a logout dialog. Edits report back through avatarResultLauncher, whose "success"
 * extra triggers a redraw, while a successful logoff closes the page through logoffResultLauncher.
 * Each resume reloads the user record and then redraws. Logout calls apiLogout from the dialog,
 * and the logoutResult observer set in initData clears local state, finishes the task's activities
 * and opens the main screen.
 */
package com.dalrarix.user.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.clickWithInterval
import com.dalrarix.framework.ext.formatPhone
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.glide.loadUrlWithError
import com.dalrarix.network.event.logEvent
import com.dalrarix.network.event.logEventWithParams
import com.dalrarix.network.model.User
import com.dalrarix.user.about.LogoffActivity
import com.dalrarix.user.databinding.ActivityUserInfoBinding
import com.dalrarix.user.dialog.LogoutDialog
import com.dalrarix.user.viewmodel.UserViewModel
import coroutine.launchJob
import kotlinx.coroutines.launch
import res.IconRes
import toast.ToastUtils
import config.AppUrls

@Route(path = "/user/activity/info")
/** 用户信息界面 */
class UserInfoActivity : BaseMvvmActivity<ActivityUserInfoBinding, UserViewModel>() {
    companion object {
        /**
         * Starts the page with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    /**
     * Resolved through ViewModelLocator on first use, which happens only when the logout path
     * emits pptFloatingState.
     */
    private val appViewModel: AppViewModel by lazy {
        ViewModelLocator.getViewModel(AppViewModel::class.java)
    }

    /**
     * Shared by the avatar, name, phone, email and password editors. A missing result intent or a
     * missing "success" extra counts as false, so a cancelled edit does not redraw the page.
     */
    private val avatarResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data: Intent? = result.data
            val success = data?.getBooleanExtra("success", false) ?: false
            if (success) {
                refreshUserInfo()
            }
        }

    /**
     * Only a true "success" from the logoff screen closes this page; any other result leaves it
     * open.
     */
    private val logoffResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data: Intent? = result.data
            val success = data?.getBooleanExtra("success", false) ?: false
            if (success) {
                finish()
            }
        }

    @Override
    override fun initData() {
        // Null and false values are ignored; only true runs the sign-out cleanup below.
        mViewModel.logoutResult.observe(this) {
            it?.let { loggedOut ->
                if (loggedOut) {
                    // 清除用户信息
                    lifecycleScope.launchJob {
                        UserServiceProvider.clearUserInfo()
                    }
                    lifecycleScope.launchJob {
                        appViewModel.pptFloatingState.emit(true)
                    }
                    //删除极光推送别名
                    JPushInterface.deleteAlias(this, System.currentTimeMillis().toInt())
                    // Marks the push alias as unset and returns the beauty style to "default" for
                    // the next session.
                    AppPreferences.hasSetAlias = false
                    AppPreferences.beautyStyleValue = "default"

                    ToastUtils.show("您已退出登录")
                    //结束所有Activity
                    ActivityCompat.finishAffinity(this)
                    // 回到主页
                    MainServiceProvider.toMain(this)
                }
            }
        }
    }

    @Override
    override fun initView(savedInstanceState: Bundle?) {
        // 打点 AccountPage-pageIn
        logEvent("AccountPage-pageIn")
        // 刷新用户信息
        refreshUserInfo()
        initClickListeners()
    }

    /**
     * The user record is reloaded through updateUserInfo before the redraw, so the page shows
     * values that changed elsewhere. initView has already drawn the cached copy.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launchJob {
            UserServiceProvider.updateUserInfo()
            refreshUserInfo()
        }
    }

    /** 获取用户信息 */
    private fun getUserInfo(): User? {
        return UserServiceProvider.getUserInfo()
    }

    /**
     * Every handler uses clickWithInterval. All rows except the plan row log an AccountPage-click
     * event before navigating.
     */
    private fun initClickListeners() {
        // 头像修改
        mBinding.clAvatar.clickWithInterval {
            trackClick("ModifyAvatar")

            UserAvatarActivity.start(
                this,
                avatarResultLauncher,
                getUserInfo()?.headImgUrl ?: ""
            )
        }

        // 姓名修改
        mBinding.clName.clickWithInterval {
            trackClick("ModifyName")

            // The name editor reuses avatarResultLauncher, so a successful rename redraws the page
            // in the same way as an avatar change.
            ChangeUserNameActivity.start(this, avatarResultLauncher, getUserInfo()?.userName)
        }

        // 注销账号
        mBinding.clDelete.clickWithInterval {
            trackClick("LogoutAccount")

            LogoffActivity.start(this, logoffResultLauncher)
        }

        // 手机号修改
        mBinding.clPhone.clickWithInterval {
            trackClick("ModifyPhone")

            // The third argument selects the field ChangeInfoActivity edits: 0 here for phone, 1
            // for email and 2 for password.
            ChangeInfoActivity.start(
                this,
                avatarResultLauncher,
                0
            )
        }

        // 邮箱修改
        mBinding.clEmail.clickWithInterval {
            trackClick("ModifyEmail")

            ChangeInfoActivity.start(
                this,
                avatarResultLauncher,
                1
            )
        }

        // 用户权限
        mBinding.clUserType.clickWithInterval {
            // The tab follows isVip, but the plan label drawn in refreshUserInfo follows
            // expiryDate. VIP users get the points tab and other users get the membership tab of
            // the same member URL.
            if (UserServiceProvider.isVip())
            // 用户 是 vip
                MainServiceProvider.toWebView(this, AppUrls.getMemberUrl() + "&tab=points")
            else
                MainServiceProvider.toWebView(this, AppUrls.getMemberUrl() + "&tab=membership")
        }

        // 密码修改
        mBinding.clPassword.clickWithInterval {
            trackClick("ModifyPassword")

            ChangeInfoActivity.start(
                this,
                avatarResultLauncher,
                2
            )
        }

        // 退出登录
        mBinding.tvLogout.clickWithInterval {
            trackClick("Logout")
            // The dialog callback only starts apiLogout, and the result arrives through the
            // logoutResult observer registered in initData.
            val dialog = LogoutDialog(this) {
                lifecycleScope.launch {
                    mViewModel.apiLogout()
                }
            }
            dialog.show()
        }
    }

    /** 刷新用户信息 */
    private fun refreshUserInfo() {
        // With no cached user, nothing is written and the fields keep whatever they already
        // showed.
        getUserInfo()?.let {
            mBinding.tvPhoneContent.text = formatPhone(it.phone)
            mBinding.tvNameContent.text = it.userName
            // The label reads 付费版 when ExpiryChecker.isNotExpired accepts the expiry date and 免费版
            // otherwise.
            if (ExpiryChecker.isNotExpired(it.expiryDate ?: "")) {
                mBinding.tvUserTypeContent.text = "付费版"
            } else {
                mBinding.tvUserTypeContent.text = "免费版"
            }
            // A null headImgUrl is passed as an empty string, and the placeholder drawable is the
            // image shown on load error.
            mBinding.ivAvatar.loadUrlWithError(
                it.headImgUrl ?: "",
                ResourceUtils2.getDrawable(IconRes.avatarPlaceholder)
            )
            mBinding.tvEmailContent.text = it.email
        }
    }

    /** 埋点辅助方法 */
    private fun trackClick(action: String) {
        // All tracked clicks share one event name and differ only in the "action" parameter, such
        // as "ModifyName" or "Logout".
        logEventWithParams(
            "AccountPage-click",
            mapOf("action" to action)
        )
    }
}
