/*
 * Offers an app upgrade described by the shared AppViewModel's upgradeConfig, then downloads,
 * checks and installs the APK. Confirm swaps the description panel for the download panel and
 * calls downloadApk. That method reuses a cached file whose MD5 matches, or else collects a
 * DownloadManager flow that drives the progress views and ends in installApk. In forced mode the
 * dialog cannot be cancelled and stays open after the installer starts.
 */
package com.dalrarix.common.dialog

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.dalrarix.common.databinding.DialogUpgradeBinding
import com.dalrarix.common.utils.HashUtils
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.goneIf
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnClickWithDelay
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.download.DownloadState
import coroutine.CoroutineLauncher
import res.StringRes as StringResources
import theme.ThemeManager
import toast.ToastUtils as ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import java.io.File

/**
 * 版本升级弹框
 *
 */
class UpgradeDialog(act: FragmentActivity) : BaseDialogBuilder.Builder<UpgradeDialog>(act) {

    private val binding = DialogUpgradeBinding.inflate(LayoutInflater.from(context))

    private val viewModel = ViewModelLocator.get(AppViewModel::class.java)

    init {
        binding.apply {
            setContentView(root)
            setWidth((ThemeManager.screenWidth() * 0.8f).toInt())
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(android.R.style.Animation_Toast)
            // With no upgradeConfig, nothing is filled in and no click handler is set.
            viewModel.upgradeConfig?.let { config ->
                // 版本描述
                tvContent.text = config.androidUpdateDes
                // 取消按钮
                tvCancel.setOnClickWithDelay {
                    dismiss()
                }
                // 升级按钮
                tvConfirm.setOnClickWithDelay {
                    clDescription.gone()
                    clDownload.show()
                    downloadApk(config.androidUpdateUrl, config.isForceUpgrade)
                }
                // 是否强制升级
                tvCancel.goneIf(config.isForceUpgrade)
                tvBottom.text = getString(if (config.isForceUpgrade) StringResources.upgradeBottomForce else StringResources.upgradeBottomNormal)
                if (config.isForceUpgrade) {
                    tvBottom.setOnClickWithDelay {
                        dismiss()
                    }
                }
                // In forced mode the bottom text stays hidden until installApk shows it with its
                // own click handler.
                tvBottom.goneIf(config.isForceUpgrade)
                // 非强制升级可用物理按键和触摸外部关闭弹框
                setCancelable(!config.isForceUpgrade)
                setCanceledOnTouchOutside(!config.isForceUpgrade)
            }
        }
    }

    fun downloadApk(url: String, isForceUpgrade: Boolean) {
        var fileName = "update.apk"
        val begin = url.lastIndexOf("/")
        val end = url.indexOf(".apk") + 4
        if (begin >= 0 && begin < end) {
            fileName = url.substring(begin, end)
        }
        val file = File(activity.externalCacheDir.toString() + "/" + fileName)
        // An existing file is reused only when a non-empty expected MD5 matches it, ignoring case;
        // otherwise it is downloaded again to the same path.
        if (file.exists()) {
            val md5 = viewModel.upgradeConfig?.androidFileMd5
            if (!md5.isNullOrEmpty() && HashUtils.md5(file).equals(md5, true)) {
                updateProgress(100)
                installApk(file, isForceUpgrade)
                return
            }
        }
        // Collection runs in the AppViewModel's viewModelScope, while flowOn moves only the
        // download itself onto the IO dispatcher.
        CoroutineLauncher.launch(viewModel.viewModelScope) {
            DownloadManager.downloadFile(url, file)
                .flowOn(Dispatchers.IO)
                .collect { state ->
                    when (state) {
                        is DownloadState.InProgress -> {
                            updateProgress(state.progress)
                        }

                        is DownloadState.Success -> {
                            val md5 = viewModel.upgradeConfig?.androidFileMd5
                            if (!md5.isNullOrEmpty()) {
                                val fileMd5 = HashUtils.md5(state.file)
                                // A hash mismatch or a null hash deletes the file, resets the
                                // progress and restores the description panel, so the user can tap
                                // upgrade again.
                                if (fileMd5 != null && fileMd5.equals(md5, true)) {
                                    ToastHelper.show("下载成功")
                                    installApk(state.file, isForceUpgrade)
                                } else {
                                    state.file.delete()
                                    updateProgress(0)
                                    binding.clDownload.gone()
                                    binding.clDescription.show()
                                    ToastHelper.show("文件校验失败，请重试")
                                }
                            } else {
                                // With no expected MD5, the downloaded file is installed
                                // unchecked.
                                ToastHelper.show("下载成功")
                                installApk(state.file, isForceUpgrade)
                            }
                        }
                        else -> {
                            // Every state other than progress and success is handled as a failure
                            // and returns the user to the description panel.
                            binding.clDownload.gone()
                            binding.clDescription.show()
                            ToastHelper.show("下载失败")
                        }
                    }
                }
        }
    }

    fun installApk(file: File, isForceUpgrade: Boolean) {
        // A forced upgrade keeps the dialog open and turns the bottom text into a button that
        // reruns this method with the same file. Otherwise the dialog closes before the installer
        // starts.
        if (isForceUpgrade) {
            binding.tvBottom.show()
            binding.tvBottom.setOnClickWithDelay {
                this@UpgradeDialog.installApk(file, true)
            }
        } else {
            dismiss()
        }
        // The authority is the package name plus ".fileProvider" and must match a declared
        // FileProvider, or getUriForFile throws.
        val fileUri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", file)
        val context = activity
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
        // The read grant lets the installer open the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun updateProgress(progress: Int) {
        binding.tvProgress.text = String.format(getString(StringResources.downloadProgressFormat), progress)
        binding.pbProgress.setProgress(progress, true)
    }
}
