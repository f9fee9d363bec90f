/*
 * Reacts to each new chapter by resetting the presentation screen for it. It sets the title,
 * starts loading the chapter's slides, hides the page counters, animation and indicator, disables
 * the export and share icons, restarts a statistics polling job and reloads the web view. Nothing
 * happens once the activity is exiting. The chapter count behind the title prefix comes from the
 * latest value of the view model's chapter response flow, and counts as 0 when that flow has no
 * value.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.main.databinding.ActivityMetaPptBinding
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.params.PptChapter

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

  internal class ChapterUpdateCollector(
        private val activity: MetaPptActivity,
        private val binding: ActivityMetaPptBinding
    ) : FlowCollector<PptChapter> {

        override suspend fun emit(value: PptChapter) {
            onChapterChanged(value)
        }

        private suspend fun onChapterChanged(chapter: PptChapter) {
            if (activity.isExiting.get()) return
            val data = activity.mViewModel.chapterRespFlow.valueOrNull()
            val size = data?.data?.chapters?.size ?: 0
            // There is no number prefix when there is at most one chapter or the chapter is
            // custom; with 3 chapters and chapterNo 2 the title becomes "2 | " followed by the
            // name.
            val prefix = if (size <= 1 || chapter.custom) {
                ""
            } else {
                "${chapter.chapterNo} | "
            }
            binding.tvTitle.text = String.format("%s%s", prefix, chapter.name)
            chapter.pptId.let {
                if (it.isNotEmpty()) {
                    activity.resetPageState()
                    activity.mViewModel.loadPpt(it)
                }
            }
            activity.mBinding.flAnim.tag = false
            activity.mBinding.flAnim.gone()
            activity.mBinding.tvPage.gone()
            activity.mBinding.tvPageLand.gone()
            activity.mBinding.tvPageLand2.gone()
            activity.updateIcon(activity.mBinding.ivExport, false, false)
            activity.updateIcon(activity.mBinding.ivShare, false, false)
            binding.rvIndicator.invisible()
            activity.setPageLoading(false)
            // The previous polling job is cancelled before a new one is stored, so loops started
            // for earlier chapters do not keep running.
            activity.refreshJob?.cancel()
            // Poll chapter statistics every 10 seconds while the scope is active
            activity.refreshJob = activity.launchScoped {
                while (isActive) {
                    activity.mViewModel.queryChapterStatistics()
                    delay(10000)
                }
            }
            activity.initWebView()
            activity.webReady = false
            // Share parameters are appended to the URL only when ssi is non-empty.
            val webParam = if (AddQueryParamUtil.ssi.isNotEmpty()) {
                "&ssi=${AddQueryParamUtil.ssi}&shareType=${AddQueryParamUtil.shareType}"
            } else ""
            activity.mBinding.wvContent.loadUrl("https://app.example/ppt-webview?captionHeight=50&isPortrait=${!activity.isLandscape}$webParam")
        }
    }
