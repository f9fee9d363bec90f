/*
 * Offers two choices in a bottom sheet: add an image from the photo album, or generate one.
 * Picking from the album first requests the storage permission that fits the Android version, then
 * fires an album intent through a launcher the caller owns, so the caller receives the result.
 * Choosing to generate only calls the caller's callback. All three controls close the sheet.
 */
package com.dalrarix.main.ui.dialog

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.DialogTopicPosterAddBinding
import androidx.activity.result.ActivityResultLauncher
import me.AppColors
import drawable.DrawableBuilder

class TopicPosterAddDialog(
    activity: FragmentActivity,
    val onPhotoAlbumResult: ActivityResultLauncher<Intent>,
    val onGenerateClick: () -> Unit,
) : BaseDialog.Builder<TopicPosterAddDialog>(activity) {
    val binding = DialogTopicPosterAddBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        setHeight(WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setWindowAnimations(BaseDialog.AnimAction.defaultAnimations())
        bindViews()
    }

    /**
     * Called once from init. It sets the rounded card and icon backgrounds and wires every click.
     * Calling it again would replace the listeners.
     */
    fun bindViews(): DialogTopicPosterAddBinding {
        binding.clImage.setBackground(
            DrawableBuilder.buildRoundRect(
                ResourceUtils2.getColor(AppColors.cardBackground), dpToPx(10),
                ResourceUtils2.getColor(AppColors.cardBorder), dpToPx(1)
            )
        )
        binding.vImageBg.setBackground(
            DrawableBuilder.buildRoundRect(
                ResourceUtils2.getColor(AppColors.imageBackground), dpToPx(25),
                ResourceUtils2.getColor(AppColors.imageBorder), dpToPx(1)
            )
        )
        binding.clGenerate.setBackground(
            DrawableBuilder.buildRoundRect(
                ResourceUtils2.getColor(AppColors.cardBackground), dpToPx(10),
                ResourceUtils2.getColor(AppColors.cardBorder), dpToPx(1)
            )
        )
        binding.vGenerateBg.setBackground(
            DrawableBuilder.buildRoundRect(
                ResourceUtils2.getColor(AppColors.imageBackground), dpToPx(25),
                ResourceUtils2.getColor(AppColors.imageBorder), dpToPx(1)
            )
        )
        binding.ivClose.setOnThrottledClick { dismiss() }
        binding.clImage.setOnThrottledClick {
            // On Android 13 (API 33) and later, gallery access needs READ_MEDIA_IMAGES; older
            // versions use READ_EXTERNAL_STORAGE.
            val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mutableListOf(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                mutableListOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            // The picker is launched only from the grant callback. The sheet is dismissed right
            // after the request is made, without waiting for the user's answer. This works because
            // the launcher belongs to the caller and not to this sheet.
            PermissionUtils.requester.request(context, list) {
                launchAlbumPicker()
            }
            dismiss()
        }
        binding.clGenerate.setOnThrottledClick {
            // The callback runs first and the sheet is dismissed afterwards, the same order as the
            // close and album paths.
            onGenerateClick.invoke()
            dismiss()
        }
        return binding
    }

    private fun launchAlbumPicker() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        onPhotoAlbumResult.launch(intent)
    }
}
