/*
 * Lays out presentation style options as cards with an image, a name, an optional hint and a
 * selection border. The look depends on style: style 2 uses theme colours and other values use
 * fixed colours. For style 1 the count grows by one, and the extra last position becomes an "all"
 * footer whose tap fires onAllClick. Selection lives in each OptionUiState's isSelect flag; a card
 * tap moves it through selectByValue, which refreshes only the old and new rows, and then reports
 * the state through onOptionClick.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.view.updateLayoutParams
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPptStyleFooterBinding
import com.dalrarix.main.databinding.ItemPptStyleV2Binding
import com.dalrarix.network.model.OptionUiState
import drawable.DrawableBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import res.ColorRes
import transform.RoundedCornersTransform
import toast.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlin.math.min

class PptStyleAdapter(
    private val style: Int,
    private val columns: Int = 3,
) : HeaderFooterAdapter<OptionUiState, ViewBinding>() {

    /**
     * Colours and drawables are built once per adapter and shared by every card; only style 2
     * reads theme resources.
     */
    private val textColorNormal: Int = if (style == 2) {
        ResourceUtils2.getColor(ColorIds.colorStyleName)
    } else {
        "#959595".toColorInt()
    }
    private val textColorSelected: Int = if (style == 2) {
        ResourceUtils2.getColor(ColorRes.colorSelectedText)
    } else {
        Color.WHITE
    }
    private val normalBackground: GradientDrawable = if (style == 2) {
        DrawableBuilder.roundedDrawable(ResourceUtils2.getColor(ColorIds.colorStyleNameBg), topLeft = dp(5), topRight = dp(5))
    } else {
        DrawableBuilder.roundedDrawable("#25262B".toColorInt(), topLeft = dp(5), topRight = dp(5))
    }

    private val selectedBackground: GradientDrawable = if (style == 2) {
        DrawableBuilder.roundedDrawable(ResourceUtils2.getColor(ColorRes.colorSelected), topLeft = dp(5), topRight = dp(5))
    } else {
        DrawableBuilder.roundedDrawable("#667085".toColorInt(), topLeft = dp(5), topRight = dp(5))
    }

    private val normalBorder: GradientDrawable = if (style == 2) {
        DrawableBuilder.gradientDrawable(
            Color.TRANSPARENT, dp(5),
            ResourceUtils2.getColor(ColorIds.colorStyleBorder), dp(1)
        )
    } else {
        DrawableBuilder.gradientDrawable(Color.TRANSPARENT, dp(5), "#212935".toColorInt(), dp(1))
    }
    private val selectedBorder: GradientDrawable = if (style == 2) {
        DrawableBuilder.gradientDrawable(Color.TRANSPARENT, dp(5), ResourceUtils2.getColor(ColorRes.colorSelected), dp(1))
    } else {
        DrawableBuilder.gradientDrawable(Color.TRANSPARENT, dp(5), Color.WHITE, dp(1))
    }

    private var onOptionClick: ((OptionUiState) -> Unit)? = null
    private var onAllClick: (() -> Unit)? = null

    /**
     * Only read when a style 2 card view is created, so setItemWidth must be called before those
     * views are made to take effect.
     */
    private var itemWidth = dp(102)

    fun setOnOptionClick(block: ((OptionUiState) -> Unit)?) {
        onOptionClick = block
    }

    fun setOnAllClick(block: (() -> Unit)?) {
        onAllClick = block
    }

    fun setItemWidth(width: Int) {
        itemWidth = width
    }

    // Start (inclusive) and end (exclusive) of the row that holds the position
    private fun calcRange(position: Int): Pair<Int, Int> {
        // Integer division snaps to the row start; with 3 columns and 5 items, position 4 gives
        // start 3 and end min(6, 5) = 5.
        val start = (position / columns) * columns
        val end = min(start + columns, data.size)
        return start to end
    }

    override val dataCount: Int get() {
        // Style 1 reserves one extra position past the data for the footer.
        val other = if (style == 1) 1 else 0
        return super.dataCount + other
    }

    override fun getDefaultItemViewType(position: Int): Int {
        // Positions past the data are the footer, type 1; all others are normal cards, type 0.
        return if (position < data.size) 0 else 1
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        if (viewType == 1) {
            return ItemPptStyleFooterBinding.inflate(layoutInflater, parent, false).apply {
                val lp = root.layoutParams as ViewGroup.MarginLayoutParams
                // -1 is MATCH_PARENT, so the footer fills the row height.
                lp.height = -1
                // Only the left margin changes, to 9dp; the other margins keep their layout
                // values.
                lp.setMargins(dp(9), lp.topMargin, lp.rightMargin, lp.bottomMargin)
                root.layoutParams = lp
                tvAll.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = dp(32)
                    height = dp(100)
                }
                tvAll.background =
                    DrawableBuilder.gradientDrawable(Color.parseColor("#25262B"), dp(4.5))
                tvAll.setTextColor(Color.parseColor("#959595"))
            }
        } else {
            return ItemPptStyleV2Binding.inflate(layoutInflater, parent, false).apply {
                // Style 1 fixes cards at 120dp wide, style 2 uses itemWidth and drops the
                // content's side margins, and other styles keep the layout width.
                if (style == 1) {
                    root.updateLayoutParams<ViewGroup.LayoutParams> {
                        width = dp(120)
                    }
                } else if (style == 2) {
                    root.updateLayoutParams<ViewGroup.LayoutParams> {
                        width = this@PptStyleAdapter.itemWidth
                    }
                    clContent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        setMargins(0, topMargin, 0, bottomMargin)
                    }
                }
            }
        }
    }

    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>,
        item: OptionUiState?,
        position: Int
    ) {
        val binding = holder.binding
        // The footer only needs its click wired; any other binding type is ignored.
        if (binding is ItemPptStyleFooterBinding) {
            binding.tvAll.setSafeClickListener {
                onAllClick?.invoke()
            }
            return
        } else if (binding !is ItemPptStyleV2Binding) {
            return
        }
        val state = item ?: return
        binding.run {
            if (style == 0) {
                // Keep the hint space when another item in the same row has a hint
                val range = calcRange(position)
                val start = range.first
                val end = range.second
                if (state.hint.isNotEmpty()) {
                    clHint.show()
                } else {
                    // With 3 columns, if only position 4 has a hint, positions 3 and 5 hide theirs
                    // as invisible and keep the space, while a row with no hints collapses them
                    // all.
                    if ((data.subList(start, end)).any { it.hint.isNotEmpty() }) {
                        clHint.invisible()
                    } else {
                        clHint.gone()
                    }
                }
            } else if (style == 1) {
                clHint.setVisibleOrInvisible(state.hint.isNotEmpty())
            } else if (style == 2) {
                clHint.gone()
            }
            tvHint.text = state.hint

            // Without detail text the listener is removed, so a recycled hint does not post an
            // earlier item's text.
            if (state.detailHint.isEmpty()) {
                clHint.setOnClickListener(null)
            } else {
                clHint.setSafeClickListener {
                    ToastUtils.EventBusHelper.post(state.detailHint)
                }
            }
            (ivStyle.tag as? CustomTarget<*>)?.let { Glide.with(ivStyle).clear(it) }
            // The target returned by into is stored in the tag, so the next bind of this view can
            // clear a load still running for the previous item. The two fixed labels load bundled
            // drawables; every other option loads its icon.
            ivStyle.tag = when (state.option.label) {
                "网页幻灯片" -> {
                    Glide.with(ivStyle)
                        .load(DrawableIds.drawableWebSlides)
                }

                "自定义" -> {
                    Glide.with(ivStyle)
                        .load(DrawableIds.drawableCustomStyle)
                }

                else -> {
                    Glide.with(ivStyle).load(state.option.icon)
                }
            }.diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(dp(102), dp(78))
                .transform(CenterCrop(), RoundedCornersTransform(dp(6), dp(6)))
                .into(object : CustomTarget<Drawable>() {
                    // Clearing shows the placeholder, which may be null, so a recycled card does
                    // not keep the old image.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        binding.ivStyle.setImageDrawable(placeholder)
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?,
                    ) {
                        binding.ivStyle.setImageDrawable(resource)
                    }
                })
            tvName.text = state.option.label
            tvName.setTextColor(if (state.isSelect) textColorSelected else textColorNormal)
            tvName.background = if (state.isSelect) selectedBackground else normalBackground
            vBorder.background =
                if (state.isSelect) selectedBorder else normalBorder

            vdlDivider.setVisibleOrGone(state.showDivider)
            root.setSafeClickListener {
                // A tap on the custom label with an empty value leaves the selection as it is, but
                // the tap is still reported to onOptionClick.
                if (state.option.label != "自定义" || state.option.value.isNotEmpty()) {
                    selectByValue(state.option.value)
                }
                onOptionClick?.invoke(state)
            }
        }
    }

    fun selectByValue(value: String) {
        // Clears the first selected item; -1 means nothing was selected and is skipped.
        data.indexOfFirst { it.isSelect }.takeIf { it != -1 }?.let {
            data[it].isSelect = false
            notifyItemChanged(it)
        }
        // If no option has the value, no item ends up selected; choosing the value that is already
        // selected notifies that row twice.
        data.indexOfFirst { it.option.value == value }.takeIf { it != -1 }?.let {
            data[it].isSelect = true
            notifyItemChanged(it)
        }
    }
}
