/*
 * A bottom sheet that shows details of a PdfProtocol passed in the fragment arguments under
 * "data", plus a ready-made size string under "file_size". onCreateView inflates the binding,
 * onViewCreated fills the views from the arguments, and onStart finds the sheet container, makes
 * the sheet dismiss when it collapses or hides, clears its background and expands it. sheetLayout
 * and sheetCallback carry state between onStart calls, so a restarted dialog swaps its callback
 * rather than stacking another.
 */
package com.dalrarix.main.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import toast.ToastUtils
import app.resources.ids.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalrarix.framework.ext.orDefault
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.LayoutPdfInfoBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.model.PdfProtocol

class PdfInfoDialog:BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it.
     */
    private lateinit var binding: LayoutPdfInfoBinding
    private var sheetLayout: FrameLayout? = null
    /**
     * Keeps the registered callback so the next onStart can remove it before adding a new one,
     * leaving one dismissing callback per sheet.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = LayoutPdfInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Null when the dialog is not a BottomSheetDialog or the view is not a FrameLayout; the
        // null-safe calls below then make onStart do nothing.
        sheetLayout = (dialog as? BottomSheetDialog)?.delegate?.findViewById<View>(ViewIds.bottomSheet) as? FrameLayout
        sheetLayout?.let {
            sheetCallback?.let { old -> BottomSheetBehavior.from(it).removeBottomSheetCallback(old) }
            BottomSheetBehavior.from(it).addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Only the collapsed and hidden states dismiss; sliding and other states are ignored.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }
            }.also { cb -> sheetCallback = cb })
        }
        // The background is cleared and the expanded state applied on every onStart, after the
        // callback above is registered.
        sheetLayout?.apply {
            setBackgroundResource(android.R.color.transparent)
            val mBehavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(this)
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If "data" is missing or not a PdfProtocol, binding stops here, so every view keeps its
        // layout default and the copy button gets no listener.
        val data = arguments?.getSerializable("data") as? PdfProtocol ?: return
        // Shown exactly as passed, or left empty when the argument is absent.
        val tempSize = arguments?.getString("file_size")?:""
        binding.tvFileSize.text = tempSize
        binding.tvFileName.text = data.fileStatus?.fullPathName.orDefault { data.title }
        // Internal files show a fixed label instead of their URL, and the same flag hides the copy
        // button further down.
        binding.tvFileSource.text = if (data.internalFile) "知识库" else data.url
        binding.tvFileType.text = data.type
        binding.tvFileAuthor.text = data.author
        // A date with no hyphen is read as a number and formatted by TimeUtils (for example
        // "12345"). Text with a hyphen is shown as is. Text with neither leaves tvFileTime
        // untouched.
        with(data.publishDate) {
            if (!contains("-")) {
                this.toLongOrNull()?.let {
                    binding.tvFileTime.text = TimeUtils.formatTime(it)
                }
            } else {
                binding.tvFileTime.text = this
            }
        }
        binding.llAuthor.setVisibleOrGone(data.author.isNotEmpty())
        // An empty date hides the row, but a non-numeric date without a hyphen keeps the row
        // visible with no time set.
        binding.llTime.setVisibleOrGone(data.publishDate.isNotEmpty())
        binding.tvCopy.setOnThrottledClick {
            ResourceUtils2.copyToClipboard(activity, data.url)
            ToastUtils.show("已复制到粘贴板")
        }
        binding.tvCopy.setVisibleOrGone(!data.internalFile)
    }

}
