/*
 * Drives the source tabs of the search info view through the fragment, its view model and
 * repository. Selecting a tab resets repository text, picks a source key from the tab title, shows
 * the view model's cached data for that key or else starts an engine search, then logs the tap and
 * bolds the title. Unselecting stores the position and restores normal styling. Reselecting the
 * "scholar" or "pdf" tab opens a drop-down popup, playing the icon animation on open and again on
 * dismissal. A tag of "only_select" on the tab layout skips the selection handling for one call.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Typeface
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.pop.EasyPopup
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.AttrIds
import com.dalrarix.main.ColorIds
import com.dalrarix.main.LayoutIds
import com.dalrarix.main.StyleIds
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.event.trackEvent

class SearchTabSelectListener(
        private val binding: ViewSearchInfoBinding,
        private val fragment: SearchInfoFragment
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A non-string tag casts to null and, like a missing tag, lets the full handling run.
        val onlySelect = binding.layoutAnswerStatus.tabLayout.tag as? String
        binding.layoutAnswerStatus.tabLayout.tag = null
        // tag 只生效一次，"only_select" 时跳过下面的处理
        if (onlySelect == "only_select") return

        fragment.dismissPicker()
        // Both repository texts are emptied on every handled selection, so later dialogs and
        // searches start from blank repository text.
        fragment.searchRepository.lastText = ""
        fragment.searchRepository.searchQuery = ""
        val customView = tab?.customView
        val tabTitle = customView?.findViewById<AppCompatTextView>(ViewIds.tabTitle)
        val tabIcon = customView?.findViewById<AppCompatImageView>(ViewIds.tabIcon)

        QuoteUtils.trackSource("searchDetailEngineSelector")

        // The icon starts hidden; only the "pdf" and "scholar" branches show it again.
        tabIcon.invisible()

        // Each branch sets its source key, then reuses the view model's cached data for that key
        // when it is non-null, or else searches with the engine mapped to that key, falling back
        // to "all". A title that matches no branch goes straight to tracking and styling.
        when (tabTitle?.text) {
            "全网" -> {
                fragment.setSourceQuery("")
                if (fragment.searchViewModel.allData != null) {
                    fragment.callSetSearchData(fragment.searchViewModel.allData)
                } else {
                    // Example: with allData null and no "" entry in engieneMap, this calls
                    // searchWithEngine("all", requestId).
                    fragment.searchWithEngine(fragment.searchViewModel.engieneMap[""] ?: "all", fragment.requestId)
                }
            }
            "播客" -> {
                fragment.setSourceQuery("podcast")
                if (fragment.searchViewModel.podcastData != null) {
                    fragment.callSetSearchData(fragment.searchViewModel.podcastData)
                } else {
                    fragment.searchWithEngine(fragment.searchViewModel.engieneMap["podcast"] ?: "all", fragment.requestId)
                }
            }
            "文库" -> {
                // The icon is visible only when sourceAdapter holds at least 10 items and gone
                // otherwise; onTabReselected checks the same count.
                tabIcon.setVisibleOrGone(fragment.sourceAdapter.getData().size >= 10)
                fragment.setSourceQuery("pdf")
                if (fragment.searchViewModel.pdfData != null) {
                    fragment.callSetSearchData(fragment.searchViewModel.pdfData)
                } else {
                    fragment.searchWithEngine(fragment.searchViewModel.engieneMap["pdf"] ?: "all", fragment.requestId)
                }
            }
            "图片" -> {
                // Only this branch shows the image switch, which ImageGroupsCollector turns on
                // when images arrive.
                binding.layoutAnswerStatus?.imageSwtich?.show()
                fragment.setSourceQuery("image")
                if (fragment.searchViewModel.imageData != null) {
                    fragment.callSetSearchData(fragment.searchViewModel.imageData)
                } else {
                    fragment.searchWithEngine(fragment.searchViewModel.engieneMap["image"] ?: "all", fragment.requestId)
                }
            }
            "视频" -> {
                fragment.setSourceQuery("video")
                if (fragment.searchViewModel.videoData != null) {
                    fragment.callSetSearchData(fragment.searchViewModel.videoData)
                } else {
                    fragment.searchWithEngine(fragment.searchViewModel.engieneMap["video"] ?: "all", fragment.requestId)
                }
            }
            "学术" -> {
                // The scholar icon is shown on every selection, unlike the pdf one.
                tabIcon?.let { ivBottomSheet -> ivBottomSheet.show() }
                fragment.setSourceQuery("scholar")
                if (fragment.searchViewModel.scholarData != null) {
                    fragment.callSetSearchData(fragment.searchViewModel.scholarData)
                } else {
                    fragment.searchWithEngine(fragment.searchViewModel.engieneMap["scholar"] ?: "all", fragment.requestId)
                }
            }
        }
        // Logged for every selection that passes the tag check, including unmatched titles;
        // requestId is read after the branch has run.
        trackEvent(
            "SearchDetail-clickEngineSelectorTab",
            mapOf("sessionId" to fragment.searchViewModel.sessionId, "engine" to fragment.requestId)
        )
        tabTitle?.setTextColor(ResourceUtils2.getColor(ColorIds.tabTextSelected))
        tabTitle?.setTypeface(null, Typeface.BOLD)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // A null tab records viewMode in place of a position.
        fragment.tabPosition = tab?.position ?: fragment.viewMode
        val customView = tab?.customView
        val tabTitle = customView?.findViewById<AppCompatTextView>(ViewIds.tabTitle)
        val tabIcon = customView?.findViewById<AppCompatImageView>(ViewIds.tabIcon)
        tabIcon?.let { ivBottomSheet -> ivBottomSheet.invisible() }
        tabTitle?.setTextColor(ResourceUtils2.getColor(ColorIds.tabTextNormal))
        tabTitle?.setTypeface(null, Typeface.NORMAL)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // A new animation is loaded on each reselect and shared by the start on open and the start
        // on dismissal.
        val animation = AnimationUtils.loadAnimation(fragment.context, AttrIds.arrowRotate)

        val customView = tab?.customView
        val tabIcon: AppCompatImageView? = customView?.findViewById(ViewIds.tabIcon)
        val tabTitle: AppCompatTextView? = customView?.findViewById(ViewIds.tabTitle)

        // 设置动画监听器
        animation.setAnimationListener(PopupAnimationListener(fragment, tabIcon))

        // 显示相应的 Popup
        when (tabTitle?.text) {
            "学术" -> {
                // Only the "scholar" and "pdf" titles open a popup; reselecting any other tab does
                // nothing further.
                trackEvent(
                    "SearchDetail-clickEngineSelectorScholarTab",
                    mapOf("sessionId" to fragment.searchViewModel.sessionId)
                )
                tabIcon?.startAnimation(animation)
                val viewScholar = fragment.layoutInflater.inflate(LayoutIds.scholarPopup, null)
                // A matching title means tab was non-null, which tab!! in showAsDropDown relies
                // on; dismissing the popup starts the icon animation again.
                EasyPopup(fragment.activity).setOnViewListener(fragment::onTimePopupClick)
                    .setContentView(viewScholar, -1, -2)
                    .setAnimationStyle(StyleIds.popupAnimation).setOnDismissListener {
                        startScholarPopupAnimation(tabIcon, animation)
                    }.showAsDropDown(tab!!.view, 0, 0)
            }
            "文库" -> {
                trackEvent(
                    "SearchDetail-clickEngineSelectorPdfTab",
                    mapOf("sessionId" to fragment.searchViewModel.sessionId)
                )
                // Returns before animating or opening the popup when sourceAdapter has fewer than
                // 10 items and both lastQuery and searchQuery are empty; if any one of these fails
                // the popup opens. Example: 12 items with both queries empty still opens it.
                if (fragment.sourceAdapter.getData().size < 10 && fragment.searchViewModel.lastQuery == "" && fragment.searchViewModel.searchQuery == "") {
                    return
                }
                tabIcon?.startAnimation(animation)
                val viewPdf = fragment.layoutInflater.inflate(LayoutIds.pdfPopup, null)
                EasyPopup(fragment.activity).setOnViewListener(fragment::onTypePopupClick)
                    .setContentView(viewPdf, -1, -2).setAnimationStyle(StyleIds.popupAnimation)
                    .setOnDismissListener {
                        startPdfPopupAnimation(tabIcon, animation)
                    }.showAsDropDown(tab!!.view, 0, 0)
            }
        }

    }

    /**
     * The dismissal replays the same animation, so it plays once when the popup opens and again
     * when it closes.
     */
    private fun startScholarPopupAnimation(tabIcon: AppCompatImageView?, animation: Animation) {
        tabIcon?.startAnimation(animation)
    }

    private fun startPdfPopupAnimation(tabIcon: AppCompatImageView?, animation: Animation) {
        tabIcon?.startAnimation(animation)
    }

}
