/*
 * Shows a full-height bottom sheet that lists the events, people and organizations of one
 * SearchMessage, each in a collapsible section with its own RelatedItemAdapter and header row.
 * onViewCreated builds the three headers first, wires the section toggles, clicks each section
 * open once, then fills counts, adapters and citations from the item. Tapping a reference opens it
 * as a PDF or in a web view. Tapping a name sets two preferences and starts a detail search chat
 * for that name.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.RelatedItemAdapter
import com.dalrarix.main.databinding.DialogSearchV2FormBinding
import com.dalrarix.main.databinding.EventHeaderViewBinding
import com.dalrarix.main.ui.activity.SearchChatActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.SearchParams
import decoration.ListItemDecoration

class RelatedItemsDialog(private val item: SearchMessage = SearchMessage()) :
    BaseBindingDialog<DialogSearchV2FormBinding>() {
    /**
     * Scoped to the host activity through ViewModelProvider, so it is shared with that activity's
     * other screens; lazy delays creation until first read.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java) }

    private lateinit var eventAdapter: RelatedItemAdapter
    private lateinit var peoplesAdapter: RelatedItemAdapter
    private lateinit var orgAdapter: RelatedItemAdapter

    private lateinit var mHeadBinding: EventHeaderViewBinding
    private lateinit var mPeopleHeadBinding: EventHeaderViewBinding
    private lateinit var mOrgHeadBinding: EventHeaderViewBinding

    /**
     * Per-section flags: each card's click handler passes its flag into toggleSection and stores
     * the flipped value it returns, which keeps flag and visible state in step.
     */
    private var eventExpanded = false
    private var peopleExpanded = false
    private var orgExpanded = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast requires the base class to build a BottomSheetDialog. Dragging is disabled and
        // the state forced to expanded, so the sheet opens fully and cannot be swiped away; ivBack
        // closes it.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val behavior = dialog.behavior
        behavior.apply {
            setDraggable(false)
            setState(BottomSheetBehavior.STATE_EXPANDED)
            dialog.window?.setWindowAnimations(BaseDialog.Animations.windowAnimation())
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        // The item is held only by the constructor, so a dialog the system re-creates (rotation,
        // process restore) has an empty one and closes.
        if (savedInstanceState != null) dismiss()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = getBinding()

        // Must run before the adapters below, which attach these header roots with addHeadView.
        initHeaderBindings()

        binding.ivBack.setOnThrottledClick {
            dismiss()
        }
        binding.layoutRelatedEvent.apply {
            line.gone()
            root.show()
        }
        binding.layoutRelatedPeople.root.show()
        binding.layoutRelatedOrganization.root.show()
        
        // 创建 toggleSection lambda
        val toggleSection: (TextView, View, Boolean, TextView?) -> Boolean = { drawableView, contentView, isExpanded, maybeHide ->
            val newState = !isExpanded
            if (newState) {
                // toggleSection flips isExpanded and returns the new value. Expanding hides the
                // optional count view, blanks the label, sets the expanded icon and shows the
                // content; collapsing does the reverse. Example: called with false it returns true
                // and the list becomes visible.
                maybeHide?.gone()     // 展开时隐藏 TextView
                drawableView.setText("")
            drawableView.setDrawables(
                null,
                null,
                ResourceUtils2.getDrawable(DrawableIds.icSectionExpanded),
                null
            )
                contentView.show()
            } else {
                maybeHide?.show()     // 收起时显示 TextView
                drawableView.setText("")
            drawableView.setDrawables(
                null,
                null,
                ResourceUtils2.getDrawable(DrawableIds.icSectionCollapsed),
                null
            )
                contentView.gone()
            }
            newState
        }
        
        // Each card toggles only its own section, passing its count view so the count is visible
        // only while collapsed.
        binding.layoutRelatedEvent.cvEvent.setOnThrottledClick {
            eventExpanded = toggleSection(
                binding.layoutRelatedEvent.tvEventExpand,
                binding.layoutRelatedEvent.rvEvent,
                eventExpanded,
                binding.layoutRelatedEvent.tvEventNum         // 记得把这个传进去
            )
        }

        binding.layoutRelatedPeople.cvPeople.setOnThrottledClick {
            peopleExpanded = toggleSection(
                binding.layoutRelatedPeople.tvPeopleExpand,
                binding.layoutRelatedPeople.rvPeople,
                peopleExpanded,
                binding.layoutRelatedPeople.tvPeopleNum
            )
        }

        binding.layoutRelatedOrganization.cvOrg.setOnThrottledClick {
            orgExpanded = toggleSection(
                binding.layoutRelatedOrganization.tvOrgExpand,
                binding.layoutRelatedOrganization.rvOrg,
                orgExpanded,
                binding.layoutRelatedOrganization.tvOrgNum
            )
        }

        // Clicking each card here runs its handler once, turning each false flag into true, so all
        // sections start expanded with counts hidden. This happens before the empty checks below,
        // so empty sections are toggled too.
        binding.layoutRelatedEvent.cvEvent.performClick()
        binding.layoutRelatedPeople.cvPeople.performClick()
        binding.layoutRelatedOrganization.cvOrg.performClick()

        // An empty list makes the card unclickable, blanks the count, shows the empty notice and
        // hides the expand icon, so that section stays in its opened state for good.
        if (item.eventList.isEmpty()){
            binding.layoutRelatedEvent.cvEvent.isClickable = false
            binding.layoutRelatedEvent.tvEventNum.text = ""
            binding.layoutRelatedEvent.tvEventEmpty.show()
            binding.layoutRelatedEvent.tvEventExpand.gone()
        }else{
            // Example: three events give "3"; the text stays hidden until the user collapses the
            // section.
            binding.layoutRelatedEvent.tvEventNum.text = item.eventList.size.toString()
        }

        if (item.peopleList.isEmpty()){
            binding.layoutRelatedPeople.cvPeople.isClickable = false
            binding.layoutRelatedPeople.tvPeopleNum.text = ""
            binding.layoutRelatedPeople.tvPeopleEmpty.show()
            binding.layoutRelatedPeople.tvPeopleExpand.gone()
        }else{
            binding.layoutRelatedPeople.tvPeopleNum.text = item.peopleList.size.toString()
        }

        if (item.orgList.isEmpty()){
            binding.layoutRelatedOrganization.cvOrg.isClickable = false
            binding.layoutRelatedOrganization.tvOrgNum.text = ""
            binding.layoutRelatedOrganization.tvOrgEmpty.show()
            binding.layoutRelatedOrganization.tvOrgExpand.gone()
        }else{
            binding.layoutRelatedOrganization.tvOrgNum.text = item.orgList.size.toString()
        }

        // Each section gets its own adapter and its own header binding, because one View can have
        // only one parent.
        eventAdapter = RelatedItemAdapter().apply {
            // sourceId is set to "table" before opening; a null reference is ignored and opens
            // nothing.
            onReferenceClick = {ref-> QuoteUtils.sourceId = "table";ref?.let { openReference(it) } }
            onNameClick = {name-> search(name) }
            addHeadView(mHeadBinding.root)
        }
        binding.layoutRelatedEvent.rvEvent.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = eventAdapter
            addItemDecoration(ListItemDecoration().apply { setShowLast(true) })
        }
        eventAdapter.setData(item.eventList.map { it.toRelatedItem() })

        peoplesAdapter = RelatedItemAdapter().apply {
            onReferenceClick = {ref-> QuoteUtils.sourceId = "table";ref?.let { openReference(it) } }
            onNameClick = {name-> search(name) }
            addHeadView(mPeopleHeadBinding.root)
        }
        binding.layoutRelatedPeople.rvPeople.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = peoplesAdapter
            addItemDecoration(ListItemDecoration().apply { setShowLast(true) })
        }
        peoplesAdapter.setData(item.peopleList.map { it.toRelatedItem() })

        orgAdapter = RelatedItemAdapter().apply {
            onReferenceClick = {ref->QuoteUtils.sourceId = "table"; ref?.let { openReference(it) } }
            onNameClick = {name-> search(name) }
            addHeadView(mOrgHeadBinding.root)
        }
        binding.layoutRelatedOrganization.rvOrg.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = orgAdapter
            addItemDecoration(ListItemDecoration().apply { setShowLast(true) })
        }
        orgAdapter.setData(item.orgList.map { it.toRelatedItem() })

        // All three adapters share the same citation list, assigned only when it has entries;
        // otherwise each keeps its own default.
        if (!item.citation.isNullOrEmpty()) {
            eventAdapter.references = item.citation!!
            peoplesAdapter.references = item.citation!!
            orgAdapter.references = item.citation!!
        }
        // Runs last so it overrides the contentView.show() from the earlier clicks: an empty list
        // ends up with its RecyclerView gone even though its flag says expanded.
        binding.layoutRelatedEvent.rvEvent.setVisibleOrGone(item.eventList.isNotEmpty())
        binding.layoutRelatedPeople.rvPeople.setVisibleOrGone(item.peopleList.isNotEmpty())
        binding.layoutRelatedOrganization.rvOrg.setVisibleOrGone(item.orgList.isNotEmpty())
    }

    /**
     * Inflated with no parent, so layout params come from wherever addHeadView places them. The
     * people and organization headers share the second label and differ only in the first.
     */
    private fun initHeaderBindings() {
        mHeadBinding = EventHeaderViewBinding.inflate(LayoutInflater.from(requireActivity()))
        mHeadBinding.apply {
            eventName.text = "事件名称"
            eventInfo.text = "事件描述"
        }
        mOrgHeadBinding = EventHeaderViewBinding.inflate(LayoutInflater.from(requireActivity()))
        mOrgHeadBinding.apply {
            eventName.text = "组织名称"
            eventInfo.text = "概述"
        }
        mPeopleHeadBinding = EventHeaderViewBinding.inflate(LayoutInflater.from(requireActivity()))
        mPeopleHeadBinding.apply {
            eventName.text = "人物名称"
            eventInfo.text = "概述"
        }
    }

    /**
     * PDFs go to PdfOpener with an empty string and false; anything else opens its link in
     * WebViewActivity, and a null link becomes an empty URL.
     */
    private fun openReference(ref: SearchParams.ReferenceItem) {
        if (ref.isPdf) {
            PdfOpener.openReference(
                requireActivity(),
                "",
                ref,
                false
            )
        } else {
            WebViewActivity.start(
                requireActivity(),
                ref.link.orEmpty(),
                ""
            )
        }
    }

    /**
     * Name clicks from all three adapters end up here and go straight to the public startSearch.
     */
    private fun search(query: String) {
        startSearch(query)
    }

    fun startSearch(query: String) {
        // These preferences are overwritten before every launch, so the new chat starts with these
        // two settings whatever was stored before.
        AppPreferences.languageStyle = "正常"
        AppPreferences.thinkMode = "fast"
        val activity = requireActivity()
        // mode is always "detail", and the tapped name becomes the chat title.
        SearchChatActivity.start3(requireActivity(), Search.Chat(title = query, mode = "detail"))
    }
}
