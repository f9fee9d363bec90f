package com.dalrarix.main.ui.fragment

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutChangeMindBinding
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.ui.activity.CameraActivity
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog
import com.dalrarix.network.params.SearchParams
import coroutine.launchTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class AnswerStateLoader(
    private val fragment: SearchInfoFragment,
    private val index: Int?
) {

    class AnswerStateApplier(
        private val fragment: SearchInfoFragment,
        private val index: Int?
    ) {
        fun applyState() {
            if (fragment.getSearchRepository().getAnswerCount() > 1) {
                fragment.getBindingSafe()
            }

            val currentPage = fragment.getCurrentPage()
            // With no index, or an index other than the current page, the search is reset;
            // otherwise the view model state is copied into the repository.
            if (index == null || index != currentPage) {
                fragment.resetSearch()
                fragment.hideKeyboard()
            } else {
                // Falls back to an empty string when the binding or its markdown view is null.
                fragment.getSearchRepository().setMarkdownContent(
                    fragment.getSearchInfoBinding()?.markdownView?.d ?: ""
                )

                fragment.getSearchRepository().setSearchResult(fragment.getSearchViewModel().getSearchResult())

                // Params are copied only when present, so the repository keeps its earlier params
                // otherwise.
                if (fragment.getSearchViewModel().getSearchParams() != null) {
                    fragment.getSearchRepository().setSearchParams(fragment.getSearchViewModel().getSearchParams())
                }

                // Id and title are copied together, and only when the repository's session id is
                // non-empty.
                if (fragment.getSearchRepository().getSessionId().isNotEmpty()) {
                    fragment.getSearchViewModel().setSessionId(fragment.getSearchRepository().getSessionId())
                    fragment.getSearchViewModel().setSessionTitle(fragment.getSearchRepository().getSessionTitle())
                }

                fragment.appViewModel = fragment.getSearchViewModel().getAppViewModel()

                fragment.getSearchRepository().setSearchMode(fragment.getSearchViewModel().getSearchMode())
                fragment.getSearchRepository().setScope(fragment.getSearchViewModel().getScope())
                fragment.getSearchRepository().setSearchSource(fragment.getSearchViewModel().getSearchSource())

                fragment.getSearchRepository().getAnswerLiveData().q(fragment.getSearchViewModel().getAnswerData().value)

                // Binding happens after all values are copied, so it starts from the state just
                // written.
                fragment.getSearchRepository().bindSearchViewModel(fragment.getSearchViewModel())

                fragment.resetPagination()

                if (fragment.getSearchViewModel().isSearching()) {
                    fragment.callRefreshList()
                } else {
                    fragment.hideKeyboard()
                }
            }

            // Runs on both branches, so a pending job never outlives a state change.
            if (fragment.getSearchViewModel().getPendingJob() != null) {
                fragment.getSearchViewModel().cancelPendingJob()
            }

            (fragment.getBinding()?.viewBottomLine).setVisibleOrGone(
                fragment.getCurrentPage() < fragment.getSearchRepository().getAnswerCount()
            )
        }
    }

    suspend fun load() {
        // applyState touches views, so it must run on the main thread.
        withContext(Dispatchers.Main) {
            AnswerStateApplier(fragment, index).applyState()
        }
    }
}

class CollapseDeepThinkListener(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : (View) -> Unit {

    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        AppPreferences.instance.setDeepThinkCard(false)
        binding.clDeepThinkCard.root.gone()
        binding.clDeepThink.show()

        // The flag is cleared first, so focusLastNode is sent only on the first collapse after an
        // initial load.
        if (fragment.isInitialLoad()) {
            fragment.setInitialLoad(false)

            fun sendFocusLastNode() {
                fragment.callPostToWebView(BaseH5Req("focusLastNode"))
            }
            // Posting queues the request behind the gone/show changes made just above.
            it.post { sendFocusLastNode() }
        }

        fragment.lifecycleScope.launchTask {
            // The current page is published 300 ms after the cards are toggled.
            delay(300)
            fragment.getSearchRepository().getThinkStatePage().q(
                fragment.getCurrentPage()
            )
        }
    }
}

class DateRangePickListener(
    private val fragment: SearchInfoFragment,
    private val time: Ref.ObjectRef<String>,
    private val view: View,
    private val timeGroup: List<TextView>,
    private val tvCustom: TextView,
    private val timeRange: Ref.ObjectRef<String>,
    private val tvConfirm: TextView,
    private val format: Ref.ObjectRef<String>,
    private val type: Ref.ObjectRef<String>
) : (Int, Int, Int, Int, Int, Int) -> Unit {

    override fun invoke(p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int) {
        onDateSelected(p1, p2, p3, p4, p5, p6)
    }

    fun onDateSelected(
        startYear: Int,
        startMonth: Int,
        startDay: Int,
        endYear: Int,
        endMonth: Int,
        endDay: Int
    ) {
        fragment.setStartYear(startYear)
        fragment.setStartMonth(startMonth)
        fragment.setStartDay2(startDay)
        fragment.setMaxDay(endYear)
        fragment.setMaxMonth(endMonth)
        fragment.setStartDay(endDay)

        // time and timeRange are set before canConfirmFilter reads them.
        time.element = "5"
        fragment.updateTypeSelection(view as TextView, timeGroup)
        // The label is unpadded (month 3, day 5 shows as 3-5), while timeRange is zero-padded
        // (03-05).
        tvCustom.text = "$startYear-$startMonth-$startDay至$endYear-$endMonth-$endDay"
        timeRange.element =
            String.format("%04d-%02d-%02d:%04d-%02d-%02d", startYear, startMonth, startDay, endYear, endMonth, endDay)

        // Recomputed on every pick, so the confirm button follows the latest range.
        tvConfirm.isEnabled = fragment.canConfirmFilter(format, fragment, type, time, timeRange)
    }
}

