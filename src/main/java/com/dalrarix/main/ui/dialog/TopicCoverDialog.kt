/*
 * Builds a bottom dialog covering 70% of the screen height that shows cover images in a two-column
 * grid, together with upload and delete actions. The images from every group in imageData are
 * flattened into one list for the adapter. Picking an image, upload or delete each calls its
 * callback, if one was given, and then dismisses the dialog.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import decoration.GridSpacingDecoration
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.main.adapter.TopicCoverAdapter
import com.dalrarix.main.databinding.DialogTopicCoverBinding
import com.dalrarix.network.params.Image
import com.dalrarix.network.params.ImageData
import theme.ThemeManager

class TopicCoverDialog(
    activity: FragmentActivity,
    private val imageData: ImageData,
    private val onImageSelected: ((Image) -> Unit)?,
    private val onUploadClick: (() -> Unit)?,
    private val onDeleteClick: (() -> Unit)?
) : BaseDialogBuilder.Builder<TopicCoverDialog>(activity) {

    /**
     * Inflated from the builder's context and set as the content view in init.
     */
    private val binding: DialogTopicCoverBinding = DialogTopicCoverBinding.inflate(LayoutInflater.from(context))

    private val imageAdapter = TopicCoverAdapter().apply {
        // The chosen image reaches the callback before the dialog closes.
        onItemClick = { image ->
            onImageSelected?.invoke(image)
            dismiss()
        }
    }

    init {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        // 70% of the screen height: a 2000 px screen gives 1400 px.
        setHeight((ThemeManager.screenHeight() * 0.7).toInt())
        setGravity(Gravity.BOTTOM)
        setAnimations(BaseDialog.Animations.slideUp())

        initViews()
    }

    private fun initViews() = with(binding) {
        tvUpload.setOnClick {
            onUploadClick?.invoke()
            dismiss()
        }

        tvDelete.setOnClick {
            onDeleteClick?.invoke()
            dismiss()
        }

        rvCover.adapter = imageAdapter
        rvCover.layoutManager = GridLayoutManager(rvCover.context, 2)
        rvCover.addItemDecoration(
            GridSpacingDecoration(2, spacing = 8.dp, edgeSpacing = 8.dp, includeEdge = true)
        )
        // Keeps group order and then image order within each group: groups of 3 and 2 images give
        // 5 cells. Empty groups add nothing.
        imageAdapter.setData(mutableListOf<Image>().apply {
            imageData.groupImages.forEach { group -> addAll(group.images) }
        })
    }
}
