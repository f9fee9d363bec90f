/*
 * Runs a feedback screen that sends a text description and up to four photos through
 * UserViewModel. Photos returned by the camera or gallery launchers pass through addPhoto into
 * selectedPhotos, whose first entry is an UploadItem placeholder while a slot remains free.
 * refreshPhotoUi pushes that list to the grid adapter and swaps between the standalone upload
 * button and the grid. submitFeedback builds the request from the list and shows a loading state,
 * which the feedbackResult observer in initData dismisses. pendingPhotoUri is shared state: the
 * picker's camera callback sets it, and the camera result reads it later.
 */
package com.dalrarix.user.about

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dalrarix.common.dialog.PhotoPickerDialog
import com.dalrarix.common.model.PhotoItem
import com.dalrarix.common.model.UploadItem
import com.dalrarix.common.model.UploadPhotoItem
import com.dalrarix.common.model.UploadPhotoType
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.formatString
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.toSignature
import com.dalrarix.framework.utils.DeviceInfo
import com.dalrarix.network.model.Feedback
import com.dalrarix.network.model.FeedbackData
import com.dalrarix.network.model.FeedbackImage
import com.dalrarix.user.adapter.PhotoUploadAdapter
import com.dalrarix.user.databinding.ActivityFeedBackBinding
import com.dalrarix.user.viewmodel.UserViewModel
import toast.ToastUtils
import decoration.GridSpacingDecoration
import files.FileUtils
import res.StringRes
import res.StringRes as FeedbackStrings
import logging.AppLogger
import theme.ThemeManager
import java.io.File
import kotlinx.coroutines.launch

