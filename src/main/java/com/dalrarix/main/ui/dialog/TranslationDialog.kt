/*
 * Sends the given text to the translation API when the view is created. A loading view shows until
 * the result replaces it. On failure it toasts the server message, or a fallback when that message
 * is empty, waits two seconds and dismisses. Height is capped at three sevenths of a screen
 * dimension.
 */
package com.dalrarix.main.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.DialogTranslationBinding
import com.dalrarix.network.params.TranslateReq
import coroutine.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import theme.ThemeManager
import toast.ToastUtils

/**
 * 译文
 */
class TranslationDialog(private val text:String = "") : BaseBindingDialog<DialogTranslationBinding>() {

    /**
     * In landscape the cap uses getScreenWidth, otherwise getScreenHeight; a 2100 px height gives
     * 2100 * 3 / 7 = 900.
     */
    private var maxDialogHeight: Int = when {
        ThemeManager.isLandscape() -> ThemeManager.getScreenWidth() * 3 / 7
        else -> ThemeManager.getScreenHeight() * 3 / 7
    }

    override fun getMaxHeight(): Int {
        return maxDialogHeight
    }

    /**
     * 翻译
     */
    fun translateText(): Job =
        this@TranslationDialog.lifecycleScope.launch {
            val response = ApiClient.getService().translatePdfContent(TranslateReq(text))
            if (response.isSuc()) {
                gone(binding.slLoading)
                // A missing data object sets null, which leaves the view empty.
                binding.tvTranslation.text = response.data?.translate
                show(binding.tvTranslation)
            } else {
                val errMsg = response.errMsg
                ToastUtils.showToast(if (errMsg.isEmpty()) "翻译失败，请稍后再试" else errMsg)
                // The pause lets the toast be seen before the dialog closes.
                delay(2000)
                dismiss()
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With empty text no request is sent, so the loading view is never hidden.
        if (text.isNotEmpty()) {
            translateText()
        }
    }
}
