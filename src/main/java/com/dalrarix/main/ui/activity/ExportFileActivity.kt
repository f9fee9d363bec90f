/*
 * Runs one export job through the view model, chosen by the type extra, and then lets the user
 * open or share the resulting file. initView reads the inputs, starts the job and sets the type
 * icon. progressLiveData, observed in initData, switches the screen between the exporting and done
 * states. Both share controls go through shareFile, which reads the view model's tempFile, turns
 * it into a content URI with FileProvider and opens the system chooser.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ActivityExportFileBinding
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams
import res.ColorRes
import res.StringRes
import toast.ToastUtils
import java.io.File

class ExportFileActivity : BaseMvvmActivity<ActivityExportFileBinding, SearchViewModel>() {

    var exportTitle = ""
    var markdown: String = ""
    var exportType = 0
    var url = ""

    companion object {
        fun start(context: Context, md: String, title: String, type: Int, url: String = "") {
            context.startActivity(
                Intent(context, ExportFileActivity::class.java).apply {
                    // The title is cut to its first 80 characters, so a 100-character title
                    // arrives here as its first 80.
                    putExtra("title", title.take(80))
                    putExtra("type", type)
                    putExtra("url", url)
                }
            )
        }
    }

    /**
     * A progress value of exactly 1 means done: it shows the finished texts, tints the share icon
     * and makes it clickable. Any other value puts the screen back into the exporting state with
     * the share icon not clickable.
     */
    override fun initData() {
        mViewModel.progressLiveData.observe(this@ExportFileActivity, progressObserver@{
            if (it == 1) {
                mBinding.tvStatus.text = ResourceUtils2.getString(StringRes.exportDoneStatus)
                mBinding.tvBtStatus.text = ResourceUtils2.getString(StringRes.openInOtherAppButton)
                mBinding.ivShare.imageTintList = ContextCompat.getColorStateList(this, ColorRes.shareIconTint)
                mBinding.ivShare.isClickable = true
            } else {
                mBinding.ivShare.isClickable = false
                mBinding.tvStatus.text = ResourceUtils2.getString(StringRes.exportingStatus)
                mBinding.tvBtStatus.text = ResourceUtils2.getString(StringRes.exportingButton)
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        exportTitle = intent?.getStringExtra("title") ?: ""
        // The markdown comes from MmkvStore under the key "md", not from the intent, and is empty
        // when nothing is stored there.
        markdown = MmkvStore.instance.get("md", "") as String
        exportType = intent?.getIntExtra("type", 0) ?: 0
        url = intent?.getStringExtra("url") ?: ""
        // Type 0 exports Word, 2 downloads by URL, 3 downloads a file, and 4 exports HTML. Any
        // other value, including 1, runs the PDF export. Each branch starts its job with
        // launchWhenCreated and sets the matching icon.
        when (exportType) {
            0 -> {
                val exportParams = SearchParams.ExportParams(markdown, exportTitle)
                lifecycleScope.launchWhenCreated {
                    mViewModel.exportWord(exportParams)
                }
                mBinding.ivType.background = ResourceUtils2.getDrawable(DrawableIds.iconDocument)
            }

            2 -> {
                val exportParams = SearchParams.ExportParams(markdown, exportTitle)
                lifecycleScope.launchWhenCreated {
                    mViewModel.downloadAndSaveFileForUrl(url, exportParams)
                }
                mBinding.ivType.background = ResourceUtils2.getDrawable(DrawableIds.iconUrl)
            }

            3 -> {
                val exportParams = SearchParams.ExportParams(markdown, exportTitle)
                lifecycleScope.launchWhenCreated {
                    mViewModel.downloadAndSaveFile(url, exportParams)
                }
                mBinding.ivType.background = ResourceUtils2.getDrawable(DrawableIds.iconDocument)
            }

            4 -> {
                val exportParams = SearchParams.ExportParams(markdown, exportTitle)
                lifecycleScope.launchWhenCreated {
                    mViewModel.exportHtml(exportParams)
                }
                mBinding.ivType.background = ResourceUtils2.getDrawable(DrawableIds.iconPlain)
            }

            else -> {
                val exportParams = SearchParams.ExportParams(markdown, exportTitle)
                lifecycleScope.launchWhenCreated {
                    mViewModel.exportPdfSubmit(exportParams)
                }
                mBinding.ivType.background = ResourceUtils2.getDrawable(DrawableIds.iconPdf)
            }
        }
        // Both controls share the same path. The argument only picks the tracked action: 0 logs
        // open-in-other-app and 1 logs share.
        mBinding.tvBtStatus.setSafeClickListener {
            shareFile(0)
        }
        mBinding.ivShare.setSafeClickListener {
            shareFile(1)
        }
        mBinding.ivBack.setSafeClickListener {
            trackEvent("ExportPage-export_page_click", mapOf("action" to "pageOut"))
            finish()
        }
    }

    /**
     * The steps run in order: file to URI, then the send intent, then the chooser. A null URI
     * shows the file-unavailable toast instead of opening the chooser.
     */
    fun shareFile(isShare: Int) {
        // A null tempFile means no exported file exists, so either button just closes the page.
        if (mViewModel.tempFile != null) {
            val activity = getActivity()
            val uri = if (activity != null) grantFileUri(activity, mViewModel.tempFile) else null
            if (uri != null) {
                if (isShare == 0) {
                    trackEvent("ExportPage-export_page_click", mapOf("action" to "click_open_in_other_app", "path" to uri))
                } else {
                    trackEvent("ExportPage-export_page_click", mapOf("action" to "click_share", "path" to uri))
                }
                val intent = Intent("android.intent.action.SEND")
                intent.putExtra("android.intent.extra.STREAM", uri)
                // Assigning flags replaces any earlier flags. The read grant lets the receiving
                // app open the content URI.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.type = "*/*" //设置分享内容的类型
                val chooser = Intent.createChooser(intent, ResourceUtils2.getString(StringRes.shareChooserTitle)) //设置分享列表的标题，并且每次都显示分享列表

                // If no app can take the chooser intent, a toast is shown and nothing is started.
                if (chooser.resolveActivity(packageManager) != null) {
                    startActivity(chooser)
                } else {
                    ToastUtils.EventBusHelper.showToast(ResourceUtils2.getString(StringRes.noAppToShare))
                }
            } else {
                ToastUtils.EventBusHelper.showToast(ResourceUtils2.getString(StringRes.fileUnavailable))
            }
        } else {
            finish()
        }
    }

    /**
     * Returns null when the file is missing or getUriForFile throws. A null context also ends
     * here, because the NullPointerException from the !! is caught inside the try. The authority
     * string has to match the FileProvider declared for the app.
     */
    private fun grantFileUri(context: Context?, file: File?): Uri? {
        if (file == null || !file.exists()) {
            return null
        }
        val uri = try {
            FileProvider.getUriForFile(context!!, "com.dalrarix.fileProvider", file)
        } catch (ex: Exception) {
            return null
        }

        // Read access on the URI is also granted to one fixed package by name. This is separate
        // from the flag on the send intent.
        context?.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri
    }
}