class ExpandDeepThinkListener(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : (View) -> Unit {

    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        AppPreferences.instance.setDeepThinkCard(true)
        binding.clDeepThink.gone()
        binding.clDeepThinkCard.root.show()
        // Same 300 ms delayed page publish as on collapse.
        fragment.lifecycleScope.launchTask { ThinkStateDelayer(fragment).perform() }
    }
}

class PositionSelectCollector(
    private val fragment: SearchInfoFragment
) :
    FlowCollector<Int> {

    override suspend fun emit(position: Int) {
        handlePosition(position)
    }

    suspend fun handlePosition(it: Int) {
        // Positions for other pages are ignored, so only the matching page opens the dialog.
        if (fragment.getCurrentPage() == it) {
            val fragmentManager = fragment.parentFragmentManager
            DeepThinkConsoleDialog.showDialog(fragmentManager, fragment.getCurrentPage())
            fragment.getSearchRepository().setDeepThinkDialogShown(true)
        }
    }
}

class QueryChangeCollector(
    private val fragment: SearchInfoFragment
) :
    FlowCollector<String> {

    override suspend fun emit(query: String) {
        handleQuery(query)
    }

    suspend fun handleQuery(it: String) {
        // The PPT view model is released only when the query actually changed; a null view model
        // is skipped.
        if (fragment.getSearchViewModel().getQuery() != it) {
            fragment.getPptViewModel()?.release()
        }
    }
}

class ReferenceListRenderer(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : (List<SearchParams.ReferenceItem>?) -> Unit {

    override fun invoke(p1: List<SearchParams.ReferenceItem>?) {
        renderReferences(p1)
    }

    fun renderReferences(referenceList: List<SearchParams.ReferenceItem>?) {
        // A null list leaves the views untouched.
        referenceList?.let { list ->
            binding.layoutAnswerStatus.tvLinkNum.gone()
            binding.shimmerLayout.gone()
            binding.layoutRelatedSource.clSourceTitle.gone()
            binding.layoutRelatedSource.cvSource.isClickable = false
            binding.layoutRelatedSource.vDivider.gone()
            binding.layoutRelatedSource.tvSource2.show()

            val sourceList = ArrayList<SearchParams.ReferenceItem>()
            list.forEach {
                // Items with a blank episode_name are dropped before counting and display.
                if (it.episode_name.isNotBlank()) {
                    sourceList.add(it)
                }
            }
            // Pending is true only when at least one item survived the filter.
            fragment.setPending(sourceList.isNotEmpty())
            fragment.hideKeyboard()

            binding.layoutAnswerStatus.tvLinkNum.text = sourceList.size.toString()

            // cvSource is only shown here, never hidden: advance mode outside workflow, on the
            // selected page, and not on the "Clawer" tab.
            if (!fragment.isWorkflowMode() && fragment.isAdvanceMode()) {
                if (fragment.getCurrentPage() == fragment.getSearchRepository().getSelectedPage().value
                    && fragment.getSearchViewModel().getSearchTab() != "Clawer"
                ) {
                    binding.layoutRelatedSource.cvSource.show()
                }
            }

            // Both counters show the full filtered size, even though at most five items are
            // listed.
            binding.layoutRelatedSource.tvSourceNum.text = sourceList.size.toString()
            binding.layoutRelatedSource.rvSource.adapter = fragment.podCastAdapter
            // Matches take(5): with 8 sources, the count reads 8 and five rows appear.
            fragment.podCastAdapter.setItemCount(5)
            fragment.podCastAdapter.setData(sourceList.take(5))
        }
    }
}

class ThinkStateDelayer(
    private val fragment: SearchInfoFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        perform()
    }

    suspend fun perform() {
        kotlinx.coroutines.delay(300L)
        fragment.getSearchRepository().getThinkStatePage().q(
            fragment.getCurrentPage()
        )
    }
}

object OpenCameraListener : (View) -> Unit {

    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        it.run { CameraActivity.Companion.start(context, true) }
    }
}

class ChangeMindClickAction(
    private val binding: LayoutChangeMindBinding
) : () -> Unit {
    override fun invoke() {
        performContainerClick()
    }

    fun performContainerClick() {
        // Triggers whatever click listener clContainer has.
        binding.clContainer.performClick()
    }
}

object TrailingIconProvider : () -> Drawable? {
    override fun invoke(): Drawable? {
        // May return null; callers must handle a missing drawable.
        return ResourceUtils2.getDrawable(DrawableIds.iconTrailing)
    }
}

object LeadingIconProvider : () -> Drawable? {
    override fun invoke(): Drawable? {
        return ResourceUtils2.getDrawable(DrawableIds.iconLeading)
    }
}
