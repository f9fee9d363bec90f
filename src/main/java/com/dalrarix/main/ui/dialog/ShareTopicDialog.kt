/*
 * Shows a full-screen share card for a topic and turns it into an image that is handed back to the
 * caller. At construction, bindViews fills the card from the first cached value of the view
 * model's subject flow and picks one of two title layouts by whether a cover bitmap was passed. It
 * also draws a QR code for the share address. Tag views are added only after layout through a
 * posted call, because their width depends on the measured list container. Each share button
 * renders llShare with captureView and passes the image with an action code to resultCallback,
 * then dismisses.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.flexbox.FlexboxLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.LayoutShareTopicImgBinding
import com.dalrarix.main.viewmodel.TopicViewModel
import res.ColorRes

class ShareTopicDialog(
    activity: FragmentActivity,
    private val viewModel: TopicViewModel,
    private val bitmap: Bitmap?,
    private var resultCallback: ((Int, Bitmap) -> Unit)?
) : BaseDialogBuilder.Builder<ShareTopicDialog>(activity) {
    private val binding = LayoutShareTopicImgBinding.inflate(LayoutInflater.from(context))

    init {
        bindViews()
    }

    private fun bindViews() {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.MATCH_PARENT)
        setAnimations(BaseDialog.Animations.defaultAnimations())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // A non-null cover shows the clTitle1 block and the top divider; a null one shows clTitle2
        // instead.
        val showCoverTitle = bitmap != null
        setVisibleOrGone(binding.clTitle1, showCoverTitle)
        setVisibleOrGone(binding.clTitle2, !showCoverTitle)
        bitmap?.run {
            binding.ivCover.setImageBitmap(this)
        }
        setVisibleOrGone(binding.vTopDivider, showCoverTitle)

        // replayCache is read directly, so only a value already emitted is used; with an empty
        // cache getOrNull gives null and the text views keep their layout defaults.
        val tDetail = viewModel.subjectFlow.replayCache.getOrNull(0)?.data
        if (tDetail != null) {
            // Name and author go into both title blocks, so whichever block was made visible above
            // is filled.
            binding.tvTitle1.text = tDetail.name
            binding.tvTitle2.text = tDetail.name
            binding.tvAuthor1.text = tDetail.byUser
            binding.tvAuthor2.text = tDetail.byUser
            if (tDetail.description.isNullOrEmpty()) {
                // With no description, an empty selectedIds2 shows a hint line in the hint color;
                // otherwise the description view is hidden and the tags are listed in the flexbox
                // in its place.
                if (viewModel.selectedIds2.isEmpty()) {
                    binding.tvTopicDesc.setTextColor(ResourceUtils2.getColor(ColorRes.hintText))
                    binding.tvTopicDesc.text = "加入专题 共享知识"
                } else {
                    gone(binding.tvTopicDesc)
                    show(binding.flexboxLayout)
                    // Posting to clList defers building the tags until after layout, when
                    // clList.width has been measured; run immediately, the width could still be
                    // zero.
                    binding.clList.post {
                        addTopicTags(binding)
                    }
                }
            } else {
                binding.tvTopicDesc.text = tDetail.description
            }

            binding.tvKnowledge.text = tDetail.knowledgeNum.toString()
            binding.tvArticle.text = tDetail.questionNum.toString()
            // Each counter row is hidden unless its count is above zero, so only nonzero
            // statistics appear on the card.
            setVisibleOrGone(binding.llKnowledge, tDetail.knowledgeNum > 0)
            setVisibleOrGone(binding.llArticle, tDetail.questionNum > 0)

            tDetail.visitRecord?.let {
                binding.tvVisit.text = it.visitCount.toString()
                binding.tvSearch.text = it.searchCount.toString()
                setVisibleOrGone(binding.llVisit, it.visitCount > 0)
                setVisibleOrGone(binding.llSearch, it.searchCount > 0)
            } ?: run {
                gone(binding.llVisit)
                gone(binding.llSearch)
            }
        }

        // If there is no share topic or its fullUrl is null, a fixed address is used, so the
        // encoder always gets content.
        val shareUrl = viewModel.shareTopic?.fullUrl ?: "https://share.example"
        // Padding 0 lets every dark cell fill its square completely; the 4dp radius rounds the
        // white background.
        val bitmapQrCode =
            createQrCode(
                shareUrl,
                ResourceUtils2.dpToPx(39f),
                ResourceUtils2.dpToPx(38f),
                0,
                ResourceUtils2.dpToPx(4f)
            )

        binding.ivQrCode.setImageBitmap(bitmapQrCode)

        setOnClick(binding.tvWx) {
            // 微信
            val bShare = captureView(binding.llShare)
            // A null resultCallback skips delivery, but the dialog still closes.
            resultCallback?.invoke(0, bShare)
            dismiss()
        }
        setOnClick(binding.tvPyq) {
            // 朋友圈
            val bShare = captureView(binding.llShare)
            resultCallback?.invoke(1, bShare)
            dismiss()
        }
        setOnClick(binding.tvSave) {
            // 保存图片
            val bShare = captureView(binding.llShare)
            resultCallback?.invoke(2, bShare)
            dismiss()
        }
        setOnClick(binding.ivClose) {
            // 关闭
            dismiss()
        }
    }

    private fun addTopicTags(binding: LayoutShareTopicImgBinding) {
        // Two equal columns: for example, a 1080 px clList with 72dp converting to 216 px gives
        // each tag (1080 - 216) / 2 = 432 px.
        val tagWidth = (binding.clList.width - ResourceUtils2.dpToPx(72f)) / 2
        // At most five tags are listed; each stays on one line and is cut with an ellipsis at the
        // end when it is wider than its column.
        viewModel.selectedIds2.take(5).forEach { tag ->
            val textView = TextView(context).apply {
                text = "· $tag"
                // These padding values are raw pixels, not dp.
                setPadding(0, 8, 0, 8)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                setTextColor(ResourceUtils2.getColor(ColorRes.tagText))
                layoutParams = FlexboxLayout.LayoutParams(tagWidth, FlexboxLayout.LayoutParams.WRAP_CONTENT)
            }
            binding.flexboxLayout.addView(textView)
        }

        // Tags after the fifth are not shown; a single trailing marker in its own column signals
        // that more exist.
        if (viewModel.selectedIds2.size > 5) {
            val textView = TextView(context).apply {
                text = " ...."
                setPadding(0, 8, 0, 8)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(ResourceUtils2.getColor(ColorRes.moreText))
                layoutParams = FlexboxLayout.LayoutParams(tagWidth, FlexboxLayout.LayoutParams.WRAP_CONTENT)
            }
            binding.flexboxLayout.addView(textView)
        }
    }

    /**
     * The view must already be laid out, because a zero width or height makes Bitmap.createBitmap
     * throw. The output is twice the view size: for example, 360 by 640 becomes 720 by 1280, which
     * at 4 bytes per ARGB_8888 pixel is 3,686,400 bytes.
     */
    private fun captureView(view: View): Bitmap {
        val scaleFactor = 2
        // 提高输出分辨率
        //创建一个 View 大小两倍的 Bitmap
        val bitmap =
            Bitmap.createBitmap(
                view.width * scaleFactor,
                view.height * scaleFactor,
                Bitmap.Config.ARGB_8888
            )
        //创建一个画布，并将 View 的内容绘制到这个画布上
        val canvas = Canvas(bitmap)
        // Scaling the canvas by 2 lets the view draw in its normal coordinates yet fill the
        // doubled bitmap, giving a sharper image rather than a small one in a corner.
        canvas.scale(scaleFactor.toFloat(), scaleFactor.toFloat())
        view.draw(canvas)

        return bitmap
    }

    /**
     * 生成二维码
     * @param content 二维码内容
     * @param width 宽度
     * @param height 高度
     * @param padding padding
     * @param radius 圆角
     */
    fun createQrCode(
        content: String,
        width: Int,
        height: Int,
        padding: Int,
        radius: Int
    ): Bitmap {
        // The code is drawn on a fixed 1024-pixel square and scaled to width by height only at the
        // end, so the drawing steps do not depend on the requested size.
        val dimension = 1024
        val writer = QRCodeWriter()
        val matrix = writer.encode(content, BarcodeFormat.QR_CODE, dimension, dimension)
        val bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT) // 设置背景为透明

        val paint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
        }

        val backgroundPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        // 绘制圆角矩形背景
        val rect = RectF(0f, 0f, dimension.toFloat(), dimension.toFloat())
        // The white rounded rectangle is the background behind the dark cells; outside its corners
        // the bitmap stays transparent.
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), backgroundPaint)

        // size is the number of pixels per matrix cell, found by integer division; a matrix
        // already as wide as dimension gives size 1, so each set cell is one pixel.
        val size = dimension / matrix.width
        for (i in 0 until matrix.width) {
            for (j in 0 until matrix.height) {
                if (matrix[i, j]) {
                    // padding shrinks each cell by that many pixels on every side, leaving gaps
                    // between neighbouring cells; 0 draws the cells edge to edge.
                    canvas.drawRect(
                        (size * i + padding).toFloat(),
                        (size * j + padding).toFloat(),
                        (size * (i + 1) - padding).toFloat(),
                        (size * (j + 1) - padding).toFloat(),
                        paint
                    )
                }
            }
        }
        // With filtering on, the downscale from 1024 pixels to the target size is smoothed rather
        // than sampled.
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