class FeedBackActivity : BaseMvvmActivity<ActivityFeedBackBinding, UserViewModel>() {
    /**
     * Holds the URI given by the picker's camera callback, because cameraLauncher reads the photo
     * from here rather than from the result intent.
     */
    private var pendingPhotoUri: Uri? = null
    private val selectedPhotos = mutableListOf<UploadPhotoItem>()
    private val photoAdapter = PhotoUploadAdapter().apply {
        uploadClickListener = {
            selectPhoto()
        }
        photoClickListener = { model, itemView ->
            MainServiceProvider.toImagePreview(
                this@FeedBackActivity,
                uri = Uri.fromFile(File(model.path)),
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this@FeedBackActivity,
                    itemView,
                    "image_preview"
                ).toBundle()
            )
        }
        // Receives the adapter position; indexes past the list are ignored.
        deleteClickListener = {
            if (it < selectedPhotos.size) {
                // Only the upload placeholder and one photo are left: drop both
                if (selectedPhotos.size <= 2) {
                    // Clearing leaves the list empty, so refreshPhotoUi falls back to the
                    // standalone upload button with no placeholder.
                    selectedPhotos.clear()
                } else {
                    selectedPhotos.removeAt(it)
                }
                if (selectedPhotos.isNotEmpty()) {
                    // Restores the placeholder once a full list of four photos loses one, e.g.
                    // [P,P,P,P] minus index 2 becomes [U,P,P,P].
                    if (selectedPhotos.filterIsInstance<UploadItem>().isEmpty()) {
                        selectedPhotos.add(0, UploadItem())
                    }
                }
                refreshPhotoUi()
            }
        }
    }
    override fun initData() {
        // Both outcomes dismiss the loading shown by submitFeedback; only success closes the
        // screen.
        mViewModel.feedbackResult.observe(this) {
            if (it) {
                dismissLoading()
                ToastUtils.showMessage("反馈成功")
                finish()
            } else {
                dismissLoading()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.run {
            mBinding.etContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Mirrors every edit into the view model and redraws the character counter
                    // from the same length.
                    this@FeedBackActivity.mViewModel.inputText.value = s?.toString() ?: ""
                    tvDesCount.text = FeedbackStrings.charCountFormat.formatString(s?.length ?: 0)
                }
            })
            mViewModel.submitEnabled.observe(this@FeedBackActivity) { enabled ->
                btnCommit.isActivated = enabled
            }

            btnCommit.setSafeClickListener {
                val text = etContent.text?.toString().orEmpty()
                // Requires at least 11 characters: a 10-character text is rejected with a hint and
                // nothing is sent.
                if (text.length <= 10) {
                    ToastUtils.showMessageRes(FeedbackStrings.minLengthHint)
                    return@setSafeClickListener
                }
                submitFeedback()
            }

            clUploadPhoto.root.setSafeClickListener {
                selectPhoto()
            }

            rvPhoto.adapter = photoAdapter
            // Four columns fit the list's maximum of four entries on one row.
            rvPhoto.layoutManager = GridLayoutManager(rvPhoto.context, 4)
            rvPhoto.addItemDecoration(GridSpacingDecoration(4, 10f.dp))
        }

    }

    private fun addPhoto(uri: Uri?) {
        if (uri == null) return
        // A URI that can't be resolved to a file is dropped silently, leaving the list unchanged.
        val sourceFile = FileUtils.uriToFile(uri) ?: return
        AppLogger.log(
            "onPhotoSelect path=${sourceFile.absolutePath}, length=${sourceFile.length()}",
            tag = getLogTag()
        )
        // Below four entries a photo is appended after the placeholder, giving [U,P], then [U,P,P]
        // and [U,P,P,P].
        if (selectedPhotos.size < 4) {
            // The first entry is the upload placeholder
            if (selectedPhotos.isEmpty())
                selectedPhotos.add(UploadItem())
            selectedPhotos.add(
                PhotoItem(
                    name = sourceFile.name,
                    path = sourceFile.absolutePath,
                    base64 = FileUtils.toBase64(sourceFile)
                )
            )
        } else if (selectedPhotos.first().itemType == UploadPhotoType.Upload.type) {
            selectedPhotos.removeAt(0)
            selectedPhotos.add(
                PhotoItem(
                    name = sourceFile.name,
                    path = sourceFile.absolutePath,
                    base64 = FileUtils.toBase64(sourceFile)
                )
            )
        }
        refreshPhotoUi()
    }

    /**
     * The camera option must report its URI before the capture result arrives, since addPhoto
     * reads pendingPhotoUri.
     */
    private fun selectPhoto() {
        PhotoPickerDialog(this)
            .setCamera(cameraLauncher) { pendingPhotoUri = it }
            .setGallery(galleryLauncher)
            .show()
    }

    private fun submitFeedback() {
        val user = UserServiceProvider.getUserInfo()
        val content = mBinding.etContent.text.toString()
        val data = FeedbackData(
            description = content,
            contactInformation = user?.phone.orEmpty(),
            source = "android",
            deviceId = DeviceInfo.deviceModel(),
            osVersion = ThemeManager.currentTheme(),
            deviceName = "${ThemeManager.themeId()}_${ThemeManager.themeVersion()}".toSignature()
        )
        val feedback = Feedback(
            feedback = data,
            feedbackImageList = selectedPhotos.filterIsInstance<PhotoItem>().map {
                FeedbackImage(
                    imageName = it.name,
                    imageBase64 = it.base64,
                )
            }
        )
        showLoading(StringRes.loadingMessage)
        // The call only triggers the request; its outcome reaches the screen through
        // feedbackResult.
        lifecycleScope.launch {
            mViewModel.feedBack(feedback)
        }
    }

    private fun refreshPhotoUi() {
        mBinding.run {
            // Counts photos only, e.g. [U,P,P] shows 2.
            tvPhotoTitle.text =
                getString(FeedbackStrings.photoCountFormat).format(selectedPhotos.filterIsInstance<PhotoItem>().size)
            // The grid itself carries the upload placeholder whenever the list is non-empty, so
            // only one upload control is visible at a time.
            clUploadPhoto.root.setVisibleOrGone(selectedPhotos.isEmpty())
            rvPhoto.setVisibleOrGone(selectedPhotos.isNotEmpty())
            photoAdapter.setData(selectedPhotos)
        }
    }

    /**
     * Registered as property initializers so the launchers exist before the activity starts, as
     * the result API requires.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                addPhoto(pendingPhotoUri)
            }
        }

    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // The gallery returns the chosen image URI in the result intent's data; a missing
                // one is ignored by addPhoto.
                addPhoto(result.data?.data)
            }
        }

    companion object {
        /**
         * Opens the screen with a plain intent and no extras, so every visit starts with an empty
         * form.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }
}
