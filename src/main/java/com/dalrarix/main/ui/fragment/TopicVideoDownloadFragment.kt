/*
 * Shows the progress of a topic video export as a full-screen dialog on a transparent background,
 * with an optional rounded cover image. The dialog shares the activity-scoped TopicViewModel and
 * collects its downloadStateFlow, mapping each state onto the progress bar and status text. On
 * success it reports the saved file and dismisses itself. Cancel asks the view model to cancel
 * before dismissing; close and confirm only dismiss.
 */
package com.dalrarix.main.ui.fragment

import toast.ToastUtils
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setDelayedClick
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.databinding.FragmentTopicVideoDownloadBinding
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.download.DownloadState
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TopicVideoDownloadFragment : DialogFragment() {

    private lateinit var mBinding: FragmentTopicVideoDownloadBinding
    private lateinit var viewModel: TopicViewModel
    private var coverUrl: String = ""

    companion object {
        /**
         * The URL is stored under "coverUrl", the key onViewCreated reads back. Because it lives
         * in the fragment arguments, it is still there when the fragment is recreated.
         */
        fun newInstance(coverUrl: String): TopicVideoDownloadFragment {
            return TopicVideoDownloadFragment().apply {
                arguments = Bundle().apply {
                    putString("coverUrl", coverUrl)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Android requires window features to be requested before any content is attached, so
            // this has to happen while the dialog is being created.
            requestFeature(Window.FEATURE_NO_TITLE)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentTopicVideoDownloadBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The window is sized again here, after the content has been attached, so the dialog stays
        // full-screen.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to requireActivity() gives the same TopicViewModel instance the activity uses.
        // This is why cancelDownload and the state flow refer to the activity's download.
        viewModel = ViewModelProvider(requireActivity()).get(TopicViewModel::class.java)
        // A missing argument becomes an empty string, which setupViews treats as having no cover,
        // so no image load is started.
        coverUrl = arguments?.getString("coverUrl") ?: ""

        setupViews()
        observeDownloadState()
    }

    private fun setupViews() {
        mBinding.ivClose.setDelayedClick {
            dismiss()
        }

        mBinding.tvConfirm.setDelayedClick {
            dismiss()
        }

        mBinding.tvCancel.setDelayedClick {
            viewModel.cancelDownload()
            dismiss()
        }

        // 加载封面图片
        if (coverUrl.isNotEmpty()) {
            // Glide.with(view) ties the request to that view. The cover is cropped to fill the
            // view, then its corners are rounded with an 8dp radius.
            Glide.with(mBinding.ivCover)
                .load(coverUrl.buildGlideUrl())
                .transform(CenterCrop(), RoundedCorners(8.dp))
                .into(mBinding.ivCover);
        }
    }

    private fun observeDownloadState() {
        // Collection runs in the fragment's lifecycleScope. Any state other than these three is
        // ignored.
        viewModel.downloadStateFlow.onEach { state ->
            when (state) {
                is DownloadState.InProgress -> {
                    mBinding.pbProgress.progress = state.progress
                    mBinding.tvStatus.text = "正在导出..."
                }
                is DownloadState.Success -> {
                    mBinding.pbProgress.progress = 100
                    mBinding.tvStatus.text = "导出成功"
                    ToastUtils.show("${state.file.name}已下载完成，已存至${state.file.absolutePath}");
                    dismiss()
                }
                is DownloadState.Error -> {
                    // On error the dialog stays open and the bar keeps its last value, so the user
                    // can still close or cancel.
                    mBinding.tvStatus.text = "导出失败"
                    ToastUtils.show("导出失败: ${state.throwable.message}")
                }
                else -> Unit
            }
        }.launchIn(lifecycleScope)
    }
}
