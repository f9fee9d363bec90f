package com.dalrarix.framework.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.utils.LoadingUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet whose view is the ViewBinding named by its type argument. Its size comes from
 * the height hooks (a fixed height, else the content height, capped by getMaxHeight) and from
 * setDialogWidth/setDialogHeight; it opens expanded.
 */
abstract class BaseBindingDialog<VB : ViewBinding> : BottomSheetDialogFragment() {

    lateinit var binding: VB

    val bindView: VB get() = binding

    fun requireBinding(): VB = binding

    @JvmName("bindingOrThrow")
    fun getBinding(): VB = binding

    /** Shows the dialog tagged with its class name. */
    fun show(manager: androidx.fragment.app.FragmentManager) = show(manager, javaClass.simpleName)

    /** A style for the dialog window; 0 or less keeps the bottom-sheet default. */
    open var themeResId: Int = 0

    private var contentHeight = 0
    private var widthPx = 0
    private var heightPx = 0
    private var loading: LoadingUtils? = null

    override fun getTheme(): Int = if (themeResId > 0) themeResId else super.getTheme()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = inflateBinding(this, inflater, container, false)
        return binding.root
    }

    private var maxHeightPx = 0

    /** Upper bound of the sheet height in px; 0 means none. */
    open fun getMaxHeight(): Int = maxHeightPx

    fun setMaxHeight(height: Int) {
        maxHeightPx = height
        applySize()
    }

    /** A fixed sheet height in px; 0 lets the content decide. */
    open fun getDialogHeight(): Int = dialogHeight()
    open fun dialogHeight(): Int = getLayoutHeight()
    open fun getLayoutHeight(): Int = getContentHeight()
    open fun getContentHeight(): Int = contentHeight
    open fun setContentHeight(contentHeight: Int) {
        this.contentHeight = contentHeight
    }

    fun setDialogWidth(width: Int) {
        widthPx = width
        applySize()
    }

    fun setDialogHeight(height: Int) {
        heightPx = height
        applySize()
    }

    fun isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onStart() {
        super.onStart()
        applySize()
    }

    private fun applySize() {
        val sheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val fixed = if (heightPx != 0) heightPx else getDialogHeight()
        sheet.layoutParams = sheet.layoutParams.apply {
            if (widthPx != 0) width = widthPx
            if (fixed != 0) height = fixed
        }
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val max = getMaxHeight()
        if (max > 0) {
            sheet.post {
                if (sheet.height > max) {
                    sheet.layoutParams = sheet.layoutParams.apply { height = max }
                }
            }
        }
    }

    fun showLoading(title: String? = "") {
        val act = activity ?: return
        (loading ?: LoadingUtils(act).also { loading = it }).show(title)
    }

    fun loadingShow(title: String? = "") = showLoading(title)

    fun hideLoading() = dismissLoading()

    fun dismissLoading() {
        loading?.dismiss()
    }
}
