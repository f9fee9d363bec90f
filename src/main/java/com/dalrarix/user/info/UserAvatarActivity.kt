/*
 * Shows the user's avatar and replaces it. The picker dialog starts either the camera or the album
 * through one of two result launchers, and both pass the chosen Uri to upload. The camera launcher
 * takes its Uri from photoUri, which only the dialog's camera callback assigns, not from the
 * result. upload copies the image to the cache, compresses it and sends it through UserViewModel;
 * on success it refreshes the stored user info, shows the new image and sets the result.
 */
package com.dalrarix.user.info

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dalrarix.common.dialog.ImagePickerDialog
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.user.databinding.ActivityUserAvatarBinding
import com.dalrarix.user.viewmodel.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastUtils
import java.io.File

/**
 * 修改头像: the current avatar large; "更换头像" takes a photo or picks one, which is scaled down,
 * uploaded and shown. The screen then closes with "success" true when left.
 */
class UserAvatarActivity : BaseMvvmActivity<ActivityUserAvatarBinding, UserViewModel>() {

    companion object {
        private const val EXTRA_URL = "headImgUrl"
        private const val AVATAR_SIDE = 640

        fun start(activity: Activity, launcher: ActivityResultLauncher<Intent>, headImgUrl: String) {
            launcher.launch(Intent(activity, UserAvatarActivity::class.java).putExtra(EXTRA_URL, headImgUrl))
        }
    }

    /**
     * Stays null until the picker's camera callback assigns it. While it is null, a camera result
     * does nothing.
     */
    private var photoUri: Uri? = null

    /**
     * Both launchers are registered while the activity is constructed, which the Activity Result
     * API requires before the activity is started.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = photoUri
        if (result.resultCode == RESULT_OK && uri != null) upload(uri)
    }

    private val albumLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        // The album returns the picked image as the result's data Uri. A cancel or an empty result
        // skips the upload.
        if (result.resultCode == RESULT_OK && uri != null) upload(uri)
    }

    override fun initView(savedInstanceState: Bundle?) = with(mBinding) {
        titleBar.setMiddleText("头像")
        val url = intent?.getStringExtra(EXTRA_URL).orEmpty()
        if (url.isNotEmpty()) Glide.with(ivAvatar).load(url).into(ivAvatar)
        tvChange.setOnClickListener {
            ImagePickerDialog(this@UserAvatarActivity, 1)
                .setCameraLauncher(cameraLauncher) { photoUri = it }
                .setAlbumLauncher(albumLauncher)
                .show()
        }
    }

    private fun upload(uri: Uri) {
        showLoading("")
        lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    // The timestamp gives each upload its own file name in the cache directory.
                    val source = File(cacheDir, "avatar_${System.currentTimeMillis()}")
                    // If the resolver returns no stream, the block yields null, which counts as a
                    // failure below.
                    contentResolver.openInputStream(uri)?.use { input -> source.outputStream().use { input.copyTo(it) } }
                        ?: return@withContext null
                    // BitmapUtils is given the copied file with 640 as its size argument. Its
                    // returned file, or null, becomes file.
                    BitmapUtils.compressImage(source, AVATAR_SIDE)
                } catch (e: Exception) {
                    null
                }
            }
            // A null file short-circuits, so no request is sent. An exception from the request
            // also counts as a failure.
            val ok = file != null && try {
                mViewModel.modifyUserAvatar(file)
            } catch (e: Exception) {
                false
            }
            // The user info is refreshed only on success, before its avatar URL is read below.
            if (ok) UserServiceProvider.updateUserInfo()
            dismissLoading()
            if (!ok) {
                ToastUtils.show("头像上传失败，请重试")
                return@launch
            }
            ToastUtils.show("头像已更新")
            // Prefers the URL from the user info and falls back to the local compressed file when
            // that URL is null or empty.
            val url = UserServiceProvider.getUserInfo()?.headImgUrl
            if (!url.isNullOrEmpty()) Glide.with(mBinding.ivAvatar).load(url).into(mBinding.ivAvatar)
            else Glide.with(mBinding.ivAvatar).load(file).into(mBinding.ivAvatar)
            // The result is set without finishing, so the screen stays open and the caller
            // receives it when the user leaves.
            setResult(RESULT_OK, Intent().putExtra("success", true))
        }
    }
}
