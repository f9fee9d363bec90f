/*
 * Binds one thumbnail cell per page of an open Pdfium document. Each page is rendered on its first
 * bind, and the bitmap is cached by position until its view is recycled. Each row's tag carries
 * its position, so recycling drops the right bitmap. A selection change redraws both the old cell
 * and the new one.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.databinding.ItemPdfPreviewBinding
import com.vivlio.android.pdfium.PdfDocument
import com.vivlio.android.pdfium.PdfiumCore

/**
 * The page thumbnails of a PDF (PdfPagesFragment's grid): each cell renders its page with Pdfium
 * and shows its 1-based number; the selected page is highlighted, a click reports the 0-based page.
 */
class PdfPageAdapter(
    private val activity: Activity,
    private val core: PdfiumCore,
    private val document: PdfDocument,
    private val uri: String,
    private val totalCount: Int,
    private var selectedPage: Int,
) : RecyclerView.Adapter<PdfPageAdapter.Holder>() {

    class Holder(val binding: ItemPdfPreviewBinding) : RecyclerView.ViewHolder(binding.root)

    private var onItemClick: ((Int) -> Unit)? = null
    /**
     * Holds bitmaps only for bound positions: onBindViewHolder fills an entry and onViewRecycled
     * removes it, so scrolling back renders the page again.
     */
    private val thumbs = HashMap<Int, Bitmap>()

    fun setOnItemClickListener(listener: (Int) -> Unit) { onItemClick = listener }

    /**
     * Both positions are 0-based and each is redrawn; selecting the page that is already selected
     * redraws that one cell twice.
     */
    fun setSelectedPage(page: Int) {
        val old = selectedPage
        selectedPage = page
        notifyItemChanged(old)
        notifyItemChanged(page)
    }

    override fun getItemCount() = totalCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemPdfPreviewBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = with(holder.binding) {
        root.tag = position
        // When the page is not cached, it is rendered on the UI thread during the bind.
        ivCover.setImageBitmap(thumbs.getOrPut(position) { render(position) })
        tvTitle.text = (position + 1).toString()
        tvTitle.setTextColor(if (position == selectedPage) Color.parseColor("#3370FF") else Color.GRAY)
        // The highlight moves before the listener receives the 0-based page.
        root.setOnClickListener { setSelectedPage(position); onItemClick?.invoke(position) }
    }

    override fun onViewRecycled(holder: Holder) {
        (holder.binding.root.tag as? Int)?.let { thumbs.remove(it) }
        super.onViewRecycled(holder)
    }

    /** A page drawn 200px wide, keeping its aspect ratio. */
    private fun render(page: Int): Bitmap {
        // The page is opened before its size is read and before it is drawn. Worked: a page of 612
        // × 792 points gives 200 × 258 px, since 200 × 792 / 612 truncates to 258. Both sizes are
        // floored at 1 so the division never sees zero.
        core.openPage(document, page)
        val w = core.getPageWidthPoint(document, page).coerceAtLeast(1)
        val h = core.getPageHeightPoint(document, page).coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(200, 200 * h / w, Bitmap.Config.ARGB_8888)
        core.renderPageBitmap(document, bmp, page, 0, 0, bmp.width, bmp.height)
        return bmp
    }
}
