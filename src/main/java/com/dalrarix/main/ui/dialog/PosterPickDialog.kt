package com.dalrarix.main.ui.dialog

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.ImagePickerDialog

/**
 * Bottom sheet for adding a topic poster: generate one from a description, or pick a picture from
 * the album (its result goes to [galleryLauncher]). The picture picker's sheet with its first row
 * turned into 生成海报.
 */
@Suppress("FunctionName")
fun PosterPickDialog(
    activity: FragmentActivity,
    galleryLauncher: ActivityResultLauncher<Intent>,
    onCreate: () -> Unit,
): ImagePickerDialog = ImagePickerDialog(activity, 1).setGalleryLauncher(galleryLauncher).setFirstAction("生成海报", onCreate)
