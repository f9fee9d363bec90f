/*
 * Renders search-result references as rows with a title, authors, a markdown abstract that
 * supports math, and a metadata line. Text comes from the view model's translation cache for each
 * item. For English-source titles, a tappable language icon triggers translateSync, shows shimmer
 * placeholders while it runs, and rebinds the row when the call finishes. Title, icon and PDF taps
 * go out through nullable callbacks, which the setX helpers wrap so listeners only ever see
 * non-null items.
 */
package com.dalrarix.main.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.common.view.CenteredImageSpan
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPaperBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.utils.formatReferenceDate
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.params.SearchParams.ReferenceItem
import com.dalrarix.view.CustomTextView
import coroutine.launchTask

class PaperListAdapter(
    private val scope: LifecycleCoroutineScope,
    private val viewModel: SearchViewModel,
) : HeaderFooterAdapter<ReferenceItem, ItemPaperBinding>() {

    /**
     * Both icons load lazily on first use and are shared by every row.
     */
    private val enIcon: Drawable by lazy { ResourceUtils2.getDrawable(DrawableIds.translateEn) }
    private val cnIcon: Drawable by lazy { ResourceUtils2.getDrawable(DrawableIds.translateCn) }

    var onViewPdfClick: ((ReferenceItem?) -> Unit)? = null
    var onTitleClick: ((ReferenceItem?) -> Unit)? = null
    /**
     * The handler gets two lambdas: the first starts the title spinner, and the second recomputes
     * the icon from TopicHelper.fileContentCache.
     */
    var onTitleIconClick: ((ReferenceItem?, startSpin: () -> Unit, finishSpin: () -> Unit) -> Unit)? = null

    fun setOnPdfClick(listener: (ReferenceItem) -> Unit) { onViewPdfClick = { it?.let(listener) } }
    fun setOnSourceClick(listener: (ReferenceItem) -> Unit) { onTitleClick = { it?.let(listener) } }
    fun setOnTopicClick(listener: (ReferenceItem, () -> Unit, () -> Unit) -> Unit) {
        onTitleIconClick = { item, start, finish -> item?.let { listener(it, start, finish) } }
    }
    /**
     * This is the same as setOnTopicClick and replaces any handler set earlier.
     */
    fun setOnMoveTopicClick(listener: (ReferenceItem, () -> Unit, () -> Unit) -> Unit) = setOnTopicClick(listener)

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemPaperBinding {
        return ItemPaperBinding.inflate(layoutInflater, parent, false).apply {
            // Without LinkMovementMethod, the ClickableSpan on the language icon would never
            // receive taps.
            tvTitle.movementMethod = LinkMovementMethod.getInstance()
            mvAbstract.addJavascript(MarkdownView.MATH)
        }
    }

    override fun bindItem(holder: BindingViewHolder<ItemPaperBinding>, item: ReferenceItem?, position: Int) {
        if (item == null) return
        val translateCache = viewModel.getTranslateCache(item)
        holder.binding.run {
            tvTitle.resetLayoutHeight()
            val spannable = SpannableStringBuilder()
            // Two spaces are appended and the spans cover only index 0 to 1. The image and the
            // click area sit on the first space, and the second space separates them from the
            // title.
            if (translateCache.isSrcEn) {
                spannable.append("  ")
                spannable.setSpan(CenteredImageSpan(if (translateCache.isEn) enIcon else cnIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        tvTitle.gone()
                        mvAbstract.gone()
                        slTitle.show()
                        slAbstract.show()
                        // Marks the click so the title's own click listener ignores it
                        widget.tag = "span"
                        // When translateSync returns, the placeholders are swapped back. The row
                        // is rebound only if a cache was returned, and it then rereads
                        // getTranslateCache.
                        scope.launchTask {
                            val cache = viewModel.translateSync(item)
                            tvTitle.show()
                            mvAbstract.show()
                            slTitle.stopShimmer()
                            slTitle.gone()
                            slAbstract.stopShimmer()
                            slAbstract.gone()
                            if (cache != null) {
                                // Adds headerCount to position, so with one header, position 3
                                // notifies adapter row 4.
                                notifyItemChanged(headerCount + position)
                            }
                        }
                    }
                }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannable.append(translateCache.title)
            tvTitle.text = spannable
            // The tag is cleared before it is checked, so a span marker suppresses exactly one
            // title click.
            tvTitle.setOnThrottledClick {
                val tag = it.tag
                it.tag = null
                if (tag == "span") {
                    return@setOnThrottledClick
                }
                onTitleClick?.invoke(item)
            }
            // The icon is recomputed on every bind because recycled rows may still show another
            // item's icon.
            updateTitleIcon(this@run, item)
            tvTitle.setOnIconClickListener {
                onTitleIconClick?.invoke(item, {
                    tvTitle.startSpin()
                }, {
                    updateTitleIcon(this@run, item)
                })
            }

            val authorWrapper = (item).authorWrapper
            tvAuthor.setVisibleOrGone(authorWrapper.isNotEmpty())
            tvAuthor.text = authorWrapper

            flAbstract.setVisibleOrGone(translateCache.abstract.isNotEmpty())
            if (translateCache.abstract.isNotEmpty()) {
                mvAbstract.loadMarkdown(viewModel.formatLatex(translateCache.getWrapAbstract()))
            }
            tvViewPdf.setVisibleOrGone(item.isPdf)
            tvViewPdf.setOnThrottledClick {
                onViewPdfClick?.invoke(item)
            }

            // A null quote counts as 0, which hides both the count and its divider.
            val quote = (item).quote ?: 0
            // Each divider needs its own field non-empty and at least one field before it visible.
            // For example, a non-PDF item with quote 5 and a date shows tvQuote, vDivider2 and
            // tvDate, but not vDivider1.
            vDivider1.setVisibleOrGone(quote > 0 && tvViewPdf.isVisible)
            tvQuote.setVisibleOrGone(quote > 0)
            tvQuote.text = "$quote"

            val date = item.formatReferenceDate(true)
            vDivider2.setVisibleOrGone(date.isNotEmpty() && (tvViewPdf.isVisible || tvQuote.isVisible))
            tvDate.setVisibleOrGone(date.isNotEmpty())
            tvDate.text = date

            val sourceWrapper = (item).sourceWrapper
            vDivider3.setVisibleOrGone(sourceWrapper.isNotEmpty() && (tvViewPdf.isVisible || tvQuote.isVisible || tvDate.isVisible))
            tvSource.setVisibleOrGone(sourceWrapper.isNotEmpty())
            tvSource.text = sourceWrapper
        }
    }

    /**
     * Items found in fileContentCache get the 14×17 dp attached-file drawable. Other items get a
     * 24×24 dp setIcon call with no drawable.
     */
    private fun updateTitleIcon(binding: ItemPaperBinding, item: ReferenceItem): CustomTextView {
        return binding.run {
            tvTitle.apply {
                val fileContent = TopicHelper.fileContentCache[item.id]
                if (fileContent == null) {
                    setIcon(true, 24.dp, 24.dp)
                } else {
                    setIcon(true, 14.dp, 17.dp, ResourceUtils2.getDrawable(DrawableIds.fileAttached))
                }
            }
        }
    }
}
