package com.dalrarix.main.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.user.databinding.DialogPhotoChooseBinding

/**
 * Bottom sheet for adding a topic poster: generate one from a description, or pick a picture from
 * the album (its result goes to [galleryLauncher]).
 */
class PosterPickDialog(
    activity: FragmentActivity,
    private val galleryLauncher: ActivityResultLauncher<Intent>,
    private val onCreate: () -> Unit,
) : BaseDialogBuilder.Builder<PosterPickDialog>(activity) {

    private val binding = DialogPhotoChooseBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setBackground(BaseDialog.defaultBackground())
        binding.groupSavePhoto.visibility = View.GONE
        binding.tvSavePhoto.visibility = View.GONE
        binding.tvTakePhoto.text = "生成海报"
        binding.tvChooseAlbum.text = "从相册选择"
        binding.tvCancel.text = "取消"
        binding.tvTakePhoto.setOnClickListener {
            dismiss()
            onCreate()
        }
        binding.tvChooseAlbum.setOnClickListener {
            dismiss()
            galleryLauncher.launch(Intent(Intent.ACTION_PICK).setType("image/*"))
        }
        binding.tvCancel.setOnClickListener { dismiss() }
    }

    fun showDialog() = show()
}
