package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityMetaPdfBinding

class PdfScrollHandler(private val binding: ActivityMetaPdfBinding) : Function1<Int, Unit> {
    override fun invoke(page: Int) {
        // page goes unchanged to jumpToPage as the target page.
        binding.pdfView.jumpToPage(page)
    }
}
