/*
 * Collects chapter-list responses and updates the chapter label: on a successful response it picks
 * the plural or singular string by chapter count and sets the label's visibility. A failed
 * response leaves the label as it was.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityMetaPptBinding
import com.dalrarix.network.params.ChapterResp
import com.dalrarix.network.response.BaseResponse

import kotlinx.coroutines.flow.FlowCollector

import res.StringRes

  internal class ChapterCollector(
        private val binding: ActivityMetaPptBinding,
        private val activity: MetaPptActivity
    ) : FlowCollector<BaseResponse<ChapterResp>> {

        override suspend fun emit(value: BaseResponse<ChapterResp>) {
            updateChapterText(value)
        }

        private fun updateChapterText(response: BaseResponse<ChapterResp>) {
            if (response.isSuc) {
                val total = response.data?.chapters.orEmpty().size
                binding.tvChapter.text = ResourceUtils2.getString(
                    if (total > 1) StringRes.chaptersLabel else StringRes.chapterLabel
                )
                // The label is hidden only in landscape with at most one chapter; for example,
                // landscape with 1 chapter hides it, while portrait with 0 chapters keeps it
                // visible.
                binding.tvChapter.setVisibleOrGone(!activity.isLandscape || total > 1)
            }
        }
    }
