package com.dalrarix.common.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.user.databinding.DialogPhotoChooseBinding
import files.FileUtils
import java.io.File
import logging.AppLogger
import toast.ToastUtils

/**
 * 选择图片: a bottom sheet with 拍照 / 从相册选择 / 取消. Taking a photo writes to a new file in the
 * cache, whose uri the caller is told before the camera opens (the camera's result carries no
 * data); the album returns the picked uris to the caller's launcher ([setMultiSelect] allows several
 * when [maxCount] is above 1).
 */
class ImagePickerDialog(activity: FragmentActivity, private val maxCount: Int = 9) :
    BaseDialogBuilder.Builder<ImagePickerDialog>(activity) {

    private val binding = DialogPhotoChooseBinding.inflate(LayoutInflater.from(activity))
    private var multiSelect = false
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private var onPhotoUri: ((Uri) -> Unit)? = null
    private var albumLauncher: ActivityResultLauncher<Intent>? = null

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setBackground(BaseDialog.defaultBackground())
        binding.groupSavePhoto.visibility = View.GONE
        binding.tvSavePhoto.visibility = View.GONE
        binding.tvTakePhoto.text = "拍照"
        binding.tvChooseAlbum.text = "从相册选择"
        binding.tvCancel.text = "取消"
        binding.tvTakePhoto.setOnClickListener {
            dismiss()
            takePhoto()
        }
        binding.tvChooseAlbum.setOnClickListener {
            dismiss()
            chooseFromAlbum()
        }
        binding.tvCancel.setOnClickListener { dismiss() }
    }

    fun setMultiSelect(multi: Boolean) = apply { multiSelect = multi }

    /** Where the camera's result goes; [onUri] hears the file the photo will be written to. */
    fun setCameraLauncher(launcher: ActivityResultLauncher<Intent>, onUri: (Uri) -> Unit) = apply {
        cameraLauncher = launcher
        onPhotoUri = onUri
    }

    fun setCaptureLauncher(launcher: ActivityResultLauncher<Intent>, onUri: (Uri) -> Unit) = setCameraLauncher(launcher, onUri)

    fun setCamera(launcher: ActivityResultLauncher<Intent>, onUri: (Uri) -> Unit) = setCameraLauncher(launcher, onUri)

    /** Where the album's result goes: the data uri, or the clip data's uris when several were picked. */
    fun setAlbumLauncher(launcher: ActivityResultLauncher<Intent>) = apply { albumLauncher = launcher }

    fun setGalleryLauncher(launcher: ActivityResultLauncher<Intent>) = setAlbumLauncher(launcher)

    fun setGallery(launcher: ActivityResultLauncher<Intent>) = setAlbumLauncher(launcher)

    /** Puts [action] on the first row in place of the camera, titled [label]. */
    fun setFirstAction(label: String, action: () -> Unit) = apply {
        binding.tvTakePhoto.text = label
        binding.tvTakePhoto.setOnClickListener {
            dismiss()
            action()
        }
    }

    fun showDialog() = show()

    private fun takePhoto() {
        val launcher = cameraLauncher ?: return
        try {
            val dir = File(FileUtils.getCacheDir(context), "camera").apply { mkdirs() }
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            val uri = FileUtils.toUri(context, file)
            onPhotoUri?.invoke(uri)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("未找到相机应用")
        } catch (e: Exception) {
            AppLogger.error("take photo failed", e)
            ToastUtils.show("无法打开相机")
        }
    }

    private fun chooseFromAlbum() {
        val launcher = albumLauncher ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect && maxCount > 1)
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("未找到相册应用")
        }
    }
}

/** The feedback screen's picture picker: the same sheet. */
typealias PhotoPickerDialog = ImagePickerDialog
