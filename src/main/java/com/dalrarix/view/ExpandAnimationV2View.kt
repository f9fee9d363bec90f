/*
 * Builds a pill-shaped control: a toggle icon inside a horizontal content layout, with an items
 * row of text entries that opens out to the icon's left, plus red-dot badges over the control and
 * over the "上传" entry. Clicking the control or the icon either calls a click-mode listener or
 * toggles between expanded and collapsed. Each toggle runs an AnimatorSet that rotates and fades
 * the icon, fades the items row and drives the row's width through setExpandWidth. rebuildItems
 * measures each entry's text to compute expandedWidth, which is the animation's end value, and
 * creates the entry dot. positionUploadDot and layoutRedDot then move that dot next to its entry
 * once it has been laid out or expanded. Most members use lateinit views that are created in init.
 */
package com.dalrarix.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import res.ColorRes
import kotlin.math.ceil

class ExpandAnimationV2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(
    context,
    attrs
) {
    private var uploadDot: ImageView? = null

    /**
     * Full width in pixels that the items row is animated to; rebuildItems resets it to 0 and sums
     * it again.
     */
    private var expandedWidth = 0
    /**
     * Becomes true when an expand starts and false when a collapse starts, so it changes before
     * the animation finishes.
     */
    private var expanded = false
    private var expandViewType = 0

    private var expandListener: ExpandViewListener? = null
    /**
     * Each expand and collapse cancels this set and then replaces it, so listeners from an earlier
     * run are not carried over.
     */
    private var animatorSet = AnimatorSet()

    data class ExpandItem(val icon: Int, val text: String)

    private var items = listOf(
        ExpandItem(DrawableIds.newFolderIcon, "新建文件夹"), ExpandItem(DrawableIds.uploadIcon, "上传")
    )
    private lateinit var contentLayout: LinearLayout
    private lateinit var toggleImage: ImageView
    private lateinit var topRedDot: ImageView

    private lateinit var itemsLayout: LinearLayout
    /**
     * Rounds to the nearest pixel; for example, 26dp at density 2.75 gives 71.5 + 0.5 = 72.
     */
    private fun dpToPx(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    var clickMode = false
        set(value) {
            // collapse runs before the field is set, because collapse returns early once clickMode
            // is already true.
            if (value && expanded){
                collapse()
            }
            field = value
            // In click mode the items row is hidden, and the icon is put back to its resting
            // rotation and opacity in case an animation left it part way.
            if (value){
                itemsLayout.visibility = GONE
                toggleImage.rotation = 0f
                toggleImage.alpha = 1f
            }else {
                itemsLayout.visibility = VISIBLE
            }
        }
    private var clickModeListener: OnClickListener? = null

    init {
        // Clipping is off so the red dots, which use negative margins or sit at the edge, can draw
        // outside this view's measured bounds.
        clipChildren = false
        clipToPadding = false

        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            background =
                ResourcesCompat.getDrawable(
                    resources, DrawableIds.contentBackground, null
                )
        }.also {
            addView(it)
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }

        // 创建主图标
        toggleImage = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(dpToPx(26f), dpToPx(26f))
            setImageResource(DrawableIds.toggleIcon)
        }.also { contentLayout.addView(it) }

        // Here topRedDot is not initialized, uploadDot is null and the only child is
        // contentLayout, so the scan finds nothing to remove.
        removeOldDots()

        // 创建顶级元素图标
        topRedDot = ImageView(context).apply {
            val size = dpToPx(8f)
            layoutParams = LayoutParams(size, size).apply {
                gravity = Gravity.TOP or Gravity.END
                // The negative margins place the top dot 4dp past the top and end edges, outside
                // the measured area.
                topMargin = -dpToPx(4f)
                marginEnd = -dpToPx(4f)
            }
            background = ResourceUtils2.getDrawable(DrawableIds.redDot)
            visibility = GONE
        }.also { addView(it) }

        setOnClickListener { onSelfClick(this@ExpandAnimationV2View, it) }
        toggleImage.setOnClickListener { onToggleImageClick(this@ExpandAnimationV2View, it) }

        itemsLayout = LinearLayout(context)
        // This call must come after itemsLayout is created, because rebuildItems configures and
        // attaches it.
        setExpandViewType(expandViewType)
    }

    /**
     * Does nothing when items is empty, which leaves any earlier row and width in place.
     */
    private fun rebuildItems() {

        if (items.isNotEmpty()) {
            // The row is detached before it is re-added, so addView at index 0 does not fail on a
            // view that already has a parent.
            if (itemsLayout.parent != null && itemsLayout.parent == contentLayout) {
                contentLayout.removeView(itemsLayout)
            }
            expandedWidth = 0 // 全部清空重新计算
            itemsLayout.removeAllViews()

            // A width of 0 keeps the row closed until setExpandWidth widens it.
            itemsLayout.layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            itemsLayout.gravity = Gravity.CENTER
            // Index 0 places the row before the toggle icon, so it grows out to the icon's left.
            contentLayout.addView(itemsLayout, 0)
            uploadDot?.let {
                if (it.parent != null) {
                    removeView(it)
                }
                uploadDot = null
            }
            items.forEachIndexed { index, item ->
                val itemView = TextView(context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    textSize = 16f
                    setTextColor(ResourceUtils2.getColor(ColorRes.colorTextPrimary))
                    text = item.text
                    maxLines = 1
                    val icon = ResourcesCompat.getDrawable(context.resources, item.icon, null)
                    icon?.setBounds(0, 0, dpToPx(15f), dpToPx(15f))
                    setCompoundDrawables(icon, null, null, null)
                    compoundDrawablePadding = dpToPx(6f)

                }
                itemsLayout.addView(itemView)
                itemView.setOnClickListener { onItemViewClick(this@ExpandAnimationV2View, item, it) }
                // Layout params exist only after addView, so this cast depends on itemsLayout
                // having supplied LinearLayout params.
                itemView.layoutParams = (itemView.layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(if (index == 0) dpToPx(23f) else dpToPx(16f), 0, dpToPx(16f), 0)
                }
                // Only the entry with this exact text gets its own dot, and positionUploadDot
                // finds the entry by the same text.
                if (item.text == "上传") {

                    uploadDot?.let {
                        if (it.parent != null) {
                            removeView(it)
                        }
                        uploadDot = null
                    }

                    uploadDot = ImageView(context).apply {
                        val size = dpToPx(8f)
                        layoutParams = FrameLayout.LayoutParams(size, size).apply {
                            gravity = Gravity.END or Gravity.TOP
                            topMargin = dpToPx(2f)
                            marginEnd = dpToPx(2f)
                        }
                        background = ResourceUtils2.getDrawable(DrawableIds.redDot)
                        visibility = GONE
                    }.also {
                        this@ExpandAnimationV2View.addView(it)
                    }
                    // This is posted so that positioning runs after the new entry has been laid
                    // out and has a width.
                    contentLayout.post {
                        positionUploadDotOnLayout(this@ExpandAnimationV2View)
                    }
                }

                // A 1dp by 20dp divider follows every entry, including the last one.
                View(context).apply {
                    setBackgroundColor(Color.parseColor("#fafafa"))
                    layoutParams = LinearLayout.LayoutParams(dpToPx(1f), dpToPx(20f))
                }.also { itemsLayout.addView(it) }
                val textPaint: Paint = itemView.paint
                val textWidth = textPaint.measureText(item.text)
                // Adds the margins, icon, icon padding and divider in dp, plus the rounded-up text
                // width and 1px. Example at density 2: the first entry gives dpToPx(23+16+15+6+1 =
                // 61) = 122, and with a text width of 64.3px the total is 122 + 65 + 1 = 188.
                expandedWidth += (dpToPx(
                    (if (index == 0) 23f else 16f) + 16f + 15f + 6f + 1f
                ).plus(ceil(textWidth.toDouble()))).toInt() + 1
            }

            // Adds the toggle icon's 26dp width to the total.
            expandedWidth += (dpToPx(26f))
            // 初始化时隐藏
            itemsLayout.alpha = 0f
        }
    }

    /**
     * Removes topRedDot if it is initialized and uploadDot if it is set. It then removes any other
     * direct ImageView child whose layout params use 8dp for width or height and whose current
     * size is at most 8dp.
     */
    private fun removeOldDots() {
        if (::topRedDot.isInitialized) {
            if (topRedDot.parent != null) {
                removeView(topRedDot)
            }
        }

        uploadDot?.let {
            if (it.parent != null) {
                removeView(it)
            }
            uploadDot = null
        }
        val viewsToRemove = mutableListOf<ImageView>()
        val expectedDotWidth = dpToPx(8f)
        // Matching views are collected first and removed after the loop, so removal does not shift
        // the indexes being read.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)

            if (child is ImageView) {
                if (child == toggleImage) continue
                val view = child
                val replayLayoutParams = view.getLayoutParams()
                val widthMatch =
                    replayLayoutParams != null && (replayLayoutParams.width == expectedDotWidth || replayLayoutParams.height == expectedDotWidth)
                val sizeMatch = view.width <= expectedDotWidth && view.height <= expectedDotWidth
                if (widthMatch && sizeMatch) {
                    viewsToRemove.add(view)
                }
            }
        }
        viewsToRemove.forEach { view -> removeView(view) }
    }

    /**
     * Sizes this view to the content layout alone, so the dots add nothing to the measured size;
     * each dot is measured at exactly 8dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        contentLayout.measure(widthMeasureSpec, heightMeasureSpec)
        val expectedRedDot = dpToPx(8f)
        topRedDot.measure(
            MeasureSpec.makeMeasureSpec(expectedRedDot, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(expectedRedDot, MeasureSpec.EXACTLY)
        )
        uploadDot?.measure(
            MeasureSpec.makeMeasureSpec(expectedRedDot, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(expectedRedDot, MeasureSpec.EXACTLY)
        )

        setMeasuredDimension(contentLayout.measuredWidth, contentLayout.measuredHeight)
    }

    private fun toggle() {
        // In click mode toggling is disabled, and clicks go to clickModeListener instead.
        if (clickMode) return
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    private fun collapse() {
        if (!expanded || clickMode) return
        expanded = false
        // Cancelling a running expand set fires its end listener, so positionUploadDotOnExpanded
        // still runs, finds expanded false and moves the dot back to the corner.
        animatorSet.cancel()
        animatorSet = AnimatorSet()

        // 动画序列
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(toggleImage, "rotation", -45f, 0f),
            ObjectAnimator.ofFloat(toggleImage, "alpha", 0.5f, 1f),
            ObjectAnimator.ofFloat(this@ExpandAnimationV2View, "expandWidth", expandedWidth.toFloat(), 0f),
            ObjectAnimator.ofFloat(itemsLayout, "alpha", 1f, 0f)
        )

        // The animation starts from fixed values, so a collapse that interrupts an expand first
        // jumps the row to full width and the icon to -45 degrees.
        animatorSet.start()
        // The listener is told when the animation starts, not when it ends.
        expandListener?.onCollapse()
    }


    private fun expand() {
        if (expanded || clickMode) return
        expanded = true
        animatorSet.cancel()
        animatorSet = AnimatorSet()

        // 动画序列
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(toggleImage, "rotation", 0f, -45f),
            ObjectAnimator.ofFloat(toggleImage, "alpha", 1f, 0.5f),
            ObjectAnimator.ofFloat(this@ExpandAnimationV2View, "expandWidth", 0f, expandedWidth.toFloat()),
            ObjectAnimator.ofFloat(itemsLayout, "alpha", 0f, 1f)
        )
        // Once the row reaches full width, the entry dot is moved next to its entry.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                positionUploadDotOnExpanded(this@ExpandAnimationV2View)
            }
        })
        animatorSet.start()
        expandListener?.onExpand()
    }

    // 动态设置宽度 注意 属性动画里动态设置宽度 需要有set方法
    fun setExpandWidth(width: Float) {
        // ObjectAnimator calls this through the property name "expandWidth". The float is
        // truncated to whole pixels, and reassigning layoutParams requests a new layout.
        itemsLayout.layoutParams = (itemsLayout.layoutParams as LinearLayout.LayoutParams).apply {
            this.width = width.toInt()
            gravity = Gravity.CENTER
        }
    }

    /**
     * Does nothing when there is no entry dot or no entry with the text "上传"; the layout step is
     * posted so it reads current positions.
     */
    private fun positionUploadDot() {
        uploadDot?.let { dot ->
            itemsLayout.children.filterIsInstance<TextView>().firstOrNull { it.text == "上传" }
                ?.let { textView ->
                    post { layoutRedDot(this@ExpandAnimationV2View, textView, dot) }
                }
        }
    }

    /**
     * Old dots are cleared before the rebuild, so rebuildItems creates one fresh entry dot.
     */
    fun setExpandViewType(expandViewType: Int) {
        this.removeOldDots()
        items = listOf(
            ExpandItem(DrawableIds.uploadIcon, "上传"), ExpandItem(DrawableIds.newFolderIcon, "新建文件夹")
        )
        rebuildItems()
    }

    fun setOnExpandViewClickListener(lis: ExpandViewListener) {
        this.expandListener = lis
    }

    fun setOnClickModeListener(l: OnClickListener?) {
        this.clickModeListener = l
    }

    /**
     * Shows or hides both dots together through the show and gone extensions; the entry dot is
     * affected only if rebuildItems created one.
     */
    fun setUploadIndicatorVisible(showRedPoint: Boolean) {
        if (showRedPoint) {
            topRedDot.show()
            uploadDot?.show()

        } else {
            topRedDot.gone()
            uploadDot?.gone()
        }
    }

    /**
     * onExpand and onCollapse fire when those animations start, and onItemClick receives the
     * clicked entry's text.
     */
    interface ExpandViewListener {
        fun onExpand()
        fun onCollapse()
        fun onItemClick(text: String?)
    }

    private fun layoutRedDot(
        owner: ExpandAnimationV2View,
        textView: TextView,
        redDot: ImageView
    ) {
        // The dot is placed beside the entry only while the row is expanded and not fully
        // transparent; otherwise it goes back to the top-end corner.
        if (owner.expanded && owner.itemsLayout.alpha > 0) {
            val location = IntArray(2)
            textView.getLocationInWindow(location)

            val dotLoc = IntArray(2)
            owner.getLocationInWindow(dotLoc)

            val lp = (redDot.layoutParams as FrameLayout.LayoutParams)
            // x is the entry's right edge relative to this view, taken from the window coordinates
            // of both views.
            val x = location[0] - dotLoc[0] + textView.width
            // The dot's end edge lands 6dp past the entry's right edge. Example at density 2: a
            // view width of 300, entry left at 150 in the window, view left at 40 and entry width
            // 80 give x = 190 and marginEnd = 300 - 190 - 12 = 98.
            lp.marginEnd = owner.width - x - dpToPx(6f)
            lp.topMargin = location[1] - dotLoc[1] + dpToPx(2f) // 贴近上方

            redDot.layoutParams = lp
        } else {
            // This is the collapsed position, 2dp in from the top and end edges, matching the
            // margins set in rebuildItems.
            val lp = (redDot.layoutParams as FrameLayout.LayoutParams)
            lp.marginEnd = dpToPx(2f)
            lp.topMargin = dpToPx(2f)
            redDot.layoutParams = lp
        }
    }

    private fun onItemViewClick(
        owner: ExpandAnimationV2View,
        item: ExpandItem,
        it: View
    ) {
        owner.expandListener?.onItemClick(item.text)
        // Clicking the icon goes through onToggleImageClick, so an item click collapses the row,
        // or in click mode reaches clickModeListener.
        owner.toggleImage.performClick()
    }

    /**
     * onSelfClick repeats this logic for clicks on the frame itself.
     */
    private fun onToggleImageClick(owner: ExpandAnimationV2View, it: View) {
        if (owner.clickMode) {
            owner.clickModeListener?.onClick(owner)
        } else {
            owner.toggle()
        }
    }

    private fun onSelfClick(owner: ExpandAnimationV2View, it: View) {
        if (owner.clickMode) {
            owner.clickModeListener?.onClick(owner)
        } else {
            owner.toggle()
        }
    }

    private fun positionUploadDotOnExpanded(view: ExpandAnimationV2View) {
        view.positionUploadDot()
    }

    private fun positionUploadDotOnLayout(owner: ExpandAnimationV2View) {
        owner.positionUploadDot()
    }
}
